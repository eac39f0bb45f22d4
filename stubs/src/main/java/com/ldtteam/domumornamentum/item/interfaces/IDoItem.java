// Stand-in for com.ldtteam.domumornamentum.item.interfaces.IDoItem (Domum Ornamentum): an item made from materials.
package com.ldtteam.domumornamentum.item.interfaces;

import java.util.List;
import net.minecraft.resources.ResourceLocation;

public interface IDoItem {
    /** What each material input is, in input order. */
    List<ResourceLocation> getInputIds();
}
