// Stand-in for com.ldtteam.structurize.client.gui.WindowUndoRedo (Structurize): the undo window; the recent operations (description, id) are static.
package com.ldtteam.structurize.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.util.Tuple;

import com.ldtteam.blockui.views.BOWindow;

public class WindowUndoRedo extends BOWindow {
    public static final List<Tuple<String, Integer>> lastOperations = new ArrayList<>();
}
