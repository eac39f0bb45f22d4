// Stand-in for com.ldtteam.structurize.storage.StructurePacks (Structurize).
package com.ldtteam.structurize.storage;

public class StructurePacks {

    public static class Category {
    }
}
