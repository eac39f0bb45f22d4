// Stand-in for com.ldtteam.structurize.blocks.interfaces.INamedBlueprintAnchorBlock (Structurize): an anchor block that names its blueprint.
package com.ldtteam.structurize.blocks.interfaces;

import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public interface INamedBlueprintAnchorBlock {
    Component getBlueprintDisplayName();

    List<MutableComponent> getDesc();
}
