// Stand-in for net.minecraft.world.item.DyeItem (Minecraft): a dye; byColor finds the dye item of a colour.
package net.minecraft.world.item;

public class DyeItem extends Item {
    private static final java.util.Map<DyeColor, DyeItem> BY_COLOR = new java.util.EnumMap<>(DyeColor.class);

    static {
        try {
            java.lang.invoke.MethodHandles.lookup().ensureInitialized(Items.class);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public DyeItem(DyeColor color, Item.Properties properties) {
        super(properties);
        BY_COLOR.put(color, this);
    }

    public static DyeItem byColor(DyeColor color) { return BY_COLOR.get(color); }
}
