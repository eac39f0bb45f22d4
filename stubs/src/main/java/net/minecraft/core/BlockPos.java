// Stand-in for net.minecraft.core.BlockPos (Minecraft): a block position.
package net.minecraft.core;

public class BlockPos {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);

    private int x;
    private int y;
    private int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    /** The position as a plain (not mutable) BlockPos. */
    public BlockPos relative(Direction direction) {
        return switch (direction) {
            case DOWN -> new BlockPos(x, y - 1, z);
            case UP -> new BlockPos(x, y + 1, z);
            case NORTH -> new BlockPos(x, y, z - 1);
            case SOUTH -> new BlockPos(x, y, z + 1);
            case WEST -> new BlockPos(x - 1, y, z);
            case EAST -> new BlockPos(x + 1, y, z);
        };
    }

    /** Every position of the box between the two corners, both included. */
    public static Iterable<BlockPos> betweenClosed(BlockPos from, BlockPos to) {
        // Builds a list of new positions, unlike the game, whose iterable reuses one mutable
        // position that callers must copy with immutable() to keep.
        java.util.List<BlockPos> list = new java.util.ArrayList<>();
        for (int bx = Math.min(from.x, to.x); bx <= Math.max(from.x, to.x); bx++)
            for (int by = Math.min(from.y, to.y); by <= Math.max(from.y, to.y); by++)
                for (int bz = Math.min(from.z, to.z); bz <= Math.max(from.z, to.z); bz++)
                    list.add(new BlockPos(bx, by, bz));
        return list;
    }

    public BlockPos immutable() {
        // Always makes a copy; the game returns the same object for a plain BlockPos and copies
        // only a mutable one.
        return new BlockPos(x, y, z);
    }

    /** The position packed in one long: x and z in 26 bits each, y in 12. */
    public long asLong() {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (y & 0xFFFL);
    }

    public double distSqr(BlockPos other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public String toShortString() {
        return x + ", " + y + ", " + z;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BlockPos pos && x == pos.x && y == pos.y && z == pos.z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
    }

    /** A position that can be moved; only this kind changes. */
    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            super(0, 0, 0);
        }

        public MutableBlockPos set(int x, int y, int z) {
            BlockPos self = this;
            self.x = x;
            self.y = y;
            self.z = z;
            return this;
        }
    }
}
