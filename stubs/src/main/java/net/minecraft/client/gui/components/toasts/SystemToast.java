// Stand-in for net.minecraft.client.gui.components.toasts.SystemToast (Minecraft).
package net.minecraft.client.gui.components.toasts;

public class SystemToast {

    public static class SystemToastId {
    }
}
