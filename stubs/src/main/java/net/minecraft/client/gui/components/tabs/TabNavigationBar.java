// Stand-in for net.minecraft.client.gui.components.tabs.TabNavigationBar (Minecraft): a row of tab buttons 24 px high across the width; a click or Ctrl+Tab / Ctrl+digit selects a tab.
package net.minecraft.client.gui.components.tabs;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;

public class TabNavigationBar implements Renderable, GuiEventListener {
    public static final int HEIGHT = 24;
    private final TabManager tabManager;
    private final List<Tab> tabs;
    private int width;
    private boolean focused;

    private TabNavigationBar(TabManager tabManager, List<Tab> tabs, int width) {
        this.tabManager = tabManager;
        this.tabs = tabs;
        this.width = width;
    }

    public static Builder builder(TabManager tabManager, int width) { return new Builder(tabManager, width); }

    public void setWidth(int width) { this.width = width; }
    /**
     * Empty here; the game's bar lays out its tab buttons in this method.
     */
    public void arrangeElements() { }
    public ScreenRectangle getRectangle() { return new ScreenRectangle(0, 0, width, HEIGHT); }
    private int tabWidth() { return Math.min(130, width / Math.max(1, tabs.size())); }
    private int left() { return (width - tabWidth() * tabs.size()) / 2; }

    public void selectTab(int index, boolean playSound) { tabManager.setCurrentTab(tabs.get(index), playSound); }

    public boolean keyPressed(int keyCode) {
        if (!Screen.hasControlDown()) return false;
        int current = tabs.indexOf(tabManager.getCurrentTab());
        if (keyCode == 258) {
            int step = Screen.hasShiftDown() ? tabs.size() - 1 : 1;
            selectTab((Math.max(0, current) + step) % tabs.size(), true);
            return true;
        }
        if (keyCode >= 49 && keyCode < 49 + Math.min(9, tabs.size())) {
            selectTab(keyCode - 49, true);
            return true;
        }
        return false;
    }

    public boolean isMouseOver(double mouseX, double mouseY) { return mouseY >= 0 && mouseY < HEIGHT && mouseX >= left() && mouseX < left() + tabWidth() * tabs.size(); }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0 || !isMouseOver(mouseX, mouseY)) return false;
        selectTab((int) ((mouseX - left()) / tabWidth()), true);
        return true;
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (int i = 0; i < tabs.size(); i++) {
            int x = left() + i * tabWidth();
            boolean selected = tabs.get(i) == tabManager.getCurrentTab();
            graphics.blitSprite(ResourceLocation.fromNamespaceAndPath("minecraft", selected ? "widget/tab_selected" : "widget/tab"), x, 0, tabWidth(), HEIGHT);
            graphics.drawCenteredString(Minecraft.getInstance().font, tabs.get(i).getTabTitle(), x + tabWidth() / 2, 8, selected ? 0xFFFFFF : 0xA0A0A0);
        }
    }

    public void setFocused(boolean focused) { this.focused = focused; }
    public boolean isFocused() { return focused; }

    public static class Builder {
        private final TabManager tabManager;
        private final int width;
        private final List<Tab> tabs = new ArrayList<>();

        private Builder(TabManager tabManager, int width) { this.tabManager = tabManager; this.width = width; }

        public Builder addTabs(Tab... tabs) { this.tabs.addAll(List.of(tabs)); return this; }
        public TabNavigationBar build() { return new TabNavigationBar(tabManager, List.copyOf(tabs), width); }
    }
}
