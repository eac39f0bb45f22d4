// Stand-in for com.ldtteam.structurize.storage.rendering.types.BlueprintPreviewData (Structurize).
package com.ldtteam.structurize.storage.rendering.types;

public class BlueprintPreviewData {
}
