// Stand-in for com.minecolonies.core.colony.buildings.AbstractBuildingGuards (the colony mod): guard huts, their setting keys and
// client view.
package com.minecolonies.core.colony.buildings;

import com.minecolonies.core.colony.buildings.modules.settings.SettingKey;
import com.minecolonies.api.colony.buildings.modules.settings.ISettingKey;
import com.minecolonies.core.colony.buildings.modules.settings.GuardFollowModeSetting;
import com.minecolonies.core.colony.buildings.modules.settings.GuardPatrolModeSetting;
import com.minecolonies.core.colony.buildings.modules.settings.GuardTaskSetting;
import com.minecolonies.core.colony.buildings.views.AbstractBuildingView;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

public class AbstractBuildingGuards {
    public static final ISettingKey<GuardTaskSetting> GUARD_TASK = new SettingKey<>(ResourceLocation.fromNamespaceAndPath("minecolonies", "guardtask"));
    public static final ISettingKey<GuardPatrolModeSetting> PATROL_MODE = new SettingKey<>(ResourceLocation.fromNamespaceAndPath("minecolonies", "patrolmode"));
    public static final ISettingKey<GuardFollowModeSetting> FOLLOW_MODE = new SettingKey<>(ResourceLocation.fromNamespaceAndPath("minecolonies", "followmode"));

    public static class View extends AbstractBuildingView {
        public final List<BlockPos> patrolTargets = new ArrayList<>();
        /** Citizen ids of the hut's guards. */
        public final List<Integer> guards = new ArrayList<>();
        public BlockPos minePos;
        public int range;

        public List<BlockPos> getPatrolTargets() {
            return patrolTargets;
        }

        public List<Integer> getGuards() {
            return guards;
        }

        public BlockPos getMinePos() {
            return minePos;
        }

        public void setMinePos(BlockPos minePos) {
            this.minePos = minePos;
        }

        public int getRange() {
            return range;
        }
    }
}
