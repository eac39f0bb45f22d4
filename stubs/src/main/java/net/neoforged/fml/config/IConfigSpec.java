// Stand-in for net.neoforged.fml.config.IConfigSpec (NeoForge): a config's layout; loads from and saves to its file.
package net.neoforged.fml.config;

import java.nio.file.Path;

public interface IConfigSpec {
    /** Reads the file (missing or wrong entries take their defaults, and the file is then rewritten) and marks the spec loaded. */
    void load(Path file);
}
