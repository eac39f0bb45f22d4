/*
 * Draws a zoomable, draggable map of the colony for the town hall, with map pictures from the town
 * hall's map list as the bottom layer. On top come either colony bells (when zoomed far out) or
 * huts and citizens, then players inside the colony, all clipped to one view rectangle; a second
 * mode lists every known colony by prestige instead. World X/Z turn into screen pixels through
 * centreX, centreZ and zoom, and the input handlers change those three values. Each render records
 * the citizen or hut under the cursor, and a left press released without dragging toggles a locate
 * beam on whatever the last frame found there. Zoom and centre are kept in static fields between
 * openings: written in removed, read when the next screen is built.
 */
package fr.dalnotor.client.townhall;

import com.minecolonies.api.colony.ICitizenDataView;
import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.buildings.ICommonBuilding;
import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.api.colony.buildings.workerbuildings.ITownHallView;
import com.minecolonies.api.colony.requestsystem.manager.IRequestManager;
import com.minecolonies.api.colony.requestsystem.request.IRequest;
import com.minecolonies.api.colony.requestsystem.token.IToken;
import com.minecolonies.core.client.gui.map.WindowColonyMap;
import com.minecolonies.core.colony.buildings.views.LivingBuildingView;
import com.minecolonies.core.network.messages.client.colony.ColonyListMessage;
import com.minecolonies.core.network.messages.server.colony.OpenInventoryMessage;
import com.mojang.blaze3d.vertex.PoseStack;

import fr.dalnotor.MineColoniesVanillaTweaks;
import fr.dalnotor.client.citizen.CitizenInfo;
import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.ScrollArea;
import fr.dalnotor.client.citizen.Tooltip;
import fr.dalnotor.client.citizen.VanillaIcons;
import fr.dalnotor.client.locate.LocateBeams;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The town hall world map.
 *
 * <p>The map pictures are drawn with the game's map renderer; huts, citizens,
 * players and colonies are drawn on top with item icons and small markers.
 * The whole view zooms with the mouse wheel and drags with the left button.
 *
 * <p>Huts are drawn with {@link ColonyIcons} rather than their building block.
 */
public final class ColonyMapScreen extends Screen {
	/**
	 * Panel layout in GUI pixels: the panel is capped at MAX_WIDTH by MAX_HEIGHT, and the view
	 * sits MARGIN - 6 in from each side, HEADER below the top and FOOTER + 6 above the bottom.
	 */
	private static final int MARGIN = 14;
	private static final int MAX_WIDTH = 720;
	private static final int MAX_HEIGHT = 440;
	private static final int HEADER = 28;
	private static final int FOOTER = 18;

	/** Below this zoom the buildings give way to the colonies. */
	private static final double FAR_ZOOM = 0.45;
	/**
	 * Zoom is screen pixels per world block; each scroll notch multiplies it by 1.2 and the result
	 * is clamped to this range.
	 */
	private static final double MIN_ZOOM = 0.12;
	private static final double MAX_ZOOM = 6.0;
	private static final double START_ZOOM = 1.5;

	/**
	 * Height in pixels of one ranking row, also given to the scroll area as its step.
	 */
	private static final int RANK_ROW = 22;

	/** Dragging further than this grabs the map; less is a click on a hut. */
	private static final double CLICK_SLOP = 3;

	/**
	 * Packed light value handed to the map renderer so map pictures are drawn at full brightness.
	 */
	private static final int FULL_BRIGHT = 0x00F0_00F0;

	/** Kept while the screen is closed, for the next opening. */
	private static double lastZoom = START_ZOOM;
	/**
	 * Null until a screen that has maps is closed; after that every opening with maps starts here
	 * rather than on the player.
	 */
	@Nullable
	private static double[] lastCentre;

	/**
	 * Supplies the map list, the colony, the inventory message target and the town hall GUI that
	 * closing returns to.
	 */
	private final ITownHallView building;
	private final IColonyView colony;
	/**
	 * Chooses the back or done label, shows the inventory button and makes closing reopen the town
	 * hall GUI.
	 */
	private final boolean atTownHall;
	private final Tooltip tooltip = new Tooltip();
	private final ScrollArea ranking = new ScrollArea();
	private boolean showRanking;

	/**
	 * Starts from the remembered zoom so the screen reopens at the last scale.
	 */
	private double zoom = lastZoom;
	/** World position at the centre of the map view. */
	private double centreX;
	private double centreZ;
	/**
	 * True only when the town hall has at least one map; while false the view shows a warning and
	 * ignores drag, click and scroll.
	 */
	private boolean hasBounds;

	/**
	 * Panel and view rectangles, set in init from the screen size; every drawing and hit test
	 * reads them.
	 */
	private int left;
	private int top;
	private int width0;
	private int height0;
	private int viewX;
	private int viewY;
	private int viewW;
	private int viewH;

