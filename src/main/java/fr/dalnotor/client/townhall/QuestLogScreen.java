/*
 * Shows the colony's quests on three tabbed pages, building one Row per quest for the current page
 * from the colony's quest manager. refresh recomputes the tab counts and the rows in the
 * constructor, on every page switch and every 20 ticks. renderBackground draws the unselected tabs
 * and the panel, and render then adds the selected tab, the header and the visible rows, with a
 * tooltip drawn last. Clicking a tab switches page and stores it in a static field, so the next
 * screen opens on that page. Clicking a row that names a citizen toggles that citizen's locate
 * beam, and any error thrown while rendering is reported and closes the screen.
 */
package fr.dalnotor.client.townhall;

import com.minecolonies.api.colony.ICitizenDataView;
import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.quests.FinishedQuest;
import com.minecolonies.api.quests.IQuestInstance;
import com.minecolonies.api.quests.IQuestManager;
import com.minecolonies.api.quests.IQuestObjectiveTemplate;
import com.minecolonies.api.quests.IQuestTemplate;

import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.ScrollArea;
import fr.dalnotor.client.citizen.Tooltip;
import fr.dalnotor.client.locate.LocateBeams;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * Scrollable, paged view of the colony's quest log: in-progress, available and finished
 * quests, picked with creative-style tabs. Rows are fed by the {@link IQuestManager}
 * synced to the colony view.
 */
public final class QuestLogScreen extends Screen {
    private static final int WIDTH = 320;
    private static final int HEIGHT = 212;
    /**
     * Tabs sit 27 px apart, so the 26 px sprites leave a 1 px gap. Each sprite starts 28 px above
     * the panel top and is 32 px tall, so its bottom 4 px overlap the panel. For example, the
     * third tab is drawn at x = left + 54.
     */
    private static final int TAB_WIDTH = 26, TAB_HEIGHT = 32, TAB_STEP = 27, TAB_RISE = 28;
    /**
     * The list starts below the two header lines, which are drawn at top + 7 and top + 18.
     */
    private static final int CONTENT_Y = 32;
    /** A 1 s poll keeps the lists live. */
    private static final int REFRESH_TICKS = 20;

    /**
     * Each page carries its tab icon, its title translation key and its row height in pixels.
     * In-progress rows need 36 px for a title, a citizen and a detail line at +3, +13 and +23. The
     * other pages use two lines, so 24 px is enough.
     */
    public enum Page {
        IN_PROGRESS(Items.CLOCK, "com.minecolonies.coremod.item.questlog.gui.inprogress", 36),
        AVAILABLE(Items.EMERALD, "com.minecolonies.coremod.item.questlog.gui.available", 24),
        FINISHED(Items.WRITTEN_BOOK, "com.minecolonies.coremod.item.questlog.gui.finished", 24);

        private final ItemStack icon;
        private final String title;
        private final int row;

        Page(final Item icon, final String title, final int row) {
            this.icon = new ItemStack(icon);
            this.title = title;
            this.row = row;
        }
    }

    /** One list row: a title, the citizen it concerns (null = not clickable), and a detail line. */
    private record Row(
        Component name,
        @Nullable ICitizenDataView citizen,
        @Nullable Component detail,
        /** Extra tooltip lines: the objective's progress text, who gave the quest, ... */
        List<Component> extra
    ) {}

    /** The page is remembered while the game runs - the book opens where it was left. */
    private static Page lastPage = Page.IN_PROGRESS;

    private final IColonyView colony;
    private final ScrollArea list = new ScrollArea();
    private final Tooltip tooltip = new Tooltip();
    private Page page;
    private List<Row> rows = List.of();
    /**
     * Quest counts for the tab badges, indexed by Page.ordinal().
     */
    private final int[] counts = new int[Page.values().length];
    /**
     * left and top are set in init. ticks counts ticks since the screen opened and paces the
     * refresh.
     */
    private int left, top, ticks;

    public QuestLogScreen(final IColonyView colony) {
        this(colony, lastPage);
    }

    /**
     * Calling refresh here means rows exist before the first render. Because inProgress needs a
     * font this early, font() reads the client font directly instead of using the screen's own
     * font field, which init sets later.
     */
    QuestLogScreen(final IColonyView colony, final Page page) {
        super(Component.translatable("com.minecolonies.coremod.item.questlog.gui.title"));
        this.colony = colony;
        this.page = page;
        refresh();
    }

