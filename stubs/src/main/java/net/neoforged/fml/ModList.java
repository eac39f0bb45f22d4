// Stand-in for net.neoforged.fml.ModList (NeoForge): the loaded mod files, by mod id.
package net.neoforged.fml;

import java.util.HashMap;
import java.util.Map;
import net.neoforged.neoforgespi.language.IModFileInfo;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    public final Map<String, IModFileInfo> files = new HashMap<>();

    public static ModList get() { return INSTANCE; }

    /** Null when no such mod is loaded. */
    public IModFileInfo getModFileById(String modId) { return files.get(modId); }
}