	/**
	 * Press state for telling a click from a drag: where the left button went down, whether
	 * movement passed CLICK_SLOP, and whether the press began inside the map view.
	 */
	private double pressX;
	private double pressY;
	private boolean dragging;
	private boolean pressInside;

	/** What is under the cursor, answered by the last render. */
	@Nullable
	private ICitizenDataView hoveredCitizen;
	/**
	 * At most one of the two hovered fields ends up set per frame, because a hovered citizen
	 * clears the hovered hut.
	 */
	@Nullable
	private IBuildingView hoveredBuilding;

	public ColonyMapScreen(final ITownHallView building, final boolean atTownHall) {
		super(Component.translatable("dalnotor.colonymap.title"));
		this.building = building;
		this.colony = building.getColony();
		this.atTownHall = atTownHall;
		// The centre is chosen here, before init, so it does not depend on the view size.
		centreOnStart();
	}

	/** Opens on the ranking rather than on the map. */
	void showRanking() {
		showRanking = true;
	}

	/**
	 * Centres on the last centre, else on the player when standing on a mapped
	 * area, else on the middle of all maps.
	 */
	private void centreOnStart() {
		// With no maps nothing is set and hasBounds stays false, so the centre stays at 0,0.
		final List<ITownHallView.MapEntry> maps = building.getMapDataList();
		if (maps.isEmpty()) {
			return;
		}
		hasBounds = true;
		if (lastCentre != null) {
			centreX = lastCentre[0];
			centreZ = lastCentre[1];
			return;
		}

		final Minecraft mc = Minecraft.getInstance();
		// The origin is only a placeholder; the covered check below is skipped when there is no
		// player.
		final BlockPos player = mc.player == null ? BlockPos.ZERO : mc.player.blockPosition();
		if (mc.player != null && covered(maps, player)) {
			centreX = player.getX();
			centreZ = player.getZ();
			return;
		}

		// Each map reaches 64 << scale blocks either side of its centre, e.g. scale 2 gives 256
		// each way, a 512-block square; the start centre is the middle of the box around all of
		// them.
		double minX = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE;
		double minZ = Double.MAX_VALUE;
		double maxZ = -Double.MAX_VALUE;
		for (final ITownHallView.MapEntry entry : maps) {
			final MapItemSavedData data = entry.mapData();
			final int half = 64 << data.scale;
			minX = Math.min(minX, data.centerX - half);
			maxX = Math.max(maxX, data.centerX + half);
			minZ = Math.min(minZ, data.centerZ - half);
			maxZ = Math.max(maxZ, data.centerZ + half);
		}
		centreX = (minX + maxX) / 2.0;
		centreZ = (minZ + maxZ) / 2.0;
	}

