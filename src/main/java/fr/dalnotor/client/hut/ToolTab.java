/*
 * Draws a hut screen tab with a card for the building's tool and a button that sends a give-tool
 * request to the server. For guard buildings the space is split in two, and a right column shows
 * the current guard task, its detail and a scrollable list of patrol points. The patrol list is
 * re-read from the building view at construction and on every tick. Clicking a row, or the show
 * button for all rows, puts timed numbered boxes in the world under one shared highlight key and
 * then closes the screen.
 */
package fr.dalnotor.client.hut;

import com.minecolonies.core.client.render.worldevent.HighlightManager;
import com.minecolonies.core.client.render.worldevent.highlightmanager.TimedBoxRenderData;
import com.minecolonies.core.colony.buildings.AbstractBuildingGuards;
import com.minecolonies.core.colony.buildings.modules.settings.GuardFollowModeSetting;
import com.minecolonies.core.colony.buildings.modules.settings.GuardPatrolModeSetting;
import com.minecolonies.core.colony.buildings.modules.settings.GuardTaskSetting;
import com.minecolonies.core.colony.buildings.moduleviews.SettingsModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.ToolModuleView;
import com.minecolonies.core.network.messages.server.colony.building.GiveToolMessage;

import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.IconButton;
import fr.dalnotor.client.citizen.ScrollArea;
import fr.dalnotor.client.citizen.Tooltip;
import fr.dalnotor.client.citizen.VanillaIcons;

import java.time.Duration;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * Hut tab for the building's tool. Guard buildings also show their mission and patrol points
 * in a second column.
 */
final class ToolTab extends HutTab {

    /**
     * Layout sizes in pixels; ROW is the height of one patrol list row and MISSION_HEIGHT the
     * height of the mission card.
     */
    private static final int BUTTON_HEIGHT = 20;
    private static final int ROW = 20;
    private static final int MISSION_HEIGHT = 28;
    private static final int CARD_WIDTH = 200;
    /**
     * Every patrol box is added under this key, so one clear call removes all boxes from an
     * earlier click.
     */
    private static final String HIGHLIGHT_KEY = "dalnotor:patrol";
    private static final int HIGHLIGHT_COLOUR = 0x804499FF;

    private final ToolModuleView module;
    @Nullable
    private final AbstractBuildingGuards.View guards;

    private final ScrollArea list = new ScrollArea();
    /**
     * Starts empty and is replaced by refresh(); it stays empty for non-guard buildings.
     */
    private List<BlockPos> points = List.of();
    /**
     * Only set in init() when the building is a guard building, so tick() must null-check it.
     */
    private IconButton show;

    ToolTab(HutScreen screen, ToolModuleView module) {
        super(screen);
        this.module = module;
        // Null marks a non-guard building, and most layout and input methods branch on it.
        this.guards = screen.building() instanceof AbstractBuildingGuards.View guards ? guards : null;
        // Loads the points before init() so the show button's first active state is correct.
        refresh();
    }

    /** Only guard buildings have patrol points. */
    private void refresh() {
        points = guards == null ? List.of() : guards.getPatrolTargets();
    }

    private ItemStack tool() {
        return new ItemStack(module.getTool());
    }

    private int cardX() {
        // Without the guard column the card is centred at a fixed width.
        return guards == null ? x + (width - CARD_WIDTH) / 2 : x;
    }

    private int cardWidth() {
        // With guards the width is halved after an 8 px gap: width 300 gives 146 for the card and
        // 300-146-8 = 146 for the right column; width 301 gives 146 and 147.
        return guards == null ? CARD_WIDTH : (width - 8) / 2;
    }

    private int rightX() {
        return x + cardWidth() + 8;
    }

    /** Top of the scroll area, below the right column's heading and mission card. */
    private int listTop() {
        // A 12 px heading, the 28 px mission card, a 10 px gap and the 12 px points heading: the
        // list starts at y + 62, and the points heading is drawn at listTop - 12.
        return y + 12 + MISSION_HEIGHT + 10 + 12;
    }

    private int buttonY() {
        return y + height - BUTTON_HEIGHT;
    }

