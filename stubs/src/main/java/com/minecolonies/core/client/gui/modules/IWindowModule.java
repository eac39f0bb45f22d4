// Stand-in for com.minecolonies.core.client.gui.modules.IWindowModule (the colony mod).
package com.minecolonies.core.client.gui.modules;

public interface IWindowModule {
}
