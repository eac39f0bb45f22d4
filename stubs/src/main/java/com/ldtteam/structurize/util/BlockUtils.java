// Stand-in for com.ldtteam.structurize.util.BlockUtils (Structurize).
package com.ldtteam.structurize.util;

public class BlockUtils {
}
