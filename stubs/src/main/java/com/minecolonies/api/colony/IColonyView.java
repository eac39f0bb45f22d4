// Stand-in for com.minecolonies.api.colony.IColonyView (the colony mod): the client's copy of a
// colony; its data holder is com.minecolonies.core.colony.ColonyView.
package com.minecolonies.api.colony;

import com.minecolonies.api.colony.permissions.IPermissions;
import com.minecolonies.api.colony.requestsystem.manager.IRequestManager;
import com.minecolonies.api.colony.workorders.IWorkOrderView;
import com.minecolonies.core.colony.ClientBuildingManager;

import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public interface IColonyView {
    int getID();

    /** The colony's graves; null until the server has sent them. */
    com.minecolonies.api.colony.managers.interfaces.IGraveManager getGraveManager();

    ResourceKey<Level> getDimension();

    String getName();

    /** The colony's building views by position. */
    ClientBuildingManager getClientBuildingManager();

    /** The citizens by id. */
    Map<Integer, ICitizenDataView> getCitizens();

    ICitizenDataView getCitizen(int id);

    IPermissions getPermissions();

    /** Null until the server has sent the request system. */
    IRequestManager getRequestManager();

    /** The work order with that id, null when none. */
    IWorkOrderView getWorkOrder(int id);

    com.minecolonies.api.research.IResearchManager getResearchManager();

    com.minecolonies.api.colony.managers.interfaces.ITravellingManager getTravellingManager();

    boolean areSpiesEnabled();

    boolean isRaiding();

    /** Where raids spawned, oldest first. */
    java.util.List<net.minecraft.core.BlockPos> getLastSpawnPoints();

    net.minecraft.core.BlockPos getCenter();

    /** The client level the colony is in, null when not loaded. */
    Level getWorld();

    // What the town hall pages read.
    int getCitizenCountLimit();

    int getCitizenCount();

    int getDay();

    double getOverallHappiness();

    net.minecraft.ChatFormatting getTeamColonyColor();

    /** The style the colony builds in. */
    String getStructurePack();

    net.minecraft.world.level.block.entity.BannerPatternLayers getColonyFlag();

    void setColonyFlag(net.minecraft.world.level.block.entity.BannerPatternLayers flag);

    void setName(String name);

    /** The game time mercenaries were last hired, 0 when never. */
    long getMercenaryUseTime();

    /** Marks the mercenaries as hired now. */
    void usedMercenaries();

    java.util.Collection<IWorkOrderView> getWorkOrders();

    /** The colony's players by id, as its permissions hold them. */
    Map<java.util.UUID, com.minecolonies.api.colony.permissions.ColonyPlayer> getPlayers();

    java.util.List<net.minecraft.world.level.block.Block> getFreeBlocks();

    java.util.List<net.minecraft.core.BlockPos> getFreePositions();

    void addFreeBlock(net.minecraft.world.level.block.Block block);

    void removeFreeBlock(net.minecraft.world.level.block.Block block);

    void addFreePosition(net.minecraft.core.BlockPos pos);

    void removeFreePosition(net.minecraft.core.BlockPos pos);

    boolean isCoordInColony(Level level, net.minecraft.core.BlockPos pos);

    com.minecolonies.api.colony.connections.IColonyConnectionManager getConnectionManager();

    com.minecolonies.api.colony.buildings.modules.ICommonSettingsModule getSettings();

    com.minecolonies.api.colony.managers.interfaces.IStatisticsManager getStatisticsManager();

    com.minecolonies.api.quests.IQuestManager getQuestManager();
}
