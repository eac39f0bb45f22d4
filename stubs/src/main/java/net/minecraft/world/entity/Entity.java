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

    public Entity(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        soundsPlayed.add(sound);
    }
}
