/*
 * Draws a barracks panel with two parts: a stats card and, from level 3, a gold-ingot button that
 * hires spies during a raid. The stats card is rebuilt from the live colony view on every render
 * call. The button's state lives in two fields that createButton, update and spiesClicked share:
 * the button itself and a confirming flag that turns the first click into an arming step. reason()
 * is the single gate that the button state, the click handler and the tooltip all consult. render
 * stacks three blocks by advancing a running y offset: towers and guards, then raid state, then
 * spawn points.
 */
package fr.dalnotor.client.hut;

import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.api.tileentities.AbstractTileEntityRack;
import com.minecolonies.api.util.BlockPosUtil;
import com.minecolonies.api.util.InventoryUtils;
import com.minecolonies.core.colony.buildings.AbstractBuildingGuards;
import com.minecolonies.core.network.messages.server.colony.HireSpiesMessage;

import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.IconButton;
import fr.dalnotor.client.citizen.Tooltip;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.items.wrapper.InvWrapper;

import org.jetbrains.annotations.Nullable;

/// Barracks: the drawer's "Alert / Raiding" card (live [`IColonyView`] — active tower count/guards,
/// raid indicator, spawn points) plus the "hire spy" button once the barracks reaches level 3.
final class BarracksCard {
    /**
     * Gates the spy button, the spawn-point details and the last-spawn direction line; it is also
     * shown in the locked-level hint.
     */
    private static final int SPIES_LEVEL = 3;
    /**
     * Ingot count that reason() requires and that both button labels display.
     */
    private static final int GOLD_COST = 5;
    /**
     * Row height in pixels; a block's second row is drawn at LINE - 1 below its first.
     */
    private static final int LINE = 11;

    private final Minecraft mc = Minecraft.getInstance();
    private final Font font = mc.font;
    private final IBuildingView barracks;

    /**
     * Null before createButton runs or below SPIES_LEVEL, and update and spiesTooltip do nothing
     * while it is null.
     */
    @Nullable private IconButton spies;
    /**
     * Set by the first allowed click, and cleared by the second click or by update when hiring
     * becomes impossible.
     */
    private boolean confirming;

    BarracksCard(IBuildingView barracks) {
        this.barracks = barracks;
    }

    private IColonyView colony() {
        return barracks.getColony();
    }

    private boolean spiesUnlocked() {
        return barracks.getBuildingLevel() >= SPIES_LEVEL;
    }

    // --- spy button ----------------------------------------------------------------------------

    /// Creates the spy button, or drops it and returns null before level 3, so the caller need not
    /// check the level first.
    @Nullable
    IconButton createButton(int x, int y, int w, int h) {
        if (!spiesUnlocked()) {
            spies = null;
            return null;
        }
        spies = new IconButton(x, y, w, h, new ItemStack(Items.GOLD_INGOT), label(), b -> spiesClicked());
        // Applies the active state and label right away, so the new button never shows as
        // clickable while reason() forbids hiring.
        update();
        return spies;
    }

    /// Vertical space the button row adds above the stats lines (0 before level 3).
    int buttonSpace() {
        return spiesUnlocked() ? 24 : 0;
    }

    private Component label() {
        return confirming
                ? Component.translatable("dalnotor.hut.barracks.spies_confirm", GOLD_COST)
                : Component.translatable("dalnotor.hut.barracks.spies", GOLD_COST);
    }

    void update() {
        if (spies == null) return;
        boolean can = reason() == null;
        // Disarms the pending confirmation, so once hiring is allowed again the next click starts
        // over at the arming step.
        if (!can) confirming = false;
        spies.active = can;
        spies.setMessage(label());
    }

    /// Why hiring is impossible right now — or null when it is allowed. Any failure while reading
    /// the colony view is reported as "no raid".
    @Nullable
    private Component reason() {
        try {
            // Checks run in this order: already hired, then no raid, then gold. With spies already
            // enabled the gold is never counted. Example: during a raid with 3 ingots, the message
            // reports 3 of 5.
            if (colony().areSpiesEnabled()) return Component.translatable("dalnotor.hut.barracks.spies_hired")
                    .withStyle(ChatFormatting.GREEN);
            if (!colony().isRaiding()) return Component.translatable("dalnotor.hut.barracks.spies_no_raid")
                    .withStyle(ChatFormatting.RED);
            int gold = gold();
            return gold >= GOLD_COST ? null : Component.translatable("dalnotor.hut.barracks.spies_gold",
                    gold, GOLD_COST).withStyle(ChatFormatting.RED);
        } catch (LinkageError | RuntimeException e) {
            return Component.translatable("dalnotor.hut.barracks.spies_no_raid")
                    .withStyle(ChatFormatting.RED);
        }
    }

