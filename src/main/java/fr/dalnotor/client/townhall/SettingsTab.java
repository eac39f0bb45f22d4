/*
 * Shows one labelled on/off button per town hall flag in ENTRIES. init builds the buttons in
 * ENTRIES order, and update matches buttons to entries by that shared index, so init must run
 * before tick or any click. update reads each setting from the colony's settings module every tick
 * and after each click. It hides buttons for missing settings and refreshes each button's text,
 * enabled state and tooltip. render draws only the labels, the separators and the tooltip for cut
 * labels.
 */
package fr.dalnotor.client.townhall;

import com.minecolonies.api.colony.buildings.modules.ICommonSettingsModule;
import com.minecolonies.api.colony.buildings.modules.settings.ISettingKey;
import com.minecolonies.api.colony.buildings.modules.settings.ISettingsModuleView;
import com.minecolonies.core.colony.buildings.modules.settings.BoolSetting;
import com.minecolonies.core.colony.buildings.workerbuildings.BuildingTownHall;

import fr.dalnotor.client.citizen.Gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * The Town Hall's settings tab: one row per town hall {@code BoolSetting}, with its label
 * and a toggle button whose tooltip explains the setting or why it is inactive.
 */
final class SettingsTab extends TownHallTab {
    /**
     * The 20 px button sits at rowY + 2 and the label at rowY + 8 inside each 28 px row.
     */
    private static final int ROW = 28;
    private static final int BUTTON_WIDTH = 90;
    private static final int BUTTON_HEIGHT = 20;

    /** A setting's key and the translation key of its row label. */
    private record Entry(ISettingKey<BoolSetting> key, String label) {}

    /**
     * This order fixes both the row order and the index of each button.
     */
    private static final List<Entry> ENTRIES = List.of(
        new Entry(BuildingTownHall.MOVE_IN, "com.minecolonies.coremod.gui.townhall.movein"),
        new Entry(BuildingTownHall.AUTO_HIRING_MODE, "com.minecolonies.coremod.gui.townhall.jobhiring"),
        new Entry(BuildingTownHall.AUTO_HOUSING_MODE, "com.minecolonies.coremod.gui.townhall.housing"),
        new Entry(BuildingTownHall.ENTER_LEAVE_MESSAGES, "com.minecolonies.coremod.gui.townhall.entermsgs"),
        new Entry(BuildingTownHall.CONSTRUCTION_TAPE, "com.minecolonies.coremod.gui.townhall.tape"));

    private final List<Button> buttons = new ArrayList<>();

    SettingsTab(final TownHallScreen screen) {
        super(screen);
    }

    private int rowY(final int index) {
        return y + index * ROW;
    }

    @Override
    void init() {
        // Clearing first keeps one button per entry when init runs again, so indices stay aligned.
        buttons.clear();
        for (int i = 0; i < ENTRIES.size(); i++) {
            final Entry entry = ENTRIES.get(i);
            // Each button's callback captures its Entry rather than the loop index.
            buttons.add(add(Button.builder(Component.empty(), b -> toggle(entry))
                .bounds(x + width - BUTTON_WIDTH, rowY(i) + 4 - 2, BUTTON_WIDTH, BUTTON_HEIGHT)
                .build()));
        }
        update();
    }

    @Override
    void tick() {
        update();
    }

    private void update() {
        final ICommonSettingsModule settings = colony().getSettings();
        for (int i = 0; i < ENTRIES.size(); i++) {
            final Entry entry = ENTRIES.get(i);
            final Button button = buttons.get(i);
            final BoolSetting setting = settings.getSetting(entry.key());
            // A key the module doesn't carry gets no visible button.
            if (setting == null) {
                button.visible = false;
                continue;
            }
            button.visible = true;
            // The button text shows the current value as on or off.
            button.setMessage(Component.translatable(setting.getValue()
                ? "com.minecolonies.coremod.gui.workerhuts.retrieveon"
                : "com.minecolonies.coremod.gui.workerhuts.retrieveoff"));
            // isActive takes a settings view; any other module counts as active.
            final boolean active = !(settings instanceof ISettingsModuleView view) || setting.isActive(view);
            button.active = active;
            final Component hint = hint(entry.key(), setting, active);
            // A null hint clears any tooltip left over from an earlier update.
            button.setTooltip(hint == null ? null : Tooltip.create(hint));
        }
    }

    /**
     * The button tooltip: the inactive reason for an inactive setting, else the setting's
     * tooltip translation when one exists, else the setting's own tooltip text while active.
     */
    private static @Nullable Component hint(final ISettingKey<?> key,
                                            final BoolSetting setting, final boolean active) {
        final String tooltipKey = "com.minecolonies.coremod.setting.tooltip." + key.getUniqueId();
        // The checks run in order. An inactive setting with a reason shows the reason. Otherwise a
        // matching translation is used, if one exists. An inactive setting with neither gets no
        // tooltip.
        if (!active && setting.getInactiveReason() != null) {
            return setting.getInactiveReason();
        }
        if (I18n.exists(tooltipKey)) {
            return Component.translatable(tooltipKey);
        }
        return active ? setting.getToolTipText() : null;
    }

    private void toggle(final Entry entry) {
        // Updating right after the trigger changes the button text without waiting for the next
        // tick.
        colony().getSettings().trigger(entry.key());
        update();
    }

    @Override
    void render(final GuiGraphics g, final int mouseX, final int mouseY, final fr.dalnotor.client.citizen.Tooltip tooltip) {
        // Labels get the row width minus the 90 px button and an 8 px gap.
        final int labelWidth = width - BUTTON_WIDTH - 8;
        for (int i = 0; i < ENTRIES.size(); i++) {
            final int ry = rowY(i);
            if (i > 0) {
                // Each row after the first has a two-line separator above it, grey then white, 3
                // px and 2 px above the row.
                g.fill(x, ry - 3, x + width, ry - 2, 0xFF8B8B8B);
                g.fill(x, ry - 2, x + width, ry - 1, 0xFFFFFFFF);
            }
            final Component label = Component.literal(
                Component.translatable(ENTRIES.get(i).label()).getString().replaceAll("\\s*:\\s*$", ""));
            g.drawString(font, Gui.fit(font, label, labelWidth), x + 1, ry + 10 - 2, 0xFF404040, false);
            // The full label shows as a tooltip only when it was shortened to fit and the mouse is
            // over its area.
            if (Gui.isCut(font, label, labelWidth) && Gui.inside(mouseX, mouseY, x, ry, labelWidth, ROW - 4)) {
                tooltip.set(label);
            }
        }
    }
}
