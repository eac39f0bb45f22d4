// Stand-in for net.minecraft.world.inventory.DataSlot (Minecraft): a number a menu keeps in step with the server.
package net.minecraft.world.inventory;

public class DataSlot {
    private int value;

    public static DataSlot standalone() {
        return new DataSlot();
    }

    public int get() {
        return value;
    }

    public void set(int value) {
        this.value = value;
    }
}
