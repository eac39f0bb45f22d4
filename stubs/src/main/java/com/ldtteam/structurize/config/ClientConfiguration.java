// Stand-in for com.ldtteam.structurize.config.ClientConfiguration (Structurize): the client settings; the preview renderer's in order.
package com.ldtteam.structurize.config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ClientConfiguration {
    public final List<ModConfigSpec.ConfigValue<?>> previewRendererSettings = new ArrayList<>();

    public void collectPreviewRendererSettings(Consumer<ModConfigSpec.ConfigValue<?>> consumer) {
        previewRendererSettings.forEach(consumer);
    }
}
