// Stand-in for net.minecraft.world.entity.EquipmentSlot (Minecraft).
package net.minecraft.world.entity;

public enum EquipmentSlot {
    HEAD, CHEST, LEGS, FEET
}
