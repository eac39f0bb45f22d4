// Stand-in for net.neoforged.neoforge.client.gui.ConfigurationScreen (NeoForge), plain: one button per config of the mod opens its section screen, built by the section factory handed in; a section screen lists the spec's values (a button for booleans and enums, a text box for the rest) and then its synthetic values.
package net.neoforged.neoforge.client.gui;

import com.mojang.datafixers.util.Function4;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.TranslatableEnum;

/**
 * Lists the mod's configs as buttons that open section screens, and places each widget by its row
 * index; it is far simpler than NeoForge's screen, with no tooltips, undo or restart notices.
 */
public class ConfigurationScreen extends Screen {
    private final ModContainer mod;
    private final Screen parent;
    private final Function4<ConfigurationScreen, ModConfig.Type, ModConfig, Component, Screen> sectionScreen;

    public ConfigurationScreen(ModContainer mod, Screen parent, Function4<ConfigurationScreen, ModConfig.Type, ModConfig, Component, Screen> sectionScreen) {
        super(Component.literal(mod.getModId()));
        this.mod = mod;
        this.parent = parent;
        this.sectionScreen = sectionScreen;
    }

    protected void init() {
        int y = 40;
        for (ModConfig config : mod.configs.values()) {
            Component name = Component.literal(config.getFileName());
            addRenderableWidget(Button.builder(name, b -> minecraft.setScreen(sectionScreen.apply(this, config.getType(), config, name)))
                    .bounds(width / 2 - 100, y, 200, 20).build());
            y += 24;
        }
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> onClose()).bounds(width / 2 - 100, height - 26, 200, 20).build());
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 15, 0xFFFFFF);
    }

    public void onClose() { minecraft.setScreen(parent); }

    public static class ConfigurationSectionScreen extends Screen {
        private final Screen parent;
        private final ModConfig config;
        /** The rows shown, top to bottom: a heading per section (no widget), the values, then the synthetic values. */
        public final List<Element> rows = new ArrayList<>();

        public ConfigurationSectionScreen(Screen parent, ModConfig.Type type, ModConfig config, Component title) {
            super(title);
            this.parent = parent;
            this.config = config;
        }

        protected Collection<? extends Element> createSyntheticValues() { return null; }

        protected void init() {
            rows.clear();
            if (config.getSpec() instanceof ModConfigSpec spec) {
                String section = "";
                for (ModConfigSpec.ConfigValue<?> value : spec.values) {
                    String path = String.join(".", value.getPath().subList(0, value.getPath().size() - 1));
                    if (!path.equals(section) && !path.isEmpty()) {
                        String[] info = spec.sections.get(path);
                        rows.add(new Element(info != null && info[1] != null ? Component.translatable(info[1]) : Component.literal(path), null, null, false));
                    }
                    section = path;
                    String key = value.getSpec().getTranslationKey();
                    rows.add(new Element(key != null ? Component.translatable(key) : Component.literal(value.getPath().getLast()),
                            value.getSpec().getComment() == null ? null : Component.literal(value.getSpec().getComment()), widget(value), false));
                }
            }
            Collection<? extends Element> synthetic = createSyntheticValues();
            if (synthetic != null) rows.addAll(synthetic);
            for (int i = 0; i < rows.size(); i++) {
                AbstractWidget widget = rows.get(i).widget();
                if (widget != null) {
                    // Rows sit at fixed 22-pixel steps with no scrolling, where NeoForge puts the
                    // entries in a scrollable list.
                    widget.setPosition(width / 2 + 5, 24 + i * 22);
                    addRenderableWidget(widget);
                }
            }
            addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> onClose()).bounds(width / 2 - 100, height - 26, 200, 20).build());
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        private AbstractWidget widget(ModConfigSpec.ConfigValue value) {
            Object current = value.get();
            if (current instanceof Boolean || current instanceof Enum<?>) {
                return Button.builder(shown(current), b -> {
                    Object now = value.get();
                    Object next = now instanceof Boolean on ? !on
                            : ((Enum<?>) now).getDeclaringClass().getEnumConstants()[(((Enum<?>) now).ordinal() + 1) % ((Enum<?>) now).getDeclaringClass().getEnumConstants().length];
                    value.set(next);
                    b.setMessage(shown(next));
                }).bounds(0, 0, 150, 20).build();
            }
            EditBox box = new EditBox(minecraft.font, 0, 0, 150, 20, Component.empty());
            box.setValue(String.valueOf(current));
            box.setResponder(text -> {
                Object parsed = value.parse(current instanceof String ? "\"" + text + "\"" : text);
                if (parsed != null) value.set(parsed);
            });
            return box;
        }

        private static Component shown(Object value) {
            return value instanceof TranslatableEnum named ? named.getTranslatedName() : Component.literal(String.valueOf(value));
        }

        public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            super.render(graphics, mouseX, mouseY, partialTick);
            graphics.drawCenteredString(font, title, width / 2, 8, 0xFFFFFF);
            // Only labels are drawn; the tooltip each Element holds is never shown here, whereas
            // NeoForge shows it on hover.
            for (int i = 0; i < rows.size(); i++) graphics.drawString(font, rows.get(i).label(), width / 2 - 155, 24 + i * 22 + 6, 0xFFFFFF);
        }

        /** Saves the values and goes back. */
        public void onClose() {
            if (config.getSpec() instanceof ModConfigSpec spec && spec.isLoaded()) spec.save();
            minecraft.setScreen(parent);
        }

        public static class Element {
            private final Component label;
            private final Component tooltip;
            private final AbstractWidget widget;

            /** The flag is taken as the mod hands it in; the plain screen does not use it. */
            public Element(Component label, Component tooltip, AbstractWidget widget, boolean flag) {
                this.label = label;
                this.tooltip = tooltip;
                this.widget = widget;
            }

            public Component label() { return label; }
            public Component tooltip() { return tooltip; }
            public AbstractWidget widget() { return widget; }
        }
    }
}
