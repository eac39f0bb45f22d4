/*
 * Builds the town hall's colony dashboard tab. The left column holds the flag card and buttons for
 * flag, team colour and style. The right column holds three stat tiles over the build, map,
 * mercenary and rename buttons. init creates the widgets once, placing them from the x, y, width
 * and font fields that this class uses but does not declare. Both init and tick call update, which
 * refreshes the button labels and the mercenary button's state from the colony view. render draws
 * only the parts that are not widgets and sets the tooltips; most buttons hand their click to
 * screen.clickSource by name.
 */
package fr.dalnotor.client.townhall;

import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.core.client.gui.WindowBuildBuilding;
import com.minecolonies.core.network.messages.server.colony.TeamColonyColorChangeMessage;
import com.minecolonies.core.network.messages.server.colony.building.BuildRequestMessage;

import fr.dalnotor.client.citizen.Dropdown;
import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.IconButton;
import fr.dalnotor.client.citizen.Tooltip;
import fr.dalnotor.client.citizen.VanillaIcons;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BannerPatternLayers;

// OVERVIEW: the colony dashboard. The left column holds the flag over the colour / style buttons.
// The right column holds the live colony stats, the colony actions, then the management destinations.
final class ActionsTab extends TownHallTab {
    private static final int BUTTON_HEIGHT = 20;
    private static final int STEP = 24;
    private static final int LEFT_WIDTH = 100;
    private static final int CARD_HEIGHT = 76;
    private static final int TILE_HEIGHT = 36;
    /**
     * Measured in game ticks, because it is compared against the difference in getGameTime; at the
     * standard 20 ticks per second this is 40 real minutes.
     */
    private static final long MERCENARY_COOLDOWN = 48000;
    /**
     * The list index is what the colour dropdown reports and what TeamColonyColorChangeMessage
     * receives, so the selector's indexOf and colourEntries must both use this same order.
     */
    private static final List<ChatFormatting> COLOURS = Arrays.stream(ChatFormatting.values())
            .filter(ChatFormatting::isColor).toList();
    /**
     * These static stacks are reused by every render call instead of being built each frame.
     */
    private static final ItemStack CITIZENS = new ItemStack(Items.PLAYER_HEAD);
    private static final ItemStack BUILDINGS = new ItemStack(Items.BRICKS);
    private static final ItemStack DAY = new ItemStack(Items.CLOCK);

    private IconButton build;
    private Button mercenaries;
    private Button colour;
    private Button style;
    /**
     * The full translated style text is kept so render can show it as a tooltip when the button
     * carries only the shorter pack name.
     */
    private Component styleLabel = Component.empty();

    private ItemStack banner = ItemStack.EMPTY;
    /**
     * This is the last layer object the cached banner was built from, and it is compared by
     * reference.
     */
    private BannerPatternLayers bannerLayers;

    ActionsTab(TownHallScreen screen) {
        super(screen);
    }

    // the management column starts past the flag card in the left column.
    private int rightX() {
        // The right column sits 8 pixels past the left one; for example, x = 10 puts it at 118.
        return x + LEFT_WIDTH + 8;
    }

    private int rightWidth() {
        return width - LEFT_WIDTH - 8;
    }

    @Override
    void init() {
        // left column: the flag, then colour + style, sitting directly under the flag card.
        int cardBottom = y + 12 + CARD_HEIGHT;
        add(new IconButton(x, cardBottom + 4, LEFT_WIDTH, BUTTON_HEIGHT, new ItemStack(Items.WHITE_BANNER),
                Component.translatable("dalnotor.townhall.flag"), b -> screen.clickSource("bannerPicker")));
        // The selector gives -1 if the colony's colour is not a colour entry of ChatFormatting.
        colour = dropdown(x, cardBottom + 4 + STEP, LEFT_WIDTH, Component.empty(), ActionsTab::colourEntries,
                () -> COLOURS.indexOf(colony().getTeamColonyColor()),
                index -> new TeamColonyColorChangeMessage(index, view()).sendToServer());
        style = add(Button.builder(Component.empty(), b -> screen.clickSource("colonyStylePicker"))
                .bounds(x, cardBottom + 4 + STEP * 2, LEFT_WIDTH, BUTTON_HEIGHT).build());

        // right column, below the stat tiles: build, then map, mercenaries, rename.
        int rx = rightX();
        int rw = rightWidth();
        // This is y + 68: the heading (12), the stat tiles (36), a gap (8), and the management
        // heading that render draws at tileY + TILE_HEIGHT + 8.
        int top = y + 12 + TILE_HEIGHT + 8 + 12;
        build = add(new IconButton(rx, top, rw, BUTTON_HEIGHT, ColonyIcons.hut(view()),
                buildLabel(), b -> buildClicked()));
        add(new IconButton(rx, top + STEP, rw, BUTTON_HEIGHT, new ItemStack(Items.FILLED_MAP),
                Component.translatable("com.minecolonies.coremod.gui.townHall.map"),
                b -> screen.clickSource("map")));
        mercenaries = add(new IconButton(rx, top + STEP * 2, rw, BUTTON_HEIGHT, new ItemStack(Items.IRON_SWORD),
                Component.translatable("com.minecolonies.coremod.gui.townhall.mercenary"),
                b -> screen.clickSource("mercenaries")));
        add(new IconButton(rx, top + STEP * 3, rw, BUTTON_HEIGHT, new ItemStack(Items.NAME_TAG),
                Component.translatable("dalnotor.townhall.rename"), b -> screen.clickSource("rename")));
        // This runs last because update dereferences build, mercenaries, colour and style, which
        // must already be assigned; it also fills their labels before the first frame.
        update();
    }

