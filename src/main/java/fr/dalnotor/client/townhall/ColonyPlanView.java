/*
 * Draws a top-down map of the colony grounds that the user can pan and zoom, with hut icons and
 * player faces on top. The constructor calls bounds and then draw: bounds fixes the area's origin
 * and size, and draw reads the loaded terrain once into a texture at one pixel per block. render
 * blits that texture each frame through a world-to-screen mapping set by centre and zoom, then
 * records the view rectangle and the hovered hut that the mouse handlers rely on, so render has to
 * run before them. A press and release that never moved more than CLICK_SLOP toggles the hovered
 * hut's locate beam, a drag pans, and scrolling zooms about the cursor. close releases the texture
 * once.
 */
package fr.dalnotor.client.townhall;

import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.buildings.ICommonBuilding;
import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.mojang.blaze3d.platform.NativeImage;

import fr.dalnotor.MineColoniesVanillaTweaks;
import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.Tooltip;
import fr.dalnotor.client.citizen.VanillaIcons;
import fr.dalnotor.client.locate.LocateBeams;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;

import org.jetbrains.annotations.Nullable;

/**
 * A drawn map of the colony grounds that <em>pans and zooms</em>.
 */
final class ColonyPlanView {
    /**
     * Every instance registers its texture under this one location.
     */
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("dalnotor", "colony_plan");
    /** Blocks of ground rendered around the territory, so the map never ends on the border. */
    private static final int MARGIN = 32;
    /** Largest side of the texture, one pixel per block. */
    private static final int MAX_SIZE = 768;
    /**
     * Drawn where a column is in an unloaded chunk, in another dimension, or has no map colour
     * found.
     */
    private static final int UNLOADED = 0xFF1E1E1E;
    /**
     * Zoom range in screen pixels per block: at 0.25, four blocks share one pixel.
     */
    private static final double MIN_ZOOM = 0.25;
    private static final double MAX_ZOOM = 8.0;
    /**
     * Pointer travel in pixels after which a press counts as a drag rather than a click.
     */
    private static final double CLICK_SLOP = 3.0;

    private final Minecraft mc = Minecraft.getInstance();
    private final Font font = mc.font;
    private final IColonyView colony;

    /** The world coordinates of the upper-left corner of the texture, and its size. */
    private int originX, originZ, sizeX, sizeZ;
    /**
     * True while TEXTURE is registered; close checks it so the texture is released at most once.
     */
    private boolean textured;
    /**
     * Set on the first render, once the view size is known, so the fit zoom is computed once and
     * later user zooms are kept.
     */
    private boolean fitted;

    /** Screen pixels per block. */
    private double zoom = 1;
    /** The world block brought to the centre of the view. */
    private double centreX, centreZ;

    /** Where the view is and where the pointer goes, as of the last frame. */
    private int viewX, viewY, viewW, viewH;
    /**
     * Press position and state, set by mouseClicked and read by mouseDragged and mouseReleased.
     */
    private double pressX, pressY;
    private boolean pressInside, dragging;
    /**
     * The hut under the pointer in the last render; mouseReleased acts on it.
     */
    @Nullable
    private IBuildingView hovered;

    ColonyPlanView(IColonyView colony) {
        this.colony = colony;
        // bounds must run first: draw sizes its image from sizeX and sizeZ and reads from originX
        // and originZ.
        bounds();
        draw();
    }

    /** The area to draw: the territory plus a margin, capped at what is sane to render. */
    private void bounds() {
        // Starting from the extremes lets the first building set all four bounds.
        int minX = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;
        for (IBuildingView building : this.colony.getClientBuildingManager().getBuildings().values()) {
            BlockPos pos = building.getID();
            minX = Math.min(minX, pos.getX());
            minZ = Math.min(minZ, pos.getZ());
            maxX = Math.max(maxX, pos.getX());
            maxZ = Math.max(maxZ, pos.getZ());
        }
        // Still MAX_VALUE means no buildings: the colony centre is used, giving a 65 by 65 area
        // once the margin is added.
        if (minX == Integer.MAX_VALUE) {
            BlockPos centre = this.colony.getCenter();
            minX = maxX = centre.getX();
            minZ = maxZ = centre.getZ();
        }
        minX -= MARGIN;
        minZ -= MARGIN;
        maxX += MARGIN;
        maxZ += MARGIN;

        // Keep the same centre and clamp the size: a huge colony overflows the texture otherwise.
        int middleX = (minX + maxX) / 2;
        int middleZ = (minZ + maxZ) / 2;
        // Example: huts from x 0 to 1000 give -32 to 1032, 1065 blocks wide, clamped to 768;
        // middle 500 puts the origin at 116, trimming both sides evenly.
        this.sizeX = Math.min(MAX_SIZE, maxX - minX + 1);
        this.sizeZ = Math.min(MAX_SIZE, maxZ - minZ + 1);
        this.originX = middleX - this.sizeX / 2;
        this.originZ = middleZ - this.sizeZ / 2;
        // The view starts centred on the middle of the drawn area.
        this.centreX = middleX;
        this.centreZ = middleZ;
    }

