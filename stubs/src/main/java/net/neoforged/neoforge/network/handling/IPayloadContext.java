// Stand-in for net.neoforged.neoforge.network.handling.IPayloadContext (NeoForge): who sent a payload.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();
}
