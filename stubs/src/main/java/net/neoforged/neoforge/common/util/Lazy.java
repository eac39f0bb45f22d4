// Stand-in for net.neoforged.neoforge.common.util.Lazy (NeoForge).
package net.neoforged.neoforge.common.util;

public class Lazy<T> {
}
