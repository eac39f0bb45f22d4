// Stand-in for com.ldtteam.blockui.Pane (BlockUI): an element of a window, with an id, a place in
// its parent view, a size and a visibility; a test or a window builds them and adds them to a view.
package com.ldtteam.blockui;

import com.ldtteam.blockui.views.View;

public class Pane {
    public String id = "";
    public View parent;
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean visible = true;
    public Pane hoverPane;

    public String getID() { return id; }
    public void setID(String id) { this.id = id; }
    public View getParent() { return parent; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public void setPosition(int x, int y) { this.x = x; this.y = y; }
    public void setSize(int width, int height) { this.width = width; this.height = height; }
    public boolean isVisible() { return visible; }
    public Pane getHoverPane() { return hoverPane; }
}
