// Stand-in for net.minecraft.world.SimpleContainer (Minecraft).
package net.minecraft.world;

public class SimpleContainer {
}
