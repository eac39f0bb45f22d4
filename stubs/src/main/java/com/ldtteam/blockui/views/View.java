// Stand-in for com.ldtteam.blockui.views.View (BlockUI): a pane holding child panes, searched by id
// depth first.
package com.ldtteam.blockui.views;

import com.ldtteam.blockui.Pane;
import java.util.ArrayList;
import java.util.List;

public class View extends Pane {
    public final List<Pane> children = new ArrayList<>();

    /** Adds a child pane, as the window's layout does when it is built. */
    public <T extends Pane> T addChild(T child) {
        child.parent = this;
        children.add(child);
        return child;
    }

    public Pane findPaneByID(String id) {
        for (Pane child : children) {
            if (id.equals(child.id)) return child;
            if (child instanceof View view) {
                Pane found = view.findPaneByID(id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Null when there is no such pane; a pane of another type fails the cast. */
    public <T extends Pane> T findPaneOfTypeByID(String id, Class<T> type) {
        return type.cast(findPaneByID(id));
    }
}
