// Stand-in for net.minecraft.server.packs.resources.Resource (Minecraft).
package net.minecraft.server.packs.resources;

public class Resource {
}
