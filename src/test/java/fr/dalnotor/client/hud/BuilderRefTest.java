/*
 * Reads a BuilderRef from a resource scroll's colony and building components, and checks its
 * "|"-joined text form. fromScroll gives empty when the item is not a resource scroll, or when the
 * colony, its dimension or the building is missing. deserialize gives empty for any text without
 * exactly five valid fields.
 */
package fr.dalnotor.client.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minecolonies.api.items.component.BuildingId;
import com.minecolonies.api.items.component.ColonyId;
import com.minecolonies.core.items.ItemResourceScroll;

import fr.dalnotor.client.data.BuilderRef;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/** The pointer read from a resource scroll, and its "dimension|colony|x|y|z" string form. */
class BuilderRefTest {

    private static final ResourceKey<Level> NETHER =
            ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    /**
     * The same dimension, colony and hut position are written to the scroll at 478 and appear in
     * the string at 491.
     */
    private static final BuilderRef REF = new BuilderRef(NETHER, 3, new BlockPos(10, 64, -5));

    private static ItemStack scroll(ColonyId colony, BuildingId building) {
        final ItemStack stack = new ItemStack(new ItemResourceScroll(new Item.Properties()));
        // Both components go onto the same stack; fromScroll needs the two together.
        colony.writeToItemStack(stack);
        building.writeToItemStack(stack);
        return stack;
    }

    @Test
    void aScrollNeedsColonyDimensionAndHut() {
        assertEquals(Optional.of(REF), BuilderRef.fromScroll(scroll(new ColonyId(3, NETHER), new BuildingId(new BlockPos(10, 64, -5)))));
        // A colony id with no dimension is not enough.
        assertTrue(BuilderRef.fromScroll(scroll(new ColonyId(3, null), new BuildingId(new BlockPos(1, 2, 3)))).isEmpty());
        // An empty building id is rejected even when the colony is complete.
        assertTrue(BuilderRef.fromScroll(scroll(new ColonyId(3, NETHER), BuildingId.EMPTY)).isEmpty());
        assertTrue(BuilderRef.fromScroll(scroll(ColonyId.EMPTY, new BuildingId(new BlockPos(1, 2, 3)))).isEmpty());
        // A plain item carrying the very same components is still rejected, because only the item
        // type differs.
        final ItemStack paper = new ItemStack(new Item(new Item.Properties()));
        new ColonyId(3, NETHER).writeToItemStack(paper);
        new BuildingId(new BlockPos(1, 2, 3)).writeToItemStack(paper);
        assertTrue(BuilderRef.fromScroll(paper).isEmpty(), "only a resource scroll points at a builder");
        assertTrue(BuilderRef.fromScroll(ItemStack.EMPTY).isEmpty());
    }

    @Test
    void theStringFormRoundTripsAndRejectsMalformedText() {
        // The dimension's namespaced id, then colony, x, y and z, with the negative z kept as -5.
        assertEquals("minecraft:the_nether|3|10|64|-5", REF.serialize());
        assertEquals(Optional.of(REF), BuilderRef.deserialize(REF.serialize()));
        // In order: four fields, six fields, a non-numeric colony, a dimension id with a space and
        // capitals that is not a valid resource location, and an empty string.
        for (String bad : new String[] {"minecraft:the_nether|3|10|64", "minecraft:the_nether|3|10|64|-5|7",
                "minecraft:the_nether|x|10|64|-5", "Bad Dim|3|10|64|-5", ""}) {
            assertTrue(BuilderRef.deserialize(bad).isEmpty(), bad);
        }
    }
}
