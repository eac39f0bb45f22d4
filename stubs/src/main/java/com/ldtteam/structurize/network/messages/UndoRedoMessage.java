// Stand-in for com.ldtteam.structurize.network.messages.UndoRedoMessage (Structurize): undo or redo an operation.
package com.ldtteam.structurize.network.messages;

import com.ldtteam.common.network.AbstractServerPlayMessage;

public class UndoRedoMessage extends AbstractServerPlayMessage {
    public final int id;
    public final boolean undo;

    public UndoRedoMessage(int id, boolean undo) {
        this.id = id;
        this.undo = undo;
    }
}