	/**
	 * True when the position lies inside any map's square, edges included because of the <= test.
	 */
	private static boolean covered(final List<ITownHallView.MapEntry> maps, final BlockPos pos) {
		for (final ITownHallView.MapEntry entry : maps) {
			final MapItemSavedData data = entry.mapData();
			final int half = 64 << data.scale;
			if (Math.abs(pos.getX() - data.centerX) <= half && Math.abs(pos.getZ() - data.centerZ) <= half) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void init() {
		// Example on a 480 by 270 GUI screen: width0 = 452, height0 = 242, left = top = 14, so the
		// view is at 22,42 and is 436 wide by 242 - 28 - 18 - 6 = 190 high.
		width0 = Math.min(MAX_WIDTH, width - 28);
		height0 = Math.min(MAX_HEIGHT, height - 28);
		left = (width - width0) / 2;
		top = (height - height0) / 2;
		viewX = left + MARGIN - 6;
		viewY = top + HEADER;
		viewW = width0 - (MARGIN - 6) * 2;
		viewH = height0 - HEADER - FOOTER - 6;
	}

	/**
	 * Header buttons are 62 wide and packed from the panel's right edge with a 66-pixel pitch;
	 * index 0 is the rightmost.
	 */
	private int buttonRight(final int index) {
		return left + width0 - 8 - index * 66;
	}

	/**
	 * Uses the same box drawButtons draws, so the index here must follow the same order as there
	 * and in mouseClicked.
	 */
	private boolean overButton(final double mouseX, final double mouseY, final int index) {
		return Gui.inside(mouseX, mouseY, buttonRight(index) - 62, top + 6, 62, 18);
	}

	private boolean inventoryShown() {
		return atTownHall;
	}

	@Override
	public void renderBackground(final GuiGraphics g, final int mouseX, final int mouseY, final float partialTick) {
		renderTransparentBackground(g);
		Gui.panel(g, left, top, width0, height0);
	}

	@Override
	public void render(final GuiGraphics g, final int mouseX, final int mouseY, final float partialTick) {
		// Tooltip and hovered fields are reset every frame, so a hover only lasts while the cursor
		// stays on the marker.
		renderBackground(g, mouseX, mouseY, partialTick);
		tooltip.clear();
		hoveredCitizen = null;
		hoveredBuilding = null;

		g.renderItem(new ItemStack(Items.FILLED_MAP), left + 8, top + 7);
		// The title is cut short to leave room for the header buttons on the right.
		g.drawString(font, Gui.fit(font, title, width0 - 250), left + 28, top + 11, 0xFF404040, false);
		drawButtons(g, mouseX, mouseY);

		if (showRanking) {
			renderRanking(g, mouseX, mouseY);
		} else {
			renderMap(g, mouseX, mouseY, partialTick);
		}

		tooltip.render(g, font, mouseX, mouseY);
	}

	/**
	 * Index order must match mouseClicked: back or done, then the chest button only at the town
	 * hall, then the map and ranking toggle.
	 */
	private void drawButtons(final GuiGraphics g, final int mouseX, final int mouseY) {
		int index = 0;
		final Component back = Component.translatable(atTownHall ? "gui.back" : "gui.done");
		Gui.textButton(g, font, buttonRight(index) - 62, top + 6, 62, 18, back.getString(), true,
				overButton(mouseX, mouseY, index));
		index++;

		if (inventoryShown()) {
			Gui.button(g, buttonRight(index) - 62, top + 6, 62, 18, true, overButton(mouseX, mouseY, index));
			g.renderItem(new ItemStack(Items.CHEST), buttonRight(index) - 62 + 23, top + 6 + 1);
			if (overButton(mouseX, mouseY, index)) {
				tooltip.set(Component.translatable("dalnotor.colonymap.inventory"));
			}
			index++;
		}

		final Component rank = Component.translatable(showRanking
				? "dalnotor.colonymap.show_map"
				: "dalnotor.colonymap.show_ranking");
		// The label is cut to 56 pixels; the full text appears as a tooltip only when it was cut.
		Gui.textButton(g, font, buttonRight(index) - 62, top + 6, 62, 18, shortText(rank, 56), true,
				overButton(mouseX, mouseY, index));
		if (overButton(mouseX, mouseY, index) && Gui.isCut(font, rank, 56)) {
			tooltip.set(rank);
		}
	}

	private String shortText(final Component text, final int width1) {
		return font.substrByWidth(text, width1).getString();
	}

	/**
	 * Worked example: viewX 22, viewW 436, centreX 100, zoom 2; world X 110 lands at 22 + 218 + 10
	 * * 2 = 260.
	 */
	private double toScreenX(final double worldX) {
		return viewX + viewW / 2.0 + (worldX - centreX) * zoom;
	}

	private double toScreenY(final double worldZ) {
		return viewY + viewH / 2.0 + (worldZ - centreZ) * zoom;
	}

	private void renderMap(final GuiGraphics g, final int mouseX, final int mouseY, final float partialTick) {
		Gui.inset(g, viewX - 1, viewY - 1, viewW + 2, viewH + 2, -15724528);
		// Everything drawn until disableScissor is clipped to the view, so every exit from this
		// method must disable it, the no-maps branch included.
		g.enableScissor(viewX, viewY, viewX + viewW, viewY + viewH);

		if (!hasBounds) {
			final Component warning = Component.translatable("dalnotor.colonymap.no_maps");
			final List<FormattedCharSequence> lines = font.split(warning, viewW - 40);
			for (int i = 0; i < lines.size(); i++) {
				final FormattedCharSequence line = lines.get(i);
				// The block of lines starts about half its height above the view's middle, 11
				// pixels per line.
				g.drawString(font, line, viewX + (viewW - font.width(line)) / 2,
						viewY + viewH / 2 - lines.size() * 5 + i * 11, 0xFFFFFFFF, true);
			}
			g.disableScissor();
			return;
		}

		drawMaps(g);

		final boolean inView = Gui.inside(mouseX, mouseY, viewX, viewY, viewW, viewH);
		// Outside the view the hover tests get a far-off point, so markers cut off by the clip
		// edge cannot be hovered.
		final int mx = inView ? mouseX : -1000;
		final int my = inView ? mouseY : -1000;
		if (zoom < FAR_ZOOM) {
			drawColonies(g, mx, my);
		} else {
			drawBuildings(g, mx, my);
			drawCitizens(g, mx, my, partialTick);
		}
		// Players are drawn in both zoom modes and last, so their faces sit above huts, citizens
		// and colonies.
		drawPlayers(g, mx, my);
		g.disableScissor();
		// The footer sits below the view, after the scissor is lifted.
		drawFooter(g, mouseX, mouseY);
	}

	// ----------------------------------------------------------------- maps

	private void drawMaps(final GuiGraphics g) {
		final PoseStack pose = g.pose();
		for (final ITownHallView.MapEntry entry : building.getMapDataList()) {
			final MapItemSavedData data = entry.mapData();
			// A map covers 128 << scale blocks and the renderer draws it as a 128-unit picture,
			// hence the scale of size / 128; e.g. scale 1 at zoom 0.5 gives 256 blocks, 128
			// pixels, scale 1.0.
			final int side = 128 << data.scale;
			final double x0 = toScreenX(data.centerX - side / 2.0);
			final double y0 = toScreenY(data.centerZ - side / 2.0);
			final double size = side * zoom;
			// Maps lying wholly outside the view are skipped.
			if (x0 > viewX + viewW || y0 > viewY + viewH || x0 + size < viewX || y0 + size < viewY) {
				continue;
			}
			pose.pushPose();
			pose.translate((float) x0, (float) y0, 1F);
			final float scale = (float) (size / 128.0);
			pose.scale(scale, scale, 1F);
			// A failure in one map picture is only logged, so the other maps and the pose pop
			// still go ahead.
			try {
				Minecraft.getInstance().gameRenderer.getMapRenderer()
						.render(pose, g.bufferSource(), entry.mapId(), data, true, FULL_BRIGHT);
			} catch (final RuntimeException e) {
				MineColoniesVanillaTweaks.LOGGER.debug("Map picture not drawn", e);
			}
			// Draws the buffered map while its pose is still in place.
			g.flush();
			pose.popPose();
		}
	}

	// ------------------------------------------------------------ buildings

	private void drawBuildings(final GuiGraphics g, final int mouseX, final int mouseY) {
		// The lowest levels first, so the higher ones are drawn on top.
		final List<IBuildingView> buildings = new ArrayList<>(colony.getClientBuildingManager().getBuildings().values());
		buildings.sort(Comparator.comparingInt(ICommonBuilding::getBuildingLevel));

		// The last hovered hut; its range is outlined after the loop so it lies above every hut
		// icon.
		IBuildingView rangeOf = null;
		for (final IBuildingView view : buildings) {
			try {
				final BlockPos pos = view.getID();
				// The icon grows with level, from 11 pixels at level 0 to 16 at level 5, centred
				// on the hut block's centre.
				final int size = 11 + view.getBuildingLevel();
				final int x = (int) Math.round(toScreenX(pos.getX() + 0.5)) - size / 2;
				final int y = (int) Math.round(toScreenY(pos.getZ() + 0.5)) - size / 2;
				if (x + size < viewX || y + size < viewY || x > viewX + viewW || y > viewY + viewH) {
					continue;
				}
				final boolean hovered = Gui.inside(mouseX, mouseY, x, y, size, size);
				// Housing with a free place (fewer residents than its level) and no range gets an
				// outline; that test also keeps the level at least 1 for the division.
				if (view instanceof LivingBuildingView home && home.getResidents().size() < view.getBuildingLevel()
						&& view.getRange() == 0) {
					final double full = Math.max(0, Math.min(1, (double) home.getResidents().size()
							/ view.getBuildingLevel()));
					// Colour runs green at empty, yellow at half, toward red when nearly full;
					// e.g. 1 of 4 gives full 0.25, red 127 and green 255, while 2 of 4 gives
					// yellow.
					final int red = full <= 0.5 ? (int) (0xFF * (full / 0.5)) : 0xFF;
					final int green = full <= 0.5 ? 0xFF : (int) (0xFF * (1 - (full - 0.5) / 0.5));
					final int colour = 0xFF000000 | red << 16 | green << 8 | 0x21;
					g.renderOutline(x - 1, y - 1, size + 2, size + 2, colour);
				}
				if (LocateBeams.isLocated(view)) {
					// The located outline sits 2 pixels out, outside the 1-pixel housing outline.
					g.renderOutline(x - 2, y - 2, size + 4, size + 4, 0xFFFFC23F);
				}
				if (hovered) {
					g.fill(x, y, x + size, y + size, 0x50FFFFFF);
				}
				VanillaIcons.item(g, ColonyIcons.hut(view), x, y, size);

				// An orange mark shows when the player is assigned requests coming from this hut.
				final List<IRequest<?>> requests = playerRequests(view);
				if (!requests.isEmpty()) {
					g.drawString(font, "!", x + size - 3, y - 4, 0xFFFFAA00, true);
				}

				if (hovered) {
					hoveredBuilding = view;
					rangeOf = view;
					tooltip.set(buildingTooltip(view, requests));
				}
			} catch (LinkageError | RuntimeException e) {
				MineColoniesVanillaTweaks.LOGGER.debug("Hut left out of the map", e);
			}
		}

		// The range of the hovered worker, never of all of them at once.
		if (rangeOf != null && rangeOf.getRange() != 0) {
			final BlockPos pos = rangeOf.getPosition();
			final int range = rangeOf.getRange();
			// The box runs from pos - range to pos + range + 1 so both end blocks are covered;
			// range 10 at X 100 spans world X 90 to 111, 21 blocks.
			final int x1 = (int) Math.round(toScreenX(pos.getX() - range));
			final int y1 = (int) Math.round(toScreenY(pos.getZ() - range));
			final int x2 = (int) Math.round(toScreenX(pos.getX() + range + 1));
			final int y2 = (int) Math.round(toScreenY(pos.getZ() + range + 1));
			g.renderOutline(x1, y1, x2 - x1, y2 - y1, 0xFFFF5555);
		}
	}

	private List<Component> buildingTooltip(final IBuildingView view, final List<IRequest<?>> requests) {
		final List<Component> lines = new ArrayList<>();
		// Lines: name and level, coordinates, citizen count, assigned citizen names, up to five
		// requests, then the click hint.
		lines.add(Component.translatable(view.getBuildingDisplayName())
				.append(Component.literal(" " + view.getBuildingLevel()).withStyle(ChatFormatting.GRAY)));
		lines.add(Component.translatable("dalnotor.colonymap.coordinates",
				view.getID().getX(), view.getID().getZ()).withStyle(ChatFormatting.GRAY));
		// Housing counts residents, other huts count assigned citizens; the name list below always
		// comes from the assigned citizens.
		final int residents = view instanceof LivingBuildingView home
				? home.getResidents().size() : view.getAllAssignedCitizens().size();
		lines.add(Component.translatable("dalnotor.colonymap.citizens", residents)
				.withStyle(ChatFormatting.GRAY));
		for (final int id : view.getAllAssignedCitizens()) {
			final ICitizenDataView citizen = colony.getCitizen(id);
			if (citizen != null) {
				lines.add(Component.literal("  " + citizen.getName()).withStyle(ChatFormatting.WHITE));
			}
		}
		if (!requests.isEmpty()) {
			lines.add(Component.translatable("dalnotor.colonymap.requests", requests.size())
					.withStyle(ChatFormatting.GOLD));
			// The count line gives the total, but only the first five requests are listed, and one
			// whose text throws is left out.
			for (int i = 0; i < Math.min(5, requests.size()); i++) {
				try {
					lines.add(Component.literal("  ").append(requests.get(i).getShortDisplayString())
							.withStyle(ChatFormatting.YELLOW));
				} catch (final RuntimeException e) {
					// The next ones may still render.
				}
			}
		}
		// The hint follows whether the hut is already located, matching what clickMap's toggle
		// will do.
		lines.add(Component.translatable(LocateBeams.isLocated(view)
				? "dalnotor.clipboard.buildings.click_stop" : "dalnotor.clipboard.buildings.click")
				.withStyle(ChatFormatting.YELLOW));
		return lines;
	}

	private List<IRequest<?>> playerRequests(final IBuildingView view) {
		// Runs for every drawn hut in every frame; it returns an empty list when the colony has no
		// request manager or anything in the lookup throws.
		final List<IRequest<?>> found = new ArrayList<>();
		try {
			final IRequestManager manager = colony.getRequestManager();
			if (manager == null) {
				return found;
			}
			// The tokens are copied into a set before the loop, which also drops duplicate tokens.
			for (final IToken<?> token : new HashSet<>(manager.getPlayerResolver().getAllAssignedRequests())) {
				final IRequest<?> request = manager.getRequestForToken(token);
				// A request belongs to the hut when its requester's in-dimension position equals
				// the hut position.
				if (request != null && request.getRequester().getLocation().getInDimensionLocation()
						.equals(view.getPosition())) {
					found.add(request);
				}
			}
		} catch (LinkageError | RuntimeException e) {
			// An empty list is better than a hut that does not render.
			return List.of();
		}
		return found;
	}

	// -------------------------------------------------------------- citizens

	private void drawCitizens(final GuiGraphics g, final int mouseX, final int mouseY, final float partialTick) {
		for (final ICitizenDataView citizen : colony.getCitizens().values()) {
			try {
				// A citizen without a position is not drawn.
				final Vec3 pos = LocateBeams.position(citizen, partialTick);
				if (pos == null) {
					continue;
				}
				final boolean job = !citizen.getJob().isEmpty();
				// Citizens with a job get a 6-pixel marker, the others 4.
				final int size = job ? 6 : 4;
				final int x = (int) Math.round(toScreenX(pos.x)) - size / 2;
				final int y = (int) Math.round(toScreenY(pos.z)) - size / 2;
				if (x + size < viewX || y + size < viewY || x > viewX + viewW || y > viewY + viewH) {
					continue;
				}
				final boolean located = LocateBeams.isLocated(citizen);
				// The hover box reaches 2 pixels beyond the marker so the small dots are easier to
				// hit.
				final boolean hovered = Gui.inside(mouseX, mouseY, x - 2, y - 2, size + 4, size + 4);

				// Cyan frame when located, black otherwise; the body is white when hovered, blue
				// with a job, grey without.
				g.fill(x - 1, y - 1, x + size + 1, y + size + 1, located ? 0xFF55DDFF : 0xFF000000);
				final int body = hovered ? 0xFFFFFFFF
						: job ? 0xFF55AAFF : 0xFFAAAAAA;
				g.fill(x, y, x + size, y + size, body);
				// A flag above the top right corner: red when sick, else orange when saturation is
				// below 6, the same order and threshold as in the tooltip.
				if (citizen.isSick()) {
					g.fill(x + size - 1, y - 3, x + size + 2, y, 0xFFFF5555);
				} else if (citizen.getSaturation() < 6) {
					g.fill(x + size - 1, y - 3, x + size + 2, y, 0xFFFFAA00);
				}

				if (hovered) {
					hoveredCitizen = citizen;
					// Citizens are drawn after huts, so a citizen standing over a hut wins the
					// hover and the click.
					hoveredBuilding = null;
					tooltip.set(citizenTooltip(citizen, located));
				}
			} catch (LinkageError | RuntimeException e) {
				MineColoniesVanillaTweaks.LOGGER.debug("Citizen left out of the map", e);
			}
		}
	}

	private List<Component> citizenTooltip(final ICitizenDataView citizen, final boolean located) {
		final List<Component> lines = new ArrayList<>();
		// Lines: name, job when known, sick or hungry, the first blocking interaction's question,
		// then the click hint.
		lines.add(Component.literal(citizen.getName()));
		final Component job = CitizenInfo.jobName(citizen);
		if (job != null) {
			lines.add(job.copy().withStyle(ChatFormatting.GRAY));
		}
		if (citizen.isSick()) {
			lines.add(Component.translatable("dalnotor.colonymap.sick").withStyle(ChatFormatting.RED));
		} else if (citizen.getSaturation() < 6) {
			lines.add(Component.translatable("dalnotor.colonymap.hungry").withStyle(ChatFormatting.GOLD));
		}
		try {
			if (citizen.hasBlockingInteractions() && !citizen.getOrderedInteractions().isEmpty()) {
				lines.add(citizen.getOrderedInteractions().get(0).getInquiry().copy().withStyle(ChatFormatting.RED));
			}
		} catch (LinkageError | RuntimeException e) {
			// The inquiry is nice to have, not worth losing the tooltip for.
		}
		lines.add(Component.translatable(located ? "dalnotor.clipboard.buildings.click_stop"
				: "dalnotor.clipboard.buildings.click").withStyle(ChatFormatting.YELLOW));
		return lines;
	}

	private void drawPlayers(final GuiGraphics g, final int mouseX, final int mouseY) {
		final Minecraft mc = Minecraft.getInstance();
		if (mc.level == null) {
			return;
		}
		for (final Player p : mc.level.players()) {
			// Only client players standing inside this colony are shown.
			if (!(p instanceof AbstractClientPlayer player) || !colony.isCoordInColony(mc.level, p.blockPosition())) {
				continue;
			}
			final int x = (int) Math.round(toScreenX(p.getX())) - 5;
			final int y = (int) Math.round(toScreenY(p.getZ())) - 5;
			if (x + 10 < viewX || y + 10 < viewY || x > viewX + viewW || y > viewY + viewH) {
				continue;
			}
			// Your own face gets a white frame, other players a black one.
			g.renderOutline(x - 1, y - 1, 12, 12, p == mc.player ? 0xFFFFFFFF : 0xFF000000);
			PlayerFaceRenderer.draw(g, player.getSkin().texture(), x, y, 10);
			if (Gui.inside(mouseX, mouseY, x, y, 10, 10)) {
				tooltip.set(p.getDisplayName());
			}
		}
	}

	// -------------------------------------------------------------- colonies

	private void drawColonies(final GuiGraphics g, final int mouseX, final int mouseY) {
		// Colonies come from the static list kept by the colony map window, and are only drawn
		// when zoomed out past FAR_ZOOM.
		for (final ColonyListMessage.ColonyInfo info : WindowColonyMap.colonies) {
			final BlockPos centre = info.getCenter();
			// Bell size follows population: under 25 citizens 12 pixels, under 75 16, else 20;
			// e.g. 40 citizens gives 16.
			final int size = info.getCitizencount() < 25 ? 12 : info.getCitizencount() < 75 ? 16 : 20;
			final int x = (int) Math.round(toScreenX(centre.getX())) - size / 2;
			final int y = (int) Math.round(toScreenY(centre.getZ())) - size / 2;
			if (x + size < viewX || y + size < viewY || x > viewX + viewW || y > viewY + viewH) {
				continue;
			}
			VanillaIcons.item(g, new ItemStack(Items.BELL), x, y, size);
			final Component name = Component.literal(info.getName());
			// The name is centred under the bell.
			g.drawString(font, name, x + size / 2 - font.width(name) / 2, y + size + 1, 0xFFFFFFFF, true);

			if (Gui.inside(mouseX, mouseY, x, y, size, size)) {
				tooltip.set(List.of(
						name,
						Component.translatable("dalnotor.colonymap.owner", info.getOwner())
								.withStyle(ChatFormatting.GRAY),
						Component.translatable("dalnotor.colonymap.coordinates", centre.getX(), centre.getZ())
								.withStyle(ChatFormatting.GRAY),
						Component.translatable("dalnotor.colonymap.citizens", info.getCitizencount())
								.withStyle(ChatFormatting.GRAY)));
			}
		}
	}

	private void drawFooter(final GuiGraphics g, final int mouseX, final int mouseY) {
		final int y = viewY + viewH + 7;
		// Zoom 1.5 shows 1.5x; below 1 the scale is shown as a fraction, e.g. zoom 0.25 shows
		// 1/4x.
		final String scale = zoom >= 1 ? String.format("%.1fx", zoom) : String.format("1/%.0fx", 1 / zoom);
		g.drawString(font, Component.translatable("dalnotor.colonymap.scale", scale), viewX, y, 0xFF555555,
				false);

		if (Gui.inside(mouseX, mouseY, viewX, viewY, viewW, viewH)) {
			// The inverse of toScreenX and toScreenY, floored to a block; with zoom 2 and the
			// cursor 20 pixels right of the view centre at centreX 100, X shows 110.
			final Component pos = Component.translatable("dalnotor.colonymap.coordinates",
					(int) Math.floor((mouseX - viewX - viewW / 2.0) / zoom + centreX),
					(int) Math.floor((mouseY - viewY - viewH / 2.0) / zoom + centreZ));
			g.drawString(font, pos, viewX + viewW - font.width(pos), y, 0xFF555555, false);
		} else {
			final Component hint = Component.translatable("dalnotor.colonymap.hint");
			g.drawString(font, Gui.fit(font, hint, viewW - 80), viewX + 70, y, 0xFF555555, false);
		}
	}

	// --------------------------------------------------------------- ranking

	private void renderRanking(final GuiGraphics g, final int mouseX, final int mouseY) {
		// Sorted on a copy, highest prestige first, so the shared list keeps its order.
		final List<ColonyListMessage.ColonyInfo> colonies = new ArrayList<>(WindowColonyMap.colonies);
		colonies.sort(Comparator.comparingInt(ColonyListMessage.ColonyInfo::getPrestige).reversed());
		Gui.inset(g, viewX - 1, viewY - 1, viewW + 2, viewH + 2);

		// Content height is one row per colony; rows outside the visible part are skipped below.
		ranking.set(viewX, viewY, viewW, viewH, colonies.size() * RANK_ROW, RANK_ROW);
		ranking.begin(g);

		if (colonies.isEmpty()) {
			g.drawString(font, Component.translatable("dalnotor.colonymap.ranking.none"), ranking.listX() + 6,
					ranking.visibleTop() + 7, 0xFFAAAAAA, true);
		}
		for (int i = 0; i < colonies.size(); i++) {
			final int rowY = ranking.listY() + i * RANK_ROW;
			if (rowY + RANK_ROW < ranking.visibleTop() || rowY > ranking.visibleBottom()) {
				continue;
			}
			final ColonyListMessage.ColonyInfo info = colonies.get(i);
			// Your own colony's name is drawn green and the top three ranks gold.
			final boolean mine = info.getId() == colony.getID();
			ranking.hover(g, mouseX, mouseY, rowY, RANK_ROW);

			g.drawString(font, "#" + (i + 1), ranking.listX() + 6, rowY + 7, i < 3 ? 0xFFFFAA00 : 0xFFAAAAAA, true);
			VanillaIcons.item(g, new ItemStack(Items.BELL), ranking.listX() + 34, rowY + 3, 16);

			final int right = ranking.listX() + ranking.listWidth() - 8;
			final String prestige = String.valueOf(info.getPrestige());
			g.drawString(font, prestige, right - font.width(prestige), rowY + 7, 0xFFFFFF55, true);
			final Component citizens = Component.translatable("dalnotor.colonymap.citizens",
					info.getCitizencount());
			// The citizen count is right-aligned 64 pixels left of the prestige column, and the
			// name and owner are fitted into the space between the bell and that count.
			final int citizensX = right - 64 - font.width(citizens);
			g.drawString(font, citizens, citizensX, rowY + 7, 0xFFAAAAAA, true);
			final Component name = Component.literal(info.getName() + "  ")
					.append(Component.literal(info.getOwner()).withStyle(ChatFormatting.GRAY));
			g.drawString(font, Gui.fit(font, name, citizensX - (ranking.listX() + 58) - 8),
					ranking.listX() + 58, rowY + 7, mine ? 0xFF55FF55 : 0xFFFFFFFF, true);
		}
		ranking.end(g);

		final Component head = Component.translatable("dalnotor.colonymap.ranking.hint");
		// The hint is drawn below the list, outside the scroll area.
		g.drawString(font, Gui.fit(font, head, viewW), viewX, viewY + viewH + 7, 0xFF555555, false);
	}

	// ----------------------------------------------------------------- input

	@Override
	public boolean mouseClicked(final double mouseX, final double mouseY, final int button) {
		// Checked in order: the header buttons, then the ranking list, then a press on the map.
		if (button == 0) {
			if (overButton(mouseX, mouseY, 0)) {
				Gui.clickSound();
				onClose();
				return true;
			}
			int index = 1;
			if (inventoryShown()) {
				if (overButton(mouseX, mouseY, index)) {
					Gui.clickSound();
					new OpenInventoryMessage(building).sendToServer();
					return true;
				}
				index++;
			}
			if (overButton(mouseX, mouseY, index)) {
				Gui.clickSound();
				showRanking = !showRanking;
				return true;
			}
			if (showRanking && ranking.mouseClicked(mouseX, mouseY)) {
				return true;
			}

			pressX = mouseX;
			pressY = mouseY;
			dragging = false;
			// A press only counts in map mode, with maps, inside the view; returning true claims
			// it so the drag and release come back here.
			pressInside = !showRanking && hasBounds && Gui.inside(mouseX, mouseY, viewX, viewY, viewW, viewH);
			if (pressInside) {
				return true;
			}
		}
		return super.mouseClicked(mouseX, mouseY, button);
	}

	@Override
	public boolean mouseDragged(final double mouseX, final double mouseY, final int button, final double dx,
			final double dy) {
		if (showRanking && ranking.mouseDragged(mouseY)) {
			return true;
		}
		if (button == 0 && pressInside) {
			// Movement is measured from the press point: 2 pixels then release is still a click, 4
			// pixels starts a drag, which lasts until release.
			if (!dragging && Math.hypot(mouseX - pressX, mouseY - pressY) > CLICK_SLOP) {
				dragging = true;
			}
			if (dragging) {
				// Pixels become blocks by dividing by zoom and are subtracted so the map follows
				// the cursor; at zoom 2 a 10-pixel drag right moves the centre 5 blocks toward
				// smaller X.
				centreX -= dx / zoom;
				centreZ -= dy / zoom;
			}
			return true;
		}
		return super.mouseDragged(mouseX, mouseY, button, dx, dy);
	}

	@Override
	public boolean mouseReleased(final double mouseX, final double mouseY, final int button) {
		// The ranking release goes first and always, so a scroll drag ends wherever the button is
		// let go.
		ranking.mouseReleased();
		if (button == 0 && pressInside) {
			pressInside = false;
			// A release without a drag acts on what the last frame found under the cursor.
			if (!dragging) {
				clickMap();
			}
			dragging = false;
			return true;
		}
		return super.mouseReleased(mouseX, mouseY, button);
	}

	/**
	 * A hovered citizen is toggled before a hut; when the toggle answers true the screen closes
	 * straight to the world instead of back to the town hall.
	 */
	private void clickMap() {
		boolean closes = false;
		if (hoveredCitizen != null) {
			Gui.clickSound();
			closes = LocateBeams.toggle(hoveredCitizen);
		} else if (hoveredBuilding != null) {
			Gui.clickSound();
			closes = LocateBeams.toggle(hoveredBuilding);
		}
		if (closes) {
			minecraft.setScreen(null);
		}
	}

	@Override
	public boolean mouseScrolled(final double mouseX, final double mouseY, final double scrollX, final double scrollY) {
		// In ranking mode the wheel scrolls the list; the zoom is left alone.
		if (showRanking) {
			return ranking.mouseScrolled(mouseX, mouseY, scrollY) || super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
		}
		if (hasBounds && Gui.inside(mouseX, mouseY, viewX, viewY, viewW, viewH)) {
			// Zooming keeps the world position under the cursor still.
			final double worldX = (mouseX - viewX - viewW / 2.0) / zoom + centreX;
			final double worldZ = (mouseY - viewY - viewH / 2.0) / zoom + centreZ;
			zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * Math.pow(1.2, scrollY)));
			centreX = worldX - (mouseX - viewX - viewW / 2.0) / zoom;
			centreZ = worldZ - (mouseY - viewY - viewH / 2.0) / zoom;
			return true;
		}
		return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
	}

	@Override
	public void onClose() {
		// Opened from the town hall, closing goes back to its GUI rather than to the world.
		if (atTownHall) {
			building.openGui(false);
		} else {
			super.onClose();
		}
	}

	@Override
	public void removed() {
		// Remembers the view for the next opening.
		lastZoom = zoom;
		// The centre is only stored when maps exist, so an opening without maps leaves the last
		// useful centre in place.
		if (hasBounds) {
			lastCentre = new double[] {centreX, centreZ};
		}
		super.removed();
	}

	/** The world goes on while the map is open. */
	@Override
	public boolean isPauseScreen() {
		return false;
	}
}
