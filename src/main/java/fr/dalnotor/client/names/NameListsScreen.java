/*
 * A client screen that lists the player's name lists grouped by category, lets them tick lists on
 * or off and search them, and opens, creates, copies, imports or deletes lists. The selected list
 * id, the collapsed categories and the search text are static, so they outlive any one screen
 * instance; preselect and presearch set them before the next open. Every change to the search, a
 * tick or a collapse calls Lists.rebuild, which recreates all rows from NameLibrary and restores
 * the selection from selectedId. Selection changes call updateButtons. Closing the screen asks
 * NameSync to send any changes before returning to the parent.
 */
package fr.dalnotor.client.names;

import fr.dalnotor.names.NameGenerator;
import fr.dalnotor.names.NameList;

import java.nio.file.Path;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;

import org.jetbrains.annotations.Nullable;

/** The name lists screen. */
public final class NameListsScreen extends Screen {

    /**
     * The list starts at y = HEADER and is height - HEADER - FOOTER tall; for a 240-pixel-high
     * window that is 116 pixels from y 60. The footer holds two button rows, at height - 52 and
     * height - 28.
     */
    private static final int HEADER = 60;
    private static final int FOOTER = 64;
    private static final int ROW_HEIGHT = 36;
    private static final int ROW_WIDTH = 300;
    private static final int GREY = 0xFF808080;
    private static final int SOFT = 0xFFA0A0A0;

    /**
     * Each toast kind has its own id, and the number given to each is how long its toasts stay
     * shown, in milliseconds.
     */
    private static final SystemToast.SystemToastId SAMPLE_TOAST = new SystemToast.SystemToastId(5000L);
    private static final SystemToast.SystemToastId FILE_TOAST = new SystemToast.SystemToastId(6000L);
    private static final SystemToast.SystemToastId FILE_PROBLEM_TOAST = new SystemToast.SystemToastId(8000L);

    /** The list and category keep their state for the whole session, so reopening remembers them. */
    @Nullable
    private static String selectedId;

    /**
     * Ids of categories whose rows are hidden. The set is ignored while a search is active,
     * because rebuild then shows every matching row.
     */
    private static final Set<String> COLLAPSED = new HashSet<>();

    /**
     * The raw, unfolded search text. It is folded and stripped only when rebuild compares it.
     */
    private static String query = "";

    private final Screen parent;
    /**
     * Used only by showSample to draw sample names.
     */
    private final Random random = new Random();

    /**
     * These fields are assigned in init, which imported can run again; each run replaces every
     * widget.
     */
    private Lists lists;
    private EditBox search;
    private Button editButton;
    private Button copyButton;
    private Button deleteButton;

