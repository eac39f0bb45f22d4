// Stand-in for net.minecraft.client.gui.components.tabs.TabManager (Minecraft): swaps the current tab's widgets in and out of the screen.
package net.minecraft.client.gui.components.tabs;

import java.util.function.Consumer;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.navigation.ScreenRectangle;

public class TabManager {
    private final Consumer<AbstractWidget> add;
    private final Consumer<AbstractWidget> remove;
    private Tab currentTab;
    private ScreenRectangle tabArea;

    public TabManager(Consumer<AbstractWidget> add, Consumer<AbstractWidget> remove) {
        this.add = add;
        this.remove = remove;
    }

    public void setTabArea(ScreenRectangle area) {
        tabArea = area;
        if (currentTab != null) currentTab.doLayout(area);
    }

    public Tab getCurrentTab() { return currentTab; }

    /**
     * playSound is ignored here; the game plays a click sound when it is true.
     */
    public void setCurrentTab(Tab tab, boolean playSound) {
        if (currentTab != null) currentTab.visitChildren(remove);
        currentTab = tab;
        tab.visitChildren(add);
        if (tabArea != null) tab.doLayout(tabArea);
    }
}
