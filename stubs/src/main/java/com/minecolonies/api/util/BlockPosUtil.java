// Stand-in for com.minecolonies.api.util.BlockPosUtil (the colony mod).
package com.minecolonies.api.util;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public class BlockPosUtil {

    /** Where a position lies from another: the same place, straight up or down, or a compass side. */
    public enum DirectionResult {
        SAME, UP, DOWN, NORTH, SOUTH, EAST, WEST;

        public Component getLongText() {
            return Component.translatable("com.minecolonies.coremod.direction.long." + name().toLowerCase(Locale.ROOT));
        }

        public Component getShortText() {
            return Component.translatable("com.minecolonies.coremod.direction.short." + name().toLowerCase(Locale.ROOT));
        }
    }

    /** Straight up or down when x and z match, else the compass side along the larger offset. */
    public static DirectionResult calcDirection(BlockPos from, BlockPos to) {
        int dx = to.getX() - from.getX();
        int dz = to.getZ() - from.getZ();
        if (dx == 0 && dz == 0) {
            return to.getY() == from.getY() ? DirectionResult.SAME : to.getY() > from.getY() ? DirectionResult.UP : DirectionResult.DOWN;
        }
        if (Math.abs(dx) > Math.abs(dz)) {
            return dx > 0 ? DirectionResult.EAST : DirectionResult.WEST;
        }
        return dz > 0 ? DirectionResult.SOUTH : DirectionResult.NORTH;
    }

    public static long getDistanceSquared(BlockPos a, BlockPos b) {
        return (long) a.distSqr(b);
    }

    /** Distance on the x/z plane, truncated. */
    public static long getDistance2D(BlockPos a, BlockPos b) {
        long dx = a.getX() - b.getX();
        long dz = a.getZ() - b.getZ();
        return (long) Math.sqrt(dx * dx + dz * dz);
    }

    /** Straight distance, truncated. */
    public static long getDistance(BlockPos a, BlockPos b) {
        return (long) dist(a, b);
    }

    public static double dist(BlockPos a, BlockPos b) {
        return Math.sqrt(a.distSqr(b));
    }


    /** "x y z" (commas allowed) as a position, null when it is not three whole numbers. */
    public static BlockPos getBlockPosOfString(String text) {
        String[] parts = text.trim().split("[\\s,]+");
        if (parts.length != 3) {
            return null;
        }
        try {
            return new BlockPos(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
