/*
 * Mirrors a Structurize WindowScan in a vanilla Screen. The screen never draws the window itself.
 * Instead it reads the window's text fields, checkboxes and private state (partly through
 * reflection) and writes edits straight back, so the window stays the single holder of scan data.
 * init rebuilds the widgets whenever the view changes, and render redraws the resource and entity
 * lists each frame from the sorted snapshot and the window's entity map. Row clicks are hit-tested
 * against the same geometry render uses, and actions go to the window through press or call, or to
 * the server as remove messages. A failure in these bridges is logged, reported and closes the
 * screen.
 */
package fr.dalnotor.client.buildtool;

import com.ldtteam.blockui.Pane;
import com.ldtteam.blockui.controls.Button;
import com.ldtteam.blockui.controls.ButtonImage;
import com.ldtteam.blockui.controls.CheckBox;
import com.ldtteam.blockui.controls.TextField;
import com.ldtteam.structurize.api.ItemStorage;
import com.ldtteam.structurize.client.gui.WindowReplaceBlock;
import com.ldtteam.structurize.client.gui.WindowScan;
import com.ldtteam.structurize.client.gui.util.ItemPositionsStorage;
import com.ldtteam.structurize.network.messages.RemoveBlockMessage;
import com.ldtteam.structurize.network.messages.RemoveEntityMessage;
import com.ldtteam.structurize.storage.rendering.RenderingCache;
import com.ldtteam.structurize.storage.rendering.types.BoxPreviewData;
import com.ldtteam.structurize.util.ScanToolData;

import fr.dalnotor.MineColoniesVanillaTweaks;
import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.ScrollArea;
import fr.dalnotor.client.citizen.Tooltip;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntMaps;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * The Scan Builder screen for the vanilla client (the Citizen {@code Gui} framework). It drives the
 * real {@link WindowScan} and re-skins it into a vanilla widget tree: a hotbar slot row, a name
 * field, from/to coordinate fields, the resource and entity lists, and the action buttons at the
 * bottom.
 */
public final class ScanScreen extends Screen {

    /**
     * Panel size in pixels; init centres it, and every widget and label position below is an
     * offset from left and top inside it.
     */
    private static final int WIDTH = 380;
    private static final int HEIGHT = 240;
    /**
     * Height of one row in both lists; render multiplies by it to place rows and mouseClicked
     * divides by it to find them, so both follow any change.
     */
    private static final int ROW = 18;

    /** ids of the six from/to coordinate fields, in order. */
    private static final String[] CORNERS = {"pos1x", "pos1y", "pos1z", "pos2x", "pos2y", "pos2z"};

    /** ids of the four fill-placeholder fields. */
    private static final String[] FILL = {"ystretch", "radius", "heightoffset", "blockdist"};

    /**
     * The wrapped window; all scan data lives in it and this screen only forwards edits and
     * actions to it.
     */
    private final WindowScan window;
    private final ScrollArea resources = new ScrollArea();
    private final ScrollArea entities = new ScrollArea();
    private final Tooltip tooltip = new Tooltip();
    /**
     * Read once in the constructor, so a game mode change while the screen is open does not change
     * which controls are built.
     */
    private final boolean creative;

    // true while showing the fill-placeholders view.
    private boolean filling;

    /** resource entries, sorted by name. */
    private List<ItemStorage> sorted = List.of();

    /**
     * Top-left corner of the panel, recomputed in each init; render and mouseClicked read it.
     */
    private int left;
    private int top;

    /**
     * Tells the window it has opened before taking the first sorted snapshot of its resources.
     */
    public ScanScreen(WindowScan window) {
        super(Component.translatable("item.structurize.scan_tool"));
        this.window = window;
        // A missing player counts as non-creative, which hides every edit, replace and remove
        // control.
        this.creative = Minecraft.getInstance().player != null && Minecraft.getInstance().player.isCreative();
        window.onOpened();
        readLists();
    }

    // ── access to the window's internals (reflective) ──

    private Object field(String name) throws ReflectiveOperationException {
        // Looks the field up on WindowScan itself, so only fields declared there are found;
        // exceptions go to the caller, and each caller supplies its own fallback.
        Field field = WindowScan.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(window);
    }

