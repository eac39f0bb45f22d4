// Stand-in for net.neoforged.fml.config.ModConfig (NeoForge).
package net.neoforged.fml.config;

public class ModConfig {

    public enum Type {
        CLIENT
    }
}
