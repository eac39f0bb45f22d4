// Stand-in for com.minecolonies.core.colony.buildings.modules.expedition.ExpeditionLog (the colony mod): what the last expedition
// brought back and how its visitor fared.
package com.minecolonies.core.colony.buildings.modules.expedition;

import com.minecolonies.api.crafting.ItemStorage;
import com.minecolonies.api.util.Tuple;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;

public class ExpeditionLog {
    /** The expedition member's name, null when nobody went. */
    public String name;
    public Status status = Status.NONE;
    public final List<ItemStorage> loot = new ArrayList<>();
    /** Each kind of mob killed with its count. */
    public final List<Tuple<EntityType<?>, Integer>> mobs = new ArrayList<>();
    public final List<ItemStack> equipment = new ArrayList<>();
    public final Map<StatType, Double> stats = new EnumMap<>(StatType.class);

    public String getName() {
        return name;
    }

    public Status getStatus() {
        return status;
    }

    public List<ItemStorage> getLoot() {
        return loot;
    }

    public List<Tuple<EntityType<?>, Integer>> getMobs() {
        return mobs;
    }

    public List<ItemStack> getEquipment() {
        return equipment;
    }

    public double getStat(StatType type) {
        return stats.getOrDefault(type, 0.0);
    }

    public enum StatType {
        HEALTH, SATURATION
    }

    public enum Status {
        NONE, STARTING, IN_PROGRESS, RETURNING_HOME, COMPLETED, KILLED
    }
}
