// Stand-in for net.minecraft.client.KeyMapping (Minecraft): a named key with its clicks; KeyMapping.click(key) drives it as the keyboard does.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final String category;
    private final InputConstants.Key key;
    private int clickCount;

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.key = type.getOrCreate(keyCode);
        this.category = category;
        ALL.add(this);
    }

    public KeyMapping(String name, int keyCode, String category) {
        this(name, null, InputConstants.Type.KEYSYM, keyCode, category);
    }

    /** A press of the key: each mapping bound to it counts a click. */
    public static void click(InputConstants.Key key) {
        for (KeyMapping mapping : ALL) if (mapping.key == key) mapping.clickCount++;
    }

    public String getName() { return name; }
    public String getCategory() { return category; }
    public InputConstants.Key getKey() { return key; }
    public boolean isUnbound() { return key.equals(InputConstants.UNKNOWN); }
    public boolean matches(int keyCode, int scanCode) { return key.getType() == InputConstants.Type.KEYSYM && key.getValue() == keyCode; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }


    /** The bound key's name: the character for a printable key. */
    public net.minecraft.network.chat.Component getTranslatedKeyMessage() {
        int value = key.getValue();
        return net.minecraft.network.chat.Component.literal(value > 32 && value < 127 ? String.valueOf((char) value) : key.toString());
    }
}
