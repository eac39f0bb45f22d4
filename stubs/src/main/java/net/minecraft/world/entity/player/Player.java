// Stand-in for net.minecraft.world.entity.player.Player (Minecraft).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory();
    /** Creative game mode. */
    public boolean creative;
    /** The player's own menu, and the menu open now (the own one when none is). */
    public final net.minecraft.world.inventory.InventoryMenu inventoryMenu = new net.minecraft.world.inventory.InventoryMenu();
    public net.minecraft.world.inventory.AbstractContainerMenu containerMenu = inventoryMenu;

    public Player(Level level, GameProfile gameProfile) {
        super(level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.getId());
    }

    public Inventory getInventory() {
        return inventory;
    }

    public boolean isCreative() {
        return creative;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }


    /** The player's name. */
    public net.minecraft.network.chat.Component getDisplayName() {
        return net.minecraft.network.chat.Component.literal(getGameProfile().getName());
    }
}
