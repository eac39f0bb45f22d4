// Stand-in for com.ldtteam.structurize.util.ScanToolData (Structurize).
package com.ldtteam.structurize.util;

public class ScanToolData {
}
