// Stand-in for com.ldtteam.structurize.api.Utils (Structurize).
package com.ldtteam.structurize.api;

public class Utils {
}
