// Stand-in for net.minecraft.world.entity.Entity (Minecraft).
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.Level;

public class Entity {
    private final Level level;
    private UUID uuid = UUID.randomUUID();
    /** The sounds this entity played, last one last. */
    public final java.util.List<SoundEvent> soundsPlayed = new java.util.ArrayList<>();

    /** Where it stands and which way it faces (degrees, 0 = south, 90 = west); it does not move between ticks here. */
    public double x, y, z;
    public float yRot;

    public Entity(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getYRot() { return yRot; }
    public net.minecraft.core.Direction getDirection() { return net.minecraft.core.Direction.fromYRot(yRot); }
    public net.minecraft.world.phys.Vec3 position() { return new net.minecraft.world.phys.Vec3(x, y, z); }
    public net.minecraft.world.phys.Vec3 getPosition(float partialTick) { return position(); }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        soundsPlayed.add(sound);
    }


    /** The block it stands in. */
    public net.minecraft.core.BlockPos blockPosition() {
        return new net.minecraft.core.BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }
}
