// Stand-in for net.minecraft.world.item.ItemStack (Minecraft): an item and a count.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    private final Item item;
    private int count;
    /** The data the stack carries, by component type. */
    private final java.util.Map<DataComponentType<?>, Object> components = new java.util.HashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value == null ? fallback : value;
    }

    public <T> T set(DataComponentType<? super T> type, T value) {
        @SuppressWarnings("unchecked") T old = (T) components.put(type, value);
        return old;
    }

    /** The anvil name when set, else the item's translated name. */
    /** No tooltip image here. */
    public java.util.Optional<?> getTooltipImage() { return java.util.Optional.empty(); }

    public net.minecraft.network.chat.Component getHoverName() {
        net.minecraft.network.chat.Component name = get(net.minecraft.core.component.DataComponents.CUSTOM_NAME);
        return name != null ? name : net.minecraft.network.chat.Component.translatable(
                isEmpty() ? "block.minecraft.air" : item.getDescriptionId());
    }

    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        return first.getItem() == second.getItem() && first.components.equals(second.components);
    }

    public static boolean isSameItem(ItemStack first, ItemStack second) {
        return first.getItem() == second.getItem();
    }

    public static int hashItemAndComponents(ItemStack stack) {
        return java.util.Objects.hash(stack.getItem(), stack.components);
    }

    public boolean is(Item item) {
        return getItem() == item;
    }

    public int getMaxStackSize() {
        return isEmpty() ? 64 : item.maxStackSize;
    }

    /** The name in brackets, as chat shows an item. */
    public net.minecraft.network.chat.Component getDisplayName() {
        // Plain brackets here, whereas the game's version also colours the name by rarity and adds
        // a hover tooltip.
        return net.minecraft.network.chat.Component.literal("[").append(getHoverName()).append("]");
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public Item getItem() {
        // An empty stack gives null here, whereas the game's ItemStack gives the air item.
        return isEmpty() ? null : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public void grow(int amount) {
        count += amount;
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    /** A copy with the same data components. */
    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public boolean is(TagKey<Item> tag) {
        return !isEmpty() && item.tags.contains(tag);
    }

    public FoodProperties getFoodProperties(LivingEntity entity) {
        return isEmpty() ? null : item.food();
    }

    @Override
    public String toString() {
        return count + " " + item;
    }

    public String getDescriptionId() {
        return isEmpty() ? "block.minecraft.air" : item.getDescriptionId();
    }

    public net.minecraft.core.component.DataComponentPatch getComponentsPatch() {
        return new net.minecraft.core.component.DataComponentPatch(java.util.Map.copyOf(components));
    }
}
