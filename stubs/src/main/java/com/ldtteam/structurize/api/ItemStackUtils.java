// Stand-in for com.ldtteam.structurize.api.ItemStackUtils (Structurize).
package com.ldtteam.structurize.api;

public class ItemStackUtils {
}