    /** Builds the texture: the surface column by column, with just enough relief to read height by. */
    private void draw() {
        ClientLevel level = this.mc.level;
        NativeImage image = new NativeImage(NativeImage.Format.RGBA, this.sizeX, this.sizeZ, false);
        // Terrain is read only when the client is in the colony's dimension; otherwise every pixel
        // is UNLOADED.
        boolean sameWorld = level != null && level.dimension() == this.colony.getDimension();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // The surface altitude of the column just north: the relief is read against it.
        int[] previous = new int[this.sizeX];
        // dz starts at -1 so the row just north of the image fills previous and the first image
        // row also gets relief.
        for (int dz = -1; dz < this.sizeZ; dz++) {
            for (int dx = 0; dx < this.sizeX; dx++) {
                int x = this.originX + dx;
                int z = this.originZ + dz;
                // x >> 4 and z >> 4 are chunk coordinates; an unloaded column also marks its
                // height unknown, so the pixel south of it is drawn flat.
                if (!sameWorld || !level.hasChunk(x >> 4, z >> 4)) {
                    previous[dx] = Integer.MIN_VALUE;
                    if (dz >= 0) {
                        image.setPixelRGBA(dx, dz, UNLOADED);
                    }
                    continue;
                }
                // The row at dz == -1 only feeds the relief of the first one.
                int y = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
                // The WORLD_SURFACE heightmap gives the height above the top block, so y, one
                // lower, is the top block itself.
                BlockState state = level.getBlockState(pos.set(x, y, z));
                MapColor colour = state.getMapColor(level, pos);
                // Steps down at most 8 blocks through blocks without a map colour, stopping above
                // the minimum build height; still NONE means the pixel is drawn as UNLOADED.
                for (int i = 0; i < 8 && colour == MapColor.NONE && y > level.getMinBuildHeight(); i++) {
                    // Blocks without a map colour: look under them.
                    y--;
                    state = level.getBlockState(pos.set(x, y, z));
                    colour = state.getMapColor(level, pos);
                }
                if (dz >= 0) {
                    int north = previous[dx];
                    MapColor.Brightness brightness;
                    // Relief against the column to the north: with north at 64, a column at 65 is
                    // HIGH and one at 63 is LOW; water is always NORMAL.
                    if (north == Integer.MIN_VALUE || north == y || colour == MapColor.WATER) {
                        // Unknown neighbour, flat ground or water: no relief.
                        brightness = MapColor.Brightness.NORMAL;
                    } else {
                        brightness = y > north ? MapColor.Brightness.HIGH : MapColor.Brightness.LOW;
                    }
                    image.setPixelRGBA(dx, dz, colour == MapColor.NONE ? UNLOADED
                        : colour.calculateRGBColor(brightness));
                }
                // Stored for the dz == -1 row too, which is why that row exists.
                previous[dx] = y;
            }
        }
        // Registered only after every pixel is set; render blits it only when textured is true.
        this.mc.getTextureManager().register(TEXTURE, new DynamicTexture(image));
        this.textured = true;
    }

    /** Frees the texture. */
    void close() {
        if (textured) {
            this.mc.getTextureManager().release(TEXTURE);
            this.textured = false;
        }
    }

    private double toScreenX(double worldX) {
        // Maps a world coordinate to a screen pixel: centreX lands in the middle of the view, each
        // block zoom pixels away; with viewX 10, viewW 200, centre 100 and zoom 2, world x 110
        // lands at 130.
        return this.viewX + this.viewW / 2.0 + (worldX - this.centreX) * this.zoom;
    }

    private double toScreenY(double worldZ) {
        return this.viewY + this.viewH / 2.0 + (worldZ - this.centreZ) * this.zoom;
    }

