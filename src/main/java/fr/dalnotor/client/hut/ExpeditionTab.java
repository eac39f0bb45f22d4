/*
 * Shows one expedition log on a hut screen: a status card on top, with the carried equipment and a
 * scrolling list of beaten mobs on the left and a loot grid on the right. The constructor and
 * tick() call readLog(), which copies loot and mobs out of the module view into fields. render()
 * reads those fields, and reads status, name, equipment and stats live from the log. tick() asks
 * the server to resend the building one tick after opening and again a delay after each log
 * update. Mouse events go to the mob list and loot grid first; a left click on the card opens the
 * matching citizen's window.
 */
package fr.dalnotor.client.hut;

import com.minecolonies.api.colony.ICitizenDataView;
import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.permissions.Action;
import com.minecolonies.api.crafting.ItemStorage;
import com.minecolonies.api.util.Tuple;
import com.minecolonies.core.client.gui.citizen.MainWindowCitizen;
import com.minecolonies.core.colony.buildings.modules.expedition.ExpeditionLog;
import com.minecolonies.core.colony.buildings.moduleviews.ExpeditionLogModuleView;
import com.minecolonies.core.network.messages.server.colony.building.MarkBuildingDirtyMessage;

import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.ScrollArea;
import fr.dalnotor.client.citizen.Tooltip;
import fr.dalnotor.client.citizen.Vitals;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;

import org.jetbrains.annotations.Nullable;

/**
 * The Expedition tab: a card for the expedition member and its status, the equipment they carried, the mobs they
 * beat and the loot they found.
 */
final class ExpeditionTab extends HutTab
{

    /**
     * Height of the status card; the columns start 8 pixels below it, and hover and click tests
     * use it as the card's bounds.
     */
    private static final int CARD_HEIGHT = 40;
    /**
     * Height of one mob row, used both to step between rows and to size the scroll content (rows
     * times this).
     */
    private static final int MOB_ROW     = 18;
    /**
     * Width of the left column; the right column starts 12 pixels past it and takes the rest of
     * the panel width.
     */
    private static final int LEFT_WIDTH  = 142;

    /** Ticks to wait after a log update before asking the server for a refresh again. */
    private static final int REFRESH_DELAY = 20;

    /**
     * Source of the log, re-read on every call to log(), and of the updated flag that tick()
     * consumes.
     */
    private final ExpeditionLogModuleView module;
    private final ScrollArea              mobs = new ScrollArea();
    private final ItemGrid                loot = new ItemGrid();

    /**
     * Kept beside the grid so render() can total the loot and test emptiness without rebuilding
     * stacks; readLog() replaces both lists wholesale.
     */
    private List<ItemStack> lootStacks = List.of();
    private List<Tuple<EntityType<?>, Integer>> mobList = List.of();

    /** Counts down to the next refresh request; starts at one so the first tick asks for the log. */
    private int refreshIn = 1;

    /**
     * Wires the grid's count and extra tooltip lines, then fills the lists so the first frame
     * already has data.
     */
    ExpeditionTab(final HutScreen screen, final ExpeditionLogModuleView module)
    {
        super(screen);
        this.module = module;
        this.loot.setCounts(ItemStack::getCount, this::lootLines);
        readLog();
    }

    private ExpeditionLog log()
    {
        return module.getLog();
    }

    /** Rebuilds the held views from the module, with at least one of every drop. */
    private void readLog()
    {
        final List<ItemStack> stacks = new ArrayList<>();
        for (final ItemStorage storage : log().getLoot())
        {
            // The shown count is at least 1, so an entry with amount 0 still renders as an item
            // with count 1 rather than an empty stack.
            stacks.add(storage.getItemStack().copyWithCount(Math.max(1, storage.getAmount())));
        }
        // An immutable snapshot; the same list goes to the grid and is read by render().
        this.lootStacks = List.copyOf(stacks);
        this.loot.setItems(lootStacks);
        this.mobList = log().getMobs();
    }

    @Override
    protected void tick()
    {
        // refreshIn starts at 1, so the first tick drops it to 0 and sends a request; the > 0
        // guard then keeps it at 0 with no further requests until an update sets it to 20. The
        // next request goes out 20 ticks after that update.
        if (this.refreshIn > 0 && --this.refreshIn == 0)
        {
            // Only players allowed to manage huts ask the server to resend the building
            final IColonyView colony = building().getColony();
            if (colony != null && this.mc.player != null && colony.getPermissions().hasPermission(this.mc.player, Action.MANAGE_HUTS))
            {
                new MarkBuildingDirtyMessage(building()).sendToServer();
            }
        }

        // Consuming the flag here means each server update triggers exactly one rebuild and
        // restarts the refresh countdown.
        if (this.module.checkAndResetUpdated())
        {
            this.refreshIn = REFRESH_DELAY;
            readLog();
        }
    }

