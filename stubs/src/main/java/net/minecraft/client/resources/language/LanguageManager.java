// Stand-in for net.minecraft.client.resources.language.LanguageManager (Minecraft): the language chosen.
package net.minecraft.client.resources.language;

public class LanguageManager {
    public String selected = "en_us";

    public String getSelected() { return selected; }
}