    /** The quest template for an id, or null when it isn't known. */
    @Nullable private static IQuestTemplate template(final ResourceLocation id) {
        // Callers skip quests whose id has no template here. A tab count can therefore be larger
        // than the number of rows the header shows.
        return IQuestManager.GLOBAL_SERVER_QUESTS.get(id);
    }

    /** Updates the tab counts and rebuilds the current page's rows from the quest manager. */
    private void refresh() {
        final IQuestManager manager = colony.getQuestManager();
        // With no manager the rows empty, but the counts keep their previous values.
        if (manager == null) { rows = List.of(); return; }
        counts[Page.IN_PROGRESS.ordinal()] = manager.getInProgressQuests().size();
        counts[Page.AVAILABLE.ordinal()] = manager.getAvailableQuests().size();
        counts[Page.FINISHED.ordinal()] = manager.getFinishedQuests().size();

        final List<Row> list = new ArrayList<>();
        switch (page) {
            case IN_PROGRESS -> {
                for (final IQuestInstance quest : manager.getInProgressQuests()) {
                    final IQuestTemplate template = template(quest.getId());
                    if (template != null) list.add(inProgress(quest, template));
                }
            }
            case AVAILABLE -> {
                for (final IQuestInstance quest : manager.getAvailableQuests()) {
                    final IQuestTemplate template = template(quest.getId());
                    if (template == null) continue;
                    // The giver may be null. The row is then not clickable and its tooltip shows
                    // "?" as the name.
                    final ICitizenDataView giver = colony.getCitizen(quest.getQuestGiverId());
                    list.add(new Row(template.getName(), giver, null,
                        // Send the player to the townsperson who offers it.
                        List.of(Component.translatable("dalnotor.questlog.talk_to",
                            giver == null ? "?" : giver.getName()).withStyle(ChatFormatting.GRAY))));
                }
            }
            case FINISHED -> {
                for (final FinishedQuest quest : manager.getFinishedQuests()) {
                    // Some quests repeat: show how often it was done and the cap.
                    final int max = quest.template().getMaxOccurrence();
                    // Example: with max 3 and a quest finished twice, the text takes the arguments
                    // 2 and 3. A max of 1 or less gives the plain "completed" text.
                    final Component done = max > 1
                        ? Component.translatable("com.minecolonies.coremod.item.questlog.gui.completed_multiple", quest.finishedCount(), max)
                        : Component.translatable("com.minecolonies.coremod.item.questlog.gui.completed");
                    // Finished rows carry no citizen, so they show no compass and clicks pass
                    // through.
                    list.add(new Row(quest.template().getName(), null, done, List.of()));
                }
            }
        }
        // The list is swapped in whole, and rendering and click handling index into whichever list
        // is current.
        rows = list;
    }

    /** An active quest's row: its target citizen, the current objective and its progress. */
    private Row inProgress(final IQuestInstance quest, final IQuestTemplate template) {
        // A null target leaves the row without a compass or click action.
        final ICitizenDataView target = colony.getCitizen(quest.getQuestTarget());
        // Resolving the objective can fail; the row then keeps just the title.
        Component progress = null;
        final List<Component> extra = new ArrayList<>();
        try {
            final IQuestObjectiveTemplate objective = template.getObjective(quest.getObjectiveIndex());
            // The progress as one line, then which objective this is.
            progress = objective.getProgressText(quest, Style.EMPTY.withColor(ChatFormatting.GOLD));
            // The objective index is zero-based. Index 0 of a 3-objective quest passes 1 and 3.
            extra.add(Component.translatable("dalnotor.questlog.objective",
                quest.getObjectiveIndex() + 1, template.getObjectiveCount()).withStyle(ChatFormatting.GRAY));
            // Then the progress text again, wrapped for the tooltip.
            for (final FormattedText line : font().getSplitter()
                    .splitLines(objective.getProgressText(quest, Style.EMPTY.withColor(ChatFormatting.WHITE)), 240, Style.EMPTY)) {
                extra.add(Component.literal(line.getString()));
            }
        } catch (final LinkageError | RuntimeException ignored) {
            // The row still names the quest; only its objective detail goes missing.
        }
        return new Row(template.getName(), target, progress, extra);
    }

    private Font font() {
        return Minecraft.getInstance().font;
    }

    @Override
    protected void init() {
        left = (width - WIDTH) / 2;
        // Centres the panel and shifts it 14 px down to leave room for the tabs that rise 28 px
        // above it.
        top = (height - HEIGHT) / 2 + 14;
    }