    /** calls a no-argument private method of the window by reflection. */
    private void call(String name) {
        try {
            // Same reflective lookup for a method; any lookup or invoke failure is caught below
            // and closes the screen through fail.
            Method method = WindowScan.class.getDeclaredMethod(name);
            method.setAccessible(true);
            method.invoke(window);
        } catch (ReflectiveOperationException | LinkageError | RuntimeException exception) {
            fail(exception);
        }
    }

    /** triggers one of the window's buttons by its id. */
    private void press(String id) {
        try {
            Button button = window.findPaneOfTypeByID(id, Button.class);
            // When the window has no button with this id, a fresh ButtonImage carrying the id is
            // passed instead, so onButtonClicked still receives the requested id.
            if (button == null) {
                button = new ButtonImage();
                button.setID(id);
            }
            window.onButtonClicked(button);
        } catch (LinkageError | RuntimeException exception) {
            fail(exception);
        }
    }

    /** Logs the failure, reports it and closes the screen. */
    private void fail(Throwable exception) {
        MineColoniesVanillaTweaks.LOGGER.warn("Scan screen failed", exception);
        BuildToolScreens.report(exception);
        // Closing makes vanilla call removed, which in turn lets the window run onClosed.
        onClose();
    }

    private String text(String id) {
        TextField field = window.findPaneOfTypeByID(id, TextField.class);
        // A missing field reads as empty text, which corner then turns into null.
        return field == null ? "" : field.getText();
    }

    private void setText(String id, String value) {
        TextField field = window.findPaneOfTypeByID(id, TextField.class);
        if (field != null) {
            field.setText(value);
        }
    }

    private boolean resourcesShown() {
        Pane pane = window.findPaneByID("showRes");
        // The code reads a hidden showRes pane as the sign that the resource list has been
        // revealed; if the pane is absent, the list counts as not shown.
        return pane != null && !pane.isVisible();
    }

    @SuppressWarnings("unchecked")
    private Map<ItemStorage, ItemPositionsStorage> allResources() {
        try {
            // Returns the map object held in the window's field, so clear and remove on it change
            // the window's data; a failed read yields an empty Map.of().
            return (Map<ItemStorage, ItemPositionsStorage>) field("allResources");
        } catch (ReflectiveOperationException | RuntimeException exception) {
            return Map.of();
        }
    }

    @SuppressWarnings("unchecked")
    private Object2IntMap<EntityType<?>> entityCounts() {
        try {
            // Same for the entity counts; a failed read gives an empty fastutil map.
            return (Object2IntMap<EntityType<?>>) field("entities");
        } catch (ReflectiveOperationException | RuntimeException exception) {
            return Object2IntMaps.emptyMap();
        }
    }

    private void readLists() {
        List<ItemStorage> list = new ArrayList<>(allResources().keySet());
        // Orders by displayed item name using String comparison, so for example "Oak Planks" comes
        // before "Stone".
        list.sort(Comparator.comparing(entry -> entry.getItemStack().getHoverName().getString()));
        // Replaces the snapshot whole; render and mouseClicked both index into it, so row i always
        // means sorted.get(i).
        sorted = list;
    }

    private int slot() {
        try {
            // Current tool slot from the window's data, or 0 if the field cannot be read.
            return ((ScanToolData) field("data")).currentSlotId();
        } catch (ReflectiveOperationException | RuntimeException exception) {
            return 0;
        }
    }

    /** refreshes the lists through the window's own method. */
    private void refresh() {
        // The window recomputes its resource map first, then the snapshot is rebuilt from it; the
        // reverse order would show stale rows.
        call("updateResources");
        readLists();
    }

