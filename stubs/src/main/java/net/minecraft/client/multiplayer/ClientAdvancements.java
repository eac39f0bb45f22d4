// Stand-in for net.minecraft.client.multiplayer.ClientAdvancements (Minecraft): the advancements the
// server sent, and the player's progress in each.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;

public class ClientAdvancements {
    public final Map<ResourceLocation, AdvancementHolder> advancements = new HashMap<>();
    private final Map<AdvancementHolder, AdvancementProgress> progress = new HashMap<>();

    /** Null when the server sent no such advancement. */
    public AdvancementHolder get(ResourceLocation id) {
        return advancements.get(id);
    }

    /** What the server sends: the advancement and the player's progress in it. */
    public void update(AdvancementHolder holder, AdvancementProgress progress) {
        advancements.put(holder.id(), holder);
        this.progress.put(holder, progress);
    }
}
