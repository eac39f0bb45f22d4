// Stand-in for com.minecolonies.api.configuration.ServerConfiguration (the colony mod).
package com.minecolonies.api.configuration;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ServerConfiguration {
    public final ModConfigSpec.IntValue maxCitizenPerColony;
    /** Null until a run or a test sets them. */
    public ModConfigSpec.BooleanValue workersAlwaysWorkInRain;
    public ModConfigSpec.BooleanValue researchCreativeCompletion;

    public ServerConfiguration(ModConfigSpec.IntValue maxCitizenPerColony) { this.maxCitizenPerColony = maxCitizenPerColony; }
}
