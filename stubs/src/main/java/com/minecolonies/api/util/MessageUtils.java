// Stand-in for com.minecolonies.api.util.MessageUtils (the colony mod): a chat message built from a translation key and sent to a
// player; on the client it lands in the chat.
package com.minecolonies.api.util;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class MessageUtils {
    public static MessageBuilder format(String key) {
        return new MessageBuilder(Component.translatable(key));
    }

    public static class MessageBuilder {
        public final Component message;

        public MessageBuilder(Component message) {
            this.message = message;
        }

        public void sendTo(Player player) {
            if (player instanceof LocalPlayer local) {
                local.displayClientMessage(message, false);
            }
        }
    }
}
