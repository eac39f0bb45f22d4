// Stand-in for com.ldtteam.structurize.storage.rendering.types.BoxPreviewData (Structurize).
package com.ldtteam.structurize.storage.rendering.types;

public class BoxPreviewData {
}
