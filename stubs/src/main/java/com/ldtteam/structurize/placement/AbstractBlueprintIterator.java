// Stand-in for com.ldtteam.structurize.placement.AbstractBlueprintIterator (Structurize).
package com.ldtteam.structurize.placement;

public class AbstractBlueprintIterator {
}
