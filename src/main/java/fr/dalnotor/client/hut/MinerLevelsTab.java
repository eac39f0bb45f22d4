package fr.dalnotor.client.hut;

import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.api.util.MessageUtils;
import com.minecolonies.core.colony.buildings.moduleviews.MinerLevelManagementModuleView;
import com.minecolonies.core.network.messages.server.colony.building.miner.MinerRepairLevelMessage;
import com.minecolonies.core.network.messages.server.colony.building.miner.MinerSetLevelMessage;

import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.ScrollArea;
import fr.dalnotor.client.citizen.Tooltip;
import fr.dalnotor.client.citizen.VanillaIcons;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Tuple;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * Levels tab of the miner's hut: a card with the current level, then the mine's levels as a list
 * with a "mine" and a "repair" button on each row.
 */
final class MinerLevelsTab extends HutTab {
    /** Height of the current-level card. */
    private static final int CARD_HEIGHT = 34;
    /** Top of the card's first text line. */
    private static final int CARD_TEXT_Y = 6;
    /** Height of one level row. */
    private static final int ROW = 26;
    private static final int BUTTON_HEIGHT = 16;

    /** Translation key of the stock repair button label. */
    private static final String REPAIR = "com.minecolonies.coremod.gui.workerhuts.minerrepairnode";

    /** The stock module; its levels are re-read every frame. */
    private final MinerLevelManagementModuleView module;
    private final ScrollArea list = new ScrollArea();

    /**
     * Levels a repair was requested for from this tab, so the repair button stays blocked until the
     * work order shows up.
     */
    private final Set<Integer> repairAsked = new HashSet<>();

    /** @param module the miner-level-management module, already looked up */
    MinerLevelsTab(final HutScreen screen, final MinerLevelManagementModuleView module) {
        super(screen);
        this.module = module;
    }

    /** The module's levels, or none when it has no level list. */
    private List<Tuple<Integer, Integer>> levels() {
        return module.levelsInfo == null ? List.of() : module.levelsInfo;
    }

    /** Two-digit, one-based level number. */
    static String number(final int mineLevel) {
        // Turns the zero-based index into one-based text: 0 gives "01", 9 gives "10". From 99 on
        // it grows to three digits.
        return String.format("%02d", mineLevel + 1);
    }

    /** The level's depth and node count. */
    static Component detail(final Tuple<Integer, Integer> level) {
        // The tuple holds the node count in A and the depth value in B, shown one-based: B = 4
        // shows depth 5.
        return Component.translatable("dalnotor.hut.miner.depth", level.getB() + 1)
                .append(Component.literal(" · ").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.translatable("dalnotor.hut.miner.nodes", level.getA()));
    }

    /** Deepslate when the level's depth value is negative, stone otherwise. */
    static ItemStack rock(final Tuple<Integer, Integer> level) {
        // Only the sign of B is tested: -1 gives deepslate, 0 gives stone.
        return new ItemStack(level.getB() < 0 ? Items.DEEPSLATE : Items.STONE);
    }

    /** Draws the current-level card into its (w x {@link #CARD_HEIGHT}) rectangle. */
    static void renderCurrent(final GuiGraphics g, final Font font,
                              final MinerLevelManagementModuleView module, final int x, final int y, final int w) {
        // Same null fallback as levels(), which this static method cannot call.
        final List<Tuple<Integer, Integer>> levels = module.levelsInfo == null ? List.of() : module.levelsInfo;
        VanillaIcons.item(g, new ItemStack(Items.LADDER), x + 5, y + 5, 16);

        final int textX = x + 26;
        final int textW = w - 31;
        if (levels.isEmpty()) {
            int ty = y + CARD_TEXT_Y;
            for (final FormattedCharSequence line
                    : font.split(Component.translatable("com.minecolonies.coremod.gui.workerhuts.minernolevels"), textW)) {
                g.drawString(font, line, textX, ty, 0xFFAAAAAA, true);
                ty += 10;
            }
            return;
        }

        // A current index outside the list, such as -1, means no level is being dug. This check
        // also keeps levels.get below in range.
        final boolean digging = module.current >= 0 && module.current < levels.size();
        final Component title = digging
                ? Component.translatable("dalnotor.hut.miner.current", number(module.current))
                : Component.translatable("dalnotor.hut.miner.no_current");
        g.drawString(font, Gui.fit(font, title, textW), textX, y + CARD_TEXT_Y, 0xFFFFFFFF, true);

        final Component count = Component.translatable("dalnotor.hut.miner.level_count", levels.size());
        final int countW = font.width(count);
        if (digging) {
            // The detail is fitted to leave room for the level count plus an 8 px gap.
            g.drawString(font, Gui.fit(font, detail(levels.get(module.current)), textW - countW - 8),
                    textX, y + CARD_TEXT_Y + 12, 0xFFAAAAAA, true);
        }
        // The level count is drawn whether or not a level is current.
        g.drawString(font, count, x + w - countW - 6, y + CARD_TEXT_Y + 12, 0xFFAAAAAA, true);
    }

