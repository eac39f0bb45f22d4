// Stand-in for net.minecraft.client.model.geom.EntityModelSet (Minecraft): the baked model roots by layer, which a run fills.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

public class EntityModelSet {
    public final Map<ModelLayerLocation, ModelPart> roots = new HashMap<>();

    /** The layer's model; throws when it is unknown. */
    public ModelPart bakeLayer(ModelLayerLocation layer) {
        ModelPart root = roots.get(layer);
        if (root == null) throw new IllegalArgumentException("No model for layer " + layer);
        return root;
    }
}
