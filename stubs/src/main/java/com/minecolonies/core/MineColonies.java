// Stand-in for com.minecolonies.core.MineColonies (the colony mod).
package com.minecolonies.core;

import com.minecolonies.api.configuration.ServerConfiguration;

/** The colony mod's configuration, null until it is loaded. */
public class MineColonies {
    public static Configuration config;

    public static Configuration getConfig() { return config; }

    public static class Configuration {
        private final ServerConfiguration server;

        public Configuration(ServerConfiguration server) { this.server = server; }

        public ServerConfiguration getServer() { return server; }
    }
}
