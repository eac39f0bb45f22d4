// Stand-in for com.mojang.blaze3d.platform.InputConstants (blaze3d).
package com.mojang.blaze3d.platform;

public class InputConstants {

    public static class Key {
    }

    public enum Type {
        KEYSYM
    }
}
