// Stand-in for net.minecraft.sounds.SoundEvents (Minecraft).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    /**
     * These events are only constructed here, whereas the game registers each one in the sound
     * event registry.
     */
    public static final SoundEvent UI_BUTTON_CLICK = new SoundEvent(ResourceLocation.fromNamespaceAndPath("minecraft", "ui.button.click"));
    public static final SoundEvent GENERIC_EAT = new SoundEvent(ResourceLocation.fromNamespaceAndPath("minecraft", "entity.generic.eat"));

    public static final SoundEvent VILLAGER_NO = new SoundEvent(ResourceLocation.fromNamespaceAndPath("minecraft", "entity.villager.no"));
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = new SoundEvent(ResourceLocation.fromNamespaceAndPath("minecraft", "entity.lightning_bolt.thunder"));
    public static final SoundEvent UI_STONECUTTER_SELECT_RECIPE = new SoundEvent(ResourceLocation.fromNamespaceAndPath("minecraft", "ui.stonecutter.select_recipe"));

    private SoundEvents() {
    }
}