    @Override
    protected void init() {
        // Centres the panel; for example, a screen 480 wide gives left = (480 - 380) / 2 = 50.
        this.left = (width - WIDTH) / 2;
        this.top = (height - HEIGHT) / 2;

        // The fill view replaces the whole main layout, so nothing below is built while filling.
        if (filling) {
            initFill();
            return;
        }

        // hotbar slots
        for (int i = 0; i < 10; i++) {
            int slot = i;
            // Ten buttons labelled 0 to 9. GLFW number key codes run consecutively from
            // GLFW_KEY_0, so pressing button 3 sends the window GLFW_KEY_3.
            net.minecraft.client.gui.components.Button switchButton = addRenderableWidget(net.minecraft.client.gui.components.Button.builder(Component.literal(String.valueOf(i)), b -> {
                window.onUnhandledKeyTyped(GLFW.GLFW_KEY_0 + slot, 0);
                // After the slot switch, the snapshot and all widgets are rebuilt so the fields
                // show the new slot's values.
                readLists();
                rebuildWidgets();
            }).bounds(left + 40 + i * 17, top + 24, 16, 16).build());
            // The button for the slot already selected is disabled.
            switchButton.active = slot != slot();
        }

        // name field and coordinates (coordinates editable only in creative)
        EditBox name = addRenderableWidget(new EditBox(font, left + WIDTH - 8 - 140, top + 23, 140, 18, Component.empty()));
        name.setMaxLength(100);
        name.setValue(text("name"));
        // Every keystroke is copied straight into the window's name field.
        name.setResponder(value -> setText("name", value));

        for (int i = 0; i < CORNERS.length; i++) {
            String id = CORNERS[i];
            // Three columns 50 px apart, with the to-corner group shifted 190 px right; for
            // example, i = 4 (pos2y) lands at left + 40 + 50 + 190 = left + 280.
            int cx = left + 40 + i % 3 * 50 + (i >= 3 ? 190 : 0);
            EditBox box = addRenderableWidget(new EditBox(font, cx, top + 46, 46, 16, Component.empty()));
            // Accepts an optional minus and up to eight digits; empty text and a lone "-" pass the
            // filter but fail to parse in corner.
            box.setFilter(value -> value.matches("-?\\d{0,8}"));
            box.setValue(text(id));
            box.setResponder(value -> setText(id, value));
            // Outside creative the fields still show the window's values but can be neither
            // focused nor edited.
            box.active = creative;
            box.setEditable(creative);
        }

        int listTop = top + 92;
        // Before the list is revealed, only the show button sits in this row; after that, the
        // filter field and the checkboxes take its place.
        if (!resourcesShown()) {
            // the resource list is not shown yet
            addRenderableWidget(net.minecraft.client.gui.components.Button.builder(Component.translatable("com.ldtteam.structurize.gui.scantool.showres"), b -> {
                press("showRes");
                readLists();
                // rebuildWidgets reruns init, which now sees resourcesShown as true and builds the
                // filter row instead.
                rebuildWidgets();
            }).bounds(left + 8, top + 68, 150, 18).build());
        } else {
            EditBox filter = addRenderableWidget(new EditBox(font, left + 8, top + 68, 120, 18, Component.empty()));
            filter.setHint(Component.translatable("dalnotor.hut.search").withStyle(ChatFormatting.DARK_GRAY));
            filter.setValue(text("filter"));
            filter.setResponder(value -> {
                setText("filter", value);
                // Sets the window's private filter field as well as its text field, then refresh
                // reruns the window's resource update with the new filter.
                try {
                    Field field = WindowScan.class.getDeclaredField("filter");
                    field.setAccessible(true);
                    field.set(window, value);
                } catch (ReflectiveOperationException exception) {
                    fail(exception);
                }
                refresh();
            });

            // The labels for both checkboxes are drawn in render 20 px to the right of each box,
            // at left + 154 and left + 230.
            checkbox(left + 134, "showvisisble", "dalnotor.scan.visible", "com.ldtteam.structurize.gui.scantool.show_visible");
            checkbox(left + 210, "showhidden", "dalnotor.scan.hidden", "com.ldtteam.structurize.gui.scantool.show_hidden");

            if (creative) {
                addRenderableWidget(net.minecraft.client.gui.components.Button.builder(Component.translatable("com.ldtteam.structurize.gui.scantool.remove_filtered"), b -> {
                    // Sends a removal for every resource group in the window's map, then empties
                    // that map so the list shows nothing until the next refresh.
                    new RemoveBlockMessage(allResources().values().stream().toList()).sendToServer();
                    allResources().clear();
                    readLists();
                }).bounds(left + WIDTH - 8 - 80, top + 68, 80, 18).build());
            }
        }

        // bottom bar
        int by = top + HEIGHT - 26;
        // Bottom bar buttons run left to right from bx; each creative button advances it by its
        // 100 px width plus a 4 px gap.
        int bx = left + 8;
        if (creative) {
            addRenderableWidget(net.minecraft.client.gui.components.Button.builder(
                    Component.translatable("structurize.gui.undoredo.undoop").append(" / ").append(Component.translatable("structurize.gui.undoredo.redoop")),
                    b -> press("undoredo")).bounds(bx, by, 100, 20).build());
            bx += 104;
            net.minecraft.client.gui.components.Button fill = addRenderableWidget(net.minecraft.client.gui.components.Button.builder(Component.translatable("dalnotor.scan.fill"), b -> {
                // Only flips the flag and rebuilds, so the next init builds initFill's widgets.
                filling = true;
                rebuildWidgets();
            }).bounds(bx, by, 100, 20).build());
            fill.setTooltip(net.minecraft.client.gui.components.Tooltip.create(
                    Component.translatable("com.ldtteam.structurize.gui.scantool.fillplacerholder.tooltip")));
        }
        // Cancel and Scan sit at the right edge, 70 px each, and trigger the window's own "cancel"
        // and "confirm" buttons.
        addRenderableWidget(net.minecraft.client.gui.components.Button.builder(Component.translatable("gui.cancel"), b -> press("cancel"))
                .bounds(left + WIDTH - 8 - 140 - 4, by, 70, 20).build());
        addRenderableWidget(net.minecraft.client.gui.components.Button.builder(Component.translatable("dalnotor.scan.scan"), b -> press("confirm"))
                .bounds(left + WIDTH - 8 - 70, by, 70, 20).build());
    }