    @Override
    void tick() {
        update();
    }

    private void update() {
        IColonyView colony = colony();
        build.setMessage(buildLabel());
        long used = colony.getMercenaryUseTime();
        // The button is enabled if it was never used (0), if there is no world, or once 48000
        // ticks have passed; for example, use at 1000 and game time 49000 gives exactly 48000,
        // which enables it.
        mercenaries.active = used == 0 || colony.getWorld() == null
                || colony.getWorld().getGameTime() - used >= MERCENARY_COOLDOWN;
        // colour is shown as a plain translated value (“Colour: Red”), tinted in the current colour.
        ChatFormatting teamColour = colony.getTeamColonyColor();
        colour.setMessage(Component.translatable("dalnotor.townhall.colour",
                colourName(teamColour).withStyle(teamColour == ChatFormatting.WHITE ? ChatFormatting.WHITE : teamColour)));
        // style as a plain translated value (“Style: Medieval”), shown in full when it fits the column.
        styleLabel = Component.translatable("dalnotor.townhall.style", colony.getStructurePack());
        // The cut applies when the label is wider than 92 pixels. The literal fallback is a new
        // object, so render's reference check can tell it apart from styleLabel.
        style.setMessage(font.width(styleLabel) <= LEFT_WIDTH - 8 ? styleLabel
                : Component.literal(colony.getStructurePack()));
    }

    // the current flag, rebuilt only when the view yields a new pattern layer component.
    private ItemStack banner() {
        BannerPatternLayers layers = colony().getColonyFlag();
        // The check is by identity, so an equal but newly created layers object still causes a
        // rebuild. When the flag is null the banner stays plain white, and no rebuild follows
        // because null equals the cached null.
        if (banner.isEmpty() || layers != bannerLayers) {
            bannerLayers = layers;
            banner = new ItemStack(Items.WHITE_BANNER);
            if (layers != null) {
                banner.set(DataComponents.BANNER_PATTERNS, layers);
            }
        }
        return banner;
    }

    private static List<Dropdown.Entry> colourEntries() {
        // OR-ing in 0xFF000000 forces full alpha onto the RGB value of the chat colour.
        return COLOURS.stream().map(c -> new Dropdown.Entry(colourName(c), 0xFF000000 | c.getColor()))
                .toList();
    }

    private static MutableComponent colourName(ChatFormatting colour) {
        // Locale.ROOT keeps the key the same whatever the JVM's default locale is, which avoids
        // case mapping that depends on the locale.
        return Component.translatable("dalnotor.color."
                + colour.getName().toLowerCase(Locale.ROOT));
    }

    private Component buildLabel() {
        return Component.translatable(buildKey());
    }

    private String buildKey() {
        // The checks run in a fixed order: an active build wins over repair, and repair wins over
        // deconstruction. Level 0 means a first build rather than an upgrade.
        if (view().isBuilding()) {
            return view().getBuildingLevel() == 0 ? "com.minecolonies.coremod.gui.workerhuts.cancelbuild"
                    : "com.minecolonies.coremod.gui.workerhuts.cancelupgrade";
        }
        if (view().isRepairing()) {
            return "com.minecolonies.coremod.gui.workerhuts.cancelrepair";
        }
        if (view().isDeconstructing()) {
            return "com.minecolonies.coremod.gui.workerhuts.canceldeconstruction";
        }
        return "com.minecolonies.coremod.gui.workerhuts.buildrepair";
    }

