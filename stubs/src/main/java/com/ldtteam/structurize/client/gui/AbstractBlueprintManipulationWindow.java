// Stand-in for com.ldtteam.structurize.client.gui.AbstractBlueprintManipulationWindow (Structurize): a window that moves and places the blueprint preview kept under its id; its arrow buttons are the host's (a test fills buttonHandlers).
package com.ldtteam.structurize.client.gui;

import com.ldtteam.structurize.network.messages.BuildToolPlacementMessage;
import com.ldtteam.structurize.storage.rendering.RenderingCache;
import com.ldtteam.structurize.storage.rendering.types.BlueprintPreviewData;

import com.ldtteam.blockui.views.BOWindow;

public class AbstractBlueprintManipulationWindow extends BOWindow {
    private final String bluePrintId;
    private final int groundstyle;

    public AbstractBlueprintManipulationWindow(String bluePrintId, int groundstyle) {
        this.bluePrintId = bluePrintId;
        this.groundstyle = groundstyle;
    }

    /** Sends the placement of the preview with the chosen handler. */
    private void handlePlacement(BuildToolPlacementMessage.HandlerType type, String handlerId) {
        BlueprintPreviewData data = RenderingCache.getOrCreateBlueprintPreviewData(bluePrintId);
        new BuildToolPlacementMessage(type, handlerId, "", data.getBlueprint() == null ? "" : data.getBlueprint().getFileName(),
                data.getPos(), data.getRotationMirror()).sendToServer();
    }
}
