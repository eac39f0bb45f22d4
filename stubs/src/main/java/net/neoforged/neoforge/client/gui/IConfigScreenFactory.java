// Stand-in for net.neoforged.neoforge.client.gui.IConfigScreenFactory (NeoForge).
package net.neoforged.neoforge.client.gui;

public interface IConfigScreenFactory {
}
