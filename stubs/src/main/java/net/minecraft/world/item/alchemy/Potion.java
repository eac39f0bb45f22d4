// Stand-in for net.minecraft.world.item.alchemy.Potion (Minecraft): a kind of potion.
package net.minecraft.world.item.alchemy;

public class Potion {
    public final String name;

    public Potion(String name) {
        this.name = name;
    }
}
