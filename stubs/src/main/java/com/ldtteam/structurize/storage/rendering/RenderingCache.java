// Stand-in for com.ldtteam.structurize.storage.rendering.RenderingCache (Structurize).
package com.ldtteam.structurize.storage.rendering;

public class RenderingCache {
}
