// Stand-in for net.minecraft.core.component.DataComponents (Minecraft).
package net.minecraft.core.component;

public class DataComponents {
}
