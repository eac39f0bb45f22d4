// Stand-in for com.ldtteam.domumornamentum.client.screens.ArchitectsCutterScreen (Domum Ornamentum).
package com.ldtteam.domumornamentum.client.screens;

import com.ldtteam.domumornamentum.container.ArchitectsCutterContainer;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Empty in this stub; Domum Ornamentum's screen draws the cutter's groups and variants.
 */
public class ArchitectsCutterScreen extends AbstractContainerScreen<ArchitectsCutterContainer> {
    public ArchitectsCutterScreen(ArchitectsCutterContainer menu, Inventory inventory, Component title) { super(menu, inventory, title); }
}
