// Stand-in for net.neoforged.neoforge.network.PacketDistributor (NeoForge): sendToServer encodes each
// payload with its registered codec, decodes it and hands it to its handler on the server side.
package net.neoforged.neoforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    /** The logged-in player as the server sees them; whoever logs the player in sets it. */
    public static ServerPlayer sender;

    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        deliver(payload);
        for (CustomPacketPayload more : payloads) {
            deliver(more);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(T payload) {
        final PayloadRegistrar.Registration<T> registration =
                (PayloadRegistrar.Registration<T>) PayloadRegistrar.TO_SERVER.get(payload.type().id());
        if (registration == null) {
            throw new IllegalStateException("Unknown payload type " + payload.type().id());
        }
        final ByteBuf buffer = Unpooled.buffer();
        registration.codec().encode(buffer, payload);
        final T received = registration.codec().decode(buffer);
        final ServerPlayer player = sender;
        registration.handler().handle(received, () -> player);
    }
}
