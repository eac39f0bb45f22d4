// Stand-in for com.mojang.blaze3d.platform.Lighting (blaze3d).
package com.mojang.blaze3d.platform;

public class Lighting {
}
