// Stand-in for com.minecolonies.core.colony.buildings.moduleviews.SettingsModuleView (the colony mod): a
// hut's settings, in the order they are shown; trigger tells the server.
package com.minecolonies.core.colony.buildings.moduleviews;

import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.buildings.modules.AbstractBuildingModuleView;
import com.minecolonies.api.colony.buildings.modules.settings.ISetting;
import com.minecolonies.api.colony.buildings.modules.settings.ISettingKey;
import com.minecolonies.api.colony.buildings.modules.settings.ISettingsModuleView;
import com.minecolonies.core.colony.buildings.modules.settings.BoolSetting;
import com.minecolonies.core.network.messages.server.colony.building.TriggerSettingMessage;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SettingsModuleView extends AbstractBuildingModuleView implements ISettingsModuleView,
        com.minecolonies.api.colony.buildings.modules.ICommonSettingsModule {
    public final Map<ISettingKey<?>, ISetting<?>> settings = new LinkedHashMap<>();

    public List<ISettingKey<?>> getSettingsToShow() { return new ArrayList<>(settings.keySet()); }

    @SuppressWarnings("unchecked")
    public <T extends ISetting<?>> T getSetting(ISettingKey<T> key) { return (T) settings.get(key); }

    public IColonyView getColony() { return buildingView.getColony(); }

    /** Flips a bool setting and sends the setting to the server. */
    public void trigger(ISettingKey<?> key) {
        ISetting<?> setting = settings.get(key);
        // Only a bool setting changes value here, while the colony mod calls each setting's own
        // trigger method, so other kinds of setting stay as they are in this stub.
        if (setting instanceof BoolSetting bool) bool.value = !bool.value;
        new TriggerSettingMessage(getColony(), key, setting, producer.getRuntimeID(), buildingView.getPosition()).sendToServer();
    }
}
