/*
 * Edits one name list, which is fetched from NameLibrary by id on every use rather than held, so
 * each edit writes a new NameList through NameLibrary.update and later reads see it. init builds
 * the tabs afresh each time: a details tab first, then one ColumnTab per NameList.Column. Built-in
 * lists get read-only widgets, while custom lists get fields and buttons. tick records the open
 * tab so that a re-init, after a resize or an icon change, reopens it. Leaving the screen gives a
 * custom list with a blank name a default one before returning to the parent.
 */
package fr.dalnotor.client.names;

import com.mojang.blaze3d.systems.RenderSystem;

import fr.dalnotor.names.NameList;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.tabs.Tab;
import net.minecraft.client.gui.components.tabs.TabManager;
import net.minecraft.client.gui.components.tabs.TabNavigationBar;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/// Editor for one name list, as tabs: the list's details, then one per name column.
public final class NameListEditScreen extends Screen {

    private static final int GREY = 0xFFA0A0A0;
    private static final int WHITE = 0xFFFFFFFF;
    /**
     * Row height in pixels for the name list, passed to the ObjectSelectionList constructor.
     */
    private static final int NAME_ROW = 16;

    /**
     * One id shared by every export toast; the long argument is the id's display time in
     * milliseconds.
     */
    private static final SystemToast.SystemToastId EXPORT_TOAST = new SystemToast.SystemToastId(6000L);

    private final NameListsScreen parent;
    /**
     * Key for NameLibrary.get; list() returns null once no list has this id, and every caller
     * checks for that.
     */
    private final String id;

    /**
     * Not final, because init replaces it with a new layout each time.
     */
    private HeaderAndFooterLayout layout = new HeaderAndFooterLayout(this);
    /**
     * The tab manager adds the shown tab's widgets to the screen and removes the previous tab's
     * widgets when tabs switch.
     */
    private final TabManager tabManager = new TabManager(
        child -> addRenderableWidget(child), child -> removeWidget(child)
    );
    private final List<Tab> tabs = new ArrayList<>();
    /**
     * PRIMARY strength makes the sort ignore case and accent differences, so "emile" and "Émile"
     * sort side by side.
     */
    private final Collator collator = Collator.getInstance();

    private @Nullable TabNavigationBar bar;
    /**
     * Index into tabs: 0 is the details tab and 1 onward are the column tabs, in NameList.Column
     * order.
     */
    private int tabIndex;

    public NameListEditScreen(final NameListsScreen parent, final String id, final boolean fresh) {
        super(Component.translatable("dalnotor.names.title"));
        this.parent = parent;
        this.id = id;
        // A fresh list opens on its details tab so it can be named; an existing one opens on the
        // first column tab.
        this.tabIndex = fresh ? 0 : 1;
        collator.setStrength(Collator.PRIMARY);
    }

    private @Nullable NameList list() {
        return NameLibrary.get(id);
    }

    /// Built-in lists stay read-only; the copy button offers an editable duplicate.
    private boolean custom() {
        final NameList list = list();
        return list != null && NameLibrary.isCustom(list);
    }

    @Override
    protected void init() {
        final NameList list = list();
        // If the list has gone, the screen returns to the parent and skips the build, so bar stays
        // null and repositionElements does nothing.
        if (list == null) {
            minecraft.setScreen(parent);
            return;
        }

        // Tabs are rebuilt on every init because ListTab reads the icon, name and counts only in
        // its constructor; rebuildWidgets after an icon choice relies on this.
        tabs.clear();
        tabs.add(new ListTab());
        for (final NameList.Column column : NameList.Column.values()) {
            tabs.add(new ColumnTab(column));
        }

        bar = TabNavigationBar.builder(tabManager, width).addTabs(tabs.toArray(Tab[]::new)).build();
        addRenderableWidget(bar);

        // A fresh layout too, so a second init does not add a second footer row.
        layout = new HeaderAndFooterLayout(this);
        final LinearLayout footer = layout.addToFooter(LinearLayout.horizontal().spacing(8));
        // Only built-in lists get the copy button, since custom lists can already be edited here.
        if (!custom()) {
            footer.addChild(Button.builder(Component.translatable("dalnotor.names.copy.edit"), b -> copy()).build());
        }
        footer.addChild(Button.builder(CommonComponents.GUI_DONE, b -> onClose()).build());

        // Footer buttons go in tab order group 1, so keyboard navigation reaches them after the
        // tab contents in the default group.
        layout.visitWidgets(widget -> {
            widget.setTabOrderGroup(1);
            addRenderableWidget(widget);
        });

        // Restores the tab recorded by tick or the constructor; false turns off the click sound.
        bar.selectTab(tabIndex, false);
        repositionElements();
    }

