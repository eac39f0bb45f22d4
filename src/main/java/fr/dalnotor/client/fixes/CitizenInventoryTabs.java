/*
 * Adds a column of page tabs beside the citizen inventory each time that screen is initialised, so
 * the player can jump to the other MineColonies citizen windows. onScreenInit guards the work, and
 * addTabs resolves the citizen, either from the screen or from LastCitizen, then stacks one
 * TabButton per page from the top left corner downward. Each button closes the inventory and then
 * opens its target window. The tab images are shared static textures, created lazily on the first
 * tab draw and reused by every later screen.
 */
package fr.dalnotor.client.fixes;

import com.minecolonies.api.colony.ICitizen;
import com.minecolonies.api.colony.ICitizenDataView;
import com.minecolonies.api.colony.buildings.ModBuildings;
import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.core.client.gui.citizen.FamilyWindowCitizen;
import com.minecolonies.core.client.gui.citizen.HappinessWindowCitizen;
import com.minecolonies.core.client.gui.citizen.JobWindowCitizen;
import com.minecolonies.core.client.gui.citizen.MainWindowCitizen;
import com.minecolonies.core.client.gui.citizen.RequestWindowCitizen;
import com.minecolonies.core.client.gui.containers.WindowCitizenInventory;
import com.minecolonies.core.colony.buildings.views.AbstractBuildingView;
import com.minecolonies.core.debug.DebugPlayerManager;
import com.minecolonies.core.debug.gui.DebugWindowCitizen;
import com.mojang.blaze3d.platform.NativeImage;

import fr.dalnotor.MineColoniesVanillaTweaks;
import fr.dalnotor.client.citizen.LastCitizen;
import fr.dalnotor.client.citizen.VanillaTextures;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * Adds MineColonies-style tabs on the left side of the citizen backpack screen, linking to the other citizen pages.
 *
 * <p>Tab textures are built at runtime by {@link VanillaTextures} and registered as dynamic textures.</p>
 */
public final class CitizenInventoryTabs
{

    /** Vanilla tab widget size. */
    private static final int TAB_WIDTH  = 28;
    private static final int TAB_HEIGHT = 24;
    /**
     * Two pixels of gap between tabs. Starting at guiTop + 6, the tabs sit at offsets 6, 32, 58,
     * 84 and 110, and then 136 and 162 for the optional job and debug tabs.
     */
    private static final int TAB_SPACING = TAB_HEIGHT + 2;

    /**
     * Null until ensureTextures runs; the two textures are always set together, so checking this
     * one is enough.
     */
    private static ResourceLocation tabTexture;
    private static ResourceLocation selectedTabTexture;

    private CitizenInventoryTabs()
    {
        // Static utility hook.
    }

    public static void onScreenInit(final ScreenEvent.Init.Post event)
    {
        if (!(event.getScreen() instanceof WindowCitizenInventory screen)) return;
        try
        {
            addTabs(event, screen);
        }
        catch (final LinkageError | RuntimeException e)
        {
            // Tabs are a convenience: a MineColonies API change must not block the inventory.
            MineColoniesVanillaTweaks.LOGGER.warn("Could not add tabs to the citizen inventory", e);
        }
    }

