// Stand-in for com.ldtteam.structurize.api.RotationMirror (Structurize): a rotation with or without a mirror.
package com.ldtteam.structurize.api;

import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;

public enum RotationMirror {
    NONE, R90, R180, R270, MIR_NONE, MIR_R90, MIR_R180, MIR_R270;

    public Rotation rotation() {
        return Rotation.values()[ordinal() % 4];
    }

    public Mirror mirror() {
        return ordinal() < 4 ? Mirror.NONE : Mirror.FRONT_BACK;
    }

    public RotationMirror rotate(Rotation by) {
        return values()[(ordinal() / 4) * 4 + (ordinal() + by.ordinal()) % 4];
    }

    public RotationMirror mirrorate() {
        return values()[(ordinal() + 4) % 8];
    }
}
