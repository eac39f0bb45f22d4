// Stand-in for com.mojang.blaze3d.platform.InputConstants (blaze3d): key codes and keys; HELD holds the keys a test keeps pressed.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class InputConstants {
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_RETURN = 257;
    public static final int KEY_NUMPADENTER = 335;
    public static final int KEY_BACKSPACE = 259;
    public static final int KEY_DELETE = 261;
    public static final int KEY_RIGHT = 262;
    public static final int KEY_LEFT = 263;
    public static final int KEY_HOME = 268;
    public static final int KEY_END = 269;
    public static final int KEY_LSHIFT = 340;
    public static final int KEY_LCONTROL = 341;
    public static final int KEY_RSHIFT = 344;
    public static final int KEY_RCONTROL = 345;
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    /** Key codes currently held down. */
    public static final Set<Integer> HELD = new HashSet<>();

    /**
     * Ignores the window and reads HELD; the game asks GLFW whether the key is down.
     */
    public static boolean isKeyDown(long window, int key) { return HELD.contains(key); }

    /**
     * Always gives a KEYSYM key and ignores scanCode; the game gives a SCANCODE key from scanCode
     * when keyCode is the unknown key code.
     */
    public static Key getKey(int keyCode, int scanCode) { return Type.KEYSYM.getOrCreate(keyCode); }

    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) { this.type = type; this.value = value; }

        public Type getType() { return type; }
        public int getValue() { return value; }
        @Override public String toString() { return type + ":" + value; }
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        private final Map<Integer, Key> keys = new HashMap<>();

        public Key getOrCreate(int value) { return keys.computeIfAbsent(value, v -> new Key(this, v)); }
    }
}