    /** adds a checkbox bound directly to the window checkbox of the same id. */
    private void checkbox(int x, String id, String key, String tooltip) {
        // The vanilla checkbox starts checked when the window has no checkbox of this id; a toggle
        // writes the window's checkbox and refreshes at once, so the filter applies immediately.
        CheckBox source = window.findPaneOfTypeByID(id, CheckBox.class);
        Checkbox box = Checkbox.builder(Component.empty(), font)
                .pos(x, top + 69)
                .selected(source == null || source.isChecked())
                .onValueChange((b, value) -> {
                    if (source != null) {
                        source.setChecked(value);
                    }
                    refresh();
                })
                .build();
        addRenderableWidget(box);
        box.setTooltip(net.minecraft.client.gui.components.Tooltip.create(Component.translatable(tooltip)));
    }

    /** builds the fill-placeholder view: its four fields, a back button and the apply button. */
    private void initFill() {
        for (int i = 0; i < FILL.length; i++) {
            String id = FILL[i];
            // Fields are stacked 24 px apart on the right; render draws each label at top + 45 + i
            // * 24 to line up with them.
            EditBox box = addRenderableWidget(new EditBox(font, left + WIDTH - 8 - 80, top + 40 + i * 24, 80, 18, Component.empty()));
            // Allows decimals such as "1.5" or "-.5", as well as empty text; the window is left to
            // parse the values.
            box.setFilter(value -> value.matches("-?\\d*\\.?\\d*"));
            box.setValue(text(id));
            box.setResponder(value -> setText(id, value));
            box.setTooltip(net.minecraft.client.gui.components.Tooltip.create(Component.translatable(
                    "com.ldtteam.structurize.gui.scantool.fillplacerholder." + id + ".tooltip")));
        }
        int bw = 180;
        addRenderableWidget(net.minecraft.client.gui.components.Button.builder(Component.translatable("gui.back"), b -> {
            filling = false;
            rebuildWidgets();
        }).bounds(left + 8, top + HEIGHT - 26, bw, 20).build());
        // Apply triggers the window's "fill" button with whatever values the fields have copied
        // into it.
        addRenderableWidget(net.minecraft.client.gui.components.Button.builder(Component.translatable("com.ldtteam.structurize.gui.scantool.fillplacerholder.apply"), b -> press("fill"))
                .bounds(left + WIDTH - 8 - bw, top + HEIGHT - 26, bw, 20).build());
    }

    /** runs the window's own update logic. */
    @Override
    public void tick() {
        try {
            // Runs on every client tick; a failure closes the screen instead of repeating each
            // tick.
            window.onUpdate();
        } catch (LinkageError | RuntimeException exception) {
            fail(exception);
        }
    }

