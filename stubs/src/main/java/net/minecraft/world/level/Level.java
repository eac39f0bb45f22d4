// Stand-in for net.minecraft.world.level.Level (Minecraft): a world holding block entities; every
// chunk of the stand-in world is loaded.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.core.RegistryAccess;

public class Level implements BlockGetter {
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    /** The world's dimension; the overworld unless a run sets another. */
    public ResourceKey<Level> dimension = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));

    /** Ticks the world has run; whoever drives the game advances it. */
    public long gameTime;
    public final RecipeManager recipeManager = new RecipeManager();
    public final PotionBrewing potionBrewing = new PotionBrewing();
    public final Map<BlockPos, Holder<Biome>> biomes = new HashMap<>();
    public RegistryAccess registryAccess = new RegistryAccess() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> net.minecraft.core.Registry<T> registryOrThrow(ResourceKey<? extends net.minecraft.core.Registry<? extends T>> key) {
            var registry = registries.get(key);
            if (registry == null) throw new IllegalStateException("Missing registry: " + key);
            return (net.minecraft.core.Registry<T>) registry;
        }
    };

    public long getGameTime() {
        return gameTime;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntities.put(blockEntity.getBlockPos(), blockEntity);
    }

    public boolean isLoaded(BlockPos pos) {
        return true;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public PotionBrewing potionBrewing() {
        return potionBrewing;
    }

    /** The biome at the position, null where none was set. */
    public Holder<Biome> getBiome(BlockPos pos) {
        return biomes.get(pos);
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }


    /** The players in the world. */
    public final java.util.List<net.minecraft.world.entity.player.Player> players = new java.util.ArrayList<>();
    /** The blocks a run placed; everywhere else is air. */
    public final Map<BlockPos, net.minecraft.world.level.block.state.BlockState> blocks = new HashMap<>();
    public int minBuildHeight = -64;
    /** The registries the world's data comes from, by key. */
    public final Map<ResourceKey<?>, net.minecraft.core.Registry<?>> registries = new HashMap<>();

    public java.util.List<? extends net.minecraft.world.entity.player.Player> players() { return players; }

    public net.minecraft.world.level.block.state.BlockState getBlockState(BlockPos pos) {
        var state = blocks.get(pos);
        return state != null ? state : net.minecraft.world.level.block.Blocks.AIR.defaultBlockState();
    }

    /** Whether the chunk is loaded: every chunk is, as every block is. */
    public boolean hasChunk(int chunkX, int chunkZ) { return true; }

    /** One above the highest block placed in the column, the bottom of the world when none. */
    public int getHeight(net.minecraft.world.level.levelgen.Heightmap.Types type, int x, int z) {
        int top = minBuildHeight;
        for (BlockPos pos : blocks.keySet()) {
            if (pos.getX() == x && pos.getZ() == z && !blocks.get(pos).isAir()) top = Math.max(top, pos.getY() + 1);
        }
        return top;
    }

    public int getMinBuildHeight() { return minBuildHeight; }
}
