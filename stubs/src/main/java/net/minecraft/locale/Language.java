// Stand-in for net.minecraft.locale.Language (Minecraft).
package net.minecraft.locale;

public class Language {
}
