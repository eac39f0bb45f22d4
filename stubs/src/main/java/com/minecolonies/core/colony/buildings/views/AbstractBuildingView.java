// Stand-in for com.minecolonies.core.colony.buildings.views.AbstractBuildingView (the colony mod): a
// hut's client view, whose data a run or a test fills in its public fields.
package com.minecolonies.core.colony.buildings.views;

import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.buildings.modules.IBuildingModuleView;
import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.api.colony.requestsystem.manager.IRequestManager;
import com.minecolonies.api.colony.requestsystem.request.IRequest;
import com.minecolonies.api.colony.requestsystem.token.IToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import com.ldtteam.blockui.views.BOWindow;
import com.ldtteam.structurize.api.RotationMirror;
import com.minecolonies.api.colony.buildings.registry.BuildingEntry;
import java.util.function.Predicate;

/**
 * Module lookups scan moduleViews in insertion order and return the first match, or null when none
 * matches. getModuleView(producer) compares producers by identity, and getModuleView(int) skips
 * any view without a producer. getOpenRequestsOfBuilding needs colony to be set, since it looks up
 * each token through the colony's request manager, and it leaves out tokens that manager does not
 * know.
 */
public class AbstractBuildingView implements IBuildingView {
    public IColonyView colony;
    public BlockPos id;
    public String buildingDisplayName;
    public String customName;
    public final List<IBuildingModuleView> moduleViews = new ArrayList<>();
    public final Map<Integer, Collection<IToken<?>>> openRequestsByCitizen = new LinkedHashMap<>();
    /** The building's own open requests. */
    public final List<IToken<?>> openRequestsOfBuilding = new ArrayList<>();
    public BuildingEntry buildingType;
    public int buildingLevel;
    public int buildingLevelEquivalent;
    public final List<BlockPos> containers = new ArrayList<>();
    public int buildingMaxLevel;
    public int buildingDmPrio;
    public boolean allowsAssignment = true;
    public BOWindow window;
    public int range;
    public final java.util.Set<Integer> allAssignedCitizens = new java.util.LinkedHashSet<>();
    public BlockPos parent = BlockPos.ZERO;
    public String structurePack = "";
    public String structurePath = "";
    public RotationMirror rotationMirror = RotationMirror.NONE;
    public String hoverWarningForLevel = "";
    public boolean isBuilding;
    public boolean isRepairing;
    public boolean isDeconstructing;
    public boolean isDeconstructed;

    @Override
    public IColonyView getColony() {
        return colony;
    }

    @Override
    public BlockPos getID() {
        return id;
    }

    @Override
    public BlockPos getPosition() {
        return id;
    }

    @Override
    public String getBuildingDisplayName() {
        return buildingDisplayName;
    }

    @Override
    public <T extends IBuildingModuleView> T getModuleViewByType(Class<T> type) {
        for (IBuildingModuleView module : moduleViews) {
            if (type.isInstance(module)) {
                return type.cast(module);
            }
        }
        return null;
    }

    @Override
    public Map<Integer, Collection<IToken<?>>> getOpenRequestsByCitizen() {
        return openRequestsByCitizen;
    }

    @Override
    public String getCustomName() {
        return customName;
    }

    @Override
    public <T extends IBuildingModuleView> List<T> getModuleViews(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (IBuildingModuleView module : moduleViews) {
            if (type.isInstance(module)) {
                found.add(type.cast(module));
            }
        }
        return found;
    }

    @Override
    public BuildingEntry getBuildingType() {
        return buildingType;
    }

    @Override
    public int getBuildingLevel() {
        return buildingLevel;
    }

    @Override
    public int getBuildingLevelEquivalent() {
        return buildingLevelEquivalent;
    }

    @Override
    public List<BlockPos> getContainers() {
        return containers;
    }

    @Override
    public int getBuildingMaxLevel() {
        return buildingMaxLevel;
    }

    @Override
    public int getBuildingDmPrio() {
        return buildingDmPrio;
    }

    @Override
    public boolean allowsAssignment() {
        return allowsAssignment;
    }

    @Override
    public List<IBuildingModuleView> getAllModuleViews() {
        return moduleViews;
    }

    @Override
    public <T extends IBuildingModuleView> T getModuleViewMatching(Class<T> type, Predicate<? super T> filter) {
        for (T module : getModuleViews(type)) {
            if (filter.test(module)) {
                return module;
            }
        }
        return null;
    }

    /** The building's own open requests, as the colony's request manager knows them. */
    public List<IRequest<?>> getOpenRequestsOfBuilding() {
        List<IRequest<?>> requests = new ArrayList<>();
        for (IToken<?> token : openRequestsOfBuilding) {
            IRequest<?> request = colony.getRequestManager().getRequestForToken(token);
            if (request != null) requests.add(request);
        }
        return requests;
    }

    /** Forgets a request the player cancelled. */
    public void onRequestedRequestCancelled(IRequestManager manager, IRequest<?> request) {
        openRequestsOfBuilding.remove(request.getId());
        openRequestsByCitizen.values().forEach(tokens -> tokens.remove(request.getId()));
    }

    /** The module view whose producer has this runtime id, null when none. */
    public IBuildingModuleView getModuleView(int runtimeId) {
        for (IBuildingModuleView module : moduleViews) {
            if (module.getProducer() != null && module.getProducer().getRuntimeID() == runtimeId) {
                return module;
            }
        }
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <V extends IBuildingModuleView> V getModuleView(BuildingEntry.ModuleProducer<?, V> producer) {
        for (IBuildingModuleView module : moduleViews) {
            if (module.getProducer() == producer) {
                return (V) module;
            }
        }
        return null;
    }

    @Override
    public BOWindow getWindow() {
        return window;
    }

    @Override
    public void openGui(boolean shouldOpenInv) {
        window.open();
    }

    @Override
    public BlockPos getParent() {
        return parent;
    }

    @Override
    public String getStructurePack() {
        return structurePack;
    }

    @Override
    public String getStructurePath() {
        return structurePath;
    }

    @Override
    public RotationMirror getRotationMirror() {
        return rotationMirror;
    }

    @Override
    public String getHoverWarningForLevel() {
        return hoverWarningForLevel;
    }

    @Override
    public boolean isBuilding() {
        return isBuilding;
    }

    @Override
    public boolean isRepairing() {
        return isRepairing;
    }

    @Override
    public boolean isDeconstructing() {
        return isDeconstructing;
    }

    @Override
    public boolean isDeconstructed() {
        return isDeconstructed;
    }

    @Override
    public void setCustomName(String name) {
        customName = name;
    }


    @Override
    public int getRange() {
        return range;
    }

    @Override
    public java.util.Set<Integer> getAllAssignedCitizens() {
        return allAssignedCitizens;
    }
}
