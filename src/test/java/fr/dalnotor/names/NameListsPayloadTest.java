/*
 * Checks that name lists sent from a client end up in the server's NamePools under the sending
 * player. Setup posts the payload registration event to the common entry's mod bus and sets
 * PacketDistributor.sender to a player with a random UUID. After that, each sendToServer delivers
 * a part as if from that player. Lists are serialised with toJson and cut into parts by split. The
 * server reassembles the parts in order before storing the result. Saved data goes into the disk
 * map, so a second server built on the same map can read it back.
 */
package fr.dalnotor.names;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import fr.dalnotor.MineColoniesVanillaTweaksCommon;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Name lists reach the server: the common entry registers the payload, the server reassembles it. */
class NameListsPayloadTest {

    /**
     * This map stands in for the save folder and is shared by the server and its restart.
     */
    private final Map<String, CompoundTag> disk = new HashMap<>();
    private MinecraftServer server;
    private UUID uuid;

    @BeforeEach
    void joinServer() {
        final IEventBus modBus = BusBuilder.builder().build();
        // Constructing the common entry registers its listeners on the bus; posting the event then
        // registers the payload handler, which must happen before any part is sent.
        new MineColoniesVanillaTweaksCommon(modBus);
        modBus.post(new RegisterPayloadHandlersEvent());

        server = new MinecraftServer(new DimensionDataStorage(disk));
        uuid = UUID.randomUUID();
        // The UUID of this sender is the key for every list the server stores.
        PacketDistributor.sender = new ServerPlayer(server, server.overworld(), new GameProfile(uuid, "Steve"));
    }

    private static List<NameList> bigLists() {
        final List<String> male = new ArrayList<>();
        // 2000 names make the JSON too long for one part, so the transfer is split.
        for (int i = 0; i < 2000; i++) {
            male.add("Name" + i);
        }
        return List.of(new NameList("big", "Big", male, List.of("Ann"), List.of("Smith")),
                new NameList("small", "Small", List.of("Bob"), List.of(), List.of("Lee")));
    }

    private static void send(List<NameListsPayload> parts) {
        // Parts are delivered in list order, so a caller can reorder them to test assembly.
        parts.forEach(PacketDistributor::sendToServer);
    }

    @Test
    void listsReachNamePoolsAndSurviveARestart() {
        final List<NameList> lists = bigLists();
        final List<NameListsPayload> parts = NameListsPayload.split(NameListsPayload.toJson(lists));
        assertTrue(parts.size() > 1, "the lists need several parts");
        send(parts);
        assertEquals(lists, NamePools.get(server).lists(uuid));

        // Data reaches the disk map only after save; the restarted server loads it from there.
        server.overworld().getDataStorage().save();
        final MinecraftServer restarted = new MinecraftServer(new DimensionDataStorage(disk));
        assertEquals(lists, NamePools.get(restarted).lists(uuid));
    }

    @Test
    void aPartOutOfOrderDropsTheTransferAndAnEmptySetRemovesTheEntry() {
        // This first transfer is stored and must survive the broken transfer that follows.
        final List<NameList> first = List.of(new NameList("a", "A", List.of("Bob"), List.of(), List.of()));
        send(NameListsPayload.split(NameListsPayload.toJson(first)));

        final List<NameListsPayload> parts = NameListsPayload.split(NameListsPayload.toJson(bigLists()));
        // Part 2 arriving right after part 0 breaks the order, so the whole transfer is dropped.
        send(List.of(parts.get(0), parts.get(2), parts.get(1)));
        // Resending parts from index 2 onward cannot complete anything without a new part 0, so
        // the stored lists stay as they were.
        send(parts.subList(2, parts.size()));
        assertEquals(first, NamePools.get(server).lists(uuid));

        // A transfer of zero lists removes the player's entry, and lists then reads as an empty
        // list.
        send(NameListsPayload.split(NameListsPayload.toJson(List.of())));
        assertEquals(List.of(), NamePools.get(server).lists(uuid));
    }

    @Test
    void badHeadersAndCapsAreRefused() {
        final List<NameList> kept = List.of(new NameList("a", "A", List.of("Bob"), List.of(), List.of()));
        send(NameListsPayload.split(NameListsPayload.toJson(kept)));
        // Claiming more than 64 parts, or a part past the total, changes nothing.
        send(List.of(new NameListsPayload(0, 65, "{\"lists\":[]}")));
        // An index equal to the total, here part 1 of 1, is refused.
        send(List.of(new NameListsPayload(1, 1, "{\"lists\":[]}")));
        // A bad header in the middle drops the transfer being assembled.
        send(List.of(new NameListsPayload(0, 2, "{\"lists\":"), new NameListsPayload(-1, 2, ""),
                new NameListsPayload(1, 2, "[]}")));
        // In the bad-header case, part 0 of 2 begins a transfer, the -1 header drops it, and the
        // part with index 1 that follows has nothing to join.
        assertEquals(kept, NamePools.get(server).lists(uuid));

        // At most 100 lists are kept, and lists without a name are dropped.
        final List<NameList> many = new ArrayList<>();
        // This list has no names in any column, so it is dropped before the cap is applied.
        many.add(new NameList("empty", "Empty", List.of(), List.of(), List.of()));
        for (int i = 0; i < 120; i++) {
            many.add(new NameList("l" + i, "L" + i, List.of("Bob"), List.of(), List.of()));
        }
        send(NameListsPayload.split(NameListsPayload.toJson(many)));
        // Of the 120 named lists, only the first 100 are kept, in order.
        assertEquals(many.subList(1, 101), NamePools.get(server).lists(uuid));

        // A chunk over 8000 characters does not decode.
        assertThrows(RuntimeException.class, () -> NameListsPayload.CODEC.encode(Unpooled.buffer(),
                new NameListsPayload(0, 1, "x".repeat(NameListsPayload.CHUNK + 1))));
    }
}
