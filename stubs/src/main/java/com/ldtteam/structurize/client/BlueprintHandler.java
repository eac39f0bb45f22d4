// Stand-in for com.ldtteam.structurize.client.BlueprintHandler (Structurize): draws previews; lists a preview's entities.
package com.ldtteam.structurize.client;

import com.ldtteam.structurize.storage.rendering.types.BlueprintPreviewData;
import java.util.List;
import net.minecraft.world.entity.Entity;

public class BlueprintHandler {
    private static final BlueprintHandler INSTANCE = new BlueprintHandler();

    public static BlueprintHandler getInstance() {
        return INSTANCE;
    }

    /** The stand-in's blueprints hold no entities. */
    public List<Entity> getOptionalEntitiesForBlueprint(BlueprintPreviewData data) {
        return List.of();
    }
}
