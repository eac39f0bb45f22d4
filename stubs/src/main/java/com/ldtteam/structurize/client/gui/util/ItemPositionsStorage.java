// Stand-in for com.ldtteam.structurize.client.gui.util.ItemPositionsStorage (Structurize).
package com.ldtteam.structurize.client.gui.util;

public class ItemPositionsStorage {
}
