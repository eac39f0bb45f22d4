// Stand-in for com.minecolonies.core.client.gui.AbstractModuleWindow (the colony mod).
package com.minecolonies.core.client.gui;

public class AbstractModuleWindow<M> extends AbstractWindowSkeleton {
}
