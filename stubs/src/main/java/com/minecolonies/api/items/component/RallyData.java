// Stand-in for com.minecolonies.api.items.component.RallyData (the colony mod).
package com.minecolonies.api.items.component;

public class RallyData {
}
