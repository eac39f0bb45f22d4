// Stand-in for net.neoforged.neoforge.common.NeoForge (NeoForge).
package net.neoforged.neoforge.common;

public class NeoForge {
}
