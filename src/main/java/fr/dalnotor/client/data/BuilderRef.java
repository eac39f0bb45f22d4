package fr.dalnotor.client.data;

import com.minecolonies.api.colony.IColonyManager;
import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.api.items.component.BuildingId;
import com.minecolonies.api.items.component.ColonyId;
import com.minecolonies.core.items.ItemResourceScroll;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * 3D pointer to a Builder Hut. Colony views are looked up by id and dimension, so the
 * dimension is part of the key.
 */
public record BuilderRef(ResourceKey<Level> dimension, int colonyId, BlockPos pos) {

    /**
     * Must match the escaped regex in deserialize; split takes a regex, where a bare "|" would
     * mean alternation.
     */
    private static final String SEPARATOR = "|";

    /** Reads the pointer carried by a Scroll of Resources, if the stack holds one. */
    public static Optional<BuilderRef> fromScroll(final ItemStack stack) {
        // Anything other than a non-empty Scroll of Resources yields no pointer.
        if (stack.isEmpty() || !(stack.getItem() instanceof ItemResourceScroll)) {
            return Optional.empty();
        }
        final ColonyId colonyId = ColonyId.readFromItemStack(stack);
        final BuildingId buildingId = BuildingId.readFromItemStack(stack);
        // All three parts of the key are required; a scroll without a dimension cannot be
        // resolved.
        if (!colonyId.hasColonyId() || !buildingId.hasId() || colonyId.dimension() == null) {
            return Optional.empty();
        }
        // The position is stored immutable because records are used as map keys and for list
        // lookups, so equality must not change afterwards.
        return Optional.of(new BuilderRef(colonyId.dimension(), colonyId.id(), buildingId.id().immutable()));
    }

    /** The client-side view, or {@code null} when the colony or the building is not known client-side. */
    @Nullable
    public IBuildingView resolve() {
        final IColonyView colony = colonyView();
        return colony == null ? null : colony.getClientBuildingManager().getBuilding(pos);
    }

    /** Null when the colony is not tracked client-side. */
    @Nullable
    public IColonyView colonyView() {
        // Returns null when the colony is not tracked client-side.
        return IColonyManager.getInstance().getColonyView(colonyId, dimension);
    }

    /**
     * Format "dimension|colony|x|y|z", e.g. "minecraft:overworld|3|10|64|-5". It must stay
     * readable by deserialize.
     */
    public String serialize() {
        return String.join(SEPARATOR,
                dimension.location().toString(),
                Integer.toString(colonyId),
                Integer.toString(pos.getX()),
                Integer.toString(pos.getY()),
                Integer.toString(pos.getZ()));
    }

    public static Optional<BuilderRef> deserialize(final String value) {
        final String[] parts = value.split("\\|");
        // Any other field count, such as from an extra separator, is rejected.
        if (parts.length != 5) return Optional.empty();
        try {
            // A bad dimension id or a non-numeric field throws here and is turned into an empty
            // result below.
            final ResourceLocation dim = ResourceLocation.parse(parts[0]);
            return Optional.of(new BuilderRef(
                    ResourceKey.create(Registries.DIMENSION, dim),
                    Integer.parseInt(parts[1]),
                    new BlockPos(Integer.parseInt(parts[2]), Integer.parseInt(parts[3]), Integer.parseInt(parts[4]))));
        } catch (final RuntimeException ignored) {
            // Malformed saved data: drop it instead of crashing.
            return Optional.empty();
        }
    }
}
