package fr.dalnotor.names;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.slf4j.Logger;

/**
 * {@code dalnotor:citizen_names}: a player's name lists, sent to the server.
 *
 * <p>The JSON is cut into pieces of at most {@value #CHUNK} characters; the last piece completes it,
 * and the lists are then stored for the sending player.
 */
public record NameListsPayload(int part, int total, String chunk) implements CustomPacketPayload {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Characters per piece. */
    public static final int CHUNK = 8000;

    /** Refuses anything that claims more parts than this. */
    private static final int MAX_PARTS = 64;

    /** The most lists kept from one player. */
    private static final int MAX_LISTS = 100;

    public static final Type<NameListsPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("dalnotor", "citizen_names"));

    /**
     * A chunk longer than CHUNK characters fails to decode.
     */
    public static final StreamCodec<ByteBuf, NameListsPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, NameListsPayload::part,
            ByteBufCodecs.VAR_INT, NameListsPayload::total,
            ByteBufCodecs.stringUtf8(CHUNK), NameListsPayload::chunk,
            NameListsPayload::new);

    /** The JSON being assembled, per player. */
    private static final Map<UUID, StringBuilder> PENDING = new HashMap<>();

    /** The part expected next, per player. */
    private static final Map<UUID, Integer> NEXT_PART = new HashMap<>();

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /** Registered as optional, so clients without the mod can still connect. */
    public static void register(RegisterPayloadHandlersEvent event) {
        // Version "1" of this payload; it is sent from client to server only.
        event.registrar("1").optional().playToServer(TYPE, CODEC, (payload, context) -> handle(payload, context));
    }

    /** Cuts a JSON into payloads; an empty string still gives one payload. */
    public static List<NameListsPayload> split(String json) {
        List<String> chunks = new ArrayList<>();
        int start = 0;
        // The second condition gives an empty string one empty piece.
        while (start < json.length() || chunks.isEmpty()) {
            int end = Math.min(json.length(), start + CHUNK);
            // Never cut a surrogate pair in two.
            if (end < json.length() && Character.isHighSurrogate(json.charAt(end - 1))) {
                end--;
            }
            chunks.add(json.substring(start, end));
            start = end;
        }

        List<NameListsPayload> parts = new ArrayList<>(chunks.size());
        for (int i = 0; i < chunks.size(); i++) {
            // Pieces are numbered 0 to n - 1, each carrying the total n.
            parts.add(new NameListsPayload(i, chunks.size(), chunks.get(i)));
        }
        return parts;
    }

    /** The JSON to send: {@code {"lists": [...]}}. */
    public static String toJson(List<NameList> lists) {
        JsonArray array = new JsonArray();
        lists.forEach(list -> array.add(list.toJson()));
        JsonObject json = new JsonObject();
        json.add("lists", array);
        return json.toString();
    }

    private static void handle(NameListsPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) {
            return;
        }

        UUID uuid = player.getUUID();
        // A bad header drops any JSON being assembled for this player. The JSON is capped at 64 *
        // 8000 = 512,000 characters.
        if (payload.total < 1 || payload.total > MAX_PARTS || payload.part < 0 || payload.part >= payload.total) {
            PENDING.remove(uuid);
            NEXT_PART.remove(uuid);
            return;
        }
        // Part 0 always starts afresh, dropping any unfinished JSON.
        if (payload.part == 0) {
            PENDING.put(uuid, new StringBuilder());
            NEXT_PART.put(uuid, 0);
        }

        StringBuilder json = PENDING.get(uuid);
        Integer next = NEXT_PART.get(uuid);
        if (json == null || next == null) {
            // The first part was missed: the rest is ignored.
            return;
        }
        if (payload.part != next) {
            // A part out of order: the JSON is dropped.
            PENDING.remove(uuid);
            NEXT_PART.remove(uuid);
            return;
        }
        json.append(payload.chunk);
        // Not the last part: the next one is awaited.
        if (payload.part < payload.total - 1) {
            NEXT_PART.put(uuid, next + 1);
            return;
        }
        // The state is cleared before parsing, so a JSON that fails to parse leaves nothing
        // behind.
        PENDING.remove(uuid);
        NEXT_PART.remove(uuid);

        try {
            List<NameList> lists = new ArrayList<>();
            JsonElement root = JsonParser.parseString(json.toString());
            // A root that is not an object throws and is logged below.
            if (root.getAsJsonObject().get("lists") instanceof JsonArray array) {
                for (JsonElement entry : array) {
                    // Entries that are not objects and lists past MAX_LISTS are skipped; a missing
                    // id defaults to "list" plus the number kept so far, e.g. "list0".
                    if (entry instanceof JsonObject object && lists.size() < MAX_LISTS) {
                        NameList list = NameList.fromJson(object, "list" + lists.size());
                        // Lists without any name are dropped.
                        if (list.size() > 0) {
                            lists.add(list);
                        }
                    }
                }
            }
            // Stores the result for the sender, even when no list remains.
            NamePools.get(player.server).set(uuid, lists);
        } catch (RuntimeException e) {
            LOGGER.warn("Could not read the citizen name lists sent by {}", player.getGameProfile().getName(), e);
        }
    }
}
