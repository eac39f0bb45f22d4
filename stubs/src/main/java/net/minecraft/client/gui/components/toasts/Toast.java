// Stand-in for net.minecraft.client.gui.components.toasts.Toast (Minecraft).
package net.minecraft.client.gui.components.toasts;

public interface Toast {
}
