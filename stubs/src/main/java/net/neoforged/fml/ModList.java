// Stand-in for net.neoforged.fml.ModList (NeoForge).
package net.neoforged.fml;

public class ModList {
}
