// Stand-in for net.minecraft.client.multiplayer.MultiPlayerGameMode (Minecraft): the client's actions sent to the
// server; menu button clicks are kept as {containerId, buttonId}.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

public class MultiPlayerGameMode {
    public final List<int[]> buttonClicks = new ArrayList<>();

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        buttonClicks.add(new int[] {containerId, buttonId});
    }
}