    /**
     * Drives both the red warning on loot tooltips and the "lost" loot heading.
     */
    private boolean killed()
    {
        return log().getStatus() == ExpeditionLog.Status.KILLED;
    }

    /** Extra loot tooltip lines: a warning when the expedition was killed. */
    private List<Component> lootLines(final ItemStack stack)
    {
        // Every loot stack gets the same line; the stack argument only fits the grid's callback
        // shape.
        return killed()
            ? List.of(Component.translatable("com.minecolonies.gui.workerhuts.expedition.killed.tip").withStyle(ChatFormatting.RED))
            : List.of();
    }

    /**
     * Finds the citizen by exact name match, returning the first in the colony's iteration order
     * if names repeat. Returns null when the colony or the logged name is missing or nobody
     * matches, which hides the card's open link and makes card clicks do nothing.
     */
    @Nullable
    private ICitizenDataView citizen()
    {
        final IColonyView colony = building().getColony();
        final String name = log().getName();
        if (colony == null || name == null)
        {
            return null;
        }

        for (final ICitizenDataView citizen : colony.getCitizens().values())
        {
            if (name.equals(citizen.getName()))
            {
                return citizen;
            }
        }
        return null;
    }

    /**
     * Covers every status; render() turns a null status into NONE before calling this or
     * statusColour().
     */
    private static ItemStack statusIcon(final ExpeditionLog.Status status)
    {
        return new ItemStack(switch (status)
        {
            case NONE             -> Items.MAP;
            case STARTING         -> Items.FLINT_AND_STEEL;
            case IN_PROGRESS      -> Items.NETHERRACK;
            case RETURNING_HOME   -> Items.OBSIDIAN;
            case COMPLETED        -> Items.FILLED_MAP;
            case KILLED           -> Items.SKELETON_SKULL;
        });
    }

    /**
     * ARGB colours: grey for no expedition, yellow for any active stage, green for completed, red
     * for killed.
     */
    private static int statusColour(final ExpeditionLog.Status status)
    {
        return switch (status)
        {
            case NONE             -> 0xFFAAAAAA;
            case STARTING, IN_PROGRESS, RETURNING_HOME -> 0xFFFFFF55;
            case COMPLETED        -> 0xFF55FF55;
            case KILLED           -> 0xFFFF5555;
        };
    }

