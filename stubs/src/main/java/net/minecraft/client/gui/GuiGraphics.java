// Stand-in for net.minecraft.client.gui.GuiGraphics (Minecraft): draws nothing; keeps each request (text, item, sprite, texture, fill...) in `drawn`, at its position after the pose.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    /** kind: text, item, decorations, sprite, texture, fill, outline, tooltip. text is the plain text (tooltip lines joined by \n). */
    public record Drawn(String kind, String text, int x, int y, int width, int height, int color, ItemStack stack, ResourceLocation id) { }

    public final List<Drawn> drawn = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    /** The plain texts drawn, in order (strings and tooltips). */
    public List<String> texts() { return drawn.stream().filter(d -> d.kind.equals("text") || d.kind.equals("tooltip")).map(Drawn::text).toList(); }

    private void keep(String kind, String text, int x, int y, int w, int h, int color, ItemStack stack, ResourceLocation id) {
        float[] p = pose.pose;
        drawn.add(new Drawn(kind, text, Math.round(p[0] + p[2] * x), Math.round(p[1] + p[3] * y), w, h, color, stack, id));
    }

    public PoseStack pose() { return pose; }
    public int guiWidth() { return Minecraft.getInstance().getWindow().getGuiScaledWidth(); }
    public int guiHeight() { return Minecraft.getInstance().getWindow().getGuiScaledHeight(); }
    /**
     * flush, setColor and both scissor calls do nothing here; in Minecraft they send batched
     * draws, tint later drawing and clip drawing to a rectangle.
     */
    public void flush() { }
    public void setColor(float r, float g, float b, float a) { }
    public void enableScissor(int x1, int y1, int x2, int y2) { }
    public void disableScissor() { }

    public int drawString(Font font, String text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return 0;
        // The shadow flag is ignored; Minecraft draws a darker copy one pixel down and right when
        // it is set.
        keep("text", text, x, y, font.width(text), font.lineHeight, color, null, null);
        return x + font.width(text);
    }
    public int drawString(Font font, Component text, int x, int y, int color) { return drawString(font, text.getString(), x, y, color, true); }
    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) { return drawString(font, text.getString(), x, y, color, shadow); }
    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) { return drawString(font, text.text(), x, y, color, shadow); }
    public void drawCenteredString(Font font, String text, int x, int y, int color) { drawString(font, text, x - font.width(text) / 2, y, color); }
    public void drawCenteredString(Font font, Component text, int x, int y, int color) { drawCenteredString(font, text.getString(), x, y, color); }
    public void drawCenteredString(Font font, FormattedCharSequence text, int x, int y, int color) { drawCenteredString(font, text.text(), x, y, color); }

    public void renderItem(ItemStack stack, int x, int y) { keep("item", null, x, y, 16, 16, 0, stack, null); }
    public void renderFakeItem(ItemStack stack, int x, int y) { renderItem(stack, x, y); }
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) { renderItemDecorations(font, stack, x, y, null); }
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y, String text) { keep("decorations", text, x, y, 16, 16, 0, stack, null); }

    public void fill(int x1, int y1, int x2, int y2, int color) { keep("fill", null, x1, y1, x2 - x1, y2 - y1, color, null, null); }
    /**
     * Only the start colour is kept; Minecraft blends from the top colour to the bottom one.
     */
    public void fillGradient(int x1, int y1, int x2, int y2, int from, int to) { fill(x1, y1, x2, y2, from); }
    public void renderOutline(int x, int y, int w, int h, int color) { keep("outline", null, x, y, w, h, color, null, null); }

    public void blitSprite(ResourceLocation sprite, int x, int y, int w, int h) { keep("sprite", null, x, y, w, h, 0, null, sprite); }
    public void blitSprite(ResourceLocation sprite, int texW, int texH, int u, int v, int x, int y, int w, int h) { blitSprite(sprite, x, y, w, h); }
    public void blit(ResourceLocation texture, int x, int y, int u, int v, int w, int h) { keep("texture", null, x, y, w, h, 0, null, texture); }
    /**
     * The texture offsets and size are dropped here, so the record does not show which part of the
     * texture Minecraft would draw.
     */
    public void blit(ResourceLocation texture, int x, int y, float u, float v, int w, int h, int texW, int texH) { blit(texture, x, y, 0, 0, w, h); }
    public void blit(ResourceLocation texture, int x, int y, int w, int h, float u, float v, int uw, int vh, int texW, int texH) { blit(texture, x, y, 0, 0, w, h); }

    public void blit(int x, int y, int z, int w, int h, net.minecraft.client.renderer.texture.TextureAtlasSprite sprite) { keep("sprite", null, x, y, w, h, 0, null, sprite.id); }
    public void renderTooltip(Font font, ItemStack stack, int x, int y) { renderComponentTooltip(font, net.minecraft.client.gui.screens.Screen.getTooltipFromItem(Minecraft.getInstance(), stack), x, y); }
    /**
     * The image argument is ignored; Minecraft adds it to the tooltip as an extra component.
     */
    public void renderTooltip(Font font, List<Component> lines, Optional<?> image, ItemStack stack, int x, int y) { renderComponentTooltip(font, lines, x, y); }
    public void renderTooltip(Font font, Component text, int x, int y) { renderComponentTooltip(font, List.of(text), x, y); }
    public void renderComponentTooltip(Font font, List<? extends FormattedText> lines, int x, int y) {
        keep("tooltip", String.join("\n", lines.stream().map(FormattedText::getString).toList()), x, y, 0, 0, 0, null, null);
    }


    public net.minecraft.client.renderer.MultiBufferSource.BufferSource bufferSource() {
        return Minecraft.getInstance().renderBuffers().bufferSource();
    }
}
