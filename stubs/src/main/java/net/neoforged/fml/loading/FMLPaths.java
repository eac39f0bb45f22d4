// Stand-in for net.neoforged.fml.loading.FMLPaths (NeoForge): the game dir is the system property gameDir (default: the working directory); CONFIGDIR is <game dir>/config, made on first use.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) { this.relative = relative; }

    public Path get() {
        Path path = Path.of(System.getProperty("gameDir", System.getProperty("user.dir"))).resolve(relative);
        try {
            return Files.createDirectories(path);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
