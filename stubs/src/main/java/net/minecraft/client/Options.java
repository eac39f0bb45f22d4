// Stand-in for net.minecraft.client.Options (Minecraft).
package net.minecraft.client;

public class Options {
    public boolean hideGui;
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", 69, "key.categories.inventory");
    /** In chunks. */
    public int renderDistance = 12;

    /**
     * Returns the option alone; Minecraft also caps it by the server's view distance.
     */
    public int getEffectiveRenderDistance() { return renderDistance; }
}
