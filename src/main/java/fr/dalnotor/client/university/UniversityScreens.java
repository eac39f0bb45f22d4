/*
 * Swaps MineColonies' research tree window of a university for this mod's tree screen and supplies
 * the university parts of the hut screen: research tab, header slot counter and navigation
 * helpers. onScreenOpening reads the window's private "building" and "branch" fields by reflection
 * and replaces the screen only for a university with a known branch. Any linkage, runtime or
 * reflection error goes to report, which sets the shared failed flag, so enabled() answers false
 * from then on and MineColonies' windows open unchanged. Every tree lookup goes through tree(),
 * which prefers treeOverride when it is set.
 */
package fr.dalnotor.client.university;

import com.ldtteam.blockui.BOScreen;
import com.ldtteam.blockui.views.BOWindow;
import com.minecolonies.api.colony.buildings.ModBuildings;
import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.api.research.IGlobalResearch;
import com.minecolonies.api.research.IGlobalResearchTree;
import com.minecolonies.core.client.gui.WindowResearchTree;
import com.minecolonies.core.colony.buildings.moduleviews.UniversityResearchModuleView;

import fr.dalnotor.MineColoniesVanillaTweaks;
import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.Tooltip;
import fr.dalnotor.client.hut.HutPage;
import fr.dalnotor.client.hut.HutScreen;
import fr.dalnotor.client.hut.HutScreens;
import fr.dalnotor.client.hut.HutTab;
import fr.dalnotor.config.HudConfig;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ScreenEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Replaces the MineColonies university windows by vanilla-style screens.
 */
public final class UniversityScreens
{
    /** Tripwire: one failure switches the feature off, at the next screen. */
    private static boolean failed = false;

    private UniversityScreens() {}

    /** True unless the options turned the feature off or it had a problem. */
    public static boolean enabled()
    {
        // Checked before the option so that, once report has run, the option can no longer switch
        // the feature back on; nothing here resets the flag.
        if (failed)
        {
            return false;
        }
        try
        {
            // ModConfigSpec values throw IllegalStateException when read before their config has
            // loaded, which the catch below turns into the default of true.
            return HudConfig.VANILLA_UNIVERSITY_SCREEN.get();
        }
        catch (final IllegalStateException e)
        {
            // Option value requested too early: stay on.
            return true;
        }
    }

    /**
     * Item drawn for a research.
     */
    public static ItemStack researchIcon(final IGlobalResearch research)
    {
        return Research.icon(research);
    }

    /**
     * The research tree the screens use.
     */
    public static IGlobalResearchTree researchTree()
    {
        return tree();
    }

    // When set, used instead of MineColonies' global research tree.
    @Nullable
    static IGlobalResearchTree treeOverride;

    /**
     * Package-private so the tab and tree screens built here read from the same tree as the rest
     * of this class.
     */
    static IGlobalResearchTree tree()
    {
        return treeOverride != null ? treeOverride : IGlobalResearchTree.getInstance();
    }

    // ========================================================
    // Opening
    // ========================================================

    /**
     * Swaps MineColonies' research tree window of a university for the vanilla-style tree screen.
     */
    public static void onScreenOpening(ScreenEvent.Opening event)
    {
        final Screen screen = event.getNewScreen();
        // Only BOScreen wrappers are looked at, because MineColonies' windows reach the screen
        // system as the BOWindow inside one.
        if (!enabled() || !(screen instanceof BOScreen boScreen))
        {
            return;
        }
        final BOWindow window = boScreen.getWindow();
        try
        {
            if (window instanceof WindowResearchTree researchTree)
            {
                final Object rawBuilding = field(WindowResearchTree.class, "building", researchTree);
                // The pattern checks turn an absent or differently typed field value into null
                // instead of a ClassCastException, and null then fails the test below.
                final IBuildingView building = rawBuilding instanceof IBuildingView b ? b : null;
                final Object rawBranch = field(WindowResearchTree.class, "branch", researchTree);
                final ResourceLocation branch = rawBranch instanceof ResourceLocation id ? id : null;
                // When the building is not a university or the branch is unknown, the event is
                // left alone and MineColonies' window opens as usual.
                if (isUniversity(building) && branch != null)
                {
                    // Setting the new screen inside the Opening event means MineColonies' window
                    // is never shown.
                    event.setNewScreen(new ResearchTreeScreen(building, branch, tree()));
                }
                return;
            }
        }
        catch (final LinkageError | RuntimeException | ReflectiveOperationException e)
        {
            // A missing field raises NoSuchFieldException and a changed class raises a
            // LinkageError; either one turns the feature off from the next screen on.
            report(e);
        }
    }

    private static boolean isUniversity(@Nullable final IBuildingView building)
    {
        // Needs both the building and its colony; the type is compared by identity with the
        // registered university type.
        return building != null && building.getColony() != null
            && building.getBuildingType() == ModBuildings.university.get();
    }

    @Nullable
    private static Object field(final Class<?> owner, final String name, final Object instance)
        throws ReflectiveOperationException
    {
        // getDeclaredField only finds fields declared on owner itself, not inherited ones, and
        // setAccessible is needed because the fields read here are private.
        final Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(instance);
    }

    static void report(final Throwable e)
    {
        // Logs the first problem only, so a failure repeated on every screen does not flood the
        // log.
        if (!failed)
        {
            failed = true;
            MineColoniesVanillaTweaks.LOGGER.warn(
                "Vanilla research tree unavailable, falling back to MineColonies' windows", e);
        }
    }

    // ========================================================
    // Screens
    // ========================================================

    /** Research tab of the hut screen. */
    public static HutTab researchTab(final HutScreen screen)
    {
        return new ResearchTab(screen, tree());
    }

    /** Slot counter drawn at the right of a university's header, with a hint tooltip. */
    public static void renderHeaderInfo(GuiGraphics g, Font font, IBuildingView building, int right, int y,
        int mouseX, int mouseY, Tooltip tooltip)
    {
        if (!isUniversity(building))
        {
            return;
        }
        // One slot per building level: a level 3 university with 3 research running draws the
        // counter in red (0xFFAA0000), with 2 running in gray.
        final int running = Research.local(building).getResearchInProgress().size();
        final int slots = building.getBuildingLevel();
        final Component text = Component.translatable("dalnotor.university.slots", running, slots);
        g.drawString(font, text, right - font.width(text),
            y, running >= slots ? 0xFFAA0000 : 0xFF555555, false);
        // The hover box covers the text's width and runs from one pixel above y, 10 pixels tall,
        // to match the drawn line.
        if (Gui.inside(mouseX, mouseY, right - font.width(text) , y - 1, font.width(text), 10))
        {
            tooltip.set(List.of(text, Component.translatable("dalnotor.university.slots_hint")
                .withStyle(ChatFormatting.GRAY)));
        }
    }

    static void openResearch(final IBuildingView building)
    {
        // Takes the first research module view; with none, the hut screen opens on its home page
        // instead.
        final UniversityResearchModuleView module =
            (UniversityResearchModuleView)
                building.getModuleViews(UniversityResearchModuleView.class)
                    .stream().findFirst().orElse(null);
        HutScreens.open(building, module == null ? HutPage.HOME
            : HutPage.module(module));
    }

    static void openTree(final IBuildingView building, final ResourceLocation branch, final IGlobalResearchTree tree)
    {
        Minecraft.getInstance().setScreen(new ResearchTreeScreen(building, branch, tree));
    }
}
