/*
 * Builds the mod's settings screen on NeoForge's ConfigurationScreen and swaps every config
 * section for a subclass that adds a button leading to the name lists screen. create serves as the
 * registered config-screen factory. open reuses create with the container that the entrypoint
 * stored.
 */
package fr.dalnotor.client;

import fr.dalnotor.MineColoniesVanillaTweaks;
import fr.dalnotor.client.names.NameListsScreen;

import java.util.Collection;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;

import org.jetbrains.annotations.Nullable;

/**
 * Builds this mod's configuration screen.
 */
public final class ModSettings {
    private ModSettings() {
    }

    public static Screen create(ModContainer container, @Nullable Screen parent) {
        // The four-argument lambda is the section factory, so each section screen this
        // ConfigurationScreen opens becomes a Section instead of the stock one.
        return new ConfigurationScreen(container, parent,
                (screen, type, config, title) -> new Section(screen, type, config, title));
    }

    /** Opens the settings screen. */
    public static void open(@Nullable Screen parent) {
        Minecraft.getInstance().setScreen(create(MineColoniesVanillaTweaks.container(), parent));
    }

    /** Config section with an extra button that opens the name lists screen. */
    private static final class Section extends ConfigurationScreen.ConfigurationSectionScreen {
        private Section(Screen parent, ModConfig.Type type, ModConfig config, Component title) {
            super(parent, type, config, title);
        }

        @Override
        protected Collection<? extends Element> createSyntheticValues() {
            // Synthetic values are extra non-config rows shown in the section; here a single row
            // carries a label, a tooltip and the button.
            var nameLists = Button.builder(
                    Component.translatable("dalnotor.names.config.button"),
                    button -> Minecraft.getInstance().setScreen(new NameListsScreen(this)))
                    .width(150).build();
            return List.of(new Element(
                    Component.translatable("dalnotor.names.config"),
                    Component.translatable("dalnotor.names.config.tooltip"),
                    nameLists, false));
        }
    }
}
