// Stand-in for net.minecraft.client.resources.sounds.SimpleSoundInstance (Minecraft).
package net.minecraft.client.resources.sounds;

public class SimpleSoundInstance {
}
