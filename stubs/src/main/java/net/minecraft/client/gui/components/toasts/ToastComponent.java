// Stand-in for net.minecraft.client.gui.components.toasts.ToastComponent (Minecraft): keeps the added toasts.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;

public class ToastComponent {
    public final List<Toast> toasts = new ArrayList<>();

    public void addToast(Toast toast) { toasts.add(toast); }
    public void clear() { toasts.clear(); }
}
