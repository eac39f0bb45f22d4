// Stand-in for com.minecolonies.core.colony.buildings.workerbuildings.BuildingTownHall (the colony mod).
package com.minecolonies.core.colony.buildings.workerbuildings;

import com.minecolonies.core.colony.buildings.modules.settings.SettingKey;
import com.minecolonies.api.colony.buildings.modules.settings.ISettingKey;
import com.minecolonies.api.colony.buildings.workerbuildings.ITownHallView;
import com.minecolonies.core.colony.buildings.modules.settings.BoolSetting;
import net.minecraft.resources.ResourceLocation;
import com.minecolonies.api.colony.colonyEvents.descriptions.IColonyEventDescription;
import com.minecolonies.api.colony.permissions.PermissionEvent;
import java.util.ArrayList;
import java.util.List;
import com.minecolonies.core.colony.buildings.views.AbstractBuildingView;

/**
 * Holds only the town hall's setting keys and a View whose three lists start empty. Each getter
 * hands back that same list, so a caller fills it in place.
 */
public class BuildingTownHall {
    /** The colony-wide settings the town hall shows. */
    public static final ISettingKey<BoolSetting> MOVE_IN = new SettingKey<>(ResourceLocation.fromNamespaceAndPath("minecolonies", "movein"));
    public static final ISettingKey<BoolSetting> AUTO_HIRING_MODE = new SettingKey<>(ResourceLocation.fromNamespaceAndPath("minecolonies", "autohiring"));
    public static final ISettingKey<BoolSetting> AUTO_HOUSING_MODE = new SettingKey<>(ResourceLocation.fromNamespaceAndPath("minecolonies", "autohousing"));
    public static final ISettingKey<BoolSetting> ENTER_LEAVE_MESSAGES = new SettingKey<>(ResourceLocation.fromNamespaceAndPath("minecolonies", "enterleave"));
    public static final ISettingKey<BoolSetting> CONSTRUCTION_TAPE = new SettingKey<>(ResourceLocation.fromNamespaceAndPath("minecolonies", "constructiontape"));

    public static class View extends AbstractBuildingView implements ITownHallView {
        public final List<MapEntry> mapDataList = new ArrayList<>();
        public final List<IColonyEventDescription> colonyEvents = new ArrayList<>();
        public final List<PermissionEvent> permissionEvents = new ArrayList<>();

        @Override
        public List<MapEntry> getMapDataList() { return mapDataList; }

        @Override
        public List<IColonyEventDescription> getColonyEvents() { return colonyEvents; }

        @Override
        public List<PermissionEvent> getPermissionEvents() { return permissionEvents; }
    }
}
