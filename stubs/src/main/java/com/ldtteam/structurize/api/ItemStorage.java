// Stand-in for com.ldtteam.structurize.api.ItemStorage (Structurize).
package com.ldtteam.structurize.api;

public class ItemStorage {
}
