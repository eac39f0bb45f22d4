package fr.dalnotor.client.hud;

import fr.dalnotor.client.data.HudSnapshot;
import fr.dalnotor.client.data.ResourceHudTracker;
import fr.dalnotor.config.HudConfig;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

/**
 * Draws the screen panels listing the resources the colony's builders currently need.
 * Rendered above all other GUI layers.
 * Nothing is drawn when the snapshot is empty, the GUI is hidden, the debug screen is open or the
 * layout editor is showing.
 */
public final class ResourceHudLayer implements LayeredDraw.Layer {

    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath(
            "dalnotor", "resource_hud");

    public static void register(RegisterGuiLayersEvent event) {
        event.registerAboveAll(ID, new ResourceHudLayer());
    }

    @Override
    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        // Returns before touching the font or config while the GUI is hidden, the debug screen is
        // open or no player exists.
        if (mc.options.hideGui || mc.getDebugOverlay().showDebugScreen() || mc.player == null) {
            return;
        }
        // The layout editor draws the panels itself.
        if (mc.screen instanceof HudLayoutScreen) {
            return;
        }
        if (!ResourceHudTracker.isVisible()) {
            return;
        }
        HudSnapshot snapshot = ResourceHudTracker.snapshot();
        if (snapshot.isEmpty()) {
            return;
        }
        // The pose is scaled, so the screen size passed to place is divided by the same scale. For
        // example, a gui width of 480 at scale 1.5 gives 320 scaled units, which keeps anchors and
        // pins on the visible edges.
        float scale = HudConfig.SCALE.get().floatValue();
        graphics.pose().pushPose();
        graphics.pose().scale(scale, scale, 1.0f);
        HudRenderer.INSTANCE.draw(graphics, mc.font,
                HudRenderer.INSTANCE.place(mc.font, snapshot,
                        (int) (graphics.guiWidth() / scale), (int) (graphics.guiHeight() / scale)));
        // Balances the push, so no later drawing inherits the HUD scale.
        graphics.pose().popPose();
    }
}
