// Stand-in for com.minecolonies.api.colony.IColony (the colony mod): a colony on the server.
package com.minecolonies.api.colony;

import com.minecolonies.api.colony.managers.interfaces.ICitizenManager;
import com.minecolonies.api.colony.managers.interfaces.IVisitorManager;
import com.minecolonies.api.colony.permissions.IPermissions;

import net.minecraft.world.level.Level;

public interface IColony {
    boolean isRemote();

    Level getWorld();

    IPermissions getPermissions();

    ICitizenManager getCitizenManager();

    IVisitorManager getVisitorManager();

    CitizenNameFile getCitizenNameFile();
}
