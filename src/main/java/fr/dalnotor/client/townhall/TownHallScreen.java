package fr.dalnotor.client.townhall;

import com.ldtteam.blockui.controls.Button;
import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.core.client.gui.townhall.AbstractWindowTownHall;
import com.minecolonies.core.colony.buildings.workerbuildings.BuildingTownHall;
import com.minecolonies.core.network.messages.server.ClickGuiButtonTriggerMessage;

import fr.dalnotor.client.citizen.Dropdown;
import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.Tooltip;

import java.util.List;
import java.util.Locale;
import java.util.function.IntConsumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * The Town Hall screen: one page at a time inside a panel, with a creative-style tab row above
 * it. Actions go through the MineColonies Town Hall window this screen was opened from, when
 * there is one.
 */
public final class TownHallScreen extends Screen
{
    /** The frame size. */
    static final int WIDTH = 320;
    static final int HEIGHT = 212;
    /** Inset of the content from the frame. */
    private static final int CONTENT_X = 8;
    private static final int CONTENT_Y = 32;
    private static final int NAME_Y = 6;
    private static final int IDENTITY_Y = 17;
    /** The creative-tab row. */
    private static final int TAB_WIDTH = 26;
    private static final int TAB_HEIGHT = 32;
    private static final int TAB_STEP = 27;
    private static final int TAB_RISE = 28;

    private final BuildingTownHall.View view;
    private final TownHallPage page;
    @Nullable
    private final AbstractWindowTownHall source;
    private final TownHallTab tab;

    private final Tooltip tooltip = new Tooltip();
    private final Dropdown dropdown = new Dropdown();

    private int left;
    private int top;

    TownHallScreen(final BuildingTownHall.View view, final TownHallPage page, @Nullable final AbstractWindowTownHall source)
    {
        super(Component.literal(view.getColony().getName()));
        this.view = view;
        this.page = page;
        this.source = source;
        // Any page without its own case, which is ACTIONS today, falls to ActionsTab.
        this.tab = switch (page)
        {
            case DASHBOARD -> new DashboardTab(this);
            case INFO -> new InfoTab(this);
            case CITIZENS -> new CitizensTab(this);
            case HAPPINESS -> new HappinessTab(this);
            case STATS -> new StatsTab(this);
            case PERMISSIONS -> new PermissionsTab(this);
            case ALLIANCES -> new AlliancesTab(this);
            case SETTINGS -> new SettingsTab(this);
            default -> new ActionsTab(this);
        };
    }

    BuildingTownHall.View view()
    {
        return view;
    }

    // ---- actions: the same message the vanilla pages post --------------------------

    /**
     * Post the button trigger the MineColonies Town Hall window would send for {@code id}. Does
     * nothing without a source window.
     */
    void trigger(final String id)
    {
        if (source != null)
        {
            new ClickGuiButtonTriggerMessage(id, source.getXmlResourceLocation()).sendToServer();
        }
    }

    /** Open the dropdown anchored on the given box. */
    void openDropdown(final int ax, final int ay, final int aw, final int ah, final java.util.List<Dropdown.Entry> entries, final int selected, final IntConsumer onPick)
    {
        dropdown.open(ax, ay, aw, ah, entries, selected, onPick, height);
    }

    /** Add a widget of the current page to the screen. */
    <T extends net.minecraft.client.gui.components.AbstractWidget> T addPageWidget(final T widget)
    {
        return addRenderableWidget(widget);
    }

    /**
     * Click the button with id {@code id} on the source Town Hall window as a mouse click would.
     * Returns {@code false} when there is no source window or no such button.
     */
    boolean clickSource(final String id)
    {
        final com.ldtteam.blockui.controls.Button button = source == null ? null : source.findPaneOfTypeByID(id, com.ldtteam.blockui.controls.Button.class);
        if (button == null)
        {
            return false;
        }

        source.onButtonClicked(button);
        return true;
    }

    /** Rebuild the screen's widgets. */
    void rebuild()
    {
        rebuildWidgets();
    }

    /** Switch to another sheet of the same Town Hall, keeping the same source window. */
    void open(final TownHallPage target)
    {
        Gui.clickSound();
        TownHallScreens.open(view, target, source);
    }

    // ---- lifecycle -----------------------------------------------------------------

