// Stand-in for net.minecraft.server.packs.resources.ResourceManagerReloadListener (Minecraft).
package net.minecraft.server.packs.resources;

/**
 * Not a PreparableReloadListener here.
 */
public interface ResourceManagerReloadListener {
    void onResourceManagerReload(ResourceManager resourceManager);
}
