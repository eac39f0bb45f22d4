package fr.dalnotor.client.domum;

import com.ldtteam.domumornamentum.block.IMateriallyTexturedBlock;
import com.ldtteam.domumornamentum.block.IMateriallyTexturedBlockComponent;
import com.ldtteam.domumornamentum.client.model.data.MaterialTextureData;
import com.ldtteam.domumornamentum.item.interfaces.IDoItem;

import fr.dalnotor.MineColoniesVanillaTweaks;

import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/**
 * The materials of a textured Domum Ornamentum item, as a tooltip line. Components are paired with the
 * item's input ids by position.
 */
public final class DomumMaterials {
    /**
     * Once set, describe returns null for the rest of the session.
     */
    private static boolean failed;

    private DomumMaterials() {}

    @Nullable
    public static Component describe(ItemStack stack) {
        if (failed || stack.isEmpty() || !(stack.getItem() instanceof IDoItem item)) {
            return null;
        }
        try {
            MaterialTextureData data = MaterialTextureData.readFromItemStack(stack);
            // Items with no texture data produce no line.
            if (data == null || data.isEmpty()) {
                return null;
            }
            if (!(stack.getItem() instanceof BlockItem blockItem)
                || !(blockItem.getBlock() instanceof IMateriallyTexturedBlock tex)) {
                return null;
            }
            Map<ResourceLocation, Block> materials = data.getTexturedComponents();
            List<ResourceLocation> inputs = item.getInputIds();

            MutableComponent text = null;
            int index = 0;
            for (IMateriallyTexturedBlockComponent component : tex.getComponents()) {
                // The input id for this component, if the item names one.
                ResourceLocation input = index < inputs.size() ? inputs.get(index) : null;
                index++;
                // Unset optional components are skipped; required ones fall back to their default.
                Block material = materials.getOrDefault(component.getId(),
                    component.isOptional() ? null : component.getDefault());
                if (material == null) {
                    continue;
                }
                // A component with no input id is shown by material name only, even when there are
                // several components.
                MutableComponent part = tex.getComponents().size() != 1 && input != null
                    ? Component.translatable("dalnotor.cutter.material_pair", label(input), name(material))
                    // One component, one material: the name alone says it.
                    : name(material).copy();
                // Parts are joined with a dark grey " · ". If every component was skipped, the
                // result stays null.
                text = text == null ? part : text.append(Component.literal(" · ").withStyle(ChatFormatting.DARK_GRAY))
                    .append(part);
            }
            return text;
        } catch (LinkageError | RuntimeException e) {
            failed = true;
            MineColoniesVanillaTweaks.LOGGER.warn("Domum Ornamentum materials unavailable", e);
            return null;
        }
    }

    /** The block's item name when it has an item, the block's own name when it doesn't. */
    private static Component name(Block material) {
        // A block with no item gives an empty stack, so its own block name is used instead.
        ItemStack stack = new ItemStack(material);
        return stack.isEmpty() ? material.getName() : stack.getHoverName();
    }

    private static Component label(ResourceLocation id) {
        String key = "dalnotor.cutter.input." + id.getPath();
        // Without our translation, the raw path is shown untranslated.
        return I18n.exists(key) ? Component.translatable(key) : Component.literal(id.getPath());
    }
}
