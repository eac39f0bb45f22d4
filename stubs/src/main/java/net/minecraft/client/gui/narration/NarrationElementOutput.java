// Stand-in for net.minecraft.client.gui.narration.NarrationElementOutput (Minecraft).
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
