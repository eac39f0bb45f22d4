// Stand-in for net.minecraft.world.entity.LivingEntity (Minecraft): an entity with hands.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);
    /** How often each hand swung. */
    public final Map<InteractionHand, Integer> swings = new EnumMap<>(InteractionHand.class);

    public LivingEntity(Level level) {
        super(level);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hands.getOrDefault(hand, ItemStack.EMPTY);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands.put(hand, stack);
    }

    /** Worn armour by slot. */
    public final Map<EquipmentSlot, ItemStack> armor = new EnumMap<>(EquipmentSlot.class);
    public boolean alive = true;

    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }
    public ItemStack getOffhandItem() { return getItemInHand(InteractionHand.OFF_HAND); }
    public ItemStack getItemBySlot(EquipmentSlot slot) { return armor.getOrDefault(slot, ItemStack.EMPTY); }
    /**
     * Here this is a plain flag, whereas the game checks health and removal.
     */
    public boolean isAlive() { return alive; }

    public void swing(InteractionHand hand) {
        // Only counts the swing, whereas the game's LivingEntity also starts the arm animation and
        // tells nearby players.
        swings.merge(hand, 1, Integer::sum);
    }
}
