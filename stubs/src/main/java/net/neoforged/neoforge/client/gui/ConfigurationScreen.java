// Stand-in for net.neoforged.neoforge.client.gui.ConfigurationScreen (NeoForge).
package net.neoforged.neoforge.client.gui;

import java.util.Collection;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.config.ModConfig;

public class ConfigurationScreen extends Screen {
    protected ConfigurationScreen(Component title) { super(title); }

    public static class ConfigurationSectionScreen extends Screen {
        public ConfigurationSectionScreen(Screen parent, ModConfig.Type type, ModConfig config, Component title) { super(title); }

        protected Collection<? extends Element> createSyntheticValues() { return null; }

        public static class Element {
        }
    }
}
