// Stand-in for net.minecraft.server.packs.resources.ResourceManager (Minecraft).
package net.minecraft.server.packs.resources;

public interface ResourceManager {
}
