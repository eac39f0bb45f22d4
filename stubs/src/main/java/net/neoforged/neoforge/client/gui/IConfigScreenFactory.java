// Stand-in for net.neoforged.neoforge.client.gui.IConfigScreenFactory (NeoForge): what the mods list's config button calls.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;

@FunctionalInterface
public interface IConfigScreenFactory {
    Screen createScreen(ModContainer container, Screen modListScreen);
}
