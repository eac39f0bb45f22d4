// Stand-in for net.minecraft.core.component.DataComponentPatch (Minecraft): the data a stack carries on
// top of its item's defaults; equal patches hash alike.
package net.minecraft.core.component;

import java.util.Map;

public record DataComponentPatch(Map<DataComponentType<?>, Object> components) {
}
