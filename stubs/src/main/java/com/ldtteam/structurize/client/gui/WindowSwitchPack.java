// Stand-in for com.ldtteam.structurize.client.gui.WindowSwitchPack (Structurize): the style pack picker.
package com.ldtteam.structurize.client.gui;

import com.ldtteam.structurize.storage.StructurePackMeta;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.ldtteam.blockui.views.BOWindow;

public class WindowSwitchPack extends BOWindow {
    private final Supplier<BOWindow> prevWindow;
    private final Predicate<StructurePackMeta> packPredicate;

    public WindowSwitchPack(Supplier<BOWindow> prevWindow, Predicate<StructurePackMeta> packPredicate) {
        this.prevWindow = prevWindow;
        this.packPredicate = packPredicate;
    }
}
