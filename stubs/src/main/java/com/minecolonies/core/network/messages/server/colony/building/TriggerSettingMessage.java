// Stand-in for com.minecolonies.core.network.messages.server.colony.building.TriggerSettingMessage (the colony mod).
package com.minecolonies.core.network.messages.server.colony.building;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.buildings.modules.settings.ISetting;
import com.minecolonies.api.colony.buildings.modules.settings.ISettingKey;
import net.minecraft.core.BlockPos;

/**
 * Only holds its values here; nothing is encoded or handled on the server, unlike the colony mod's
 * message.
 */
public class TriggerSettingMessage extends AbstractServerPlayMessage {
    public final IColonyView colony;
    public final ISettingKey<?> key;
    public final ISetting<?> value;
    public final int moduleId;
    public final BlockPos pos;

    public TriggerSettingMessage(IColonyView colony, ISettingKey<?> key, ISetting<?> value, int moduleId, BlockPos pos) {
        this.colony = colony;
        this.key = key;
        this.value = value;
        this.moduleId = moduleId;
        this.pos = pos;
    }
}
