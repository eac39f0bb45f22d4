// Stand-in for net.neoforged.fml.config.ConfigTracker (NeoForge): loads the registered configs of a type from <config dir>/<file> and posts ModConfigEvent.Loading on the mod's bus; whoever starts the game calls loadConfigs after the mods are constructed.
package net.neoforged.fml.config;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.neoforged.fml.event.config.ModConfigEvent;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    /** Every config registered through a ModContainer, in order. */
    public final List<ModConfig> configs = new ArrayList<>();

    public void loadConfigs(ModConfig.Type type, Path configDir) {
        for (ModConfig config : configs) {
            if (config.getType() != type) continue;
            config.getSpec().load(configDir.resolve(config.getFileName()));
            config.container.getEventBus().post(new ModConfigEvent.Loading(config));
        }
    }
}
