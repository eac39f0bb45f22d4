// Stand-in for com.ldtteam.domumornamentum.container.ArchitectsCutterContainer (Domum Ornamentum).
package com.ldtteam.domumornamentum.container;

import net.minecraft.world.inventory.AbstractContainerMenu;

public class ArchitectsCutterContainer extends AbstractContainerMenu {
}