    @Override
    protected void init() {
        add(new IconButton(cardX(), buttonY(), cardWidth(), BUTTON_HEIGHT, tool(),
            Component.translatable("dalnotor.hut.tool.give"), b -> new GiveToolMessage(building(), module.getTool()).sendToServer()));
        if (guards != null) {
            show = add(new IconButton(rightX(), buttonY(), width - cardWidth() - 8, BUTTON_HEIGHT,
                new ItemStack(Items.ENDER_EYE), Component.translatable("dalnotor.hut.patrol.show"),
                b -> highlight(points)));
            // Showing all points is disabled while there are no patrol targets.
            show.active = !points.isEmpty();
        }
    }

    @Override
    protected void tick() {
        // Re-read the patrol targets every tick.
        refresh();
        // Non-guard buildings never create this button.
        if (show != null) {
            show.active = !points.isEmpty();
        }
    }

    private void highlight(List<BlockPos> targets) {
        // On an empty list the earlier highlights stay and the screen stays open.
        if (targets.isEmpty()) {
            return;
        }
        HighlightManager.clearHighlightsForKey(HIGHLIGHT_KEY);
        for (final BlockPos pos : targets) {
            // Labels use the position's index in the full points list, not in targets, so a single
            // clicked row keeps its list number. Duplicate positions share the first index's
            // number and the same highlight id.
            HighlightManager.addHighlight(HIGHLIGHT_KEY, pos.toString(),
                new TimedBoxRenderData(pos)
                    .setDuration(Duration.ofSeconds(60))
                    .addText(Integer.toString(points.indexOf(pos) + 1))
                    .setColor(HIGHLIGHT_COLOUR));
        }
        // The screen closes only after at least one box has been added.
        screen.onClose();
    }

    @Nullable
    private SettingsModuleView guardSettings() {
        // Returns the first settings module view that holds a guard task setting, or null if there
        // is none.
        for (final SettingsModuleView module : building().getModuleViews(SettingsModuleView.class)) {
            if (module.getSetting(AbstractBuildingGuards.GUARD_TASK) != null) {
                return module;
            }
        }
        return null;
    }

    @Nullable
    private String task() {
        final SettingsModuleView module = guardSettings();
        // The cast assumes the GUARD_TASK setting is a GuardTaskSetting; a null module or setting
        // yields null.
        final GuardTaskSetting task = module == null ? null : (GuardTaskSetting) module.getSetting(AbstractBuildingGuards.GUARD_TASK);
        return task == null ? null : task.getValue();
    }

    private static ItemStack taskIcon(@Nullable String task) {
        if ("com.minecolonies.core.guard.setting.guard".equals(task)) {
            return new ItemStack(Items.SHIELD);
        } else if ("com.minecolonies.core.guard.setting.follow".equals(task)) {
            return new ItemStack(Items.LEAD);
        } else if ("com.minecolonies.core.guard.setting.patrol_mine".equals(task)) {
            return new ItemStack(Items.IRON_PICKAXE);
        }
        // Patrol, a null task and any unknown task all fall back to the compass.
        return new ItemStack(Items.COMPASS);
    }

    private Component taskDetail(@Nullable String task) {
        final SettingsModuleView module = guardSettings();
        // For patrol and follow, a missing settings module or mode setting falls through to the
        // range line at the end.
        if ("com.minecolonies.core.guard.setting.patrol".equals(task) && module != null) {
            final GuardPatrolModeSetting mode = (GuardPatrolModeSetting) module.getSetting(AbstractBuildingGuards.PATROL_MODE);
            if (mode != null) {
                return Component.translatable("dalnotor.hut.patrol.mode", Component.translatable(mode.getValue()));
            }
        } else if ("com.minecolonies.core.guard.setting.follow".equals(task) && module != null) {
            final GuardFollowModeSetting mode = (GuardFollowModeSetting) module.getSetting(AbstractBuildingGuards.FOLLOW_MODE);
            if (mode != null) {
                return Component.translatable(mode.getValue());
            }
        } else if ("com.minecolonies.core.guard.setting.patrol_mine".equals(task) && guards != null) {
            return guards.getMinePos() == null
                ? Component.translatable("dalnotor.hut.patrol.no_mine")
                : Component.translatable("dalnotor.hut.patrol.mine", guards.getMinePos().toShortString());
        } else if ("com.minecolonies.core.guard.setting.guard".equals(task)) {
            return Component.translatable("dalnotor.hut.patrol.guard_spot");
        }
        // Shared fallback: shows the guard range, or 0 when the building is not a guard building.
        return Component.translatable("dalnotor.hut.patrol.range", guards == null ? 0 : guards.getRange());
    }