    /** Whether the level is already waiting to be repaired, by this client or anyone else. */
    private boolean repairBlocked(final int mineLevel) {
        // Either source blocks the button: a request sent from this tab, or a work order already
        // known for the level. Once the work order is known, the local request is dropped so the
        // button frees up again when that work order finishes or is cancelled.
        if (module.doesWorkOrderExist(mineLevel)) {
            repairAsked.remove(mineLevel);
            return true;
        }
        return repairAsked.contains(mineLevel);
    }

    /** Selects the level to mine, unless it already is the current one or out of range. */
    private void mine(final int mineLevel) {
        // Re-selecting the current level, or an index outside the list, sends nothing.
        if (mineLevel == module.current || mineLevel < 0 || mineLevel >= levels().size()) {
            return;
        }
        // The local update comes first so the row highlight and the "mining" label change at once.
        // The server message follows.
        module.current = mineLevel;
        new MinerSetLevelMessage(building(), mineLevel).sendToServer();
    }

    /** Requests a repair of the level and reports it in chat. */
    private void repair(final int mineLevel) {
        // Recorded before the message goes out, so the repair button turns inactive on the next
        // frame, before the server's work order reaches the client.
        repairAsked.add(mineLevel);
        new MinerRepairLevelMessage(building(), mineLevel).sendToServer();
        // The chat report needs a client player; the repair request is sent regardless.
        if (mc.player != null) {
            MessageUtils.format("com.minecolonies.coremod.gui.workerhuts.miner.repair.enqueued").sendTo(mc.player);
        }
    }

    /** Label of a level's mine button. */
    private String mineLabel(final int mineLevel) {
        return I18n.get(mineLevel == module.current
                ? "dalnotor.hut.miner.mining"
                : "com.minecolonies.coremod.gui.workerhuts.minerminenode");
    }

    private int buttonWidth(final String label) {
        return Math.max(48, font.width(label) + 10);
    }

    /**
     * Each button's x and width, right to left: repair first, mine left of it. Drawing and hit
     * testing both read this.
     */
    private int[][] buttons(final int mineLevel) {
        final int repairW = buttonWidth(I18n.get(REPAIR));
        final int repairX = list.listX() + list.listWidth() - 4 - repairW;
        // The mine label changes with the current level, so the mine button's width and x can
        // differ from row to row.
        final int mineW = buttonWidth(mineLabel(mineLevel));
        // Example: listX 10, listWidth 200 and repairW 60 put repair at x 146. A 48 px mine button
        // then sits at x 94, 4 px left of it.
        return new int[][]{{repairX, repairW}, {repairX - 4 - mineW, mineW}};
    }

