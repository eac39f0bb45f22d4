/*
 * Client screen for one rally banner item stack: it shows the banner's toggle state, lists the
 * guard towers linked to it in a scroll area, and lets the player remove a tower or toggle
 * rallying. The tower list is resolved in the constructor, again every 20 ticks in tick(), and
 * right after a removal. render() reads that list each frame. active() re-reads the stack on every
 * call. render() draws each visible row through renderRow(), which also fills the shared Tooltip,
 * and the mouse handlers give the ScrollArea the first chance at input before checking row clicks.
 * All drawing and hit-testing is offset from left/top, which init() sets.
 */
package fr.dalnotor.client.hut;

import com.minecolonies.api.colony.ICitizenDataView;
import com.minecolonies.api.items.component.RallyData;
import com.minecolonies.core.colony.buildings.AbstractBuildingGuards;
import com.minecolonies.core.items.ItemBannerRallyGuards;
import com.minecolonies.core.network.messages.server.RemoveFromRallyingListMessage;
import com.minecolonies.core.network.messages.server.ToggleBannerRallyGuardsMessage;
import com.mojang.datafixers.util.Pair;

import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.ScrollArea;
import fr.dalnotor.client.citizen.Tooltip;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** The Rallying Banner's screen: the banner and its rally state at the top, a scrolling list of the linked guard towers
 *  with remove buttons, and a rally/dismiss toggle plus a done button at the bottom.
 *
 * Towers are resolved from the banner against the current level and refreshed once per second; removal sends the
 * MineColonies message and also updates the local stack. */
public final class RallyBannerScreen extends Screen
{
    /**
     * Panel size in pixels, used both to center it and to place every element relative to
     * left/top.
     */
    private static final int WIDTH = 280;
    private static final int HEIGHT = 210;
    /**
     * Height of one tower row. Drawing, culling and click-to-index conversion all use it, so they
     * stay in step.
     */
    private static final int ROW = 24;
    /**
     * Side length of the square remove button drawn at the right end of each row.
     */
    private static final int REMOVE = 16;

    /** When non-null, refresh() shows these tower views instead of resolving the banner's towers from the level. */
    static List<Pair<BlockPos, AbstractBuildingGuards.View>> previewTowers;

    /**
     * The same stack is passed to both network messages and to the local removal helper, and
     * active() reads it.
     */
    private final ItemStack banner;
    private final Tooltip tooltip = new Tooltip();
    private final ScrollArea list = new ScrollArea();

    /**
     * Starts empty and is only ever replaced as a whole by refresh(), never edited in place here.
     */
    private List<Pair<BlockPos, AbstractBuildingGuards.View>> towers = List.of();
    private int left, top;
    /**
     * Counts screen ticks so refresh() runs on every 20th one, which is once a second at the
     * normal tick rate.
     */
    private int ticks;

    public RallyBannerScreen(ItemStack banner)
    {
        super(banner.getHoverName());
        this.banner = banner;
        // Resolving here means the list is ready before the first render, even though the layout
        // is only set later in init().
        refresh();
    }

    /** Re-resolves the banner's towers against the current level. Any failure leaves an empty list instead of a crash. */
    private void refresh()
    {
        try
        {
            final Level level = Minecraft.getInstance().level;
            // The preview list wins when set. Otherwise the list is empty when there is no level,
            // else it is looked up from the banner.
            this.towers = previewTowers != null ? previewTowers
                : (level == null ? List.of() : ItemBannerRallyGuards.getGuardTowerViews(this.banner, level));
        }
        catch (final LinkageError | RuntimeException ignored)
        {
            this.towers = List.of();
        }
    }

    /** The current toggle state, read from the item stack each time. Any failure counts as inactive. */
    private boolean active()
    {
        try
        {
            return RallyData.readFromItemStack(this.banner).active();
        }
        catch (final LinkageError | RuntimeException ignored)
        {
            return false;
        }
    }

    @Override
    protected void init()
    {
        // Centers the panel; for example, a 480-pixel-wide screen gives left = (480 - 280) / 2 =
        // 100.
        this.left = (this.width - WIDTH) / 2;
        this.top = (this.height - HEIGHT) / 2;

        // Two 128-pixel buttons with 8-pixel margins: one spans x 8 to 136, the other 144 to 272,
        // leaving an 8-pixel gap.
        final int bw = 128;
        // The label is picked once from active() when init runs. The button closes the screen, so
        // a stale label is never shown after a click.
        this.addRenderableWidget( // toggles rallying on the server, then closes the screen
          Button.builder(Component.translatable(active()
                  ? "com.minecolonies.coremod.item.bannerrallyguards.gui.dismiss"
                  : "com.minecolonies.coremod.item.bannerrallyguards.gui.rally"),
              b -> { new ToggleBannerRallyGuardsMessage(this.banner).sendToServer(); this.onClose(); })
            .bounds(this.left + 8, this.top + HEIGHT - 28, bw, 20).build());
        this.addRenderableWidget(
          Button.builder(Component.translatable("gui.done"), b -> this.onClose())
            .bounds(this.left + WIDTH - 8 - bw, this.top + HEIGHT - 28, bw, 20).build());
    }

