// Stand-in for net.minecraft.world.effect.MobEffects (Minecraft): the effects, by id.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MobEffects {
    public static final Holder<MobEffect> LUCK = register("luck");
    public static final Holder<MobEffect> UNLUCK = register("unluck");
    public static final Holder<MobEffect> BAD_OMEN = register("bad_omen");
    public static final Holder<MobEffect> HERO_OF_THE_VILLAGE = register("hero_of_the_village");

    private static Holder<MobEffect> register(String id) {
        // Each holder is built directly here, whereas the game registers each effect in the effect
        // registry.
        return new Holder.Reference<>(ResourceKey.create(Registries.MOB_EFFECT, ResourceLocation.withDefaultNamespace(id)), new MobEffect());
    }
}
