// Stand-in for net.minecraft.sounds.SoundEvents (Minecraft).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent GENERIC_EAT = new SoundEvent(ResourceLocation.fromNamespaceAndPath("minecraft", "entity.generic.eat"));

    private SoundEvents() {
    }
}
