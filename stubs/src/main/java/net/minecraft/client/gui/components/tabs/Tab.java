// Stand-in for net.minecraft.client.gui.components.tabs.Tab (Minecraft).
package net.minecraft.client.gui.components.tabs;

import java.util.function.Consumer;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.network.chat.Component;

public interface Tab {
    Component getTabTitle();
    void visitChildren(Consumer<AbstractWidget> consumer);
    void doLayout(ScreenRectangle rectangle);
}
