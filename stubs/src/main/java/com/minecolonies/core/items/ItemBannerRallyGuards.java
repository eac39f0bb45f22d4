// Stand-in for com.minecolonies.core.items.ItemBannerRallyGuards (the colony mod).
package com.minecolonies.core.items;

import com.minecolonies.api.colony.IColonyManager;
import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.api.items.component.RallyData;
import com.minecolonies.core.colony.buildings.AbstractBuildingGuards;
import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemBannerRallyGuards extends Item {
    public ItemBannerRallyGuards(Item.Properties properties) { super(properties); }

    /** Each tower of the banner with its guard hut view in the level's colonies, null when it does not resolve. */
    public static List<Pair<BlockPos, AbstractBuildingGuards.View>> getGuardTowerViews(ItemStack banner, Level level) {
        List<Pair<BlockPos, AbstractBuildingGuards.View>> towers = new ArrayList<>();
        for (BlockPos pos : RallyData.readFromItemStack(banner).towers()) {
            IBuildingView view = IColonyManager.getInstance().getBuildingView(level.dimension(), pos);
            towers.add(new Pair<>(pos, view instanceof AbstractBuildingGuards.View guards ? guards : null));
        }
        return towers;
    }

    public static void removeGuardTowerAtLocation(ItemStack banner, BlockPos pos) {
        RallyData data = RallyData.readFromItemStack(banner);
        List<BlockPos> towers = new ArrayList<>(data.towers());
        towers.remove(pos);
        new RallyData(towers, data.active()).writeToItemStack(banner);
    }
}