    @Override
    protected void init()
    {
        // init runs again on resize and rebuild, so a dropdown anchored to the old layout is
        // closed first.
        dropdown.close();

        // The frame is centred. The top never goes above TAB_RISE, so the tab row stays on screen.
        // For example, a height of 240 gives top 28, and 300 gives (300 - 240) / 2 + 28 = 58.
        left = (width - WIDTH) / 2;
        // below the creative-tab row, which rises up to TAB_RISE above the frame
        top = Math.max(TAB_RISE, (height - HEIGHT - TAB_RISE) / 2 + TAB_RISE);

        try
        {
            // Content area inside the frame: 320 - 16 = 304 wide and 212 - 32 - 8 = 172 tall.
            tab.layout(left + CONTENT_X, top + CONTENT_Y, WIDTH - CONTENT_X * 2, HEIGHT - CONTENT_Y - CONTENT_X);
            tab.init();
        }
        catch (final LinkageError | RuntimeException e)
        {
            // a failing page falls back to the source window instead of crashing the game
            fail(e);
        }
    }

    @Override
    public void tick()
    {
        try
        {
            tab.tick();
        }
        catch (final LinkageError | RuntimeException e)
        {
            fail(e);
        }
    }

    @Override
    public void renderBackground(final GuiGraphics g, final int mouseX, final int mouseY, final float partialTick)
    {
        renderTransparentBackground(g);

        // the other tabs poke above the frame, drawn before it so they read as behind
        final TownHallPage[] pages = TownHallPage.values();
        for (int i = 0; i < pages.length; i++)
        {
            if (pages[i] != page)
            {
                renderTab(g, i, false);
            }
        }

        Gui.panel(g, left, top, WIDTH, HEIGHT);
    }

    @Override
    public void render(final GuiGraphics g, final int realMouseX, final int realMouseY, final float partialTick)
    {
        // while a dropdown is open the content underneath gets no hover
        final int mouseX = dropdown.isOpen() ? -1000 : realMouseX;
        final int mouseY = dropdown.isOpen() ? -1000 : realMouseY;

        super.render(g, mouseX, mouseY, partialTick);
        // Cleared each frame and set by whatever is hovered. The tab-row tooltip is set after the
        // page's, so it wins.
        tooltip.clear();

        try
        {
            renderTab(g, page.ordinal(), true);
            renderHeader(g, mouseX, mouseY);

            tab.render(g, mouseX, mouseY, tooltip);

            // the tabs themselves name their page on hover
            final TownHallPage hoveredTab = tabAt(mouseX, mouseY);
            if (hoveredTab != null)
            {
                tooltip.set(hoveredTab.title());
            }

            dropdown.render(g, font, realMouseX, realMouseY);
        }
        catch (final LinkageError | RuntimeException e)
        {
            fail(e);
            return;
        }

        // Skipped after a failure, since fail may already have left this screen.
        tooltip.render(g, font, mouseX, mouseY);
    }

    /** The colony name and Town Hall level on the left, population and happiness on the right. */
    private void renderHeader(final GuiGraphics g, final int mouseX, final int mouseY)
    {
        final IColonyView colony = view.getColony();

        final Component name = Component.literal(colony.getName());
        g.drawString(font, Gui.fit(font, name, 180), left + CONTENT_X, top + NAME_Y, 0xFF404040, false);

        final Component identity = Component.translatable("dalnotor.townhall.identity", Component.translatable(view.getBuildingDisplayName()), view.getBuildingLevel());
        g.drawString(font, Gui.fit(font, identity, 180), left + CONTENT_X, top + IDENTITY_Y, 0xFF555555, false);

        // population and overall happiness
        final Component citizens = Component.translatable("dalnotor.townhall.citizens_count", colony.getCitizens().size(), Math.max(colony.getCitizens().size(), colony.getCitizenCountLimit()));
        final Component happiness = Component.translatable("dalnotor.townhall.happiness_value", format(colony.getOverallHappiness()));

        final int right = left + WIDTH - CONTENT_X;
        g.drawString(font, citizens, right - font.width(citizens), top + NAME_Y, 0xFF555555, false);
        g.drawString(font, happiness, right - font.width(happiness), top + IDENTITY_Y, 0xFF555555, false);

        if (Gui.inside(mouseX, mouseY, right - font.width(happiness), top + IDENTITY_Y - 1, font.width(happiness), 10))
        {
            tooltip.set(java.util.List.of(Component.translatable("dalnotor.townhall.overall_happiness"), Component.translatable("dalnotor.townhall.happiness_hint").withStyle(net.minecraft.ChatFormatting.GRAY)));
        }
    }

