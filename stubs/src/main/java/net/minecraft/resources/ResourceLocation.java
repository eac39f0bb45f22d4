// Stand-in for net.minecraft.resources.ResourceLocation (Minecraft): a namespaced id.
package net.minecraft.resources;

import java.util.Objects;

import net.minecraft.ResourceLocationException;

public final class ResourceLocation implements Comparable<ResourceLocation> {
    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /**
     * Checks no characters, where the game throws ResourceLocationException on an invalid
     * namespace or path.
     */
    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    public static ResourceLocation withDefaultNamespace(String path) {
        return new ResourceLocation("minecraft", path);
    }

    /** "ns:path", or "path" in the minecraft namespace; throws on characters an id cannot hold. */
    public static ResourceLocation parse(String id) {
        final ResourceLocation parsed = tryParse(id);
        if (parsed == null) throw new ResourceLocationException();
        return parsed;
    }

    public static ResourceLocation tryParse(String id) {
        final int colon = id.indexOf(':');
        final String namespace = colon < 0 ? "minecraft" : id.substring(0, colon);
        final String path = id.substring(colon + 1);
        return namespace.matches("[a-z0-9_.-]*") && path.matches("[a-z0-9/._-]*")
                ? new ResourceLocation(namespace.isEmpty() ? "minecraft" : namespace, path) : null;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation id && namespace.equals(id.namespace) && path.equals(id.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public int compareTo(ResourceLocation other) {
        // Orders by the "ns:path" string; the game compares paths first and namespaces only on a
        // tie.
        return toString().compareTo(other.toString());
    }
}