    @Override
    protected void setInitialFocus() {
        // Only a custom list's details tab has a name field to focus; column tabs and built-in
        // lists leave focus unset.
        if (tabManager.getCurrentTab() instanceof ListTab tab && tab.name != null) {
            setInitialFocus(tab.name);
        }
    }

    @Override
    public void repositionElements() {
        // Null before the first complete init, including when init exits early for a missing list.
        if (bar == null) {
            return;
        }
        bar.setWidth(width);
        bar.arrangeElements();

        final int top = bar.getRectangle().bottom();
        // The tab area fills the space between the bar and the footer: with height 240, a footer
        // of 33 and a bar bottom of 24, the area starts at y 24 and is 240 - 33 - 24 = 183 tall.
        tabManager.setTabArea(new ScreenRectangle(0, top, width, height - layout.getFooterHeight() - top));
        // The header is sized to the bar, so the header background drawn in renderMenuBackground
        // sits under the bar.
        layout.setHeaderHeight(top);
        layout.arrangeElements();
    }

    private void copy() {
        final NameList list = list();
        if (list == null) {
            return;
        }

        // copyOf may give null, in which case the screen stays put; otherwise the copy opens with
        // fresh set, on its details tab.
        final NameList copy = NameListsScreen.copyOf(list);
        if (copy != null) {
            minecraft.setScreen(new NameListEditScreen(parent, copy.id(), true));
        }
    }

    @Override
    public void onClose() {
        final NameList list = list();
        // A custom list cannot be left with a blank name: it is renamed to the translated default
        // name, and its id stays the same.
        if (list != null && NameLibrary.isCustom(list) && list.name().isBlank()) {
            NameLibrary.update(list.renamed(list.id(), Component.translatable("dalnotor.names.new.name").getString()));
        }
        minecraft.setScreen(parent);
    }

    @Override
    public void tick() {
        // indexOf gives -1 when the current tab is not one of tabs, and that value is ignored so
        // the last good index is kept.
        final int index = tabs.indexOf(tabManager.getCurrentTab());
        if (index >= 0) {
            tabIndex = index;
        }
    }

    @Override
    public boolean keyPressed(final int key, final int scanCode, final int modifiers) {
        // The bar gets keys first for tab switching, then a column tab gets its Enter and Delete
        // shortcuts, and only then does the screen's default handling run.
        if (bar != null && bar.keyPressed(key)) {
            return true;
        }
        if (tabManager.getCurrentTab() instanceof ColumnTab tab && tab.keyPressed(key)) {
            return true;
        }
        return super.keyPressed(key, scanCode, modifiers);
    }

    @Override
    public void render(final GuiGraphics g, final int mouseX, final int mouseY, final float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);

        RenderSystem.enableBlend();
        // Draws a 2-pixel separator just above the footer, choosing the menu or in-world texture
        // by whether a level is loaded.
        g.blit(minecraft.level == null ? Screen.FOOTER_SEPARATOR : Screen.INWORLD_FOOTER_SEPARATOR, 0, height - layout.getFooterHeight() - 2, 0.0F, 0.0F, width, 2, 32, 2);
        RenderSystem.disableBlend();

