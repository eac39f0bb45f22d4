// Stand-in for com.ldtteam.structurize.util.BlockInfo (Structurize).
package com.ldtteam.structurize.util;

public class BlockInfo {
}
