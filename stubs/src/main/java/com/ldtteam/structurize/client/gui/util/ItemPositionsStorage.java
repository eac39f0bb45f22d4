// Stand-in for com.ldtteam.structurize.client.gui.util.ItemPositionsStorage (Structurize): a scanned resource and where it lies.
package com.ldtteam.structurize.client.gui.util;

import com.ldtteam.structurize.api.ItemStorage;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;

public class ItemPositionsStorage {
    public final ItemStorage itemStorage;
    public final List<BlockPos> positions = new ArrayList<>();

    public ItemPositionsStorage(ItemStorage itemStorage) {
        this.itemStorage = itemStorage;
    }
}
