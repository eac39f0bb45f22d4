// Stand-in for com.ldtteam.structurize.blueprints.v1.Blueprint (Structurize).
package com.ldtteam.structurize.blueprints.v1;

import net.minecraft.world.level.BlockGetter;

public class Blueprint implements BlockGetter {
}
