// Stand-in for com.minecolonies.core.colony.Colony (the colony mod): a server-side colony whose parts
// a run fills.
package com.minecolonies.core.colony;

import com.minecolonies.api.colony.CitizenNameFile;
import com.minecolonies.api.colony.IColony;
import com.minecolonies.core.colony.managers.CitizenManager;
import com.minecolonies.core.colony.managers.VisitorManager;
import com.minecolonies.core.colony.permissions.Permissions;

import net.minecraft.world.level.Level;

public class Colony implements IColony {
    public final Level world;
    public final Permissions permissions = new Permissions();
    public final CitizenManager citizenManager = new CitizenManager();
    public final VisitorManager visitorManager = new VisitorManager();
    public CitizenNameFile nameFile;

    public Colony(Level world) {
        this.world = world;
    }

    @Override
    public boolean isRemote() {
        return false;
    }

    @Override
    public Level getWorld() {
        return world;
    }

    @Override
    public Permissions getPermissions() {
        return permissions;
    }

    @Override
    public CitizenManager getCitizenManager() {
        return citizenManager;
    }

    @Override
    public VisitorManager getVisitorManager() {
        return visitorManager;
    }

    @Override
    public CitizenNameFile getCitizenNameFile() {
        return nameFile;
    }
}
