// Stand-in for net.neoforged.neoforge.network.registration.PayloadRegistrar (NeoForge): keeps each
// payload type's codec and handler, which PacketDistributor delivers through.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    /** The payloads a server takes, by type id. */
    public static final Map<ResourceLocation, Registration<?>> TO_SERVER = new HashMap<>();

    private final String version;
    private final boolean optional;

    public PayloadRegistrar(String version) {
        this(version, false);
    }

    private PayloadRegistrar(String version, boolean optional) {
        this.version = version;
        this.optional = optional;
    }

    public PayloadRegistrar optional() {
        return new PayloadRegistrar(version, true);
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        // The version and optional flag are only stored here and never checked, whereas NeoForge
        // compares them with the other side's when a connection is set up.
        TO_SERVER.put(type.id(), new Registration<>(version, optional, codec, handler));
        return this;
    }

    public record Registration<T extends CustomPacketPayload>(String version, boolean optional,
            StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
    }
}
