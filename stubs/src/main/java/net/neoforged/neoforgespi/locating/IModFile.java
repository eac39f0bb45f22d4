// Stand-in for net.neoforged.neoforgespi.locating.IModFile (NeoForge): a mod's jar.
package net.neoforged.neoforgespi.locating;

import java.nio.file.Path;

public interface IModFile {
    /** The path of a resource in the jar, given as path segments. */
    Path findResource(String... path);
}
