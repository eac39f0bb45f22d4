// Stand-in for com.ldtteam.structurize.storage.StructurePackMeta (Structurize).
package com.ldtteam.structurize.storage;

public class StructurePackMeta {
}
