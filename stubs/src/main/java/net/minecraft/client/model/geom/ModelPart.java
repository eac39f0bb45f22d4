// Stand-in for net.minecraft.client.model.geom.ModelPart (Minecraft).
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

/** A model's part: its named children and its pose. */
public class ModelPart {
    public final Map<String, ModelPart> children = new HashMap<>();
    public float y;
    public float xRot;

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }
}
