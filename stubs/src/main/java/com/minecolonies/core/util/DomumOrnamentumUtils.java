// Stand-in for com.minecolonies.core.util.DomumOrnamentumUtils (the colony mod).
package com.minecolonies.core.util;

public class DomumOrnamentumUtils {
}
