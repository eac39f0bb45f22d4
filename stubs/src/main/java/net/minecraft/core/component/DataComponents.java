// Stand-in for net.minecraft.core.component.DataComponents (Minecraft).
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public class DataComponents {
    /** The name given in an anvil. */
    public static final DataComponentType<Component> CUSTOM_NAME = DataComponentType.create();
    /**
     * Each type here is made unregistered and without a codec; the game registers them under ids.
     */
    public static final DataComponentType<PotionContents> POTION_CONTENTS = DataComponentType.create();
    public static final DataComponentType<ItemEnchantments> STORED_ENCHANTMENTS = DataComponentType.create();
    public static final DataComponentType<net.minecraft.world.level.block.entity.BannerPatternLayers> BANNER_PATTERNS = DataComponentType.create();
}
