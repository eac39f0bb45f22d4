package fr.dalnotor.client.names;

import fr.dalnotor.MineColoniesVanillaTweaks;
import fr.dalnotor.names.NameListsPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The client half of the name list sync. It sends the player's enabled lists to servers that have
 * the name list channel.
 */
public final class NameSync {

    /** The revision of {@link NameLibrary} last sent, so that nothing is sent twice for no change. */
    private static int sent = -1;

    private NameSync() {
    }

    public enum State {
        /** Not connected to a server. */
        OFFLINE,
        /** Connected to a server that has the name list channel. */
        APPLIED,
        /** Connected to a server without the name list channel. */
        UNSUPPORTED
    }

    public static State state() {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection == null) {
            return State.OFFLINE;
        }
        return connection.hasChannel(NameListsPayload.TYPE) ? State.APPLIED : State.UNSUPPORTED;
    }

    public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        // Each connection starts with nothing sent, so the new server gets the current lists.
        sent = -1;
        sendIfChanged();
    }

    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        sent = -1;
    }

    /** Sends the lists when they changed since the last send. */
    public static void sendIfChanged() {
        // Nothing is sent offline or to servers without the channel. sent then keeps its value, so
        // a later suitable connection still sends.
        if (sent == NameLibrary.revision() || state() != State.APPLIED) {
            return;
        }
        try {
            // The JSON may be split over several payloads, and all of them go out before the
            // revision is recorded.
            for (NameListsPayload payload : NameListsPayload.split(NameListsPayload.toJson(NameLibrary.enabled()))) {
                PacketDistributor.sendToServer(payload);
            }
            // Recorded only after every payload went out. After a failure the next call tries
            // again.
            sent = NameLibrary.revision();
        } catch (LinkageError | RuntimeException e) {
            // A failed send must never break the join; it is only logged.
            MineColoniesVanillaTweaks.LOGGER.warn("Could not send the citizen name lists", e);
        }
    }
}
