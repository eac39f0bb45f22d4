// Stand-in for com.minecolonies.core.colony.ColonyView (the colony mod): the client's copy of a
// colony, whose parts a run or a test fills in its public fields.
package com.minecolonies.core.colony;

import com.minecolonies.api.colony.ICitizenDataView;
import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.requestsystem.manager.IRequestManager;
import com.minecolonies.api.colony.workorders.IWorkOrderView;
import com.minecolonies.core.colony.permissions.Permissions;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import com.minecolonies.core.research.ResearchManager;
import com.minecolonies.core.colony.managers.TravellingManager;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;

public class ColonyView implements IColonyView {
    public int id;
    public ResourceKey<Level> dimension;
    public String name;
    public final ClientBuildingManager buildingManager = new ClientBuildingManager();
    public final Map<Integer, ICitizenDataView> citizens = new LinkedHashMap<>();
    public final Permissions permissions = new Permissions();
    public IRequestManager requestManager;
    public com.minecolonies.api.colony.managers.interfaces.IGraveManager graveManager;
    public final Map<Integer, IWorkOrderView> workOrders = new LinkedHashMap<>();
    public final ResearchManager researchManager = new ResearchManager();
    public final TravellingManager travellingManager = new TravellingManager();
    public boolean spiesEnabled;
    public boolean raiding;
    public final List<BlockPos> lastSpawnPoints = new ArrayList<>();
    public BlockPos center = BlockPos.ZERO;
    public Level world;

    // What the town hall pages read.
    public int citizenCountLimit;
    public int day;
    public double overallHappiness;
    public net.minecraft.ChatFormatting teamColonyColor = net.minecraft.ChatFormatting.WHITE;
    public String structurePack;
    public net.minecraft.world.level.block.entity.BannerPatternLayers colonyFlag = net.minecraft.world.level.block.entity.BannerPatternLayers.EMPTY;
    public long mercenaryUseTime;
    public final List<net.minecraft.world.level.block.Block> freeBlocks = new ArrayList<>();
    public final List<BlockPos> freePositions = new ArrayList<>();
    /** The claim: blocks within this many of the centre, both ways, in the colony's dimension. */
    public int claimRadius;
    public com.minecolonies.api.colony.connections.IColonyConnectionManager connectionManager;
    public com.minecolonies.api.colony.buildings.modules.ICommonSettingsModule settings;
    public com.minecolonies.api.colony.managers.interfaces.IStatisticsManager statisticsManager;
    public com.minecolonies.api.quests.IQuestManager questManager;

    public ColonyView(int id, ResourceKey<Level> dimension) {
        this.id = id;
        this.dimension = dimension;
    }

    @Override
    public int getID() {
        return id;
    }

    @Override
    public com.minecolonies.api.colony.managers.interfaces.IGraveManager getGraveManager() {
        return graveManager;
    }

    @Override
    public ResourceKey<Level> getDimension() {
        return dimension;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ClientBuildingManager getClientBuildingManager() {
        return buildingManager;
    }

    @Override
    public Map<Integer, ICitizenDataView> getCitizens() {
        return citizens;
    }

    @Override
    public ICitizenDataView getCitizen(int id) {
        return citizens.get(id);
    }

    @Override
    public Permissions getPermissions() {
        return permissions;
    }

    @Override
    public IRequestManager getRequestManager() {
        return requestManager;
    }

    @Override
    public IWorkOrderView getWorkOrder(int id) {
        return workOrders.get(id);
    }

    @Override
    public ResearchManager getResearchManager() {
        return researchManager;
    }

    @Override
    public TravellingManager getTravellingManager() {
        return travellingManager;
    }

    @Override
    public boolean areSpiesEnabled() {
        return spiesEnabled;
    }

    @Override
    public boolean isRaiding() {
        return raiding;
    }

    @Override
    public List<BlockPos> getLastSpawnPoints() {
        return lastSpawnPoints;
    }

    @Override
    public BlockPos getCenter() {
        return center;
    }

    @Override
    public Level getWorld() {
        return world;
    }

    @Override
    public int getCitizenCountLimit() { return citizenCountLimit; }

    @Override
    public int getCitizenCount() { return citizens.size(); }

    @Override
    public int getDay() { return day; }

    @Override
    public double getOverallHappiness() { return overallHappiness; }

    @Override
    public net.minecraft.ChatFormatting getTeamColonyColor() { return teamColonyColor; }

    @Override
    public String getStructurePack() { return structurePack; }

    @Override
    public net.minecraft.world.level.block.entity.BannerPatternLayers getColonyFlag() { return colonyFlag; }

    @Override
    public void setColonyFlag(net.minecraft.world.level.block.entity.BannerPatternLayers flag) { colonyFlag = flag; }

    @Override
    public void setName(String name) { this.name = name; }

    @Override
    public long getMercenaryUseTime() { return mercenaryUseTime; }

    @Override
    public void usedMercenaries() { mercenaryUseTime = getWorld().getGameTime(); }

    @Override
    public java.util.Collection<IWorkOrderView> getWorkOrders() { return workOrders.values(); }

    @Override
    public Map<java.util.UUID, com.minecolonies.api.colony.permissions.ColonyPlayer> getPlayers() { return permissions.players; }

    @Override
    public List<net.minecraft.world.level.block.Block> getFreeBlocks() { return freeBlocks; }

    @Override
    public List<BlockPos> getFreePositions() { return freePositions; }

    @Override
    public void addFreeBlock(net.minecraft.world.level.block.Block block) { freeBlocks.add(block); }

    @Override
    public void removeFreeBlock(net.minecraft.world.level.block.Block block) { freeBlocks.remove(block); }

    @Override
    public void addFreePosition(BlockPos pos) { freePositions.add(pos); }

    @Override
    public void removeFreePosition(BlockPos pos) { freePositions.remove(pos); }

    @Override
    public boolean isCoordInColony(Level level, BlockPos pos) {
        // This stub counts a block as inside the colony when it is in the view's dimension and its
        // x and z are each within claimRadius of the centre, so claimRadius 2 around x 0 takes x
        // from -2 to 2 at any height. The colony mod's view asks instead which colony owns the
        // block's chunk.
        return level.dimension() == dimension && Math.abs(pos.getX() - center.getX()) <= claimRadius
                && Math.abs(pos.getZ() - center.getZ()) <= claimRadius;
    }

    @Override
    public com.minecolonies.api.colony.connections.IColonyConnectionManager getConnectionManager() { return connectionManager; }

    @Override
    public com.minecolonies.api.colony.buildings.modules.ICommonSettingsModule getSettings() { return settings; }

    @Override
    public com.minecolonies.api.colony.managers.interfaces.IStatisticsManager getStatisticsManager() { return statisticsManager; }

    @Override
    public com.minecolonies.api.quests.IQuestManager getQuestManager() { return questManager; }
}
