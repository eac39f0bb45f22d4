// Stand-in for net.neoforged.fml.config.ModConfig (NeoForge): one registered config file of a mod.
package net.neoforged.fml.config;

import net.neoforged.fml.ModContainer;

public class ModConfig {
    private final Type type;
    private final IConfigSpec spec;
    final ModContainer container;
    private final String fileName;

    public ModConfig(Type type, IConfigSpec spec, ModContainer container, String fileName) {
        this.type = type;
        this.spec = spec;
        this.container = container;
        this.fileName = fileName;
    }

    public Type getType() { return type; }
    public IConfigSpec getSpec() { return spec; }
    public String getFileName() { return fileName; }

    /**
     * Only CLIENT; NeoForge's Type also has COMMON, SERVER and STARTUP.
     */
    public enum Type {
        CLIENT;

        public String extension() { return name().toLowerCase(java.util.Locale.ROOT); }
    }
}