    @Override
    protected void render(final GuiGraphics g, final int mouseX, final int mouseY, final Tooltip tooltip)
    {
        final ExpeditionLog log = log();
        // A missing status is treated as NONE so the switches and the translation key always get a
        // value.
        final ExpeditionLog.Status status = log.getStatus() == null ? ExpeditionLog.Status.NONE : log.getStatus();

        renderCard(g, mouseX, mouseY, tooltip, log, status);

        final int top = this.y + CARD_HEIGHT + 8;
        // Only when there is neither a status nor a member does the tab show a wrapped hint
        // (10-pixel lines) and skip both columns.
        if (status == ExpeditionLog.Status.NONE && log.getName() == null)
        {
            int ty = top + 4;
            for (final FormattedCharSequence line : this.font.split(Component.translatable("dalnotor.hut.expedition.none_hint"), this.width - 8))
            {
                g.drawString(this.font, line, this.x + 4, ty, 0xFF555555, false);
                ty += 10;
            }
            return;
        }

        // Left column: what they carried and what they beat
        heading(g, Component.translatable("dalnotor.hut.expedition.equipment"), this.x, top, LEFT_WIDTH);
        final List<ItemStack> equipment = log.getEquipment();
        final int perRow = 7;
        // Ceiling division with a floor of one, e.g. 8 items give (8 + 6) / 7 = 2 rows, and 0
        // items still reserve one row for the placeholder text.
        final int equipmentRows = Math.max(1, (equipment.size() + perRow - 1) / perRow);
        final int slotsY = top + 12;

        if (equipment.isEmpty())
        {
            g.drawString(this.font, Component.translatable("dalnotor.hut.expedition.no_equipment"), this.x + 1, slotsY + 5, 0xFF555555, false);
        }

        for (int i = 0; i < equipment.size(); i++)
        {
            // Seven 18-pixel slots take 126 of the 142-pixel left column.
            final int sx = this.x + (i % perRow) * 18;
            final int sy = slotsY + (i / perRow) * 18;
            Gui.slot(g, sx, sy);
            g.renderItem(equipment.get(i), sx + 1, sy + 1);
            g.renderItemDecorations(this.font, equipment.get(i), sx + 1, sy + 1);
            if (Gui.inside(mouseX, mouseY, sx, sy, 18, 18))
            {
                Gui.slotHighlight(g, sx, sy);
                tooltip.set(equipment.get(i));
            }
        }

        // Total kills across all mob types, shown in the heading.
        int beaten = 0;
        for (final Tuple<EntityType<?>, Integer> mob : this.mobList)
        {
            beaten += mob.getB();
        }

        final int mobsTop = slotsY + equipmentRows * 18 + 8;
        heading(g, Component.translatable("dalnotor.hut.expedition.mobs", beaten), this.x, mobsTop, LEFT_WIDTH);

        // The list runs to the bottom of the panel
        final int listTop = mobsTop + 12;
        // The viewport runs from under the heading to the panel bottom; the content height is the
        // row count times MOB_ROW.
        this.mobs.set(this.x, listTop, LEFT_WIDTH, this.y + this.height - listTop, this.mobList.size() * MOB_ROW, MOB_ROW);
        // Everything drawn up to mobs.end() belongs to the scrolled list.
        this.mobs.begin(g);

        if (this.mobList.isEmpty())
        {
            int ty = this.mobs.visibleTop() + 6;
            for (final FormattedCharSequence line : this.font.split(Component.translatable("dalnotor.hut.expedition.no_mobs"), this.mobs.listWidth() - 8))
            {
                g.drawString(this.font, line, this.mobs.listX() + 4, ty, 0xFFAAAAAA, true);
                ty += 10;
            }
        }

        for (int i = 0; i < this.mobList.size(); i++)
        {
            final int rowY = this.mobs.listY() + i * MOB_ROW;
            // Rows lying wholly above or below the visible band are skipped entirely, including
            // their hover test.
            if (rowY + MOB_ROW < this.mobs.visibleTop() || rowY > this.mobs.visibleBottom())
            {
                continue;
            }

            final EntityType<?> type = this.mobList.get(i).getA();
            final boolean hovered = this.mobs.hover(g, mouseX, mouseY, rowY, MOB_ROW);

            // Mobs without a spawn egg are shown as a spawner
            final SpawnEggItem egg = SpawnEggItem.byId(type);
            // Mobs without a spawn egg are drawn with a spawner item instead.
            g.renderItem(new ItemStack(egg != null ? egg : Items.SPAWNER), this.mobs.listX() + 2, rowY + 1);

            final String count = "\u00d7" + this.mobList.get(i).getB();
            final int countWidth = this.font.width(count);
            final int textX = this.mobs.listX() + 21;
            // Width left for the name after the 21-pixel icon gap and a 4-pixel margin on each
            // side of the count, e.g. a 142-pixel list with a 12-pixel count gives 142 - 4 - 12 -
            // 4 - 21 = 101 pixels.
            final int textWidth = this.mobs.listX() + this.mobs.listWidth() - 4 - countWidth - 4 - textX;

            g.drawString(this.font, Gui.fit(this.font, type.getDescription(), textWidth), textX, rowY + 5, 0xFFFFFFFF, true);
            g.drawString(this.font, count, this.mobs.listX() + this.mobs.listWidth() - 4 - countWidth, rowY + 5, 0xFFAAAAAA, true);

            // The full mob name appears as a tooltip only when the fitted name was cut.
            if (hovered && Gui.isCut(this.font, type.getDescription(), textWidth))
            {
                tooltip.set(type.getDescription());
            }
        }

        this.mobs.end(g);

        // Right column: the loot, headed as lost if the expedition was killed
        final int rightX = this.x + LEFT_WIDTH + 12;
        final int rightWidth = this.x + this.width - rightX;

        // Sums stack counts after readLog() raised any zero amount to 1, so the heading matches
        // the counts shown.
        int items = 0;
        for (final ItemStack stack : this.lootStacks)
        {
            items += stack.getCount();
        }

        heading(g, Component.translatable(killed() ? "dalnotor.hut.expedition.loot_lost" : "dalnotor.hut.expedition.loot", items), rightX, top, rightWidth);

        final int columns = ItemGrid.columnsFor(rightWidth);
        // As many 18-pixel rows as fit between the grid top and the panel bottom, with at least
        // one.
        final int rows = Math.max(1, (this.y + this.height - (top + 12)) / 18);
        this.loot.set(rightX, top + 12, columns, rows);
        this.loot.render(g, this.font, mouseX, mouseY, tooltip, stack -> false);

        if (this.lootStacks.isEmpty())
        {
            final Component none = Component.translatable("dalnotor.hut.expedition.no_loot");
            // The placeholder is trimmed to the grid width minus 8 pixels so it stays inside the
            // first row.
            g.drawString(this.font, Gui.fit(this.font, none, columns * 18 - 8), rightX + 4, top + 12 + 5, 0xFF555555, false);
        }
    }

