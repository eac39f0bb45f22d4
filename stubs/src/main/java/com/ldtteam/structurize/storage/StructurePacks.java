// Stand-in for com.ldtteam.structurize.storage.StructurePacks (Structurize): the style packs, the selected one, and
// their blueprints, whose folders are the categories.
package com.ldtteam.structurize.storage;

import com.ldtteam.structurize.blueprints.v1.Blueprint;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import net.minecraft.core.HolderLookup;

public class StructurePacks {
    /** The blueprints the packs hold, by "pack:path" (path with its .blueprint extension). */
    public static final Map<String, Blueprint> BLUEPRINTS = new HashMap<>();

    /** A folder of a pack; terminal when it holds no further folders. */
    public static class Category {
        public final String subPath;
        public final boolean isTerminal;

        public Category(String subPath, boolean isTerminal) {
            this.subPath = subPath;
            this.isTerminal = isTerminal;
        }
    }

    /** The loaded packs, by name. */
    public static final Map<String, StructurePackMeta> PACK_METAS = new java.util.LinkedHashMap<>();
    public static StructurePackMeta selectedPack;
    public static boolean finishedLoading = true;

    public static StructurePackMeta getSelectedPack() {
        return selectedPack;
    }

    public static void switchSelectedPack(StructurePackMeta pack) {
        selectedPack = pack;
    }

    public static StructurePackMeta getStructurePack(String name) {
        return PACK_METAS.get(name);
    }

    public static java.util.Collection<StructurePackMeta> getPackMetas() {
        return PACK_METAS.values();
    }

    public static boolean waitUntilFinishedLoading() {
        return finishedLoading;
    }

    /** The folders right under subPath ("" for the pack's root) that hold blueprints. */
    public static CompletableFuture<java.util.List<Category>> getCategoriesFuture(String packName, String subPath) {
        Map<String, Boolean> folders = new java.util.LinkedHashMap<>();
        for (String path : paths(packName, subPath)) {
            String[] parts = path.split("/");
            if (parts.length > 1) {
                String folder = subPath.isEmpty() ? parts[0] : subPath + "/" + parts[0];
                folders.merge(folder, parts.length == 2, Boolean::logicalAnd);
            }
        }
        return CompletableFuture.completedFuture(folders.entrySet().stream().map(e -> new Category(e.getKey(), e.getValue())).toList());
    }

    /** The blueprints right in the folder subPath. */
    public static CompletableFuture<java.util.List<Blueprint>> getBlueprintsFuture(String packName, String subPath, HolderLookup.Provider provider) {
        String prefix = subPath.isEmpty() ? "" : subPath + "/";
        return CompletableFuture.completedFuture(paths(packName, subPath).stream().filter(p -> !p.contains("/"))
                .map(p -> BLUEPRINTS.get(packName + ":" + prefix + p)).toList());
    }

    /** The paths of the pack's blueprints under subPath, relative to it. */
    private static java.util.List<String> paths(String packName, String subPath) {
        String prefix = packName + ":" + (subPath.isEmpty() ? "" : subPath + "/");
        return BLUEPRINTS.keySet().stream().filter(k -> k.startsWith(prefix)).sorted().map(k -> k.substring(prefix.length())).toList();
    }

    /** The blueprint, or null when the pack has none at that path. */
    public static CompletableFuture<Blueprint> getBlueprintFuture(String packName, String path, HolderLookup.Provider provider) {
        return CompletableFuture.completedFuture(BLUEPRINTS.get(packName + ":" + path));
    }
}