    @Override
    protected void render(GuiGraphics g, int mouseX, int mouseY, Tooltip tooltip) {
        // The tool card is always drawn; the guard column only for guard buildings.
        renderCard(g);
        if (guards != null) {
            renderMission(g, mouseX, mouseY, tooltip);
            renderPoints(g, mouseX, mouseY, tooltip);
        }
    }

    private void renderCard(GuiGraphics g) {
        final int cardX = cardX();
        final int cardWidth = cardWidth();
        final ItemStack tool = tool();
        heading(g, tool.getHoverName(), cardX, y, cardWidth);
        final int top = y + 12;
        // The card fills the space from below its heading down to 6 px above the button.
        final int cardHeight = buttonY() - 6 - top;
        Gui.inset(g, cardX, top, cardWidth, cardHeight);
        // Draws the 32 px icon centred, and the description text starts 48 px below the card top,
        // under the icon.
        VanillaIcons.item(g, tool, cardX + cardWidth / 2 - 16, top + 8, 32);
        // MineColonies' description lang key for the tool item.
        final String language = "com.minecolonies.coremod.gui.tooldesc."
            + BuiltInRegistries.ITEM.getKey(module.getTool()).getPath();
        int lineY = top + 48;
        for (final FormattedCharSequence line : font.split(Component.translatable(language), cardWidth - 12)) {
            // Stops at the first line whose 9 px glyph height would pass the card's bottom edge,
            // so long descriptions are cut off rather than overflowing.
            if (lineY + 9 > top + cardHeight) {
                break;
            }
            g.drawString(font, line, cardX + 6, lineY, 0xFFAAAAAA, true);
            lineY += 10;
        }
    }

    private void renderMission(GuiGraphics g, int mouseX, int mouseY, Tooltip tooltip) {
        final int rightX = rightX();
        final int rightWidth = width - cardWidth() - 8;
        heading(g, Component.translatable("dalnotor.hut.patrol.mission"), rightX, y, rightWidth);

        final int top = y + 12;
        Gui.inset(g, rightX, top, rightWidth, MISSION_HEIGHT);
        final boolean hovered = Gui.inside(mouseX, mouseY, rightX, top, rightWidth, MISSION_HEIGHT);
        if (hovered) {
            // The hover tint is inset by 1 px so the inset border stays visible.
            g.fill(rightX + 1, top + 1, rightX + rightWidth - 1, top + MISSION_HEIGHT - 1, 0x28FFFFFF);
        }

        final String task = task();
        g.renderItem(taskIcon(task), rightX + 5, top + 6);
        final Component taskName = task == null ? Component.translatable("dalnotor.hut.patrol.no_task") : Component.translatable(task);
        // The text starts 25 px in, after the 16 px item icon at +5; the extra 5 px is kept as a
        // right margin.
        g.drawString(font, Gui.fit(font, taskName, rightWidth - 30), rightX + 25, top + 5, 0xFFFFFFFF, true);
        final Component detail = taskDetail(task);
        g.drawString(font, Gui.fit(font, detail, rightWidth - 30), rightX + 25, top + 16, 0xFFAAAAAA, true);

        if (hovered) {
            // The tooltip repeats the task name and detail in full, since the card lines may be
            // shortened by Gui.fit.
            tooltip.set(List.of(taskName,
                detail.copy().withStyle(ChatFormatting.GRAY),
                Component.translatable("dalnotor.hut.patrol.mission_hint").withStyle(ChatFormatting.GRAY)));
        }
    }

