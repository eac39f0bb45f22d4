// Stand-in for net.minecraft.client.player.LocalPlayer (Minecraft).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(Level level, GameProfile gameProfile) { super(level, gameProfile); }

    /** Closes the open container screen. */
    public void closeContainer() { net.minecraft.client.Minecraft.getInstance().setScreen(null); }

    /** overlay: the action bar; otherwise a chat line. */
    public void displayClientMessage(Component message, boolean overlay) {
        if (overlay) Minecraft.getInstance().gui.setOverlayMessage(message, false);
        else Minecraft.getInstance().gui.getChat().addMessage(message);
    }


    /** The connection to the server, null offline. */
    public net.minecraft.client.multiplayer.ClientPacketListener connection;
}
