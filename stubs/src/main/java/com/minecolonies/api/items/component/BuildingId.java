// Stand-in for com.minecolonies.api.items.component.BuildingId (the colony mod).
package com.minecolonies.api.items.component;

public class BuildingId {
}
