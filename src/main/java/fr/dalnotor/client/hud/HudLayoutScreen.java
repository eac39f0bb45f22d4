/*
 * Full-screen editor for HUD panel positions. Every frame, renderBackground asks
 * ResourceHudTracker for a snapshot, lays it out with HudRenderer in scaled HUD coordinates and
 * keeps the result in placed. That list is then used for hit testing in panelAt, mouseClicked and
 * mouseDragged, so every mouse position is divided by the configured HUD scale first. A left click
 * on a pinned panel stores the dragged ref and the grab offset. Each drag event writes a
 * fractional position through PinnedBuilders, and the change is saved only when the button is
 * released or the screen closes.
 */
package fr.dalnotor.client.hud;

import fr.dalnotor.client.ModSettings;
import fr.dalnotor.client.PinnedBuilders;
import fr.dalnotor.client.data.BuilderRef;
import fr.dalnotor.client.data.HudSnapshot;
import fr.dalnotor.client.data.ResourceHudTracker;
import fr.dalnotor.config.HudConfig;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * The HUD position editor. It draws the live HUD panels over a dimmed view of the game, so pinned
 * panels can be dragged to a new position.
 *
 * Right clicking a pinned panel resets its position.
 */
public final class HudLayoutScreen extends Screen
{

    /** Size and spacing of the buttons along the bottom of the screen. */
    private static final int BUTTON_WIDTH = 110;
    private static final int BUTTON_HEIGHT = 20;
    private static final int BUTTON_GAP = 4;

    /** Dims the game behind the panels while editing. */
    private static final int OVERLAY = 0x50000000;
    /** Outline of a hovered, pinned panel. */
    private static final int HOVER_OUTLINE = 0xFFFFFF55;
    /** Outline of the panel being dragged. */
    private static final int DRAG_OUTLINE = 0xFFFFFFFF;
    /** Outline of a panel that is shown but not pinned (nothing to adjust). */
    private static final int LOCKED_OUTLINE = 0x80AAAAAA;

    private static final int HINT_COLOR = 0xFFFFFFFF;
    private static final int HINT_SECONDARY_COLOR = 0xFFAAAAAA;

    /**
     * Screen restored by onClose; when null, closing returns straight to the game.
     */
    @Nullable
    private final Screen parent;

    /**
     * Layout from the most recent background render. Hit testing is therefore always against what
     * was last drawn.
     */
    private List<HudRenderer.Placed> placed = List.of();
    @Nullable
    private BuilderRef dragging;
    /** Mouse offset from the dragged panel's top left corner at grab time, in HUD pixels. */
    private double grabX;
    private double grabY;

    public HudLayoutScreen(@Nullable final Screen parent)
    {
        super(Component.translatable("screen.dalnotor.layout.title"));
        this.parent = parent;
    }

