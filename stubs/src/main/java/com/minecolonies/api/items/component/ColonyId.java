// Stand-in for com.minecolonies.api.items.component.ColonyId (the colony mod).
package com.minecolonies.api.items.component;

public class ColonyId {
}
