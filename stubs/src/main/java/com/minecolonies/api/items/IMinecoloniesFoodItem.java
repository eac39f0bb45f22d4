// Stand-in for com.minecolonies.api.items.IMinecoloniesFoodItem (the colony mod).
package com.minecolonies.api.items;

public interface IMinecoloniesFoodItem {
    int getTier();
}
