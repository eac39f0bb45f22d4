// Stand-in for net.neoforged.neoforge.client.event.ClientChatReceivedEvent (NeoForge): a chat line about to be shown; listeners may replace it.
package net.neoforged.neoforge.client.event;

import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.Event;

public class ClientChatReceivedEvent extends Event {
    private Component message;

    public ClientChatReceivedEvent(Component message) { this.message = message; }

    public Component getMessage() { return message; }
    public void setMessage(Component message) { this.message = message; }

    /** A system line; overlay means the action bar. */
    public static class System extends ClientChatReceivedEvent {
        private final boolean overlay;

        public System(Component message, boolean overlay) {
            super(message);
            this.overlay = overlay;
        }

        public boolean isOverlay() { return overlay; }
    }
}