    @Override
    protected void init()
    {
        // Width of the three-button row: 3 × 110 + 2 × 4 = 338. On a 480-pixel-wide screen, startX
        // is (480 − 338) / 2 = 71, and the row sits 8 pixels above the bottom edge.
        final int row = BUTTON_WIDTH * 3 + BUTTON_GAP * 2;
        final int startX = (this.width - row) / 2;
        final int y = this.height - BUTTON_HEIGHT - 8;

        this.addRenderableWidget(Button.builder(Component.translatable("screen.dalnotor.layout.settings"),
          button -> ModSettings.open(this))
          .bounds(startX, y, BUTTON_WIDTH, BUTTON_HEIGHT)
          .build());
        this.addRenderableWidget(Button.builder(Component.translatable("screen.dalnotor.layout.reset_all"),
          button -> {
              PinnedBuilders.resetAllPositions();
              PinnedBuilders.save();
          })
          .bounds(startX + BUTTON_WIDTH + BUTTON_GAP, y, BUTTON_WIDTH, BUTTON_HEIGHT)
          .build());
        this.addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> this.onClose())
          .bounds(startX + (BUTTON_WIDTH + BUTTON_GAP) * 2, y, BUTTON_WIDTH, BUTTON_HEIGHT)
          .build());
    }

    private static float scale()
    {
        return HudConfig.SCALE.get().floatValue();
    }

    @Override
    public void renderBackground(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick)
    {
        // Lay out the panels the HUD would currently display.
        final float scale = scale();
        // Converts the screen size into HUD pixels; for example, 480 wide at scale 2 gives 240.
        // These are the bounds the panels are laid out in.
        final int scaledWidth = (int) (this.width / scale);
        final int scaledHeight = (int) (this.height / scale);
        final HudSnapshot snapshot = ResourceHudTracker.snapshot();
        // Recomputed every frame so the editor shows live data and the dragged panel follows its
        // newly stored position.
        this.placed = snapshot.isEmpty()
                        ? List.of()
                        : HudRenderer.INSTANCE.place(this.font, snapshot, scaledWidth, scaledHeight);

        // A plain dim instead of the menu backdrop keeps the live HUD readable.
        graphics.fill(0, 0, this.width, this.height, OVERLAY);

        // Draw the panels at the same scale and coordinates the in-game HUD uses. Mouse events are
        // divided by the scale below to match.
        final double scaledMouseX = mouseX / (double) scale;
        final double scaledMouseY = mouseY / (double) scale;
        graphics.pose().pushPose();
        graphics.pose().scale(scale, scale, 1F);
        HudRenderer.INSTANCE.draw(graphics, this.font, this.placed);

        // Outline unpinned panels, the dragged panel, and hovered pinned panels while nothing is dragged.
        for (final HudRenderer.Placed panel : this.placed)
        {
            final int outline;
            // The checks run in order. Unpinned panels always get the grey outline, the dragged
            // panel wins next, and hover only applies while nothing is being dragged.
            if (!panel.layout().pinned())
            {
                // Not pinned, so it cannot be moved here.
                outline = LOCKED_OUTLINE;
            }
            else if (panel.layout().ref().equals(this.dragging))
            {
                outline = DRAG_OUTLINE;
            }
            else if (this.dragging == null && panel.contains(scaledMouseX, scaledMouseY))
            {
                outline = HOVER_OUTLINE;
            }
            else
            {
                continue;
            }
            // The outline is drawn one HUD pixel outside the panel on every side.
            graphics.renderOutline(
              panel.x() - 1, panel.y() - 1,
              panel.layout().width() + 2, panel.layout().height() + 2,
              outline);
        }
        // The hint text after this point is drawn at normal screen scale, not HUD scale.
        graphics.pose().popPose();

        final int centerY = this.height / 2 - 20;
        graphics.drawCenteredString(this.font, this.title, this.width / 2, centerY, HINT_COLOR);
        graphics.drawCenteredString(this.font, Component.translatable("screen.dalnotor.layout.hint.drag"),
          this.width / 2, centerY + 14, HINT_SECONDARY_COLOR);
        graphics.drawCenteredString(this.font, Component.translatable("screen.dalnotor.layout.hint.reset"),
          this.width / 2, centerY + 26, HINT_SECONDARY_COLOR);

        // The disabled message takes precedence over the empty message; both share the same row
        // below the hints.
        if (ResourceHudTracker.isDisabled())
        {
            graphics.drawCenteredString(this.font, Component.translatable("screen.dalnotor.layout.disabled"),
              this.width / 2, centerY + 42, 0xFFFF5555);
        }
        else if (this.placed.isEmpty())
        {
            graphics.drawCenteredString(this.font, Component.translatable("screen.dalnotor.layout.empty"),
              this.width / 2, centerY + 42, 0xFFFFAA00);
        }
    }

    @Override
    public void render(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick)
    {
        // Draws the background and the buttons first, so the tooltip below appears above them.
        super.render(graphics, mouseX, mouseY, partialTick);
        // No tooltips while dragging, so the panel under the cursor stays visible.
        if (this.dragging != null)
        {
            return;
        }
        final HudRenderer.Placed hovered = this.panelAt(mouseX, mouseY);
        if (hovered != null && !hovered.layout().pinned())
        {
            graphics.renderTooltip(this.font, Component.translatable("screen.dalnotor.layout.not_pinned"), mouseX, mouseY);
        }
    }

    private @Nullable HudRenderer.Placed panelAt(final double mouseX, final double mouseY)
    {
        final float scale = scale();
        final double scaledMouseX = mouseX / (double) scale;
        final double scaledMouseY = mouseY / (double) scale;
        // Last drawn is topmost.
        for (int i = this.placed.size() - 1; i >= 0; i--)
        {
            final HudRenderer.Placed panel = this.placed.get(i);
            if (panel.contains(scaledMouseX, scaledMouseY))
            {
                return panel;
            }
        }
        return null;
    }

    @Override
    public boolean mouseClicked(final double mouseX, final double mouseY, final int button)
    {
        // Buttons get the click first, so a panel lying under a button cannot be grabbed through
        // it.
        if (super.mouseClicked(mouseX, mouseY, button))
        {
            return true;
        }

        final HudRenderer.Placed panel = this.panelAt(mouseX, mouseY);
        // Right click resets a pinned panel's position, left click starts dragging it.
        if (panel != null && panel.layout().pinned())
        {
            if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT)
            {
                PinnedBuilders.resetPosition(panel.layout().ref());
                PinnedBuilders.save();
                return true;
            }
            if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT)
            {
                final float scale = scale();
                this.dragging = panel.layout().ref();
                // Stores where inside the panel the mouse grabbed it, in HUD pixels. At scale 2, a
                // mouse x of 100 is HUD x 50; with the panel at x 40, grabX is 10.
                this.grabX = mouseX / (double) scale - panel.x();
                this.grabY = mouseY / (double) scale - panel.y();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseDragged(final double mouseX, final double mouseY, final int button, final double dragX, final double dragY)
    {
        if (this.dragging != null && button == GLFW.GLFW_MOUSE_BUTTON_LEFT)
        {
            // Searches the current layout for the dragged panel to get its size. If it is no
            // longer placed, nothing moves, but the event is still consumed.
            for (final HudRenderer.Placed panel : this.placed)
            {
                if (!panel.layout().ref().equals(this.dragging))
                {
                    continue;
                }
                final float scale = scale();
                final int scaledWidth = (int) (this.width / scale);
                final int scaledHeight = (int) (this.height / scale);
                // Subtracts the grab offset so the panel keeps its position relative to the
                // cursor. With grabX 10 and a mouse at screen x 130 at scale 2, the new panel x is
                // round(65 − 10) = 55.
                final int x = (int) Math.round(mouseX / (double) scale - this.grabX);
                final int y = (int) Math.round(mouseY / (double) scale - this.grabY);
                // Stores the position as fractions of the scaled screen, computed by
                // HudRenderer.toFraction from the panel size. Only the in-memory value changes
                // here; the write to disk happens on release.
                PinnedBuilders.setPosition(this.dragging,
                  HudRenderer.toFraction(x, panel.layout().width(), scaledWidth),
                  HudRenderer.toFraction(y, panel.layout().height(), scaledHeight));
                break;
            }
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(final double mouseX, final double mouseY, final int button)
    {
        if (this.dragging != null && button == GLFW.GLFW_MOUSE_BUTTON_LEFT)
        {
            this.dragging = null;
            // One save per finished drag, instead of one per mouse move.
            PinnedBuilders.save();
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public void onClose()
    {
        // Closing mid-drag still saves the position that was set by the last drag event.
        if (this.dragging != null)
        {
            this.dragging = null;
            PinnedBuilders.save();
        }
        this.minecraft.setScreen(this.parent);
    }

    @Override
    public boolean isPauseScreen()
    {
        // Keeps the game running behind the editor, so the HUD data it shows stays live.
        return false;
    }

}