    private static void addTabs(final ScreenEvent.Init.Post event, final WindowCitizenInventory screen)
    {
        // Uses the screen's own citizen data when it is a view, and falls back to the last
        // remembered citizen otherwise. If neither is available, no tabs are added at all.
        final ICitizenDataView citizen = screen.getCitizenData() instanceof final ICitizenDataView view ? view : LastCitizen.get();
        if (citizen == null) return;
        // Remember the citizen for screens that cannot identify it themselves.
        LastCitizen.remember(citizen);

        // Places each tab's left edge a full tab width left of the GUI, so a normal tab ends
        // exactly at the GUI border. The selected tab is 3 pixels wider, so it overlaps the GUI by
        // 3 pixels.
        final int tabX = screen.getGuiLeft() - TAB_WIDTH;
        int tabY = screen.getGuiTop() + 6;
        // Wraps each page action so the inventory is closed before the target window is
        // constructed and opened.
        final Consumer<Runnable> goTo = action -> {
            // Close the backpack before opening the other page.
            screen.onClose();
            action.run();
        };

        event.addListener(new TabButton(tabX, tabY, Items.NAME_TAG, "com.minecolonies.coremod.gui.citizen.main", false,
          () -> goTo.accept(() -> new MainWindowCitizen(citizen).open())));
        tabY += TAB_SPACING;
        event.addListener(new TabButton(tabX, tabY, Items.WRITABLE_BOOK, "com.minecolonies.coremod.gui.citizen.requests", false,
          () -> goTo.accept(() -> new RequestWindowCitizen(citizen).open())));
        tabY += TAB_SPACING;
        // This is the current page, so it is marked selected and its action does nothing; onPress
        // also skips the action for selected tabs.
        event.addListener(new TabButton(tabX, tabY, Items.BUNDLE, "com.minecolonies.coremod.gui.citizen.inventory", true, () -> { }));
        tabY += TAB_SPACING;
        event.addListener(new TabButton(tabX, tabY, Items.CAKE, "com.minecolonies.coremod.gui.citizen.happiness", false,
          () -> goTo.accept(() -> new HappinessWindowCitizen(citizen).open())));
        tabY += TAB_SPACING;
        event.addListener(new TabButton(tabX, tabY, Items.POPPY, "com.minecolonies.coremod.gui.citizen.family", false,
          () -> goTo.accept(() -> new FamilyWindowCitizen(citizen).open())));
        tabY += TAB_SPACING;

        // The job tab is optional. When it is absent, the debug tab takes its slot, so the column
        // never leaves a gap.
        if (hasJobPage(citizen))
        {
            event.addListener(new TabButton(tabX, tabY, Items.IRON_PICKAXE, "com.minecolonies.coremod.gui.citizen.job", false,
              () -> goTo.accept(() -> new JobWindowCitizen(citizen).open())));
            tabY += TAB_SPACING;
        }

        // The debug tab is only shown to players with MineColonies debugging enabled.
        final Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player != null && DebugPlayerManager.hasDebugEnabled(minecraft.player))
        {
            event.addListener(new TabButton(tabX, tabY, Items.COMPARATOR, "com.minecolonies.coremod.debug.gui.tabicon", false,
              () -> goTo.accept(() -> new DebugWindowCitizen(citizen).open())));
        }
    }

    /**
     * Whether the citizen's work building offers a job page; libraries are excluded.
     *
     * @param citizen the open citizen.
     * @return {@code true} if the citizen has a working job the job page would display.
     */
    private static boolean hasJobPage(final ICitizenDataView citizen)
    {
        if (citizen.getColony() == null || citizen.getWorkBuilding() == null) return false;
        // Resolves the citizen's work building position to a client-side building view. A missing
        // view or a non-AbstractBuildingView fails the test just as a library does.
        final IBuildingView building = citizen.getColony().getClientBuildingManager().getBuilding(citizen.getWorkBuilding());
        return building instanceof AbstractBuildingView && building.getBuildingType() != ModBuildings.library.get();
    }

    /**
     * Called on every tab draw, but both textures are built and registered only once per game
     * session.
     */
    private static void ensureTextures()
    {
        if (tabTexture != null) return;
        tabTexture = register("citizen_tab", VanillaTextures.tab(TAB_WIDTH, TAB_HEIGHT, true, true));
        selectedTabTexture = register("citizen_tab_selected", VanillaTextures.tab(TAB_WIDTH + 3, TAB_HEIGHT, true, false));
    }

    private static ResourceLocation register(final String name, final NativeImage image)
    {
        // Both textures go under the "dalnotor" namespace, for example
        // dalnotor:dynamic/citizen_tab.
        final ResourceLocation id = ResourceLocation.fromNamespaceAndPath("dalnotor", "dynamic/" + name);
        Minecraft.getInstance().getTextureManager().register(id, new DynamicTexture(image));
        return id;
    }

    private static final class TabButton extends AbstractButton
    {

        private final ItemStack icon;
        private final boolean   selected;
        private final Runnable  action;

        private TabButton(final int x, final int y, final Item icon, final String tooltipKey, final boolean selected, final Runnable action)
        {
            // The selected tab is drawn 3 pixels wider, matching the width of its texture.
            super(x, y, selected ? TAB_WIDTH + 3 : TAB_WIDTH, TAB_HEIGHT, Component.translatable(tooltipKey));
            this.icon = new ItemStack(icon);
            this.selected = selected;
            this.action = action;
            setTooltip(Tooltip.create(Component.translatable(tooltipKey)));
        }

        @Override
        protected void renderWidget(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick)
        {
            ensureTextures();
            // Draws the whole texture stretched to the widget size. Since the texture was built at
            // that same size, it maps one to one.
            graphics.blit(selected ? selectedTabTexture : tabTexture,
              getX(), getY(), 0F, 0F, width, height, width, height);
            graphics.renderItem(icon, getX() + 6, getY() + 4);
            if (isHovered() && !selected)
            {
                // Translucent white highlight on hover, inset 3 pixels from the left, top and
                // bottom and 1 pixel from the right edge. Selected tabs get no highlight because
                // pressing them does nothing.
                graphics.fill(getX() + 3, getY() + 3, getX() + width - 1, getY() + height - 3, 0x30FFFFFF);
            }
        }

        @Override
        public void onPress()
        {
            if (!selected)
            {
                action.run();
            }
        }

        @Override
        protected void updateWidgetNarration(final NarrationElementOutput narration)
        {
            defaultButtonNarrationText(narration);
        }
    }

}
