// Stand-in for net.neoforged.neoforge.common.TranslatableEnum (NeoForge).
package net.neoforged.neoforge.common;

import net.minecraft.network.chat.Component;

public interface TranslatableEnum {
    Component getTranslatedName();
}