    @Override
    public void tick()
    {
        this.ticks++;
        // Every 20th tick, so the list catches up with server-side changes to the towers.
        if (this.ticks % 20 == 0)
        {
            refresh();
        }
    }

    @Override
    public void renderBackground(final GuiGraphics g, final int mouseX, final int mouseY, final float partialTick)
    {
        renderTransparentBackground(g);
        Gui.panel(g, this.left, this.top, WIDTH, HEIGHT);
    }

    @Override
    public void render(final GuiGraphics g, final int mouseX, final int mouseY, final float partialTick)
    {
        // Only renderRow sets the tooltip, so clearing it every frame hides it as soon as no row
        // or button is hovered.
        this.tooltip.clear();
        // Draws the background panel and buttons first, so the title, icons and list are painted
        // on top.
        super.render(g, mouseX, mouseY, partialTick);

        g.renderItem(this.banner, this.left + 8, this.top + 7);

        // Title and the rally state in one row.
        final boolean active = active();
        final Component state = Component.translatable(active ? "dalnotor.rally.active" : "dalnotor.rally.inactive");
        final int stateW = this.font.width(state);
        // The title is trimmed to leave room for the state text. For example, stateW 40 gives a
        // 196-pixel title from x 28 to 224, and the state is drawn from 231 to 271.
        g.drawString(this.font, Gui.fit(this.font, this.title, WIDTH - 44 - stateW), this.left + 28, this.top + 11, 0xFF404040, false);
        g.drawString(this.font, state, this.left + WIDTH - 9 - stateW, this.top + 11, active ? 0xFF00AA00 : 0xFF555555, false);

        g.drawString(this.font, Component.translatable("dalnotor.rally.towers", this.towers.size()),
            this.left + 9, this.top + 30, 0xFF404040, false);

        // Scrolling tower list; only rows inside the visible area are drawn.
        final int listTop = this.top + 42;
        // The visible height is HEIGHT - 36 - 42 = 132 pixels. Seven towers need 7 * 24 = 168
        // pixels, so that list scrolls.
        this.list.set(this.left + 8, listTop, WIDTH - 16, this.top + HEIGHT - 36 - listTop, this.towers.size() * ROW, ROW);
        this.list.begin(g);

        if (this.towers.isEmpty())
        {
            // The empty-list message wraps to the list width minus 10, one line every 10 pixels.
            int y = this.list.visibleTop() + 6;
            for (final FormattedCharSequence line : this.font.split(
                Component.translatable("com.minecolonies.coremod.item.bannerrallyguards.tooltipempty"), this.list.listWidth() - 10))
            {
                g.drawString(this.font, line, this.list.listX() + 5, y, 0xFFAAAAAA, true);
                y += 10;
            }
        }
        for (int i = 0; i < this.towers.size(); i++)
        {
            final int rowY = this.list.listY() + i * ROW;
            // Skips rows lying wholly above the visible top or starting below the visible bottom.
            if (rowY + ROW < this.list.visibleTop() || rowY > this.list.visibleBottom())
            {
                continue;
            }
            renderRow(g, this.towers.get(i), rowY, mouseX, mouseY);
        }
        this.list.end(g);

        this.tooltip.render(g, this.font, mouseX, mouseY);
    }

    private int removeX()
    {
        // The remove button sits 4 pixels in from the list's right edge. Rendering and clicking
        // both use this value.
        return this.list.listX() + this.list.listWidth() - REMOVE - 4;
    }

