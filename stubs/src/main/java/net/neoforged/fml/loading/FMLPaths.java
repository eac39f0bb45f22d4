// Stand-in for net.neoforged.fml.loading.FMLPaths (NeoForge).
package net.neoforged.fml.loading;

public enum FMLPaths {
    CONFIGDIR
}
