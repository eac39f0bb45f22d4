// Stand-in for com.minecolonies.api.MinecoloniesAPIProxy (the colony mod).
package com.minecolonies.api;

public class MinecoloniesAPIProxy {
}
