// Stand-in for net.minecraft.world.level.block.BedBlock (Minecraft).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.Property;

public class BedBlock extends Block {
    /**
     * A plain Property here, not Minecraft's EnumProperty.
     */
    public static final Property<BedPart> PART = new Property<>("part");
}