    private void buildClicked() {
        // The trigger fires on every click, before whichever branch runs.
        screen.trigger("build");
        // The switch uses buildKey's result so the label and the action come from one decision. If
        // a key in buildKey is renamed without a matching case here, clicks fall through to the
        // builder window.
        switch (buildKey()) {
            // a pending work order is cancelled by repeating its request.
            case "com.minecolonies.coremod.gui.workerhuts.cancelbuild",
                 "com.minecolonies.coremod.gui.workerhuts.cancelupgrade" ->
                    new BuildRequestMessage(view(), BuildRequestMessage.Mode.BUILD, BlockPos.ZERO).sendToServer();
            case "com.minecolonies.coremod.gui.workerhuts.cancelrepair" ->
                    new BuildRequestMessage(view(), BuildRequestMessage.Mode.REPAIR, BlockPos.ZERO).sendToServer();
            case "com.minecolonies.coremod.gui.workerhuts.canceldeconstruction" ->
                    new BuildRequestMessage(view(), BuildRequestMessage.Mode.REMOVE, BlockPos.ZERO).sendToServer();
            // otherwise open the usual builder window for this building.
            default -> new WindowBuildBuilding(colony(), view()).open();
        }
    }

    @Override
    void render(GuiGraphics g, int mouseX, int mouseY, Tooltip tooltip) {
        // the flag: a card with the flag on it, naming the colony on hover.
        heading(g, Component.translatable("dalnotor.townhall.appearance"), x, y, LEFT_WIDTH);
        int cardY = y + 12;
        Gui.inset(g, x, cardY, LEFT_WIDTH, CARD_HEIGHT);
        VanillaIcons.item(g, banner(), x + (LEFT_WIDTH - 64) / 2, cardY + 6, 64);
        if (Gui.inside(mouseX, mouseY, x, cardY, LEFT_WIDTH, CARD_HEIGHT)) {
            tooltip.set(Component.translatable("dalnotor.townhall.home.flag", colony().getName()));
        }
        // The reference test is true only while the button shows the shortened literal set in
        // update.
        if (style.isHovered() && style.getMessage() != styleLabel) {
            tooltip.set(styleLabel);
        }

        // the right column above its buttons: the colony stats, then the action header. The buttons
        // below draw their own labels.
        int rx = rightX();
        int rw = rightWidth();
        heading(g, Component.translatable("dalnotor.townhall.home.colony"), rx, y, rw);
        IColonyView colony = colony();
        int citizens = colony.getCitizens().size();
        // Two 6-pixel gaps are taken out first; for example, rw = 200 gives tiles of 62 pixels,
        // and the third gets 200 - 136 = 64, which absorbs the rounding remainder.
        int tileWidth = (rw - 12) / 3;
        int tileY = y + 12;
        // The denominator is never below the count, so 12 citizens with a limit of 10 shows
        // "12/12".
        tile(g, rx, tileY, tileWidth, CITIZENS, citizens + "/" + Math.max(citizens, colony.getCitizenCountLimit()),
                Component.translatable("dalnotor.townhall.home.citizens"), mouseX, mouseY, tooltip,
                Component.translatable("dalnotor.townhall.home.citizens_hint"));
        tile(g, rx + tileWidth + 6, tileY, tileWidth, BUILDINGS,
                Integer.toString(buildingCount()),
                Component.translatable("dalnotor.townhall.home.buildings"), mouseX, mouseY, tooltip,
                Component.translatable("dalnotor.townhall.home.buildings_hint"));
        tile(g, rx + (tileWidth + 6) * 2, tileY, rw - (tileWidth + 6) * 2,
                DAY, Integer.toString(colony.getDay()),
                Component.translatable("dalnotor.townhall.home.day"), mouseX, mouseY, tooltip,
                Component.translatable("dalnotor.townhall.home.day_hint"));
        heading(g, Component.translatable("dalnotor.townhall.management"), rx, tileY + TILE_HEIGHT + 8,
                rw);
    }

    private int buildingCount() {
        try {
            // Any RuntimeException from the client building manager is shown as zero buildings
            // instead of breaking the frame.
            return colony().getClientBuildingManager().getBuildings().size();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // a stat tile: item icon + value right, label below, hover hint.
    private void tile(GuiGraphics g, int tx, int ty, int tw, ItemStack icon, String value, Component label,
            int mouseX, int mouseY, Tooltip tooltip, Component hint) {
        Gui.inset(g, tx, ty, tw, TILE_HEIGHT);
        if (Gui.inside(mouseX, mouseY, tx, ty, tw, TILE_HEIGHT)) {
            // A translucent white overlay is drawn one pixel inside the inset's edge to mark the
            // hovered tile.
            g.fill(tx + 1, ty + 1, tx + tw - 1, ty + TILE_HEIGHT - 1, 0x28FFFFFF);
            tooltip.set(List.of(label, hint.copy().withStyle(ChatFormatting.GRAY)));
        }
        g.renderItem(icon, tx + 4, ty + 3);
        // The value is right-aligned 5 pixels from the tile's right edge, at the icon's height.
        g.drawString(font, value, tx + tw - 5 - font.width(value), ty + 7, 0xFFFFFFFF, true);
        g.drawString(font, Gui.fit(font, label, tw - 6),
                tx + Math.max(3, (tw - font.width(label)) / 2), ty + TILE_HEIGHT - 12, 0xFFAAAAAA, true);
    }
}