        // Drawn after super.render so the status line appears on top of the tab's widgets.
        if (tabManager.getCurrentTab() instanceof ColumnTab tab) {
            tab.renderMessage(g);
        }
    }

    @Override
    protected void renderMenuBackground(final GuiGraphics g) {
        // The header strip tiles a 16 by 16 texture across the bar's height, and the standard menu
        // background fills everything below it.
        g.blit(CreateWorldScreen.TAB_HEADER_BACKGROUND, 0, 0, 0.0F, 0.0F, width, layout.getHeaderHeight(), 16, 16);
        renderMenuBackground(g, 0, layout.getHeaderHeight(), width, height);
    }

    /// The list itself: name, icon, use toggle, counts and export.
    private final class ListTab implements Tab {

        /**
         * Laid out top to bottom in the order added, which doLayout depends on.
         */
        private final List<AbstractWidget> widgets = new ArrayList<>();
        /**
         * Non-null only for custom lists; doLayout also uses it to tell whether the first widget
         * is the field's label.
         */
        private @Nullable EditBox name;

        private ListTab() {
            final NameList list = list();
            // A missing list leaves the tab with no widgets at all.
            if (list == null) {
                return;
            }

            if (NameLibrary.isCustom(list)) {
                widgets.add(label(Component.translatable("dalnotor.names.list_name"), GREY));

                name = new EditBox(font, 0, 0, 208, 20, Component.translatable("dalnotor.names.list_name"));
                name.setMaxLength(32);
                // The value is set before the responder is attached, so filling the field does not
                // write the list back.
                name.setValue(list.name());
                name.setResponder(text -> {
                    final NameList current = list();
                    if (current != null && !text.equals(current.name())) {
                        // Each keystroke that changes the text writes a renamed copy, so an edited
                        // name is kept even if the screen is not closed through onClose.
                        NameLibrary.update(current.renamed(current.id(), text));
                    }
                });
                widgets.add(name);

                // A null item means no usable icon is set, and the button then uses its
                // default-icon label.
                final Item icon = NameLibrary.item(list.icon());
                widgets.add(new IconButton(
                    NameLibrary.icon(list),
                    Component.translatable(
                        icon == null ? "dalnotor.names.icon.button.default" : "dalnotor.names.icon.button",
                        NameLibrary.icon(list).getHoverName()
                    ),
                    b -> minecraft.setScreen(new IconPickerScreen(NameListEditScreen.this, icon, choice -> {
                        final NameList current = list();
                        if (current != null) {
                            // A null choice clears the icon to an empty string; rebuildWidgets
                            // re-runs init so the button shows the new item, which it captured as
                            // an ItemStack when built.
                            NameLibrary.update(current.withIcon(choice == null ? "" : BuiltInRegistries.ITEM.getKey(choice).toString()));
                            rebuildWidgets();
                        }
                    }))
                ));
            } else {
                widgets.add(label(Component.literal(NameLibrary.displayName(list)), WHITE));
                widgets.add(label(Component.translatable("dalnotor.names.built_in.hint"), GREY));
            }

            widgets.add(Checkbox.builder(Component.translatable("dalnotor.names.use"), font)
                .selected(NameLibrary.isEnabled(list))
                .onValueChange((box, value) -> {
                    final NameList current = list();
                    if (current != null) {
                        // Writes through the current list, not the captured one, so renames made
                        // since the tab was built are kept.
                        NameLibrary.setEnabled(current, value);
                    }
                })
                .build());

            // The counts are read once when the tab is built.
            widgets.add(label(Component.translatable(
                "dalnotor.names.counts",
                list.male().size(), list.female().size(), list.surnames().size()
            ), GREY));

            widgets.add(Button.builder(Component.translatable("dalnotor.names.export"), b -> {
                final NameList current = list();
                if (current != null) {
                    NameFiles.chooseAndExport(current, message -> {
                        // Clearing the toasts first means only the latest export result stays on
                        // screen.
                        minecraft.getToasts().clear();
                        NameListsScreen.toast(EXPORT_TOAST, Component.translatable("dalnotor.names.export.title"), message);
                    });
                }
            })
                .size(208, 20)
                .tooltip(Tooltip.create(Component.translatable("dalnotor.names.export.tooltip")))
                .build());
        }

        private StringWidget label(final Component text, final int colour) {
            final StringWidget label = new StringWidget(text, font);
            label.setColor(colour);
            return label;
        }

        @Override
        public Component getTabTitle() {
            return Component.translatable("dalnotor.names.tab.list");
        }

        @Override
        public void visitChildren(final Consumer<AbstractWidget> consumer) {
            widgets.forEach(consumer);
        }

        @Override
        public void doLayout(final ScreenRectangle area) {
            // Everything is aligned to a 208-wide column centered in the area, so x is the
            // column's left edge, 104 left of center.
            final int centerX = area.left() + area.width() / 2;
            final int x = centerX - 104;
            int y = area.top() + 20;

            for (final AbstractWidget widget : widgets) {
                if (widget instanceof StringWidget label) {
                    // The first label sits left-aligned above the name field and only 13 below,
                    // while other labels are centered with 18 between; with area top 24 the label
                    // is at 44 and the field at 57.
                    final boolean fieldLabel = name != null && widget == widgets.getFirst();
                    // Label width is clamped to the area minus 16, so a long name cannot run past
                    // the screen edge.
                    final int labelWidth = Math.min(font.width(label.getMessage()), area.width() - 16);
                    label.setWidth(labelWidth);
                    label.setPosition(fieldLabel ? x : centerX - labelWidth / 2, y);
                    y += fieldLabel ? 13 : 18;
                } else {
                    // Checkboxes are centered on their own width, and other widgets start at the
                    // column's left edge; each adds its height plus 10 to y.
                    widget.setPosition(widget instanceof Checkbox ? centerX - widget.getWidth() / 2 : x, y);
                    y += widget.getHeight() + 10;
                }
            }
        }
    }

    /// A button showing the chosen item next to its name.
    private static final class IconButton extends Button {

        private final ItemStack icon;

        private IconButton(final ItemStack icon, final Component message, final OnPress onPress) {
            super(0, 0, 208, 20, message, onPress, Button.DEFAULT_NARRATION);
            this.icon = icon;
        }

        @Override
        protected void renderWidget(final GuiGraphics g, final int mouseX, final int mouseY, final float partialTick) {
            super.renderWidget(g, mouseX, mouseY, partialTick);
            // The 16-pixel item is drawn 3 from the left and 2 from the top of the 20-tall button.
            g.renderItem(icon, getX() + 3, getY() + 2);
        }

        @Override
        public void renderString(final GuiGraphics g, final Font font, final int colour) {
            // The text starts 22 pixels in, so it clears the item icon and scrolls if it is too
            // long.
            renderScrollingString(g, font, 22, colour);
        }
    }

    /// One column: a field that folds commas and semicolons into several names at once.
    private final class ColumnTab implements Tab {

        private final NameList.Column column;
        private final Names names;

        /**
         * These three are all set for custom lists and all null for built-in lists, which show the
         * read-only hint as their message instead.
         */
        private @Nullable EditBox field;
        private @Nullable Button addButton;
        private @Nullable Button removeButton;
        private Component message = Component.empty();
        private int messageColour = GREY;
        private int messageY;
        private int centerX;

        private ColumnTab(final NameList.Column column) {
            this.column = column;
            this.names = new Names(minecraft);

            if (NameListEditScreen.this.custom()) {
                field = new EditBox(font, 0, 0, 196, 20, Component.translatable("dalnotor.names.add"));
                // Allows room for several comma- or semicolon-separated names in one entry.
                field.setMaxLength(200);
                field.setHint(Component.translatable("dalnotor.names.add.hint").withStyle(ChatFormatting.DARK_GRAY));

                addButton = Button.builder(Component.translatable("dalnotor.names.add.button"), b -> add())
                    .size(70, 20)
                    .tooltip(Tooltip.create(Component.translatable("dalnotor.names.add.tooltip")))
                    .build();
                removeButton = Button.builder(Component.translatable("dalnotor.names.remove.button"), b -> remove()).size(70, 20).build();
            } else {
                message = Component.translatable("dalnotor.names.built_in.hint");
            }

            // Fills the list with nothing selected, so updateRemove starts the remove button
            // disabled.
            names.refill(null);
            updateRemove();
        }

        @Override
        public Component getTabTitle() {
            return Component.translatable("dalnotor.names.tab." + column.key());
        }

        @Override
        public void visitChildren(final Consumer<AbstractWidget> consumer) {
            // The buttons are created together with the field, so they are non-null whenever it
            // is.
            if (field != null) {
                consumer.accept(field);
                consumer.accept(addButton);
                consumer.accept(removeButton);
            }
            consumer.accept(names);
        }

        @Override
        public void doLayout(final ScreenRectangle area) {
            centerX = area.left() + area.width() / 2;

            int y = area.top() + 8;
            if (field != null) {
                // The row is field + 4 + 70 + 4 + 70, that is field width + 148; the field shrinks
                // to fit but stays 80 to 196 wide. With an area 400 wide it is min(196, 236) = 196
                // and the row starts 172 left of center; with 200 wide, 36 is raised to 80.
                final int width = Math.max(80, Math.min(196, area.width() - 16 - 148));
                final int x = centerX - (width + 148) / 2;

                field.setWidth(width);
                field.setPosition(x, y);
                addButton.setPosition(x + width + 4, y);
                removeButton.setPosition(x + width + 78, y);
                y += 26;
            }

            // The status line sits just under the input row, and the name list starts 14 below,
            // filling the rest of the area.
            messageY = y + 1;
            y += 14;
            names.updateSizeAndPosition(area.width(), area.bottom() - y, y);
        }

        private void renderMessage(final GuiGraphics g) {
            g.drawCenteredString(font, message, centerX, messageY, messageColour);
        }

        private void say(final Component text, final int colour) {
            message = text;
            messageColour = colour;
        }

        private boolean keyPressed(final int key) {
            // GLFW key codes: 257 is Enter and 335 is keypad Enter, and either one adds the names
            // while the field has focus.
            if ((key == 257 || key == 335) && field != null && field.isFocused()) {
                add();
                return true;
            }
            // 261 is Delete, and it removes the selected name only while the list has focus and
            // the remove button is enabled.
            if (key == 261 && names.isFocused() && removeButton != null && removeButton.active) {
                remove();
                return true;
            }
            return false;
        }

        private void updateRemove() {
            if (removeButton != null) {
                // Remove is enabled only while a row is selected; setSelected calls this so every
                // change of selection keeps it in step.
                removeButton.active = names.getSelected() != null;
            }
        }

        private void add() {
            final NameList list = list();
            if (list == null || field == null || !NameLibrary.isCustom(list)) {
                return;
            }

            // all grows as names are accepted, so the duplicate check also catches repeats within
            // the same input.
            final List<String> all = new ArrayList<>(list.get(column));
            final List<String> added = new ArrayList<>();
            @Nullable String duplicate = null;
            boolean full = false;

            // Each piece is passed through NameList.clean, and a null result drops it without a
            // message.
            for (final String raw : field.getValue().split("[,;]")) {
                final String name = NameList.clean(column, raw);
                if (name == null) {
                    continue;
                }
                // Duplicates are matched ignoring case: with "Bob" already present, input "Ann,
                // bob;ann" adds Ann and skips bob and the second ann.
                if (all.stream().anyMatch(existing -> existing.equalsIgnoreCase(name))) {
                    duplicate = name;
                    continue;
                }
                // 2000 is the per-column cap; the first name past it stops the loop, and any names
                // after it are not tried.
                if (all.size() >= 2000) {
                    full = true;
                    break;
                }
                all.add(name);
                added.add(name);
            }

            // Only one message is shown, with added names taking precedence over the cap and the
            // cap over duplicates, so the example above reports just "Ann".
            if (!added.isEmpty()) {
                NameLibrary.update(list.with(column, all));
                // Selects and scrolls to the last name added, matched by exact string in refill.
                names.refill(added.getLast());
                say(
                    added.size() == 1
                        ? Component.translatable("dalnotor.names.added.short", added.getFirst())
                        : Component.translatable("dalnotor.names.added.many.short", added.size()),
                    0xFF80FF80
                );
            } else if (full) {
                say(Component.translatable("dalnotor.names.full", 2000), 0xFFFF8080);
            } else if (duplicate != null) {
                say(Component.translatable("dalnotor.names.duplicate", duplicate), 0xFFFF8080);
            }

            // The field is cleared whatever the outcome, including when nothing was added.
            field.setValue("");
            updateRemove();
        }

        private void remove() {
            final NameList list = list();
            final Name row = names.getSelected();
            if (list == null || row == null || !NameLibrary.isCustom(list)) {
                return;
            }

            final List<String> all = new ArrayList<>(list.get(column));
            // Removes the first equal string; if the list no longer holds the name, nothing
            // changes besides the button state.
            if (all.remove(row.name)) {
                // The row's position is taken before refill, so the selection can stay in the same
                // place: removing row 2 of 3 selects the new row 2, and removing the last row
                // selects the new last.
                final int index = names.children().indexOf(row);
                NameLibrary.update(list.with(column, all));
                names.refill(null);
                if (!names.children().isEmpty()) {
                    names.setSelected(names.children().get(Math.min(index, names.children().size() - 1)));
                }
                say(Component.translatable("dalnotor.names.removed", row.name), GREY);
            }
            updateRemove();
        }

        private final class Names extends ObjectSelectionList<Name> {

            private Names(final Minecraft minecraft) {
                super(minecraft, 0, 0, 0, NameListEditScreen.NAME_ROW);
            }

            /**
             * Rebuilds every row from the current list, sorted with the collator, and selects the
             * row whose name equals select, or none when it is null or absent.
             */
            private void refill(final @Nullable String select) {
                final NameList list = list();
                final List<String> sorted = new ArrayList<>(list == null ? List.of() : list.get(column));
                sorted.sort(collator);

                clearEntries();
                Name selected = null;
                for (final String name : sorted) {
                    final Name row = new Name(name);
                    addEntry(row);
                    if (name.equals(select)) {
                        selected = row;
                    }
                }

                setSelected(selected);
                if (selected != null) {
                    // Scrolls so the selected row is on screen, for instance after adding a name
                    // that sorts far down.
                    ensureVisible(selected);
                }
            }

            @Override
            public void setSelected(final @Nullable Name row) {
                super.setSelected(row);
                updateRemove();
            }

            @Override
            public int getRowWidth() {
                return 220;
            }

            @Override
            public void renderWidget(final GuiGraphics g, final int mouseX, final int mouseY, final float partialTick) {
                super.renderWidget(g, mouseX, mouseY, partialTick);

                // An empty column shows a centered hint in place of rows.
                if (children().isEmpty()) {
                    g.drawCenteredString(font, Component.translatable("dalnotor.names.empty"), getX() + getWidth() / 2, getY() + 10, GREY);
                }
            }
        }

        private final class Name extends ObjectSelectionList.Entry<Name> {

            private final String name;

            private Name(final String name) {
                this.name = name;
            }

            @Override
            public void render(
                final GuiGraphics g,
                final int index,
                final int top,
                final int left,
                final int width,
                final int height,
                final int mouseX,
                final int mouseY,
                final boolean hovered,
                final float partialTick
            ) {
                // The name is cut to the row width minus 8 and drawn 4 in from the left,
                // vertically centered for an 8-pixel font.
                g.drawString(font, font.plainSubstrByWidth(name, width - 8), left + 4, top + (height - 8) / 2, WHITE, false);
            }

            @Override
            public boolean mouseClicked(final double mouseX, final double mouseY, final int button) {
                // Selects through names.setSelected, which also updates the remove button, and
                // returns true so the click goes no further.
                names.setSelected(this);
                return true;
            }

            @Override
            public Component getNarration() {
                // Read aloud through the standard selection narration with the name filled in.
                return Component.translatable("narrator.select", name);
            }
        }
    }
}