    @Override
    protected void render(final GuiGraphics g, final int mouseX, final int mouseY, final Tooltip tooltip) {
        Gui.inset(g, x, y, width, CARD_HEIGHT);
        renderCurrent(g, font, module, x, y, width);
        if (Gui.inside(mouseX, mouseY, x, y, width, CARD_HEIGHT)) {
            tooltip.set(List.of(
                    Component.translatable("dalnotor.hut.miner.current_title"),
                    Component.translatable("dalnotor.hut.miner.current_hint").withStyle(ChatFormatting.GRAY)));
        }

        final List<Tuple<Integer, Integer>> levels = levels();
        final int listTop = y + CARD_HEIGHT + 8;
        heading(g, Component.translatable("com.minecolonies.coremod.gui.miner.levels"), x, listTop, width);

        // The list starts 12 px below the heading. Its content height is one ROW per level.
        list.set(x, listTop + 12, width, y + height - (listTop + 12), levels.size() * ROW, ROW);
        list.begin(g);
        if (levels.isEmpty()) {
            g.drawString(font, Gui.fit(font, Component.translatable("com.minecolonies.coremod.gui.workerhuts.minernolevels"),
                    list.listWidth() - 8), list.listX() + 4, list.visibleTop() + 6, 0xFFAAAAAA, true);
        }

        for (int mineLevel = 0; mineLevel < levels.size(); mineLevel++) {
            final int rowY = list.listY() + mineLevel * ROW;
            // Rows wholly outside the visible window are skipped; partly visible rows are still
            // drawn.
            if (rowY + ROW < list.visibleTop() || rowY > list.visibleBottom()) {
                continue;
            }

            final Tuple<Integer, Integer> level = levels.get(mineLevel);
            final boolean current = mineLevel == module.current;
            final boolean hovered = list.hover(g, mouseX, mouseY, rowY, ROW);
            if (current) {
                g.fill(list.listX(), rowY, list.listX() + list.listWidth(), rowY + ROW, 0x28FFFFFF);
            }

            g.renderItem(rock(level), list.listX() + 3, rowY + 5);

            final int[][] bounds = buttons(mineLevel);
            final int by = rowY + 5;
            final boolean overList = list.overRows(mouseX, mouseY);
            final boolean overRepair =
                    overList && Gui.inside(mouseX, mouseY, bounds[0][0], by, bounds[0][1], BUTTON_HEIGHT);
            final boolean overMine =
                    overList && Gui.inside(mouseX, mouseY, bounds[1][0], by, bounds[1][1], BUTTON_HEIGHT);
            final boolean repairable = !repairBlocked(mineLevel);
            Gui.textButton(g, font, bounds[0][0], by, bounds[0][1], BUTTON_HEIGHT, I18n.get(REPAIR), repairable,
                    overRepair && repairable);
            // The mine button is inactive on the current level.
            Gui.textButton(g, font, bounds[1][0], by, bounds[1][1], BUTTON_HEIGHT, mineLabel(mineLevel), !current,
                    overMine && !current);

            final int textX = list.listX() + 24;
            // Row text stops 6 px left of the mine button, the leftmost of the two.
            final int textRight = bounds[1][0] - 6;
            final Component name = Component.translatable("dalnotor.hut.miner.level", number(mineLevel));
            g.drawString(font, Gui.fit(font, name, textRight - textX), textX, rowY + 3,
                    current ? 0xFF55FF55 : 0xFFFFFFFF, true);
            g.drawString(font, Gui.fit(font, detail(level), textRight - textX), textX, rowY + 14, 0xFFAAAAAA, true);

            if (overRepair) {
                tooltip.set(Component.translatable(repairable
                        ? "dalnotor.hut.miner.repair_hint"
                        : "dalnotor.hut.miner.repair_queued"));
            } else if (overMine) {
                tooltip.set(Component.translatable(current
                        ? "dalnotor.hut.miner.mining_hint"
                        : "dalnotor.hut.miner.mine_hint"));
            } else if (hovered) {
                final List<Component> lines = new ArrayList<>();
                lines.add(name);
                lines.add(Component.translatable("dalnotor.hut.miner.depth", level.getB() + 1)
                        .withStyle(ChatFormatting.GRAY));
                lines.add(Component.translatable("dalnotor.hut.miner.nodes", level.getA())
                        .withStyle(ChatFormatting.GRAY));
                if (current) {
                    lines.add(Component.translatable("dalnotor.hut.miner.mining_hint")
                            .withStyle(ChatFormatting.GREEN));
                }
                // Only the server's work order shows here, not a request still pending from this
                // tab.
                if (module.doesWorkOrderExist(mineLevel)) {
                    lines.add(Component.translatable("dalnotor.hut.miner.repair_queued")
                            .withStyle(ChatFormatting.GOLD));
                }
                tooltip.setAround(lines, mouseX, rowY, rowY + ROW);
            }
        }
        list.end(g);
    }

    @Override
    protected boolean mouseClicked(final double mouseX, final double mouseY, final int button) {
        if (list.mouseClicked(mouseX, mouseY)) {
            return true;
        }
        if (button != 0 || !list.overRows(mouseX, mouseY)) {
            return false;
        }
        // Same row arithmetic as render(): with listY 40 and mouseY 100, the level is 2.
        final int mineLevel = (int) Math.floor((mouseY - list.listY()) / ROW);
        if (mineLevel < 0 || mineLevel >= levels().size()) {
            return false;
        }

        final int[][] bounds = buttons(mineLevel);
        final int by = list.listY() + mineLevel * ROW + 5;
        // Inactive buttons ignore the click.
        if (Gui.inside(mouseX, mouseY, bounds[0][0], by, bounds[0][1], BUTTON_HEIGHT) && !repairBlocked(mineLevel)) {
            Gui.clickSound();
            repair(mineLevel);
            return true;
        }
        if (Gui.inside(mouseX, mouseY, bounds[1][0], by, bounds[1][1], BUTTON_HEIGHT) && mineLevel != module.current) {
            Gui.clickSound();
            mine(mineLevel);
            return true;
        }
        // Clicks elsewhere on the row are not consumed.
        return false;
    }

    @Override
    protected boolean mouseDragged(final double mouseX, final double mouseY) {
        return list.mouseDragged(mouseY);
    }

    @Override
    protected void mouseReleased() {
        list.mouseReleased();
    }

    @Override
    protected boolean mouseScrolled(final double mouseX, final double mouseY, final double direction) {
        return list.mouseScrolled(mouseX, mouseY, direction);
    }

    /** The building's level management module, or null when it is missing or its page is hidden. */
    @Nullable
    static MinerLevelManagementModuleView module(final IBuildingView building) {
        final MinerLevelManagementModuleView module =
                (MinerLevelManagementModuleView) building.getModuleViewByType(MinerLevelManagementModuleView.class);
        // A hidden page counts as missing, so callers get null in both cases.
        return module != null && module.isPageVisible() ? module : null;
    }
}
