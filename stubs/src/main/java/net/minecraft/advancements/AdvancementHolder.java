// Stand-in for net.minecraft.advancements.AdvancementHolder (Minecraft).
package net.minecraft.advancements;

public class AdvancementHolder {
}
