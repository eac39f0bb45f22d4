// Stand-in for com.minecolonies.api.util.Utils (the colony mod).
package com.minecolonies.api.util;

public class Utils {
}
