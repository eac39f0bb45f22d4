// Stand-in for net.minecraft.Util (Minecraft).
package net.minecraft;

public class Util {
}
