// Stand-in for net.neoforged.fml.ModContainer (NeoForge).
package net.neoforged.fml;

public class ModContainer {
}
