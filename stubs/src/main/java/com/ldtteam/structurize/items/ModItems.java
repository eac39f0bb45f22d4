// Stand-in for com.ldtteam.structurize.items.ModItems (Structurize).
package com.ldtteam.structurize.items;

public class ModItems {
}