    /// Gold the player can pay with: carried gold ingots plus any held in the rack at the barracks
    /// position.
    private int gold() {
        int count = 0;
        if (mc.player != null) {
            // InvWrapper adapts the vanilla inventory to an item handler so the same counting
            // helper serves both sources.
            count += InventoryUtils.getItemCountInItemHandler(new InvWrapper(mc.player.getInventory()), Items.GOLD_INGOT);
        }
        // Rack gold only counts when a level is loaded and the block entity at the barracks ID is
        // a rack. Example: 2 carried plus 4 in the rack gives 6, which is at least 5, so hiring is
        // allowed.
        if (mc.level != null && mc.level.getBlockEntity(barracks.getID()) instanceof AbstractTileEntityRack rack) {
            count += InventoryUtils.getItemCountInItemHandler(rack.getInventory(), Items.GOLD_INGOT);
        }
        return count;
    }

    /// Two-click confirm: hiring a spy costs gold, so a first accidental click must not do it.
    private void spiesClicked() {
        // Re-checked at click time because the colony state may have changed since the last
        // update.
        if (reason() != null) return;
        if (!confirming) {
            confirming = true;
            update();
            return;
        }
        confirming = false;
        new HireSpiesMessage(colony()).sendToServer();
        // Disabled locally after sending; the next update recomputes it from reason(), which stays
        // non-null once the colony reports spies enabled.
        spies.active = false;
    }

