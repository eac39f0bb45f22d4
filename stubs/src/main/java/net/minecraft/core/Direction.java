// Stand-in for net.minecraft.core.Direction (Minecraft): the six sides of a block.
package net.minecraft.core;

public enum Direction {
    DOWN(-1, Axis.Y), UP(-1, Axis.Y), NORTH(2, Axis.Z), SOUTH(0, Axis.Z), WEST(1, Axis.X), EAST(3, Axis.X);

    private final int data2d;
    private final Axis axis;

    Direction(int data2d, Axis axis) {
        this.data2d = data2d;
        this.axis = axis;
    }

    /** South 0, west 1, north 2, east 3; -1 for up and down. */
    public int get2DDataValue() {
        return data2d;
    }

    public Axis getAxis() {
        return axis;
    }

    public Direction getOpposite() {
        return values()[ordinal() ^ 1];
    }

    /** The horizontal side faced at this yaw. */
    public static Direction fromYRot(double yRot) {
        return new Direction[] {SOUTH, WEST, NORTH, EAST}[(int) Math.floorMod(Math.round(yRot / 90.0), 4L)];
    }

    public Direction getClockWise() {
        return switch (this) { case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH; default -> this; };
    }

    public Direction getCounterClockWise() {
        return getClockWise().getOpposite();
    }

    public String getSerializedName() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }

    /** The horizontal sides from the one the entity faces (by its yaw), then round to its back; up and down last. */
    public static Direction[] orderedByNearest(net.minecraft.world.entity.Entity entity) {
        int facing = Math.floorMod(Math.round(entity.getYRot() / 90f), 4);
        Direction[] byData = {SOUTH, WEST, NORTH, EAST};
        return new Direction[] {byData[facing], byData[(facing + 1) % 4], byData[(facing + 3) % 4], byData[(facing + 2) % 4], UP, DOWN};
    }

    public enum Axis {
        X, Y, Z
    }
}
