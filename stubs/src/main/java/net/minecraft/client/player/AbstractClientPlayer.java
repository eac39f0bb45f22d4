// Stand-in for net.minecraft.client.player.AbstractClientPlayer (Minecraft).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class AbstractClientPlayer extends Player {
    public AbstractClientPlayer(Level level, GameProfile gameProfile) { super(level, gameProfile); }
}
