// Stand-in for net.neoforged.neoforge.items.wrapper.InvWrapper (NeoForge).
package net.neoforged.neoforge.items.wrapper;

public class InvWrapper {
}
