// Stand-in for com.ldtteam.structurize.network.messages.UndoRedoMessage (Structurize).
package com.ldtteam.structurize.network.messages;

public class UndoRedoMessage {
}