    /** lets the window clean up when this screen goes. */
    @Override
    public void removed() {
        try {
            // Only logs here, because the screen is already being removed and fail would try to
            // close it again.
            window.onClosed();
        } catch (LinkageError | RuntimeException exception) {
            MineColoniesVanillaTweaks.LOGGER.warn("Scan window close failed", exception);
        }
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // no world blur - the Gui framework draws the panel.
        Gui.panel(g, left, top, WIDTH, HEIGHT);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The panel and widgets are drawn first, so the labels and lists drawn below sit on top of
        // them.
        super.render(g, mouseX, mouseY, partialTick);
        // The tooltip is reset every frame, set by whatever is hovered below, and drawn last.
        tooltip.clear();

        g.drawString(font, getTitle(), left + 8, top + 9, -12566464, false);

        if (filling) {
            g.drawString(font, Component.translatable("dalnotor.scan.fill"), left + 8, top + 24, -12566464, false);
            for (int i = 0; i < FILL.length; i++) {
                g.drawString(font, Component.translatable("com.ldtteam.structurize.gui.scantool.fillplacerholder." + FILL[i]),
                        left + 8, top + 45 + i * 24, -12566464, false);
            }
            // Help text starts 6 px below the last field row (top + 142 with four fields), wrapped
            // to the inner width of 364 px at 10 px per line.
            int ty = top + 40 + FILL.length * 24 + 6;
            for (FormattedCharSequence line : font.split(Component.translatable("com.ldtteam.structurize.gui.scantool.fillplacerholder.tooltip"), WIDTH - 16)) {
                g.drawString(font, line, left + 8, ty, -11184811, false);
                ty += 10;
            }
            tooltip.render(g, font, mouseX, mouseY);
            return;
        }

        // labels next to their fields
        g.drawString(font, Component.translatable("com.ldtteam.structurize.gui.scantool.slot"), left + 8, top + 28, -12566464, false);
        Component nameLabel = Component.translatable("com.ldtteam.structurize.gui.scantool.name");
        // Right-aligns the label so it ends 4 px before the name field, which starts at left +
        // 232.
        g.drawString(font, nameLabel, left + WIDTH - 8 - 140 - 4 - font.width(nameLabel), top + 28, -12566464, false);
        g.drawString(font, Component.translatable("com.ldtteam.structurize.gui.scantool.from"), left + 8, top + 50, -12566464, false);
        g.drawString(font, Component.translatable("com.ldtteam.structurize.gui.scantool.to"), left + 198, top + 50, -12566464, false);

        if (resourcesShown()) {
            g.drawString(font, Component.translatable("dalnotor.scan.visible"), left + 154, top + 73, -12566464, false);
            g.drawString(font, Component.translatable("dalnotor.scan.hidden"), left + 230, top + 73, -12566464, false);
        }

        int listTop = top + 92;
        // Fills the space down to 32 px above the panel bottom: (top + 240 - 32) - (top + 92) =
        // 116 px.
        int listHeight = top + HEIGHT - 32 - listTop;
        int resourcesWidth = 234;

        // ── resources ──
        resources.set(left + 8, listTop, resourcesWidth, listHeight, sorted.size() * ROW, ROW);
        resources.begin(g);
        if (!resourcesShown()) {
            g.drawString(font, Component.translatable("dalnotor.scan.hint"), resources.listX() + 4, resources.visibleTop() + 6, -5592406, true);
        } else if (sorted.isEmpty()) {
            g.drawString(font, Component.translatable("dalnotor.hut.search_none"), resources.listX() + 4, resources.visibleTop() + 6, -5592406, true);
        }

        // Creative rows reserve three 16 px button slots, other rows only the locate slot;
        // mouseClicked repeats this width so its hit tests match.
        int buttons = creative ? 3 : 1;
        for (int i = 0; i < sorted.size(); i++) {
            int rowY = resources.listY() + i * ROW;
            // Skips rows wholly above or below the visible band; a row that is only partly visible
            // is still drawn.
            if (rowY + ROW < resources.visibleTop() || rowY > resources.visibleBottom()) {
                continue;
            }
            ItemStorage storage = sorted.get(i);
            boolean hovered = resources.hover(g, mouseX, mouseY, rowY, ROW);
            // Uses a copy with a count of one for the icon; an empty stack falls back to a
            // structure void icon.
            ItemStack icon = storage.getItemStack().copyWithCount(1);
            g.renderItem(icon.isEmpty() ? new ItemStack(Items.STRUCTURE_VOID) : icon, resources.listX() + 2, rowY + 1);

            // In creative, the buttons start 52 px left of the list's right edge; the count ends 6
            // px before them, and the name is cut to the gap from x + 22 to 4 px before the count.
            int bx = resources.listX() + resources.listWidth() - 4 - buttons * 16;
            String count = String.valueOf(storage.getAmount());
            int countX = bx - 6 - font.width(count);
            g.drawString(font, Gui.fit(font, storage.getItemStack().getHoverName(), countX - 4 - (resources.listX() + 22)),
                    resources.listX() + 22, rowY + 5, -1, true);
            g.drawString(font, count, countX, rowY + 5, -5592406, true);

            // the action buttons of this row: locate, and in creative also replace and remove.
            String[] labels = creative ? new String[] { "◎", "⇄", "✖" } : new String[] { "◎" };
            // Tips are in the same order as the labels; outside creative only the first tip can be
            // reached.
            String[] tips = { "com.ldtteam.structurize.gui.scantool.item.tooltipclick",
                    "com.ldtteam.structurize.gui.scantool.replace", "com.ldtteam.structurize.gui.scantool.remove" };
            for (int b = 0; b < labels.length; b++) {
                int x = bx + b * 16;
                boolean over = Gui.inside(mouseX, mouseY, x, rowY + 2, 14, 14);
                g.drawString(font, labels[b], x + 3, rowY + 5, over ? -171 : -5592406, true);
                if (over) {
                    tooltip.set(Component.translatable(tips[b]));
                }
            }
            // A button tooltip wins over the row's item tooltip because it is set earlier in the
            // same frame.
            if (hovered && tooltip.isEmpty()) {
                tooltip.set(icon);
            }
        }
        resources.end(g);

        // ── entities ──
        List<EntityType<?>> types = new ArrayList<>(entityCounts().keySet());
        // Takes the remaining width, 380 - 16 - 234 - 6 = 124 px, starting 6 px right of the
        // resource list.
        entities.set(left + 8 + resourcesWidth + 6, listTop, WIDTH - 16 - resourcesWidth - 6, listHeight, types.size() * ROW, ROW);
        entities.begin(g);
        for (int i = 0; i < types.size(); i++) {
            int rowY = entities.listY() + i * ROW;
            if (rowY + ROW < entities.visibleTop() || rowY > entities.visibleBottom()) {
                continue;
            }
            EntityType<?> type = types.get(i);
            boolean hovered = entities.hover(g, mouseX, mouseY, rowY, ROW);
            g.renderItem(entityIcon(type), entities.listX() + 2, rowY + 1);
            String count = String.valueOf(entityCounts().getInt(type));
            // In creative, 14 px at the right are kept for the remove mark; mouseClicked uses the
            // same end value to hit-test it.
            int end = entities.listX() + entities.listWidth() - 4 - (creative ? 14 : 0);
            g.drawString(font, Gui.fit(font, type.getDescription(), end - 6 - font.width(count) - (entities.listX() + 22)),
                    entities.listX() + 22, rowY + 5, -1, true);
            g.drawString(font, count, end - 4 - font.width(count), rowY + 5, -5592406, true);
            if (creative) {
                boolean over = Gui.inside(mouseX, mouseY, end, rowY + 2, 12, 14);
                g.drawString(font, "✖", end + 2, rowY + 5, over ? -43691 : -5592406, true);
                if (over) {
                    tooltip.set(Component.translatable("com.ldtteam.structurize.gui.scantool.remove"));
                }
            }
            if (hovered && tooltip.isEmpty()) {
                tooltip.set(type.getDescription());
            }
        }
        entities.end(g);

        tooltip.render(g, font, mouseX, mouseY);
    }

