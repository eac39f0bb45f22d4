// Stand-in for net.minecraft.client.resources.language.I18n (Minecraft).
package net.minecraft.client.resources.language;

public class I18n {
}