    /** The expedition card: who is out there, their status, their health and food, and a link to open them. */
    private void renderCard(final GuiGraphics g, final int mouseX, final int mouseY, final Tooltip tooltip, final ExpeditionLog log, final ExpeditionLog.Status status)
    {
        // The inset and hover tint share the card bounds that mouseClicked() uses to open the
        // citizen.
        Gui.inset(g, this.x, this.y, this.width, CARD_HEIGHT);

        final ICitizenDataView citizen = citizen();
        final boolean hovered = Gui.inside(mouseX, mouseY, this.x, this.y, this.width, CARD_HEIGHT);
        if (hovered)
        {
            g.fill(this.x + 1, this.y + 1, this.x + this.width - 1, this.y + CARD_HEIGHT - 1, 0x28FFFFFF);
        }

        g.renderItem(statusIcon(status), this.x + 6, this.y + 12);

        // The status word is drawn in the colour of the status
        final Component state = Component.translatable("com.minecolonies.gui.workerhuts.expedition." + status.name().toLowerCase(Locale.US));
        final int stateWidth = this.font.width(state);
        g.drawString(this.font, state, this.x + this.width - 6 - stateWidth, this.y + 6, statusColour(status), true);

        final int textX = this.x + 28;
        final Component name = log.getName() == null ? Component.translatable("dalnotor.hut.expedition.nobody") : Component.literal(log.getName());
        // The name gets the space between textX and the status word, less an 8-pixel gap, and is
        // grey when nobody is named.
        g.drawString(this.font, Gui.fit(this.font, name, this.x + this.width - 6 - stateWidth - 8 - textX), textX, this.y + 6,
            log.getName() == null ? 0xFFAAAAAA : 0xFFFFFFFF, true);

        if (log.getName() != null)
        {
            // Health and food only make sense with a named member, so both bars are skipped
            // otherwise.
            Vitals.hearts(g, log.getStat(ExpeditionLog.StatType.HEALTH), textX, this.y + 22);
            Vitals.food(g, log.getStat(ExpeditionLog.StatType.SATURATION), textX + 81 + 12, this.y + 22);
        }

        if (hovered)
        {
            final List<Component> lines = new ArrayList<>();
            lines.add(name);
            lines.add(state.copy().withStyle(ChatFormatting.GRAY));
            // The "last seen" line only appears for a named member.
            if (log.getName() != null)
            {
                lines.add(Component.translatable("dalnotor.hut.expedition.last_seen").withStyle(ChatFormatting.GRAY));
            }
            // The "open citizen" line is offered only when citizen() found a match, mirroring when
            // a click works.
            if (citizen != null)
            {
                lines.add(Component.translatable("dalnotor.dashboard.open_citizen").withStyle(ChatFormatting.YELLOW));
            }
            tooltip.setAround(lines, mouseX, this.y, this.y + CARD_HEIGHT);
        }
    }

    @Override
    protected boolean mouseClicked(final double mouseX, final double mouseY, final int button)
    {
        // The scroll widgets get the click first, so a click they consume never reaches the card.
        if (this.mobs.mouseClicked(mouseX, mouseY) || this.loot.mouseClicked(mouseX, mouseY))
        {
            return true;
        }

        // Left button only; when no citizen matches, the click falls through and returns false.
        if (button == 0 && Gui.inside(mouseX, mouseY, this.x, this.y, this.width, CARD_HEIGHT))
        {
            final ICitizenDataView citizen = citizen();
            if (citizen != null)
            {
                Gui.clickSound();
                new MainWindowCitizen(citizen).open();
                return true;
            }
        }

        return false;
    }

    @Override
    protected boolean mouseDragged(final double mouseX, final double mouseY)
    {
        // The mob list is asked first; the loot grid sees the drag only if the list did not take
        // it.
        return this.mobs.mouseDragged(mouseY) || this.loot.mouseDragged(mouseY);
    }

    @Override
    protected void mouseReleased()
    {
        // Both widgets are released on every release, whichever one started the drag.
        this.mobs.mouseReleased();
        this.loot.mouseReleased();
    }

    @Override
    protected boolean mouseScrolled(final double mouseX, final double mouseY, final double delta)
    {
        // The first widget that consumes the scroll stops it reaching the other.
        return this.mobs.mouseScrolled(mouseX, mouseY, delta) || this.loot.mouseScrolled(mouseX, mouseY, delta);
    }

}
