// Stand-in for net.minecraft.world.item.alchemy.PotionBrewing (Minecraft): the brewing stand's mixes, each turning one potion into
// another with an ingredient.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public class PotionBrewing {
    private final List<Mix<Potion>> potionMixes = new ArrayList<>();

    public void addMix(Holder<Potion> from, Ingredient ingredient, Holder<Potion> to) {
        potionMixes.add(new Mix<>(from, ingredient, to));
    }

    /** The brewed bottle, or the potion stack itself when no mix applies. */
    public ItemStack mix(ItemStack ingredient, ItemStack potion) {
        PotionContents contents = potion.get(DataComponents.POTION_CONTENTS);
        Optional<Holder<Potion>> base = contents == null ? Optional.empty() : contents.potion();
        for (Mix<Potion> mix : potionMixes) {
            if (base.isPresent() && base.get().equals(mix.from()) && mix.ingredient().test(ingredient)) {
                return PotionContents.createItemStack(potion.getItem(), mix.to());
            }
        }
        return potion;
    }

    record Mix<T>(Holder<T> from, Ingredient ingredient, Holder<T> to) {
    }
}