    /** represents an entity type by an icon. */
    private static ItemStack entityIcon(EntityType<?> type) {
        // Entities with a matching item use that item; others use their spawn egg, and anything
        // with neither shows a name tag.
        if (type == EntityType.ITEM_FRAME) return new ItemStack(Items.ITEM_FRAME);
        if (type == EntityType.GLOW_ITEM_FRAME) return new ItemStack(Items.GLOW_ITEM_FRAME);
        if (type == EntityType.MINECART) return new ItemStack(Items.MINECART);
        if (type == EntityType.ARMOR_STAND) return new ItemStack(Items.ARMOR_STAND);
        if (type == EntityType.PAINTING) return new ItemStack(Items.PAINTING);
        SpawnEggItem egg = SpawnEggItem.byId(type);
        return new ItemStack(egg != null ? egg : Items.NAME_TAG);
    }

    @Nullable
    private BlockPos corner(int first) {
        try {
            return new BlockPos(Integer.parseInt(text(CORNERS[first])),
                    Integer.parseInt(text(CORNERS[first + 1])),
                    Integer.parseInt(text(CORNERS[first + 2])));
        } catch (NumberFormatException exception) {
            return null;
        }
    }

    // ── interaction ──

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // A click taken by either scroll area is consumed before any row hit test.
        if (resources.mouseClicked(mouseX, mouseY) || entities.mouseClicked(mouseX, mouseY)) {
            return true;
        }

