// Stand-in for com.minecolonies.core.colony.interactionhandling.ServerCitizenInteraction (the colony
// mod): the plain interaction, its text in public fields; what the player does with it (opened,
// answers given, closed) is kept for a test to read.
package com.minecolonies.core.colony.interactionhandling;

import com.ldtteam.blockui.views.BOWindow;
import com.minecolonies.api.colony.ICitizenDataView;
import com.minecolonies.api.colony.interactionhandling.ChatPriority;
import com.minecolonies.api.colony.interactionhandling.IInteractionResponseHandler;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerCitizenInteraction implements IInteractionResponseHandler {
    public final Component inquiry;
    public final ChatPriority priority;
    public final List<Component> responses = new ArrayList<>();
    public boolean visible = true;
    /** Whether an answer is taken (the host's answer to onClientResponseTriggered). */
    public boolean takesAnswer = true;
    public int opened;
    public int closed;
    public final List<Integer> answers = new ArrayList<>();

    public ServerCitizenInteraction(Component inquiry, ChatPriority priority, Component... responses) {
        this.inquiry = inquiry;
        this.priority = priority;
        this.responses.addAll(List.of(responses));
    }

    @Override public Component getInquiry() { return inquiry; }
    @Override public Component getInquiry(Player player) { return inquiry; }
    @Override public List<Component> getPossibleResponses() { return responses; }
    @Override public ChatPriority getPriority() { return priority; }
    @Override public boolean isVisible(Level level) { return visible; }
    @Override public void onOpened(Player player) { opened++; }
    @Override public void onClosed() { closed++; }

    @Override
    public boolean onClientResponseTriggered(int response, Player player, ICitizenDataView citizen, BOWindow window) {
        answers.add(response);
        return takesAnswer;
    }
}
