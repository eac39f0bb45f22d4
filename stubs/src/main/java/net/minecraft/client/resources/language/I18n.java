// Stand-in for net.minecraft.client.resources.language.I18n (Minecraft): formats through Language.
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.contents.TranslatableContents;

public class I18n {
    public static String get(String key, Object... args) { return TranslatableContents.format(Language.getInstance().getOrDefault(key), args); }
    public static boolean exists(String key) { return Language.getInstance().has(key); }
}
