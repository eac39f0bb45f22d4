// Stand-in for net.minecraft.client.gui.screens.Screen (Minecraft): children and renderables; input goes to the child under the mouse or the focused one, as in the game.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Screen implements Renderable, GuiEventListener {
    public static final net.minecraft.resources.ResourceLocation MENU_BACKGROUND = net.minecraft.resources.ResourceLocation.withDefaultNamespace("textures/gui/menu_background.png");
    public static final net.minecraft.resources.ResourceLocation FOOTER_SEPARATOR = net.minecraft.resources.ResourceLocation.withDefaultNamespace("textures/gui/footer_separator.png");
    public static final net.minecraft.resources.ResourceLocation INWORLD_FOOTER_SEPARATOR = net.minecraft.resources.ResourceLocation.withDefaultNamespace("textures/gui/inworld_footer_separator.png");
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    public final List<Renderable> renderables = new ArrayList<>();
    private final List<GuiEventListener> children = new ArrayList<>();
    private GuiEventListener focused;
    private boolean dragging;
    private boolean initialized;
    /** What setTooltipForNextRenderPass was last given (plain lines); renderWithTooltip draws it. */
    public List<String> tooltip;

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }

    /** As the game: the first time init(), afterwards repositionElements(); then ScreenEvent.Init.Post. */
    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        if (!initialized) {
            init();
            setInitialFocus();
        } else {
            repositionElements();
        }
        initialized = true;
        // Only Init.Post is posted here; NeoForge's Screen also posts Init.Pre before the widgets
        // are built.
        NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, this::addEventWidget, this::removeWidget));
    }

    private void addEventWidget(GuiEventListener listener) {
        if (listener instanceof Renderable r) renderables.add(r);
        children.add(listener);
    }

    protected void init() { }
    public void tick() { }
    public void removed() { }
    protected void setInitialFocus() { }
    protected void setInitialFocus(GuiEventListener listener) { setFocused(listener); }
    public void repositionElements() { rebuildWidgets(); }

    /** An item's tooltip lines: its name. */
    public static java.util.List<Component> getTooltipFromItem(Minecraft minecraft, net.minecraft.world.item.ItemStack stack) {
        // Only the hover name here; the game's list also holds the item's other tooltip lines,
        // such as lore and enchantments.
        return java.util.List.of(stack.getHoverName());
    }

    protected void rebuildWidgets() {
        clearWidgets();
        setFocused(null);
        init();
        setInitialFocus();
    }

    protected <T extends GuiEventListener & Renderable> T addRenderableWidget(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }
    protected <T extends GuiEventListener> T addWidget(T listener) { children.add(listener); return listener; }
    protected void removeWidget(GuiEventListener listener) {
        if (listener instanceof Renderable r) renderables.remove(r);
        children.remove(listener);
        if (focused == listener) focused = null;
    }
    protected void clearWidgets() { renderables.clear(); children.clear(); }
    public List<? extends GuiEventListener> children() { return children; }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        for (Renderable renderable : List.copyOf(renderables)) renderable.render(graphics, mouseX, mouseY, partialTick);
    }
    /** What the game calls each frame: render, then the tooltip set during it. */
    public void renderWithTooltip(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        tooltip = null;
        render(graphics, mouseX, mouseY, partialTick);
        if (tooltip != null) graphics.renderComponentTooltip(font, tooltip.stream().map(Component::literal).toList(), mouseX, mouseY);
    }
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { renderMenuBackground(graphics); }
    /**
     * Empty here; the game fills the screen with a dark translucent gradient.
     */
    public void renderTransparentBackground(GuiGraphics graphics) { }
    /**
     * Empty here, so renderBackground draws nothing; the game draws the menu background.
     */
    protected void renderMenuBackground(GuiGraphics graphics) { }
    protected void renderMenuBackground(GuiGraphics graphics, int x, int y, int width, int height) { graphics.blit(MENU_BACKGROUND, x, y, 0, 0, width, height); }
    /**
     * Kept as one plain line here, unstyled and unwrapped; the game splits the text to fit the
     * screen.
     */
    public void setTooltipForNextRenderPass(Component text) { tooltip = List.of(text.getString()); }
    /**
     * Only each line's plain text is kept; the game keeps their styling.
     */
    public void setTooltipForNextRenderPass(List<FormattedCharSequence> lines) { tooltip = lines.stream().map(FormattedCharSequence::text).toList(); }

    public boolean isPauseScreen() { return true; }
    public void onClose() { minecraft.setScreen(null); }
    public void onFilesDrop(List<Path> paths) { }

    public GuiEventListener getFocused() { return focused; }
    public void setFocused(GuiEventListener listener) {
        if (focused != null && focused != listener) focused.setFocused(false);
        if (listener != null) listener.setFocused(true);
        focused = listener;
    }
    public void setFocused(boolean focused) { }
    public boolean isFocused() { return true; }
    public void setDragging(boolean dragging) { this.dragging = dragging; }

    public Optional<GuiEventListener> getChildAt(double mouseX, double mouseY) {
        for (GuiEventListener child : children) if (child.isMouseOver(mouseX, mouseY)) return Optional.of(child);
        return Optional.empty();
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.mouseClicked(mouseX, mouseY, button)) {
                setFocused(child);
                if (button == 0) setDragging(true);
                return true;
            }
        }
        return false;
    }
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (button == 0 && dragging) {
            setDragging(false);
            if (focused != null) return focused.mouseReleased(mouseX, mouseY, button);
        }
        return getChildAt(mouseX, mouseY).filter(c -> c.mouseReleased(mouseX, mouseY, button)).isPresent();
    }
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return focused != null && dragging && button == 0 && focused.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return getChildAt(mouseX, mouseY).filter(c -> c.mouseScrolled(mouseX, mouseY, scrollX, scrollY)).isPresent();
    }
    /**
     * Escape always closes here and no key moves focus; the game checks shouldCloseOnEsc first and
     * moves focus with Tab and the arrow keys.
     */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == InputConstants.KEY_ESCAPE) {
            onClose();
            return true;
        }
        return focused != null && focused.keyPressed(keyCode, scanCode, modifiers);
    }
    public boolean charTyped(char codePoint, int modifiers) { return focused != null && focused.charTyped(codePoint, modifiers); }

    public static boolean hasShiftDown() { return InputConstants.isKeyDown(0L, InputConstants.KEY_LSHIFT) || InputConstants.isKeyDown(0L, InputConstants.KEY_RSHIFT); }
    public static boolean hasControlDown() { return InputConstants.isKeyDown(0L, InputConstants.KEY_LCONTROL) || InputConstants.isKeyDown(0L, InputConstants.KEY_RCONTROL); }
}
