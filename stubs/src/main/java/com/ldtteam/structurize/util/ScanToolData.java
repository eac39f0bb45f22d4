// Stand-in for com.ldtteam.structurize.util.ScanToolData (Structurize): the scan tool's slots.
package com.ldtteam.structurize.util;

public class ScanToolData {
    public int currentSlot;

    public int currentSlotId() { return currentSlot; }
}
