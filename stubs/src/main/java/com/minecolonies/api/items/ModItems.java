// Stand-in for com.minecolonies.api.items.ModItems (the colony mod).
package com.minecolonies.api.items;

public class ModItems {
}
