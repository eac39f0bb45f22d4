package fr.dalnotor.mixin;

import com.minecolonies.api.colony.CitizenNameFile;
import com.minecolonies.api.colony.IColony;
import com.minecolonies.core.colony.CitizenData;

import fr.dalnotor.names.CitizenNaming;

import java.util.Random;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets {@link CitizenNaming} name new citizens and children. When it answers {@code null}, the
 * injections leave the call alone and MineColonies names the citizen as usual.
 */
@Mixin(value = CitizenData.class, remap = false)
public abstract class CitizenDataMixin {

    /**
     * The static {@code generateName(Random, boolean, IColony, CitizenNameFile)}: the name of a new
     * colonist or visitor.
     */
    @Inject(method = "generateName(Ljava/util/Random;ZLcom/minecolonies/api/colony/IColony;Lcom/minecolonies/api/colony/CitizenNameFile;)Ljava/lang/String;",
            at = @At("HEAD"), cancellable = true)
    private static void dalnotor$newName(final Random random, final boolean female, final IColony colony,
                                                final CitizenNameFile file, final CallbackInfoReturnable<String> cir) {
        // Injected at HEAD: setting a return value cancels MineColonies' method; null lets it run.
        final String name = CitizenNaming.forNewCivilian(random, female, colony, file);
        if (name != null) {
            cir.setReturnValue(name);
        }
    }

    /**
     * {@code generateName(Random, String, String, CitizenNameFile)}: the name of a child, given the
     * names of both parents.
     */
    @Inject(method = "generateName(Ljava/util/Random;Ljava/lang/String;Ljava/lang/String;Lcom/minecolonies/api/colony/CitizenNameFile;)V",
            at = @At("HEAD"), cancellable = true)
    private void dalnotor$childName(final Random random, final String father, final String mother,
                                           final CitizenNameFile file, final CallbackInfo ci) {
        // Cast through Object because the mixin class is not a CitizenData at compile time; at
        // runtime this is the target.
        final CitizenData self = (CitizenData) (Object) this;
        // Either parent name may be empty; CitizenNaming handles that.
        final String name = CitizenNaming.forChild(random, self.isFemale(), self.getColony(), father, mother);
        if (name != null) {
            // The child variant returns nothing and sets the name itself, so the name is set here
            // and the original is cancelled.
            self.setName(name);
            ci.cancel();
        }
    }
}
