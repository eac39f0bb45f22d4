// Stand-in for com.ldtteam.blockui.views.BOWindow (BlockUI): the root view of a window, opened in a
// BOScreen; a button press runs the handler kept for the button's id (what the window's own code
// would do; a test fills buttonHandlers).
package com.ldtteam.blockui.views;

import com.ldtteam.blockui.BOScreen;
import com.ldtteam.blockui.controls.Button;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public class BOWindow extends View {
    private final ResourceLocation xml;
    public final Map<String, Consumer<Button>> buttonHandlers = new HashMap<>();

    public BOWindow() { this(null); }
    public BOWindow(ResourceLocation xml) { this.xml = xml; }

    public ResourceLocation getXmlResourceLocation() { return xml; }

    public void open() { Minecraft.getInstance().setScreen(new BOScreen(this)); }

    /** Closes the screen showing this window: its BOScreen, or a screen that took its place (not another window's). */
    public void close() {
        if (!(Minecraft.getInstance().screen instanceof BOScreen screen) || screen.getWindow() == this) {
            Minecraft.getInstance().setScreen(null);
        }
    }

    /** Called by the BOScreen when it is removed. */
    public void onClosed() { }

    public void onButtonClicked(Button button) {
        Consumer<Button> handler = buttonHandlers.get(button.getID());
        if (handler != null) handler.accept(button);
    }

    /** Called when the window's screen is opened. */
    public void onOpened() { }

    /** Called every client tick while the window is shown. */
    public void onUpdate() { }
}
