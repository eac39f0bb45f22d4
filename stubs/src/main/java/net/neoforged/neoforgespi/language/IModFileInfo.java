// Stand-in for net.neoforged.neoforgespi.language.IModFileInfo (NeoForge).
package net.neoforged.neoforgespi.language;

public interface IModFileInfo {
}
