// Stand-in for com.minecolonies.core.MineColonies (the colony mod).
package com.minecolonies.core;

public class MineColonies {
}
