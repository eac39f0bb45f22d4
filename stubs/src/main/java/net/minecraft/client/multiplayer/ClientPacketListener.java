// Stand-in for net.minecraft.client.multiplayer.ClientPacketListener (Minecraft): the connection to
// a server; it has a payload channel when that payload type was registered (the server's mod is there).
package net.minecraft.client.multiplayer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ClientPacketListener {
    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return PayloadRegistrar.TO_SERVER.containsKey(type.id());
    }


    /** Vanilla packets sent to the server, oldest first. */
    public final java.util.List<Object> sent = new java.util.ArrayList<>();

    public void send(Object packet) { sent.add(packet); }

    /** The players the server lists as online. */
    public final java.util.List<PlayerInfo> onlinePlayers = new java.util.ArrayList<>();
    public final ClientAdvancements advancements = new ClientAdvancements();

    public java.util.Collection<PlayerInfo> getOnlinePlayers() { return onlinePlayers; }

    public ClientAdvancements getAdvancements() { return advancements; }
}