    private void renderRow(final GuiGraphics g, final Pair<BlockPos, AbstractBuildingGuards.View> tower, final int rowY, final int mouseX, final int mouseY)
    {
        final boolean hovered = this.list.hover(g, mouseX, mouseY, rowY, ROW);
        final BlockPos pos = tower.getFirst();
        final AbstractBuildingGuards.View view = tower.getSecond();
        final int tx = this.list.listX() + 24;
        // Text may run up to 6 pixels short of the remove button.
        final int tw = removeX() - 6 - tx;

        // A tower whose view did not resolve shows a barrier icon and, below, a red "missing"
        // name.
        g.renderItem(view != null ? HutScreen.hutIcon(view) : new ItemStack(Items.BARRIER), this.list.listX() + 4, rowY + 4);

        final Component name = view != null
            ? Component.translatable(view.getBuildingDisplayName()).append(" " + view.getBuildingLevel())
            : Component.translatable("com.minecolonies.coremod.item.bannerrallyguards.gui.towermissing");
        g.drawString(this.font, Gui.fit(this.font, name, tw), tx, rowY + 3, view != null ? 0xFFFFFFFF : 0xFFFF5555, true);

        // Detail line: guard count (when the tower resolves), coordinates, and distance from the player.
        Component detail = Component.literal(pos.getX() + ", " + pos.getY() + ", " + pos.getZ());
        if (view != null)
        {
            detail = Component.translatable("dalnotor.rally.guards", view.getGuards().size()).append(" · ").append(detail);
        }
        if (this.minecraft != null && this.minecraft.player != null)
        {
            // Straight-line block distance, truncated by the int cast. For example, offsets of 3
            // and 4 give distSqr 25 and a distance of 5.
            final int distance = (int) Math.sqrt(this.minecraft.player.blockPosition().distSqr(pos));
            // detail is typed as Component, so it is copied into a mutable one before appending.
            detail = detail.copy().append(" · ").append(Component.translatable("dalnotor.rally.distance", distance));
        }
        g.drawString(this.font, Gui.fit(this.font, detail, tw), tx, rowY + 13, 0xFFAAAAAA, true);

        // Also requires the pointer to be inside the list area, so a button scrolled out of view
        // does not react.
        final boolean overRemove = Gui.inside(mouseX, mouseY, removeX(), rowY + 4, REMOVE, REMOVE) && this.list.contains(mouseX, mouseY);
        Gui.textButton(g, this.font, removeX(), rowY + 4, REMOVE, REMOVE, "✖", true, overRemove);
        // The remove tooltip takes precedence over the guard-list tooltip for the same row.
        if (overRemove)
        {
            this.tooltip.set(Component.translatable("com.minecolonies.coremod.item.bannerrallyguards.gui.remove"));
        }
        else if (hovered && view != null)
        {
            final List<Component> lines = new ArrayList<>();
            lines.add(name);
            for (final int id : view.getGuards())
            {
                // Guard ids that the colony view cannot resolve are left out of the tooltip.
                final ICitizenDataView guard = view.getColony().getCitizen(id);
                if (guard != null)
                {
                    lines.add(Component.literal("- " + guard.getName()).withStyle(ChatFormatting.GRAY));
                }
            }
            this.tooltip.setAround(lines, mouseX, rowY, rowY + ROW);
        }
    }

    @Override
    public boolean mouseClicked(final double mouseX, final double mouseY, final int button)
    {
        // The scroll area consumes clicks first, for example on its scrollbar.
        if (this.list.mouseClicked(mouseX, mouseY))
        {
            return true;
        }
        if (button == 0 && this.list.overRows(mouseX, mouseY))
        {
            // Inverts the row layout. With mouseY - listY = 50, the index is floor(50 / 24) = 2.
            final int index = (int) Math.floor((mouseY - this.list.listY()) / ROW);
            // The same rectangle renderRow draws for the remove button, recomputed for this index.
            if (index >= 0 && index < this.towers.size()
                && Gui.inside(mouseX, mouseY, removeX(), this.list.listY() + index * ROW + 4, REMOVE, REMOVE))
            {
                Gui.clickSound();
                final BlockPos pos = this.towers.get(index).getFirst();
                new RemoveFromRallyingListMessage(this.banner, pos).sendToServer();
                // The stack is also updated locally, and refresh() runs at once, so the row
                // disappears now instead of at the next one-second refresh.
                ItemBannerRallyGuards.removeGuardTowerAtLocation(this.banner, pos);
                refresh();
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(final double mouseX, final double mouseY, final int button, final double dx, final double dy)
    {
        // Drags go to the scroll area first; only unhandled drags reach the base screen.
        return this.list.mouseDragged(mouseY) || super.mouseDragged(mouseX, mouseY, button, dx, dy);
    }

    @Override
    public boolean mouseReleased(final double mouseX, final double mouseY, final int button)
    {
        // Always forwarded regardless of the result, so any drag held by the scroll area ends on
        // release.
        this.list.mouseReleased();
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(final double mouseX, final double mouseY, final double scrollX, final double scrollY)
    {
        // Wheel input scrolls the list when the scroll area accepts it, otherwise it falls
        // through.
        return this.list.mouseScrolled(mouseX, mouseY, scrollY) || super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean isPauseScreen()
    {
        // The game keeps running while this screen is open.
        return false;
    }
}
