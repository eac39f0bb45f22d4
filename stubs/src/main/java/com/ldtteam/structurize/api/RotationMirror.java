// Stand-in for com.ldtteam.structurize.api.RotationMirror (Structurize).
package com.ldtteam.structurize.api;

public enum RotationMirror {
    NONE
}
