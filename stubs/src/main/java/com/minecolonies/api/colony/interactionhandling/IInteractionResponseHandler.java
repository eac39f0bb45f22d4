// Stand-in for com.minecolonies.api.colony.interactionhandling.IInteractionResponseHandler (the
// colony mod): one message a citizen has for the player, with the answers to give.
package com.minecolonies.api.colony.interactionhandling;

import com.ldtteam.blockui.views.BOWindow;
import com.minecolonies.api.colony.ICitizenDataView;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public interface IInteractionResponseHandler {
    Component getInquiry();
    Component getInquiry(Player player);
    List<Component> getPossibleResponses();
    ChatPriority getPriority();
    boolean isVisible(Level level);
    void onOpened(Player player);
    void onClosed();
    /** True when the answer is taken and the next message may show. */
    boolean onClientResponseTriggered(int response, Player player, ICitizenDataView citizen, BOWindow window);
}
