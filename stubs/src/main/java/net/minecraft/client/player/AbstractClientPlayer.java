// Stand-in for net.minecraft.client.player.AbstractClientPlayer (Minecraft).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class AbstractClientPlayer extends Player {
    public AbstractClientPlayer(Level level, GameProfile gameProfile) { super(level, gameProfile); }


    /** The default skin until a run sets another. */
    public net.minecraft.client.resources.PlayerSkin skin =
            new net.minecraft.client.resources.PlayerSkin(net.minecraft.resources.ResourceLocation.withDefaultNamespace("textures/entity/player/wide/steve.png"));

    /**
     * Returns this field, which stays the default skin unless a run sets it; the game looks the
     * skin up from the player's info.
     */
    public net.minecraft.client.resources.PlayerSkin getSkin() { return skin; }
}