    @Override
    public void tick() {
        // The constructor already refreshed, so the first poll comes 20 ticks after opening.
        if (++ticks % REFRESH_TICKS == 0) refresh();
    }

    private void open(final Page target) {
        page = target;
        // Stored statically, so a new screen built with the public constructor starts on this
        // page.
        lastPage = target;
        refresh();
    }

    @Override
    public void renderBackground(final GuiGraphics g, final int mouseX, final int mouseY, final float partialTick) {
        // Unselected tabs are drawn before the panel, so the panel covers their overlapping edge.
        // The selected tab is drawn later in render and stays on top.
        renderTransparentBackground(g);
        for (final Page other : Page.values()) {
            if (other != page) renderTab(g, other, false);
        }
        Gui.panel(g, left, top, WIDTH, HEIGHT);
    }

    private void renderTab(final GuiGraphics g, final Page tab, final boolean selected) {
        final int x = left + TAB_STEP * tab.ordinal(), y = top - TAB_RISE;
        // The sprite suffix is ordinal + 1, so the first tab uses "tab_top_selected_1" or
        // "tab_top_unselected_1".
        g.blitSprite(ResourceLocation.withDefaultNamespace("container/creative_inventory/tab_top_" + (selected ? "selected_" : "unselected_") + (tab.ordinal() + 1)), x, y, TAB_WIDTH, TAB_HEIGHT);
        g.pose().pushPose();
        g.pose().translate(0, 0, 100);
        g.renderItem(tab.icon, x + 5, y + 9);
        // How many quests wait on this tab, drawn like a stack count.
        if (counts[tab.ordinal()] > 0) {
            // The count is drawn as the icon's stack-count text and is left out when it is zero.
            g.renderItemDecorations(font, tab.icon, x + 5, y + 9, Integer.toString(counts[tab.ordinal()]));
        }
        g.pose().popPose();
    }

    private @Nullable Page tabAt(final double mouseX, final double mouseY) {
        for (final Page tab : Page.values()) {
            // The hit box is only TAB_RISE tall, covering the part of the tab above the panel.
            if (Gui.inside(mouseX, mouseY, left + TAB_STEP * tab.ordinal(), top - TAB_RISE, TAB_WIDTH, TAB_RISE)) return tab;
        }
        return null;
    }

    @Override
    public void render(final GuiGraphics g, final int mouseX, final int mouseY, final float partialTick) {
        // super.render draws the background, including the unselected tabs and the panel, before
        // the selected tab and the content.
        super.render(g, mouseX, mouseY, partialTick);
        // The tooltip is rebuilt each frame, from a hovered row or a hovered tab.
        tooltip.clear();
        // A view that broke mid-session must close, not freeze on a blank panel.
        try {
            renderTab(g, page, true);
            renderContent(g, mouseX, mouseY);
            final Page hoveredTab = tabAt(mouseX, mouseY);
            if (hoveredTab != null) tooltip.set(Component.translatable(hoveredTab.title));
        } catch (final LinkageError | RuntimeException e) {
            TownHallScreens.report(e);
            onClose();
            return;
        }
        tooltip.render(g, font, mouseX, mouseY);
    }

    private void renderContent(final GuiGraphics g, final int mouseX, final int mouseY) {
        g.renderItem(new ItemStack(Items.WRITABLE_BOOK), left + 8, top + 8);
        // The header text is 282 px wide, starting at left + 30 to clear the 16 px book icon drawn
        // at left + 8.
        final int textWidth = WIDTH - 38;
        g.drawString(font, Gui.fit(font, Component.translatable("dalnotor.questlog.title", colony.getName()), textWidth), left + 30, top + 7, 0xFF404040, false);
        // The header counts the built rows, not the manager's list, so quests skipped for lacking
        // a template are not included.
        g.drawString(font, Gui.fit(font, Component.translatable(page.title).append(" : " + rows.size()), textWidth), left + 30, top + 18, 0xFF555555, false);

        final int row = page.row;
        // The list is 304 by 172 px, and its content height is rows × row height. For example, 10
        // in-progress rows give 360 px.
        list.set(left + 8, top + CONTENT_Y, WIDTH - 16, 172, rows.size() * row, row);
        list.begin(g);
        if (rows.isEmpty()) {
            // The empty message key comes from the page name, for example
            // "dalnotor.questlog.none.in_progress". It is wrapped to the list width minus 10, with
            // 10 px per line.
            int ty = list.visibleTop() + 6;
            for (final FormattedCharSequence line : font.split(
                Component.translatable("dalnotor.questlog.none." + page.name().toLowerCase(Locale.ROOT)), list.listWidth() - 10)) {
                g.drawString(font, line, list.listX() + 5, ty, 0xFFAAAAAA, true);
                ty += 10;
            }
        }
        for (int i = 0; i < rows.size(); i++) {
            final int rowY = list.listY() + i * row;
            // Rows lying wholly above or below the visible band are skipped.
            if (rowY + row < list.visibleTop() || rowY > list.visibleBottom()) continue;
            renderRow(g, rows.get(i), rowY, row, mouseX, mouseY);
        }
        list.end(g);
    }

