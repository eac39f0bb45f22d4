// Stand-in for net.minecraft.client.renderer.MapRenderer (Minecraft): draws nothing, keeps which maps it drew.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

public class MapRenderer {
    /** The maps drawn, in order. */
    public final List<MapId> rendered = new ArrayList<>();

    public void render(PoseStack pose, MultiBufferSource buffer, MapId id, MapItemSavedData data, boolean active, int light) {
        rendered.add(id);
    }
}
