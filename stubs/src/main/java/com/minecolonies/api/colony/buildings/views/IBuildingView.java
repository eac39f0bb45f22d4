// Stand-in for com.minecolonies.api.colony.buildings.views.IBuildingView (the colony mod): the
// client's copy of a hut; its data holder is AbstractBuildingView.
package com.minecolonies.api.colony.buildings.views;

import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.buildings.modules.IBuildingModuleView;
import com.minecolonies.api.colony.requestsystem.token.IToken;

import java.util.Collection;
import java.util.Map;

import net.minecraft.core.BlockPos;

public interface IBuildingView extends com.minecolonies.api.colony.buildings.ICommonBuilding {
    /** How far out the hut's workers work, 0 when it has no work area. */
    int getRange();

    /** The ids of every citizen assigned to the hut. */
    java.util.Set<Integer> getAllAssignedCitizens();

    IColonyView getColony();

    /** The hut's position. */
    BlockPos getID();

    /** The hut's position (the same as getID()). */
    BlockPos getPosition();

    /** The name the player gave the hut, null or empty when none. */
    String getCustomName();

    /** Every module view of that class, in order. */
    <T extends IBuildingModuleView> java.util.List<T> getModuleViews(Class<T> type);

    /** The translation key of the hut's name. */
    String getBuildingDisplayName();

    /** The first module view of that class, null when none. */
    <T extends IBuildingModuleView> T getModuleViewByType(Class<T> type);

    /** The open requests of each citizen of the hut, by citizen id. */
    Map<Integer, Collection<IToken<?>>> getOpenRequestsByCitizen();

    com.minecolonies.api.colony.buildings.registry.BuildingEntry getBuildingType();

    int getBuildingLevel();

    /** The level a home counts as for its residents. */
    int getBuildingLevelEquivalent();

    /** The positions of the hut's racks and chests. */
    java.util.List<BlockPos> getContainers();

    int getBuildingMaxLevel();

    /** Delivery priority, 0 (never) to 10. */
    int getBuildingDmPrio();

    boolean allowsAssignment();

    java.util.List<IBuildingModuleView> getAllModuleViews();

    /** The first module view of that class the predicate accepts, null when none. */
    <T extends IBuildingModuleView> T getModuleViewMatching(Class<T> type, java.util.function.Predicate<? super T> filter);

    /** The module view the producer made, null when none. */
    <V extends IBuildingModuleView> V getModuleView(com.minecolonies.api.colony.buildings.registry.BuildingEntry.ModuleProducer<?, V> producer);

    /** The hut's own window. */
    com.ldtteam.blockui.views.BOWindow getWindow();

    /** Opens the hut's own window. */
    void openGui(boolean shouldOpenInv);

    /** The parent hut's position, BlockPos.ZERO when none. */
    BlockPos getParent();

    String getStructurePack();

    String getStructurePath();

    com.ldtteam.structurize.api.RotationMirror getRotationMirror();

    /** Translation key of the warning for building the next level, null or empty when none. */
    String getHoverWarningForLevel();

    boolean isBuilding();

    boolean isRepairing();

    boolean isDeconstructing();

    boolean isDeconstructed();

    void setCustomName(String name);
}
