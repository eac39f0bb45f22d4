// Stand-in for com.minecolonies.api.util.LoadOnlyStructureHandler (the colony mod).
package com.minecolonies.api.util;

public class LoadOnlyStructureHandler {
}
