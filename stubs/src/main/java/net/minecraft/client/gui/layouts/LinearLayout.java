// Stand-in for net.minecraft.client.gui.layouts.LinearLayout (Minecraft): widgets in a row, spaced.
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;

public class LinearLayout {
    public final List<AbstractWidget> children = new ArrayList<>();
    private int spacing;

    public static LinearLayout horizontal() {
        return new LinearLayout();
    }

    public LinearLayout spacing(int spacing) {
        this.spacing = spacing;
        return this;
    }

    public <T extends AbstractWidget> T addChild(T child) {
        children.add(child);
        return child;
    }

    public int getWidth() {
        return children.stream().mapToInt(AbstractWidget::getWidth).sum() + spacing * Math.max(0, children.size() - 1);
    }

    /** Places the row with its left end at x, each widget centred on the line y. */
    public void arrange(int x, int y) {
        for (AbstractWidget child : children) {
            child.setPosition(x, y - child.getHeight() / 2);
            x += child.getWidth() + spacing;
        }
    }
}
