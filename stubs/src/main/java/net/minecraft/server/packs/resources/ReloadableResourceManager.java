// Stand-in for net.minecraft.server.packs.resources.ReloadableResourceManager (Minecraft): the
// client's resources, read from the assets/ folders on the class path (the first one found wins),
// and the reload listeners that a reload runs in order.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public class ReloadableResourceManager implements ResourceManager {
    public final List<ResourceManagerReloadListener> listeners = new ArrayList<>();

    public void registerReloadListener(ResourceManagerReloadListener listener) {
        listeners.add(listener);
    }

    /** What a resource reload (game start, F3+T, pack change) runs. */
    public void reload() {
        listeners.forEach(listener -> listener.onResourceManagerReload(this));
    }

    @Override
    public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        final Map<ResourceLocation, Resource> found = new LinkedHashMap<>();
        try {
            for (URL url : Collections.list(getClass().getClassLoader().getResources("assets"))) {
                final URI uri = url.toURI();
                if (uri.getScheme().equals("jar")) {
                    try {
                        FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException open) {
                        // already readable
                    }
                }
                final Path assets = Path.of(uri);
                try (Stream<Path> namespaces = Files.list(assets)) {
                    for (Path namespace : namespaces.toList()) {
                        final Path folder = namespace.resolve(path);
                        if (!Files.isDirectory(folder)) continue;
                        try (Stream<Path> files = Files.walk(folder)) {
                            files.filter(Files::isRegularFile).forEach(file -> {
                                final ResourceLocation location = ResourceLocation.fromNamespaceAndPath(
                                        namespace.getFileName().toString().replace("/", ""),
                                        namespace.relativize(file).toString().replace('\\', '/'));
                                // The first class path root to hold a location keeps it; the game
                                // lets the highest-priority pack win.
                                if (filter.test(location)) found.putIfAbsent(location, new Resource(file));
                            });
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }
}