        if (button == 0 && !filling && resources.overRows(mouseX, mouseY)) {
            // Row under the cursor; for example, 40 px below listY gives (int) (40 / 18) = 2. The
            // button hit test below then confirms the exact row position.
            int index = (int) ((mouseY - resources.listY()) / ROW);
            if (index >= 0 && index < sorted.size()) {
                int rowY = resources.listY() + index * ROW;
                int buttons = creative ? 3 : 1;
                int bx = resources.listX() + resources.listWidth() - 4 - buttons * 16;
                ItemPositionsStorage storage = allResources().get(sorted.get(index));
                // No button reacts when the window's map has no entry for this row's resource.
                for (int b = 0; b < buttons && storage != null; b++) {
                    if (Gui.inside(mouseX, mouseY, bx + b * 16, rowY + 2, 14, 14)) {
                        Gui.clickSound();
                        switch (b) {
                            case 0 -> {
                                // locate: briefly highlight every position of this resource, then close.
                                for (BlockPos pos : storage.positions) {
                                    BoxPreviewData box = new BoxPreviewData(pos, pos, Optional.empty());
                                    box.setExpireTime(30);
                                    RenderingCache.queue("clickedResource" + pos.toShortString(), box);
                                }
                                window.close();
                            }
                            // Opens the window's own replace dialog for this resource group.
                            case 1 -> new WindowReplaceBlock(window, storage).open();
                            default -> {
                                // remove the whole group of this resource.
                                new RemoveBlockMessage(storage).sendToServer();
                                window.removeAllNeededResource(storage.itemStorage.getItemStack());
                                readLists();
                            }
                        }
                        return true;
                    }
                }
            }
        }

        // Entity removal is creative only and requires both corners to parse, since the server
        // message carries the scan box.
        if (button == 0 && !filling && creative && entities.overRows(mouseX, mouseY)) {
            List<EntityType<?>> types = new ArrayList<>(entityCounts().keySet());
            int index = (int) ((mouseY - entities.listY()) / ROW);
            int end = entities.listX() + entities.listWidth() - 4 - 14;
            BlockPos from = corner(0);
            BlockPos to = corner(3);
            if (index >= 0 && index < types.size() && from != null && to != null
                    && Gui.inside(mouseX, mouseY, end, entities.listY() + index * ROW + 2, 12, 14)) {
                Gui.clickSound();
                new RemoveEntityMessage(from, to, EntityType.getKey(types.get(index))).sendToServer();
                // Drops the count locally so the row disappears without waiting for a rescan.
                entityCounts().removeInt(types.get(index));
                return true;
            }
        }

        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * A vertical drag goes first to the resource area, then to the entity area, then to the
     * default widget handling.
     */
    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // ScrollArea takes the vertical drag.
        return resources.mouseDragged(mouseY) || entities.mouseDragged(mouseY)
                || super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Both scroll areas are released on every mouse-up, whichever of them was being dragged.
        resources.mouseReleased();
        entities.mouseReleased();
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The scroll goes to the first area that takes it, and otherwise to the widgets.
        return resources.mouseScrolled(mouseX, mouseY, scrollY) || entities.mouseScrolled(mouseX, mouseY, scrollY)
                || super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        // Escape in the fill view returns to the main view instead of closing the screen.
        if (filling && key == GLFW.GLFW_KEY_ESCAPE) {
            filling = false;
            rebuildWidgets();
            return true;
        }
        return super.keyPressed(key, scanCode, modifiers);
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running in singleplayer while this screen is open.
        return false;
    }
}
