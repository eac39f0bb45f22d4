// Stand-in for net.minecraft.client.gui.layouts.HeaderAndFooterLayout (Minecraft): a header and a
// footer band of the screen (33 px each by default); the footer's rows are centred in it.
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;

public class HeaderAndFooterLayout {
    private final Screen screen;
    private final List<LinearLayout> footer = new ArrayList<>();
    private int headerHeight = 33;
    private final int footerHeight = 33;

    public HeaderAndFooterLayout(Screen screen) {
        this.screen = screen;
    }

    public LinearLayout addToFooter(LinearLayout layout) {
        footer.add(layout);
        return layout;
    }

    /**
     * Only footer rows are visited and placed; the game's layout also holds header and body
     * contents.
     */
    public void visitWidgets(Consumer<AbstractWidget> consumer) {
        footer.forEach(layout -> layout.children.forEach(consumer));
    }

    public int getHeaderHeight() { return headerHeight; }
    public void setHeaderHeight(int headerHeight) { this.headerHeight = headerHeight; }
    public int getFooterHeight() { return footerHeight; }

    public void arrangeElements() {
        footer.forEach(layout -> layout.arrange((screen.width - layout.getWidth()) / 2, screen.height - footerHeight / 2));
    }
}
