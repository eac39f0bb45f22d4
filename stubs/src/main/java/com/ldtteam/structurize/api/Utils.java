// Stand-in for com.ldtteam.structurize.api.Utils (Structurize): small helpers.
package com.ldtteam.structurize.api;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player;

public class Utils {
    /** Plays the error sound to the player. */
    public static void playErrorSound(Player player) {
        player.playSound(SoundEvents.VILLAGER_NO, 1.0F, 0.3F);
    }
}