    private void renderRow(final GuiGraphics g, final Row row, final int rowY, final int height,
                           final int mouseX, final int mouseY) {
        final boolean hovered = list.hover(g, mouseX, mouseY, rowY, height);
        // Only rows that name a citizen can be located. That choice sets the compass icon, the
        // name colour and the click hint.
        final boolean located = row.citizen() != null && LocateBeams.isLocated(row.citizen());
        int tx = list.listX() + 6, right = list.listX() + list.listWidth() - 4;
        if (row.citizen() != null) {
            // The compass is centred vertically, so a 36 px row puts it 10 px down. The text then
            // loses 20 px on the right.
            g.renderItem(new ItemStack(located ? Items.RECOVERY_COMPASS : Items.COMPASS), right - 16, rowY + (height - 16) / 2);
            right -= 20;
        }
        final int tw = right - tx;
        g.drawString(font, Gui.fit(font, row.name(), tw), tx, rowY + 3, 0xFFFFFFFF, true);
        int ty = rowY + 13;
        if (row.citizen() != null) {
            g.drawString(font, Gui.fit(font, Component.literal(row.citizen().getName()), tw), tx, ty, located ? 0xFF55DDFF : 0xFFAAAAAA, true);
            ty += 10;
        }
        if (row.detail() != null) {
            // In-progress details get a dash bullet.
            final Component detail = page == Page.IN_PROGRESS
                ? Component.literal("- ").append(row.detail()).withStyle(ChatFormatting.GOLD) : row.detail();
            g.drawString(font, Gui.fit(font, detail, tw), tx, ty, 0xFFFFAA00, true);
        }
        if (hovered) {
            final List<Component> lines = new ArrayList<>();
            lines.add(row.name());
            lines.addAll(row.extra());
            if (row.citizen() != null) {
                lines.add(Component.translatable(located ? "dalnotor.clipboard.buildings.click_stop" : "dalnotor.questlog.click")
                    .withStyle(ChatFormatting.YELLOW));
            }
            // The tooltip is placed using the row's vertical span, from rowY to rowY + height.
            tooltip.setAround(lines, mouseX, rowY, rowY + height);
        }
    }

    @Override
    public boolean mouseClicked(final double mouseX, final double mouseY, final int button) {
        final Page target = tabAt(mouseX, mouseY);
        // Only the left button switches tabs. Clicking the tab already shown is consumed silently.
        if (button == 0 && target != null) {
            if (target != page) {
                Gui.clickSound();
                open(target);
            }
            return true;
        }
        // The scroll area handles the click before any row hit-testing.
        if (list.mouseClicked(mouseX, mouseY)) return true;
        // Rows that name a citizen toggle that citizen's locate beam.
        if (button == 0 && list.overRows(mouseX, mouseY)) {
            // The row index comes from the offset below listY. Example: listY 100, mouseY 150, row
            // 36 gives 50 / 36 = 1.38, floored to 1, the second row.
            final int index = (int) Math.floor((mouseY - list.listY()) / page.row);
            if (index >= 0 && index < rows.size() && rows.get(index).citizen() != null) {
                Gui.clickSound();
                // The screen closes only when toggle returns true. Otherwise it stays open and the
                // next frame redraws the compass state.
                if (LocateBeams.toggle(rows.get(index).citizen())) onClose();
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(final double mouseX, final double mouseY, final int button, final double dx, final double dy) {
        return list.mouseDragged(mouseY) || super.mouseDragged(mouseX, mouseY, button, dx, dy);
    }

    @Override
    public boolean mouseReleased(final double mouseX, final double mouseY, final int button) {
        // The list always hears the release, whatever button was used.
        list.mouseReleased();
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(final double mouseX, final double mouseY, final double scrollX, final double scrollY) {
        return list.mouseScrolled(mouseX, mouseY, scrollY) || super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the screen is open.
        return false;
    }
}
