// Stand-in for com.ldtteam.structurize.client.ModKeyMappings (Structurize): the preview keys, unbound until a run or a test binds them.
package com.ldtteam.structurize.client;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.common.util.Lazy;

public class ModKeyMappings {
    public static final Lazy<KeyMapping> MOVE_FORWARD = key("move_forward");
    public static final Lazy<KeyMapping> MOVE_BACK = key("move_back");
    public static final Lazy<KeyMapping> MOVE_LEFT = key("move_left");
    public static final Lazy<KeyMapping> MOVE_RIGHT = key("move_right");
    public static final Lazy<KeyMapping> MOVE_UP = key("move_up");
    public static final Lazy<KeyMapping> MOVE_DOWN = key("move_down");
    public static final Lazy<KeyMapping> ROTATE_CW = key("rotate_cw");
    public static final Lazy<KeyMapping> ROTATE_CCW = key("rotate_ccw");
    public static final Lazy<KeyMapping> MIRROR = key("mirror");
    public static final Lazy<KeyMapping> PLACE = key("place");

    private static Lazy<KeyMapping> key(String name) {
        return Lazy.of(() -> new KeyMapping("key.structurize." + name, -1, "key.structurize.categories"));
    }
}
