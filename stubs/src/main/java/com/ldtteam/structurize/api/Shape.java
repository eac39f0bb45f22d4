// Stand-in for com.ldtteam.structurize.api.Shape (Structurize).
package com.ldtteam.structurize.api;

public enum Shape {
    CUBE, SPHERE, HALF_SPHERE, BOWL, PYRAMID, UPSIDE_DOWN_PYRAMID, DIAMOND, CYLINDER, CONE, WAVE, WAVE_3D
}
