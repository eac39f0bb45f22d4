/*
 * Loads each style pack's icon image from disk and registers it with the client texture manager as
 * a dynamic texture. The resulting location is cached in a static map keyed by pack name. When
 * there is no icon or reading fails, null is cached instead, so each name is read only on its
 * first call.
 */
package fr.dalnotor.client.buildtool;

import com.ldtteam.structurize.storage.StructurePackMeta;
import com.mojang.blaze3d.platform.NativeImage;

import fr.dalnotor.MineColoniesVanillaTweaks;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Style-pack icons, registered as dynamic textures keyed by the pack name. Missing icons are remembered too,
 * so each pack's icon file is read at most once.
 */
final class PackIcons {

    private static final Map<String, ResourceLocation> ICONS = new HashMap<>();

    private PackIcons() {}

    @Nullable
    static ResourceLocation icon(StructurePackMeta pack) {
        // containsKey rather than a null check on get, because a stored null means a pack already
        // known to have no icon.
        if (ICONS.containsKey(pack.getName())) {
            return ICONS.get(pack.getName());
        }
        ResourceLocation location = null;
        try {
            if (!pack.getIconPath().isEmpty()) {
                // icon file resolved relative to the pack's folder
                final Path path = pack.getPath().resolve(pack.getIconPath());
                try (InputStream in = Files.newInputStream(path)) {
                    final NativeImage image = NativeImage.read(in);
                    // The id joins the hex hash of the name, an underscore, and the absolute
                    // lowercase-name hash modulo 1000, which falls in 0..999.
                    final String id = Integer.toHexString(pack.getName().hashCode()) + "_" + Math.abs(pack.getName().toLowerCase(Locale.ROOT).hashCode() % 1000);
                    location = ResourceLocation.fromNamespaceAndPath("dalnotor", "dynamic/pack_" + id);
                    Minecraft.getInstance().getTextureManager().register(location, new DynamicTexture(image));
                }
            }
        } catch (Exception e) {
            MineColoniesVanillaTweaks.LOGGER.debug("No icon for style pack {}", pack.getName(), e);
            location = null;
        }
        // Failures store null too, so a broken icon is not re-read on every frame.
        ICONS.put(pack.getName(), location);
        return location;
    }
}