    public NameListsScreen(Screen parent) {
        super(Component.translatable("dalnotor.names.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        this.search = this.addRenderableWidget(new EditBox(this.font, this.width / 2 - 100, 20, 200, 20,
                Component.translatable("dalnotor.names.search")));
        this.search.setHint(Component.translatable("dalnotor.names.search").withStyle(ChatFormatting.DARK_GRAY));
        this.search.setValue(query);
        this.search.setResponder(text -> {
            // setValue and some edits can report the same text again; the check avoids a needless
            // rebuild.
            if (!text.equals(query)) {
                query = text;
                this.lists.rebuild();
            }
        });

        this.lists = this.addRenderableWidget(new Lists(this.minecraft, this.width, this.height - HEADER - FOOTER, HEADER));

        int center = this.width / 2;
        this.editButton = this.addRenderableWidget(Button.builder(Component.translatable("dalnotor.names.edit"),
                button -> this.edit()).bounds(center - 154, this.height - 52, 100, 20).build());
        Button create = this.addRenderableWidget(Button.builder(Component.translatable("dalnotor.names.new"),
                button -> this.create()).bounds(center - 50, this.height - 52, 100, 20).build());
        // Creating and importing both add lists, so both follow NameLibrary.canCreate.
        // updateButtons applies the same rule to copy.
        create.active = NameLibrary.canCreate();
        Button importButton = this.addRenderableWidget(Button.builder(Component.translatable("dalnotor.names.import"),
                button -> NameFiles.chooseAndImport(this::imported)).bounds(center + 54, this.height - 52, 100, 20)
                .tooltip(Tooltip.create(Component.translatable("dalnotor.names.import.tooltip")))
                .build());
        importButton.active = NameLibrary.canCreate();
        this.copyButton = this.addRenderableWidget(Button.builder(Component.translatable("dalnotor.names.copy"),
                button -> this.copy()).bounds(center - 154, this.height - 28, 72, 20)
                .tooltip(Tooltip.create(Component.translatable("dalnotor.names.copy.tooltip")))
                .build());
        this.deleteButton = this.addRenderableWidget(Button.builder(Component.translatable("dalnotor.names.delete"),
                button -> this.delete()).bounds(center - 76, this.height - 28, 72, 20).build());
        this.addRenderableWidget(Button.builder(Component.translatable("dalnotor.names.sample.button"),
                button -> this.showSample()).bounds(center + 4, this.height - 28, 72, 20)
                .tooltip(Tooltip.create(Component.translatable("dalnotor.names.sample.button.tooltip")))
                .build());
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> this.onClose())
                .bounds(center + 82, this.height - 28, 72, 20).build());

        // rebuild must come first: it fills the entries and restores selectedId, and selectInitial
        // only falls back to the first row when rebuild selected nothing.
        this.lists.rebuild();
        this.lists.selectInitial();
    }

    @Nullable
    private NameList selected() {
        // The list is looked up again by id, so a row whose list has been deleted yields null.
        return this.lists.getSelected() instanceof Row row ? NameLibrary.get(row.id) : null;
    }

    private void updateButtons() {
        NameList list = this.selected();
        this.editButton.active = list != null;
        // With nothing selected, or with a custom list, the label reads edit; built-in lists get
        // the view label.
        this.editButton.setMessage(Component.translatable(list == null || NameLibrary.isCustom(list)
                ? "dalnotor.names.edit" : "dalnotor.names.view"));
        this.copyButton.active = list != null && NameLibrary.canCreate();
        this.deleteButton.active = list != null && NameLibrary.isCustom(list);
        // Built-in lists keep a disabled delete button with a tooltip saying why; otherwise the
        // tooltip is cleared.
        this.deleteButton.setTooltip(list != null && !NameLibrary.isCustom(list)
                ? Tooltip.create(Component.translatable("dalnotor.names.delete.built_in"))
                : null);
    }

    private void edit() {
        NameList list = this.selected();
        if (list != null) {
            this.minecraft.setScreen(new NameListEditScreen(this, list.id(), false));
        }
    }

    private void create() {
        // The new list starts with no source, unlike copyOf. Its id is stored so it is selected
        // again when the editor returns to this screen.
        NameList list = NameLibrary.create(uniqueName(Component.translatable("dalnotor.names.new.name").getString()), null);
        if (list != null) {
            selectedId = list.id();
            this.minecraft.setScreen(new NameListEditScreen(this, list.id(), true));
        }
    }

    private void copy() {
        NameList source = this.selected();
        if (source != null) {
            NameList copy = copyOf(source);
            if (copy != null) {
                this.minecraft.setScreen(new NameListEditScreen(this, copy.id(), true));
            }
        }
    }

    /** Copies a list under a generated unique name; the copy takes over the source's tick. */
    @Nullable
    static NameList copyOf(NameList source) {
        String base = Component.translatable("dalnotor.names.copy.name",
                NameLibrary.displayName(source)).getString();
        // Names are capped at 32 characters, so a long source name gets cut, leaving room for the
        // counter.
        String name = base.length() > 32 ? base.substring(0, 32) : base;
        // Worked example: a 40-character base is first cut to 32 characters. If that name is
        // taken, it becomes the first 30 characters plus " 2", then plus " 3", and from 10 on the
        // first 29 characters plus " 10". The result stays at most 32 characters.
        for (int number = 2; nameTaken(name); number++) {
            String suffix = " " + number;
            name = base.substring(0, Math.min(base.length(), 32 - suffix.length())) + suffix;
        }
        // The tick is read before anything changes, because the source is unticked just below and
        // reading it afterwards would always give false.
        boolean wasEnabled = NameLibrary.isEnabled(source);
        NameList copy = NameLibrary.create(name, source);
        if (copy != null) {
            NameLibrary.setEnabled(source, false);
            NameLibrary.setEnabled(copy, wasEnabled);
            selectedId = copy.id();
        }
        return copy;
    }

    /**
     * Appends an increasing counter until no list has the name; for a taken base "X", this tries
     * "X 2", then "X 3", and so on.
     */
    static String uniqueName(String base) {
        String name = base;
        int number = 2;
        while (nameTaken(name)) {
            name = base + " " + number++;
        }
        return name;
    }

    private static boolean nameTaken(String name) {
        // Compares display names ignoring case, so "Foo" and "foo" count as the same name.
        return NameLibrary.all().stream().anyMatch(list -> NameLibrary.displayName(list).equalsIgnoreCase(name));
    }

    private void delete() {
        NameList list = this.selected();
        // The selection can change after updateButtons ran, so the custom-only rule is checked
        // again here.
        if (list == null || !NameLibrary.isCustom(list)) {
            return;
        }
        // The confirm screen captures this list. On either answer this screen is shown again, and
        // its init rebuilds the rows. Clearing selectedId after a delete lets selectInitial pick
        // the first remaining row.
        this.minecraft.setScreen(new ConfirmScreen(confirmed -> {
            if (confirmed) {
                NameLibrary.delete(list);
                selectedId = null;
            }
            this.minecraft.setScreen(this);
        }, Component.translatable("dalnotor.names.delete.question", list.name()),
                Component.translatable("dalnotor.names.delete.warning"),
                Component.translatable("dalnotor.names.delete"), CommonComponents.GUI_CANCEL));
    }

    private void showSample() {
        List<NameList> enabled = NameLibrary.enabled();
        Component body;
        if (enabled.isEmpty()) {
            body = Component.translatable("dalnotor.names.sample.none");
        } else {
            List<String> names = new ArrayList<>();
            // The same one-entry placeholder list is passed for both of the following arguments.
            // The set of names already drawn is passed on each call.
            List<String> unknown = List.of("…");
            // Two pairs, alternating the citizen's gender.
            for (boolean female : new boolean[] {true, false, true, false}) {
                String name = NameGenerator.newName(this.random, female, enabled, unknown, unknown, Set.copyOf(names));
                // A null result is shown as the placeholder, so the toast always lists four
                // entries.
                names.add(name == null ? "…" : name);
            }
            body = Component.literal(String.join(", ", names));
        }
        // Clearing first means repeated clicks show only the newest sample, not a queue.
        this.minecraft.getToasts().clear();
        this.minecraft.getToasts().addToast(SystemToast.multiline(this.minecraft, SAMPLE_TOAST,
                Component.translatable("dalnotor.names.sample.title"), body));
    }

    /** A file dropped on the window is imported. */
    @Override
    public void onFilesDrop(List<Path> paths) {
        // Dropped files go through the same result handling as the import button.
        this.imported(NameFiles.importFiles(paths));
    }

    private void imported(NameFiles.Result result) {
        this.minecraft.getToasts().clear();
        List<NameList> lists = result.imported();
        if (!lists.isEmpty()) {
            // The last imported list becomes the selection, and the "mine" category is
            // uncollapsed.
            NameList last = lists.getLast();
            selectedId = last.id();
            COLLAPSED.remove("mine");
            if (lists.size() == 1) {
                toast(FILE_TOAST, Component.translatable("dalnotor.names.import.done", last.name()),
                        Component.translatable("dalnotor.names.counts",
                                last.male().size(), last.female().size(), last.surnames().size()));
            } else {
                toast(FILE_TOAST, Component.translatable("dalnotor.names.import.done.many", lists.size()),
                        Component.literal(String.join(", ", lists.stream().map(NameList::name).toList())));
            }
        }
        // Only the first problem is spelled out. For three problems, the toast shows the first one
        // and the number 2 for the rest.
        if (!result.problems().isEmpty()) {
            Component body = result.problems().getFirst();
            if (result.problems().size() > 1) {
                body = Component.translatable("dalnotor.names.import.more", body, result.problems().size() - 1);
            }
            toast(FILE_PROBLEM_TOAST, Component.translatable("dalnotor.names.import.failed"), body);
        }
        // The import callback can run while another screen is shown. init then runs only when this
        // screen is current, rebuilding the widgets and rows so they include the new lists.
        if (this.minecraft.screen == this) {
            this.init(this.minecraft, this.width, this.height);
        }
    }

    /**
     * Uses Minecraft.getInstance rather than a screen field, so it can be called without an
     * instance of this screen.
     */
    static void toast(SystemToast.SystemToastId id, Component title, Component body) {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.getToasts().addToast(SystemToast.multiline(minecraft, id, title, body));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(this.font, this.title, this.width / 2, 7, 0xFFFFFFFF);
        // Drawn at y 46, between the search box (y 20 to 40) and the top of the list at HEADER.
        graphics.drawCenteredString(this.font, stateText(), this.width / 2, 46, SOFT);
    }

    /** The sentence under the title: the state of the name list sync. */
    static Component stateText() {
        // With no ticked list, this message is shown whatever the connection state is.
        if (NameLibrary.enabled().isEmpty()) {
            return Component.translatable("dalnotor.names.state.none");
        }
        NameSync.State state = NameSync.state();
        // The key comes from the enum name, for example "dalnotor.names.state.unsupported".
        // Locale.ROOT keeps the lowercasing independent of the user's locale.
        Component text = Component.translatable("dalnotor.names.state." + state.name().toLowerCase(Locale.ROOT));
        // Only UNSUPPORTED is recoloured, in gold; the other states keep the default colour.
        return state == NameSync.State.UNSUPPORTED ? text.copy().withStyle(ChatFormatting.GOLD) : text;
    }

    @Override
    public void onClose() {
        // Runs before leaving, so ticks changed here can reach the server. sendIfChanged itself
        // skips the send when nothing changed or the server lacks the channel.
        NameSync.sendIfChanged();
        this.minecraft.setScreen(this.parent);
    }

    /** Preselects a list for the next time the screen opens. */
    static void preselect(String id) {
        // Only the static is set; it takes effect when the next init runs rebuild.
        selectedId = id;
    }

    static void presearch(String text) {
        query = text;
    }

    /** Case and accent folding for the search field. */
    static String fold(String text) {
        // Worked example: "Ève" becomes "E" plus a combining grave accent under NFD. Removing the
        // \p{M} marks and lowercasing leaves "eve", so a search for "eve" finds it.
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    private final class Lists extends ObjectSelectionList<ListEntry> {

        private Lists(Minecraft minecraft, int width, int height, int y) {
            super(minecraft, width, height, y, ROW_HEIGHT);
        }

        /** The first visit selects the first list via the setSelected override, so clicking is optional. */
        private void selectInitial() {
            // Only Row entries qualify, so category headers are skipped. The overridden
            // setSelected also stores the id in selectedId.
            if (this.getSelected() == null) {
                this.children().stream().filter(Row.class::isInstance).findFirst().ifPresent(this::setSelected);
            }
            if (this.getSelected() != null) {
                this.centerScrollOn(this.getSelected());
            }
        }

        private void rebuild() {
            // Surrounding spaces are stripped, so " ab " searches the same as "ab".
            String folded = fold(NameListsScreen.query.strip());
            this.clearEntries();
            ListEntry toSelect = null;
            List<NameList> all = NameLibrary.all();
            for (NameLibrary.Category category : NameLibrary.categories()) {
                List<NameListsScreen.Row> rows = new ArrayList<>();
                int ticked = 0;
                for (NameList list : all) {
                    // A list whose category id matches none of the categories is never shown.
                    if (!NameLibrary.categoryOf(list).equals(category.id())) {
                        continue;
                    }
                    String match = null;
                    // When the display name already matches, match stays null and the row shows
                    // the custom or built-in line. Otherwise the list's entries are searched, and
                    // the list is dropped if none match.
                    if (!folded.isEmpty() && !fold(NameLibrary.displayName(list)).contains(folded)) {
                        match = firstMatch(list, folded);
                        if (match == null) {
                            continue;
                        }
                    }
                    rows.add(new NameListsScreen.Row(list.id(), match));
                    // Only rows that passed the search are counted, so the header's figures follow
                    // the search.
                    ticked += NameLibrary.isEnabled(list) ? 1 : 0;
                }
                // A category without rows is hidden, except "mine" when there is no search.
                if (rows.isEmpty() && !(category.id().equals("mine") && folded.isEmpty())) {
                    continue;
                }
                this.addEntry(new NameListsScreen.Section(category, rows.size(), ticked));
                // During a search, collapsed categories still list their matching rows.
                if (!folded.isEmpty() || !COLLAPSED.contains(category.id())) {
                    for (NameListsScreen.Row row : rows) {
                        this.addEntry(row);
                        // A selected row inside a collapsed category is not added, so nothing gets
                        // selected.
                        if (row.id.equals(selectedId)) {
                            toSelect = row;
                        }
                    }
                }
            }
            // super.setSelected leaves selectedId untouched, so a list hidden by a collapse or a
            // search is selected again once it is visible.
            super.setSelected(toSelect);
            // The number of entries may have shrunk, so the old scroll offset could point past the
            // end.
            this.clampScrollAmount();
            updateButtons();
        }

        /** What matched when the name itself did not: the search tells you which part matched. */
        @Nullable
        private String firstMatch(NameList list, String folded) {
            // Columns are tried in the order of NameList.Column.values(), and the first folded
            // match is returned unfolded, as written in the list.
            for (NameList.Column column : NameList.Column.values()) {
                for (String name : list.get(column)) {
                    if (fold(name).contains(folded)) {
                        return name;
                    }
                }
            }
            return null;
        }

        @Override
        public int getRowWidth() {
            return ROW_WIDTH;
        }

        @Override
        public void setSelected(@Nullable ListEntry entry) {
            super.setSelected(entry);
            if (entry instanceof Row row) {
                // Only rows update selectedId; selecting a header or nothing keeps the last list
                // id.
                selectedId = row.id;
            }
            updateButtons();
        }

        @Override
        public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            super.renderWidget(graphics, mouseX, mouseY, partialTick);
            // Shown only when no section or row is present at all.
            if (this.children().isEmpty()) {
                graphics.drawCenteredString(NameListsScreen.this.font,
                        Component.translatable("dalnotor.names.search.none"),
                        this.getX() + this.getWidth() / 2, this.getY() + 20, 0xFFA0A0A0);
            }
        }
    }

    /**
     * Headers and rows share this base so they can sit in one list; getSelected can return either,
     * hence the instanceof checks elsewhere.
     */
    private abstract static class ListEntry extends ObjectSelectionList.Entry<ListEntry> {
    }

    /** A collapsible category header. */
    private final class Section extends ListEntry {

        private final NameLibrary.Category category;
        private final int count;
        private final int ticked;

        private Section(NameLibrary.Category category, int count, int ticked) {
            this.category = category;
            this.count = count;
            this.ticked = ticked;
        }

        @Override
        public void render(GuiGraphics graphics, int index, int top, int left, int width, int height,
                           int mouseX, int mouseY, boolean hovered, float partialTick) {
            graphics.renderItem(this.category.icon(), left + 4, top + 9);
            graphics.drawString(NameListsScreen.this.font,
                    Component.literal(this.category.displayName()).withStyle(ChatFormatting.BOLD),
                    left + 26, top + 7, 0xFFFFFFFF, false);
            // rebuild hides every empty category except "mine" with no search, so a zero count is
            // only reached for "mine".
            Component detail = this.count == 0
                    ? Component.translatable("dalnotor.names.category.mine.empty")
                    : Component.translatable("dalnotor.names.category.count", this.count, this.ticked);
            graphics.drawString(NameListsScreen.this.font,
                    NameListsScreen.this.font.plainSubstrByWidth(detail.getString(), width - 46),
                    left + 26, top + 19, GREY, false);
            // A search shows matching lists directly, so expanding only makes sense without one.
            if (query.isBlank() && this.count > 0) {
                graphics.drawString(NameListsScreen.this.font,
                        COLLAPSED.contains(this.category.id()) ? "▶" : "▼",
                        left + width - 14, top + 13, hovered ? 0xFFFFFFFF : SOFT, false);
            }
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // Collapsing is offered only with no search and at least one row, matching when the
            // arrow is drawn. The click is consumed either way.
            if (query.isBlank() && this.count > 0) {
                // remove returns false when the id was absent, so one call pair toggles the state.
                if (!COLLAPSED.remove(this.category.id())) {
                    COLLAPSED.add(this.category.id());
                }
                clickSound();
                lists.rebuild();
            }
            return true;
        }

        @Override
        public Component getNarration() {
            return Component.literal(this.category.displayName());
        }
    }

    /** One name list, with its tick. */
    private final class Row extends ListEntry {

        private final String id;
        @Nullable
        private final String match;
        /**
         * Kept per row. rebuild makes new rows, so a click before a rebuild never pairs with one
         * after it.
         */
        private long lastClick;

        private Row(String id, @Nullable String match) {
            this.id = id;
            this.match = match;
        }

        @Override
        public void render(GuiGraphics graphics, int index, int top, int left, int width, int height,
                           int mouseX, int mouseY, boolean hovered, float partialTick) {
            NameList list = NameLibrary.get(this.id);
            // The list may have been deleted since this row was built; the row then draws nothing.
            if (list == null) {
                return;
            }
            boolean enabled = NameLibrary.isEnabled(list);

            // The tick, which enables or disables the list.
            int boxX = left + 14;
            // The hover zone runs from left + 12 to left + 32, the same range as the x test in
            // mouseClicked.
            boolean overBox = hovered && mouseX >= boxX - 2 && mouseX < boxX + 19;
            // Builds one of four vanilla sprite ids, for example
            // "widget/checkbox_selected_highlighted" for a ticked, hovered box.
            ResourceLocation box = ResourceLocation.withDefaultNamespace("widget/checkbox"
                    + (enabled ? "_selected" : "") + (overBox ? "_highlighted" : ""));
            graphics.blitSprite(box, boxX, top + 7, 17, 17);

            graphics.renderItem(NameLibrary.icon(list), boxX + 22, top + 8);

            int textX = boxX + 44;
            // The text runs from textX to 4 pixels short of the row's right edge; all three text
            // lines are cut to this width.
            int textWidth = left + width - 4 - textX;
            graphics.drawString(NameListsScreen.this.font,
                    NameListsScreen.this.font.plainSubstrByWidth(NameLibrary.displayName(list), textWidth),
                    textX, top + 1, 0xFFFFFFFF, false);
            // During a search, the matched entry is shown in yellow; otherwise the line tells
            // custom from built-in in grey.
            Component second = this.match != null
                    ? Component.translatable("dalnotor.names.search.contains", this.match)
                    : Component.translatable(NameLibrary.isCustom(list)
                    ? "dalnotor.names.custom" : "dalnotor.names.built_in");
            graphics.drawString(NameListsScreen.this.font,
                    NameListsScreen.this.font.plainSubstrByWidth(second.getString(), textWidth),
                    textX, top + 12, this.match != null ? 0xFFFFFF55 : GREY, false);
            Component counts = Component.translatable("dalnotor.names.counts",
                    list.male().size(), list.female().size(), list.surnames().size());
            graphics.drawString(NameListsScreen.this.font,
                    NameListsScreen.this.font.plainSubstrByWidth(counts.getString(), textWidth),
                    textX, top + 23, GREY, false);

            if (overBox) {
                // Two tooltip lines: the current state, then in grey the action a click would
                // perform.
                setTooltipForNextRenderPass(List.of(
                        Component.translatable(enabled ? "dalnotor.names.ticked" : "dalnotor.names.unticked")
                                .getVisualOrderText(),
                        Component.translatable(enabled ? "dalnotor.names.untick" : "dalnotor.names.tick")
                                .withStyle(ChatFormatting.GRAY).getVisualOrderText()));
            }
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            NameList list = NameLibrary.get(this.id);
            if (list == null) {
                return false;
            }
            // Selecting first means a click on the tick also selects the row and stores its id.
            lists.setSelected(this);
            double x = mouseX - lists.getRowLeft();
            // Measured from the row's left edge: 12 to 33 covers the 17-pixel box with 2 pixels of
            // margin on each side.
            if (x >= 12.0 && x < 33.0) {
                NameLibrary.setEnabled(list, !NameLibrary.isEnabled(list));
                clickSound();
                lists.rebuild();
                return true;
            }
            // Two clicks less than 250 ms apart open the list: clicks at 1000 and 1200 ms call
            // edit, which acts on this row because it was just selected.
            if (Util.getMillis() - this.lastClick < 250L) {
                edit();
                return true;
            }
            this.lastClick = Util.getMillis();
            return true;
        }

        @Override
        public Component getNarration() {
            NameList list = NameLibrary.get(this.id);
            // A deleted list is narrated with an empty name.
            return Component.translatable("narrator.select", list == null ? "" : NameLibrary.displayName(list));
        }
    }

    /**
     * Shared by the category toggle and the tick; both play the vanilla button click at pitch 1.
     */
    private static void clickSound() {
        Minecraft.getInstance().getSoundManager()
                .play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }
}
