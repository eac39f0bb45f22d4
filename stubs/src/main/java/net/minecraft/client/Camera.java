// Stand-in for net.minecraft.client.Camera (Minecraft): where the view is, filled by whoever renders.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    public Vec3 position;

    public Vec3 getPosition() { return position; }
}
