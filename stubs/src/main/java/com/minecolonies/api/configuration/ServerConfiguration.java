// Stand-in for com.minecolonies.api.configuration.ServerConfiguration (the colony mod).
package com.minecolonies.api.configuration;

public class ServerConfiguration {
}
