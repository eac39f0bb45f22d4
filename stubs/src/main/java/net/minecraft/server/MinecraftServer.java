// Stand-in for net.minecraft.server.MinecraftServer (Minecraft): a server with one world.
package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class MinecraftServer {
    private final ServerLevel overworld;

    public MinecraftServer(DimensionDataStorage storage) {
        this.overworld = new ServerLevel(this, storage);
    }

    public ServerLevel overworld() {
        return overworld;
    }
}
