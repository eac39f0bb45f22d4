// Stand-in for net.minecraft.client.gui.components.toasts.SystemToast (Minecraft): a title and its lines.
package net.minecraft.client.gui.components.toasts;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Only holds its text here; the game's toast also draws itself and expires.
 */
public class SystemToast implements Toast {
    public final SystemToastId id;
    public final Component title;
    public final List<FormattedCharSequence> lines;

    public SystemToast(SystemToastId id, Component title, List<FormattedCharSequence> lines) {
        this.id = id;
        this.title = title;
        this.lines = lines;
    }

    public static SystemToast multiline(Minecraft minecraft, SystemToastId id, Component title, Component body) {
        return new SystemToast(id, title, minecraft.font.split(body, 200));
    }

    public static class SystemToastId {
        public final long displayTime;

        public SystemToastId(long displayTime) { this.displayTime = displayTime; }
    }
}