    void render(GuiGraphics g, int x, int y, int width, int height, int mouseX, int mouseY, Tooltip tooltip) {
        // The view sits inside a one-pixel border, and 14 pixels at the bottom are left for the
        // footer.
        this.viewX = x + 1;
        this.viewY = y + 1;
        this.viewW = width - 2;
        this.viewH = height - 2 - 14; // leave room for the footer line
        if (!this.fitted) {
            // The whole colony fits the view at first.
            this.fitted = true;
            // Fit zoom is the smaller of the two view-to-texture ratios, capped at 4 and floored
            // at MIN_ZOOM: a 300 by 200 view over 65 by 65 blocks gives about 3.08.
            this.zoom = Math.max(MIN_ZOOM, Math.min(4, Math.min(this.viewW / (double) this.sizeX, this.viewH / (double) this.sizeZ)));
        }
        Gui.inset(g, x, y, width, height - 14, 0xFF101010);
        g.enableScissor(this.viewX, this.viewY, this.viewX + this.viewW, this.viewY + this.viewH);
        if (this.textured) {
            g.pose().pushPose();
            // The texture origin is moved to its screen position and scaled, so one texel covers
            // zoom by zoom pixels.
            g.pose().translate((float) toScreenX(this.originX), (float) toScreenY(this.originZ), 0.0F);
            g.pose().scale((float) this.zoom, (float) this.zoom, 1.0F);
            g.blit(TEXTURE, 0, 0, 0.0F, 0.0F, this.sizeX, this.sizeZ, this.sizeX, this.sizeZ);
            g.pose().popPose();
        }
        // Outside the view the pointer is passed as -1000, so no hover test can match; hovered is
        // cleared first and stays null unless a hut is under the pointer this frame.
        boolean inView = Gui.inside(mouseX, mouseY, this.viewX, this.viewY, this.viewW, this.viewH);
        this.hovered = null;
        drawBuildings(g, inView ? mouseX : -1000, inView ? mouseY : -1000, tooltip);
        drawPlayers(g, inView ? mouseX : -1000, inView ? mouseY : -1000, tooltip);
        g.drawString(this.font, "N \u2191", this.viewX + 5, this.viewY + 5, 0xFFFFFFFF, true);
        g.disableScissor();

        int footerY = y + height - 10;
        if (inView) {
            // The inverse of toScreenX and toScreenY, floored to the block under the pointer.
            Component pos = Component.translatable("dalnotor.colonymap.coordinates",
                (int) Math.floor((mouseX - this.viewX - this.viewW / 2.0) / this.zoom + this.centreX),
                (int) Math.floor((mouseY - this.viewY - this.viewH / 2.0) / this.zoom + this.centreZ));
            g.drawString(this.font, pos, x + width - this.font.width(pos), footerY, 0xFF555555, false);
        } else {
            g.drawString(this.font, Gui.fit(this.font,
                Component.translatable("dalnotor.guide.plan.hint"), width), x, footerY, 0xFF555555, false);
        }
    }

    private void drawBuildings(GuiGraphics g, int mouseX, int mouseY, Tooltip tooltip) {
        List<IBuildingView> buildings = new ArrayList<>(this.colony.getClientBuildingManager().getBuildings().values());
        // Highest levels first, so the smaller huts are drawn over them.
        buildings.sort(Comparator.comparingInt(ICommonBuilding::getBuildingLevel).reversed());
        for (IBuildingView view : buildings) {
            try {
                BlockPos pos = view.getID();
                // Icons grow with level: level 0 is 10 pixels wide, level 5 is 15.
                int size = 10 + view.getBuildingLevel();
                int x = (int) Math.round(toScreenX(pos.getX() + 0.5)) - size / 2;
                int y = (int) Math.round(toScreenY(pos.getZ() + 0.5)) - size / 2;
                // Skipped only when the icon lies wholly outside the view; partly visible icons
                // are clipped by the scissor.
                if (x + size < this.viewX || y + size < this.viewY || x > this.viewX + this.viewW || y > this.viewY + this.viewH) {
                    continue;
                }
                boolean over = Gui.inside(mouseX, mouseY, x, y, size, size);
                g.fill(x - 1, y - 1, x + size + 1, y + size + 1, 0x90000000);
                if (LocateBeams.isLocated(view)) {
                    g.renderOutline(x - 2, y - 2, size + 4, size + 4, 0xFFFFC23F);
                }
                if (over) {
                    g.fill(x - 1, y - 1, x + size + 1, y + size + 1, 0x70FFFFFF);
                    // When icons overlap, the last one drawn under the pointer wins, which is the
                    // topmost one.
                    this.hovered = view;
                }
                VanillaIcons.item(g, ColonyIcons.hut(view), x, y, size);
                if (over) {
                    tooltip.set(tooltip(view));
                }
            } catch (LinkageError | RuntimeException e) {
                // One failing hut is left out and logged at debug level; the rest of the plan
                // still draws.
                MineColoniesVanillaTweaks.LOGGER.debug("Hut left out of the plan", e);
            }
        }
    }

