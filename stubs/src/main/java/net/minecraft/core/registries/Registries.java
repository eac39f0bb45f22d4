// Stand-in for net.minecraft.core.registries.Registries (Minecraft).
package net.minecraft.core.registries;

public class Registries {
}
