// Stand-in for com.ldtteam.structurize.Structurize (Structurize): the mod's config.
package com.ldtteam.structurize;

import com.ldtteam.structurize.config.ClientConfiguration;
import net.neoforged.neoforge.common.ModConfigSpec;

public class Structurize {
    private static final Config CONFIG = new Config();

    public static Config getConfig() {
        return CONFIG;
    }

    /** The config holder: its client part, and a setter that saves. */
    public static final class Config {
        public final ClientConfiguration client = new ClientConfiguration();

        public ClientConfiguration getClient() {
            return client;
        }

        @SuppressWarnings("unchecked")
        public void set(ModConfigSpec.ConfigValue<?> value, Object newValue) {
            ((ModConfigSpec.ConfigValue<Object>) value).set(newValue);
        }
    }
}