    /** Round to one decimal and drop a trailing ".0". */
    static String format(final double value)
    {
        // Locale.ROOT keeps a dot as the decimal separator. For example, 7.96 rounds to 8.0 and
        // prints "8", and 7.94 prints "7.9".
        final double rounded = Math.round(value * 10.0) / 10.0;
        return rounded == Math.rint(rounded) ? Integer.toString((int) rounded) : String.format(java.util.Locale.ROOT, "%.1f", rounded);
    }

    /**
     * One tab of the creative row; tabs past the sixth reuse the sixth shape.
     */
    private void renderTab(final GuiGraphics g, final int index, final boolean selected)
    {
        // Tabs sit 27px apart. All nine span 27 * 8 + 26 = 242px, within the 320px frame.
        final int x = left + TAB_STEP * index;
        final int y = top - TAB_RISE;
        final int shape = Math.min(index + 1, 6);

        g.blitSprite(net.minecraft.resources.ResourceLocation.withDefaultNamespace("container/creative_inventory/tab_top_" + (selected ? "selected_" : "unselected_") + shape), x, y, TAB_WIDTH, TAB_HEIGHT);

        g.pose().pushPose();
        // Lifts the icon in front of the tab sprite.
        g.pose().translate(0.0F, 0.0F, 100.0F);
        g.renderItem(TownHallPage.values()[index].icon(), x + 5, y + 9);
        g.pose().popPose();
    }

    /** The icons row, poking over the top of the frame. {@code null} off every tab. */
    private TownHallPage tabAt(final double mouseX, final double mouseY)
    {
        final TownHallPage[] pages = TownHallPage.values();
        for (int i = 0; i < pages.length; i++)
        {
            // The hit box is TAB_RISE (28) tall although the sprite is TAB_HEIGHT (32). The 4px
            // overlapping the frame belongs to the page, not the tab.
            if (Gui.inside(mouseX, mouseY, left + TAB_STEP * i, top - TAB_RISE, TAB_WIDTH, TAB_RISE))
            {
                return pages[i];
            }
        }

        return null;
    }

    // ---- input ---------------------------------------------------------------------

    @Override
    public boolean mouseClicked(final double mouseX, final double mouseY, final int button)
    {
        try
        {
            // the dropdown gets the click first
            if (dropdown.mouseClicked(mouseX, mouseY, button))
            {
                return true;
            }

            final TownHallPage target = tabAt(mouseX, mouseY);
            if (target != null)
            {
                // A click on a tab is always consumed, even on the current page or with a non-left
                // button, so it never reaches widgets under it.
                if (target != page && button == 0)
                {
                    open(target);
                }
                return true;
            }

            if (super.mouseClicked(mouseX, mouseY, button))
            {
                return true;
            }

            return tab.mouseClicked(mouseX, mouseY, button);
        }
        catch (final LinkageError | RuntimeException e)
        {
            fail(e);
            // The click is consumed after a failure.
            return true;
        }
    }

    @Override
    public boolean mouseDragged(final double mouseX, final double mouseY, final int button, final double dragX, final double dragY)
    {
        // Scroll areas only use the vertical position.
        return tab.mouseDragged(mouseX, mouseY) || super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(final double mouseX, final double mouseY, final int button)
    {
        tab.mouseReleased();
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(final double mouseX, final double mouseY, final double scrollX, final double scrollY)
    {
        if (dropdown.mouseScrolled(mouseX, mouseY, scrollY))
        {
            return true;
        }
        return tab.mouseScrolled(mouseX, mouseY, scrollY) || super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(final int key, final int scanCode, final int modifiers)
    {
        return dropdown.keyPressed(key) || super.keyPressed(key, scanCode, modifiers);
    }

    @Override
    public boolean isPauseScreen()
    {
        // The game is not paused while this screen is open.
        return false;
    }

    /** Report the error and, if this screen is showing, return to the source window or close. */
    private void fail(final Throwable e)
    {
        TownHallScreens.report(e);
        // Acts only while this screen is showing, so a late failure does not reopen or close
        // another screen.
        if (minecraft != null && minecraft.screen == this)
        {
            if (source != null)
            {
                // Returns to the MineColonies window this screen came from.
                source.open();
            }
            else
            {
                onClose();
            }
        }
    }
}