    private List<Component> tooltip(IBuildingView view) {
        List<Component> lines = new ArrayList<>();
        lines.add(LocateBeams.name(view));
        lines.add(Component.translatable("dalnotor.hut.level", view.getBuildingLevel(),
            view.getBuildingMaxLevel()).withStyle(ChatFormatting.GRAY));
        lines.add(Component.translatable("dalnotor.colonymap.coordinates",
            view.getID().getX(), view.getID().getZ()).withStyle(ChatFormatting.GRAY));
        // Distance is shown only when the player is in the colony's dimension; it is horizontal
        // and truncated to whole blocks.
        if (this.mc.player != null && this.mc.level != null && this.mc.level.dimension() == this.colony.getDimension()) {
            double dx = view.getID().getX() + 0.5 - this.mc.player.getX();
            double dz = view.getID().getZ() + 0.5 - this.mc.player.getZ();
            lines.add(Component.translatable("dalnotor.guide.distance", (int) Math.sqrt(dx * dx + dz * dz))
                .withStyle(ChatFormatting.GRAY));
        }
        // The hint follows the current beam state, since a click toggles it.
        lines.add(Component.translatable(LocateBeams.isLocated(view) ? "dalnotor.clipboard.buildings.click_stop"
            : "dalnotor.clipboard.buildings.click").withStyle(ChatFormatting.YELLOW));
        return lines;
    }

    private void drawPlayers(GuiGraphics g, int mouseX, int mouseY, Tooltip tooltip) {
        if (this.mc.level == null || this.mc.level.dimension() != this.colony.getDimension()) {
            return;
        }
        // Yourself, and the players inside the colony.
        for (Player player : this.mc.level.players()) {
            // Only client players with a skin are drawn: the local player always, others only when
            // their block is inside the colony.
            if (!(player instanceof AbstractClientPlayer skinned)
                || player != this.mc.player
                    && !this.colony.isCoordInColony(this.mc.level, player.blockPosition())) {
                continue;
            }
            // The 10-pixel face is centred on the player's position.
            int x = (int) Math.round(toScreenX(player.getX())) - 5;
            int y = (int) Math.round(toScreenY(player.getZ())) - 5;
            if (x + 10 < this.viewX || y + 10 < this.viewY || x > this.viewX + this.viewW || y > this.viewY + this.viewH) {
                continue;
            }
            // Yourself in white, the others in black.
            g.renderOutline(x - 1, y - 1, 12, 12, player == this.mc.player ? 0xFFFFFFFF : 0xFF000000);
            PlayerFaceRenderer.draw(g, skinned.getSkin().texture(), x, y, 10);
            if (Gui.inside(mouseX, mouseY, x, y, 10, 10)) {
                tooltip.set(player == this.mc.player
                    ? Component.translatable("dalnotor.guide.plan.you")
                    : player.getDisplayName());
            }
        }
    }

    boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only a left press inside the view starts a click or drag; returning true claims the
        // event.
        if (button == 0 && Gui.inside(mouseX, mouseY, this.viewX, this.viewY, this.viewW, this.viewH)) {
            this.pressX = mouseX;
            this.pressY = mouseY;
            this.pressInside = true;
            this.dragging = false;
            return true;
        }
        return false;
    }

    boolean mouseDragged(double mouseX, double mouseY, double dx, double dy) {
        if (!this.pressInside) {
            return false;
        }
        // Until the pointer has moved more than CLICK_SLOP from the press point, movement does not
        // pan and the press can still become a click.
        if (!this.dragging && Math.hypot(mouseX - this.pressX, mouseY - this.pressY) > CLICK_SLOP) {
            this.dragging = true;
        }
        if (this.dragging) {
            // Dividing by zoom turns pixels into blocks: dragging 20 pixels right at zoom 2 moves
            // the centre 10 blocks west, so the map follows the pointer.
            this.centreX -= dx / this.zoom;
            this.centreZ -= dy / this.zoom;
        }
        return true;
    }

    boolean mouseReleased() {
        // A click needs a press inside the view and no drag; the press state is reset either way.
        boolean click = this.pressInside && !this.dragging;
        this.pressInside = false;
        this.dragging = false;
        if (click && this.hovered != null) {
            Gui.clickSound();
            // Returns the toggle's result as whether the event was handled.
            return LocateBeams.toggle(this.hovered);
        }
        return false;
    }

    boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        if (!Gui.inside(mouseX, mouseY, this.viewX, this.viewY, this.viewW, this.viewH)) {
            return false;
        }
        // Zoom about the cursor: the block that was under it is still under it.
        double worldX = (mouseX - this.viewX - this.viewW / 2.0) / this.zoom + this.centreX;
        double worldZ = (mouseY - this.viewY - this.viewH / 2.0) / this.zoom + this.centreZ;
        // Each scroll step multiplies the zoom by 1.2 and a negative delta divides by it, clamped
        // to MIN_ZOOM and MAX_ZOOM.
        this.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, this.zoom * Math.pow(1.2, delta)));
        // The centre is solved again so that worldX maps back to mouseX under the new zoom.
        this.centreX = worldX - (mouseX - this.viewX - this.viewW / 2.0) / this.zoom;
        this.centreZ = worldZ - (mouseY - this.viewY - this.viewH / 2.0) / this.zoom;
        return true;
    }
}
