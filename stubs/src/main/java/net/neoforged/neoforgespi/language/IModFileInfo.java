// Stand-in for net.neoforged.neoforgespi.language.IModFileInfo (NeoForge).
package net.neoforged.neoforgespi.language;

import net.neoforged.neoforgespi.locating.IModFile;

public interface IModFileInfo {
    IModFile getFile();
}
