// Stand-in for net.minecraft.client.resources.language.ClientLanguage (Minecraft).
package net.minecraft.client.resources.language;

public class ClientLanguage {
}
