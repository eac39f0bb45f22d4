// Stand-in for com.minecolonies.api.util.Utils (the colony mod).
package com.minecolonies.api.util;

public class Utils {
    /** The level a blueprint path ends with ("house3.blueprint" is 3), -1 when it ends with none. */
    public static int getBlueprintLevel(String path) {
        String name = path.replace(".blueprint", "");
        return name.isEmpty() || !Character.isDigit(name.charAt(name.length() - 1)) ? -1 : name.charAt(name.length() - 1) - '0';
    }
}