    private void renderPoints(GuiGraphics g, int mouseX, int mouseY, Tooltip tooltip) {
        final int rightX = rightX();
        final int rightWidth = width - cardWidth() - 8;
        final int listTop = listTop();
        heading(g, Component.translatable("dalnotor.hut.patrol.points", points.size()), rightX, listTop - 12, rightWidth);

        // The content height is one ROW per point, for example 5 points give 100 px, and the view
        // ends 6 px above the buttons.
        list.set(rightX, listTop, rightWidth, buttonY() - 6 - listTop, points.size() * ROW, ROW);
        list.begin(g);

        if (points.isEmpty()) {
            // The empty message is wrapped to the list width minus 8 px and drawn under the list's
            // visible top.
            int lineY = list.visibleTop() + 6;
            for (final FormattedCharSequence line : font.split(Component.translatable("dalnotor.hut.patrol.no_points"), list.listWidth() - 8)) {
                g.drawString(font, line, list.listX() + 4, lineY, 0xFFAAAAAA, true);
                lineY += 10;
            }
        }

        final BlockPos origin = building().getPosition();
        for (int i = 0; i < points.size(); i++) {
            final int rowY = list.listY() + i * ROW;
            // Skips rows fully outside the visible window; listY moves with the scroll, so rowY is
            // in screen space.
            if (rowY + ROW < list.visibleTop() || rowY > list.visibleBottom()) {
                continue;
            }
            final BlockPos pos = points.get(i);
            final boolean hovered = list.hover(g, mouseX, mouseY, rowY, ROW);

            final String index = Integer.toString(i + 1);
            // The index is centred on listX + 12, in a 24 px gutter before the coordinates.
            g.drawString(font, index, list.listX() + 12 - font.width(index) / 2, rowY + 6, 0xFFFFFF55, true);

            final String distance = Component.translatable("dalnotor.hut.patrol.distance",
                (int) Math.sqrt(pos.distSqr(origin))).getString();
            final int distanceX = list.listX() + list.listWidth() - 4 - font.width(distance);
            g.drawString(font, distance, distanceX, rowY + 6, 0xFFAAAAAA, true);

            // Coordinates are fitted into the space between the gutter and 6 px before the
            // right-aligned distance.
            g.drawString(font, Gui.fit(font, Component.literal(pos.toShortString()), distanceX - 6 - (list.listX() + 24)),
                list.listX() + 24, rowY + 6, 0xFFFFFFFF, true);

            if (hovered) {
                tooltip.setAround(List.of(Component.translatable("dalnotor.hut.patrol.point", i + 1),
                    Component.literal(pos.toShortString()).withStyle(ChatFormatting.GRAY),
                    Component.translatable("dalnotor.hut.patrol.locate").withStyle(ChatFormatting.YELLOW)), mouseX, rowY, rowY + ROW);
            }
        }

        list.end(g);
    }

    @Override
    protected boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Non-guard buildings have no list, so clicks are left unhandled.
        if (guards == null) {
            return false;
        }
        // The scroll area gets the first chance to consume the click.
        if (list.mouseClicked(mouseX, mouseY)) {
            return true;
        }
        if (button == 0 && list.overRows(mouseX, mouseY)) {
            // The row follows from the offset from the scrolled list top: listY 100 and mouseY 145
            // give floor(45 / 20) = 2, the third point.
            final int index = (int) Math.floor((mouseY - list.listY()) / (double) ROW);
            // Clicks in empty space below the last row give an index past the list and are
            // ignored.
            if (index >= 0 && index < points.size()) {
                Gui.clickSound();
                highlight(List.of(points.get(index)));
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean mouseDragged(double mouseX, double mouseY) {
        // Dragging, release and scrolling are all passed to the scroll area, which keeps its own
        // state.
        return list.mouseDragged(mouseY);
    }

    @Override
    protected void mouseReleased() {
        list.mouseReleased();
    }

    @Override
    protected boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        return list.mouseScrolled(mouseX, mouseY, delta);
    }
}
