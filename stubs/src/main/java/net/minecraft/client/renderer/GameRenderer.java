// Stand-in for net.minecraft.client.renderer.GameRenderer (Minecraft): holds the map renderer.
package net.minecraft.client.renderer;

public class GameRenderer {
    private final MapRenderer mapRenderer = new MapRenderer();

    public MapRenderer getMapRenderer() { return mapRenderer; }
}
