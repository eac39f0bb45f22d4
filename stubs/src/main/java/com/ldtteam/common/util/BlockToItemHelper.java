// Stand-in for com.ldtteam.common.util.BlockToItemHelper (Structurize).
package com.ldtteam.common.util;

public class BlockToItemHelper {
}
