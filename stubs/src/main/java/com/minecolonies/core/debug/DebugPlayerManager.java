// Stand-in for com.minecolonies.core.debug.DebugPlayerManager (the colony mod).
package com.minecolonies.core.debug;

public class DebugPlayerManager {
}
