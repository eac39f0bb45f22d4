package fr.dalnotor.mixin;

import com.minecolonies.core.entity.ai.minimal.EntityAIEatTask;
import com.minecolonies.core.entity.citizen.EntityCitizen;

import fr.dalnotor.fixes.CookMeals;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Feeds the cook on the spot: when {@code goToHut} ends the eat task with {@code DONE}, the citizen
 * is handed to {@link CookMeals}.
 */
@Mixin(value = EntityAIEatTask.class, remap = false)
public abstract class EntityAIEatTaskMixin {

    /**
     * The citizen field of the injected task.
     */
    @Shadow
    @Final
    private EntityCitizen citizen;

    @Inject(method = "goToHut", at = @At("RETURN"))
    private void dalnotor$feedCook(final CallbackInfoReturnable<EntityAIEatTask.EatingState> callback) {
        // Runs after goToHut returns; only the DONE state hands the citizen over, and other states
        // leave the task alone.
        if (callback.getReturnValue() == EntityAIEatTask.EatingState.DONE) {
            CookMeals.onNothingToEat(citizen);
        }
    }
}