    void spiesTooltip(Tooltip tooltip, int mouseX, int mouseY) {
        if (spies == null || !Gui.inside(mouseX, mouseY, spies.getX(), spies.getY(),
                spies.getWidth(), spies.getHeight())) return;
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable("com.minecolonies.coremod.gui.workerhuts.spies"));
        // The description is wrapped to 220 px, and each piece is rebuilt as a plain gray literal,
        // which drops any styling from the translation.
        for (FormattedText line : font.getSplitter().splitLines(
                Component.translatable("com.minecolonies.coremod.gui.barracks.spies.desc"), 220, Style.EMPTY)) {
            lines.add(Component.literal(line.getString()).withStyle(ChatFormatting.GRAY));
        }
        Component reason = reason();
        // A blocking reason takes precedence over the click-again hint.
        if (reason != null) lines.add(reason);
        else if (confirming) lines.add(Component.translatable("dalnotor.hut.barracks.spies_click_again")
                .withStyle(ChatFormatting.YELLOW));
        tooltip.set(lines);
    }

    // --- stats card ----------------------------------------------------------------------------

    private record Tower(IBuildingView view, int guards) {}

    /// The colony's buildings whose parent is this barracks, with their guard counts.
    private List<Tower> towers() {
        List<Tower> towers = new ArrayList<>();
        for (IBuildingView view : colony().getClientBuildingManager().getBuildings().values()) {
            // Skips the barracks itself and any building whose parent is not the barracks ID;
            // equals on the ID means a null parent never matches.
            if (view == barracks || !barracks.getID().equals(view.getParent())) continue;
            // A child that is not a guard view still counts as a tower, with 0 guards.
            towers.add(new Tower(view, view instanceof AbstractBuildingGuards.View guards
                    ? guards.getGuards().size() : 0));
        }
        return towers;
    }

    private Component where(BlockPos pos) {
        // Distance buckets: under 50 is quite close, under 100 is quite far, otherwise really far.
        // Example: 75 picks quitefar, followed by the direction from the barracks to the point.
        long distance = BlockPosUtil.getDistance2D(pos, barracks.getPosition());
        String key = distance < 50 ? "com.minecolonies.coremod.max.schematic.quiteclose"
                : distance < 100 ? "com.minecolonies.coremod.max.schematic.quitefar"
                : "com.minecolonies.coremod.max.schematic.reallyfar";
        return Component.translatable(key).append(" ")
                .append(BlockPosUtil.calcDirection(barracks.getPosition(), pos).getLongText());
    }

    /// Draws the stats card; hovering the tower lines shows a per-tower breakdown.
    void render(GuiGraphics g, int x, int top, int w, int h, int mouseX, int mouseY, Tooltip tooltip) {
        Gui.inset(g, x, top, w, h);
        // Text starts 24 px in, past the 16 px icon at x + 4, and tw leaves a 4 px right margin.
        int tx = x + 24;
        int tw = w - 28;
        int ty = top + 5;

        // Guard towers + guards inside them.
        List<Tower> towers = towers();
        int guards = towers.stream().mapToInt(Tower::guards).sum();
        g.renderItem(new ItemStack(Items.SHIELD), x + 4, ty - 1);
        g.drawString(font, Gui.fit(font, Component.translatable("dalnotor.hut.barracks.towers",
                towers.size()), tw), tx, ty, 0xFFFFFFFF, true);
        g.drawString(font, Gui.fit(font, Component.translatable("dalnotor.hut.barracks.guards",
                guards), tw), tx, ty + LINE - 1, 0xFFAAAAAA, true);
        // The hover area covers both tower rows (2 * LINE = 22 px from ty - 2). Hovering
        // highlights them and replaces the tooltip with one line per tower.
        if (Gui.inside(mouseX, mouseY, x, ty - 2, w, 2 * LINE)) {
            g.fill(x + 1, ty - 3, x + w - 1, ty + 19, 0x28FFFFFF);
            List<Component> breakdown = new ArrayList<>();
            breakdown.add(Component.translatable("dalnotor.hut.barracks.towers", towers.size()));
            for (Tower tower : towers) {
                breakdown.add(Component.translatable("dalnotor.hut.barracks.tower_line",
                        tower.view().getBuildingLevel(), tower.guards()).withStyle(ChatFormatting.GRAY));
            }
            if (towers.isEmpty()) breakdown.add(Component.translatable("dalnotor.hut.barracks.no_towers")
                    .withStyle(ChatFormatting.GRAY));
            tooltip.set(breakdown);
        }
        // Moves down two rows plus spacing (28 px) to the raid block.
        ty += LINE + 17;

        // Raid state + most recent spawn point.
        boolean raiding = colony().isRaiding();
        List<BlockPos> spawns = colony().getLastSpawnPoints();
        g.renderItem(new ItemStack(raiding ? Items.CROSSBOW : Items.BELL), x + 4, ty - 1);
        g.drawString(font, Gui.fit(font, Component.translatable(raiding
                ? "dalnotor.hut.barracks.raid" : "dalnotor.hut.barracks.no_raid"), tw),
                tx, ty, raiding ? 0xFFFF5555 : 0xFF55FF55, true);
        // Shows where the current raid came from, using the newest spawn point, only once spies
        // are unlocked.
        if (raiding && spiesUnlocked() && !spawns.isEmpty()) {
            g.drawString(font, Gui.fit(font, where(spawns.get(spawns.size() - 1)), tw),
                    tx, ty + LINE - 1, 0xFFFFAA00, true);
        }
        ty += LINE + 17;

        // Spawn points list.
        g.drawString(font, Gui.fit(font, Component.translatable("com.minecolonies.coremod.gui.workerhuts.barbpoints"), w - 10),
                x + 5, ty, 0xFFFFFFFF, true);
        ty += 13;
        // Below the spy level, only the wrapped hint is drawn and the spawn list is skipped.
        if (!spiesUnlocked()) {
            for (FormattedCharSequence line : font.split(Component.translatable(
                    "dalnotor.hut.barracks.level_hint", SPIES_LEVEL), w - 10)) {
                g.drawString(font, line, x + 5, ty, 0xFFAAAAAA, true);
                ty += LINE - 1;
            }
            return;
        }
        // Example: 4 stored points during a raid gives count 3, so the first three are listed and
        // the last, current one is left out.
        int count = spawns.size() - (raiding && !spawns.isEmpty() ? 1 : 0); // current raid owns the last point
        if (count <= 0) {
            g.drawString(font, Gui.fit(font, Component.translatable("dalnotor.hut.barracks.no_spawns"), w - 10),
                    x + 5, ty, 0xFFAAAAAA, true);
            return;
        }
        // Rows that fit above a 4 px bottom margin, with at least 1. Example: top 0, h 120, ty 74
        // gives (120 - 4 - 74) / 11 = 3 rows.
        int maxLines = Math.max(1, (top + h - 4 - ty) / LINE);
        for (int i = 0; i < Math.min(count, maxLines); i++) {
            Component line = Component.literal((i + 1) + " : ").append(where(spawns.get(i)));
            g.drawString(font, Gui.fit(font, line, w - 10), x + 5, ty, 0xFFAAAAAA, true);
            ty += LINE;
        }
    }
}
