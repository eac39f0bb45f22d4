// Stand-in for net.minecraft.ResourceLocationException (Minecraft).
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
}
