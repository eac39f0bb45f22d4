/*
 * Builds the permissions tab of the town hall screen, split into four sections (players, ranks,
 * free blocks and permission events) that are picked from a row of section buttons at the top.
 * init creates the real widgets of the current section, such as text fields, add buttons and the
 * rank type dropdown. render draws the lists by hand inside two ScrollAreas and records each
 * active hand-drawn button as a Clickable, which mouseClicked then hit-tests. Each edit sends a
 * MineColonies network message to the server, and most also change the local colony view so the
 * next frame already shows the result.
 */
package fr.dalnotor.client.townhall;

import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.permissions.Action;
import com.minecolonies.api.colony.permissions.ColonyPlayer;
import com.minecolonies.api.colony.permissions.IPermissions;
import com.minecolonies.api.colony.permissions.PermissionEvent;
import com.minecolonies.api.colony.permissions.Rank;
import com.minecolonies.api.items.ModItems;
import com.minecolonies.api.util.BlockPosUtil;
import com.minecolonies.core.network.messages.PermissionsMessage;
import com.minecolonies.core.network.messages.server.colony.ChangeFreeToInteractBlockMessage;
import com.minecolonies.core.network.messages.server.colony.building.GiveToolMessage;

import fr.dalnotor.client.citizen.Dropdown;
import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.ScrollArea;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.ResourceLocationException;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * One tab of TownHallScreen; widget state lives in instance fields, but the chosen section and
 * rank are static and so carry over to any new instance.
 */
final class PermissionsTab extends TownHallTab {

    /**
     * Height of the section button strip; mouseClicked uses the same height to hit-test the strip.
     */
    private static final int SECTION_HEIGHT = 20;
    /**
     * Offset from the tab's top edge to the body, leaving room for the section strip.
     */
    private static final int TOP = 26;
    private static final int FIELD_HEIGHT = 18;
    /**
     * Height of the hand-drawn row buttons and of the plus button's base size.
     */
    private static final int SMALL = 14;

    /**
     * The four sections; the declaration order sets both the left-to-right position of each button
     * (ordinal times sectionWidth) and the enum order walked when rendering and hit-testing.
     */
    enum Section {
        PLAYERS("dalnotor.townhall.perm.players"),
        RANKS("dalnotor.townhall.perm.ranks"),
        BLOCKS("dalnotor.townhall.perm.blocks"),
        EVENTS("dalnotor.townhall.perm.events");

        private final String key;

        Section(String key) {
            this.key = key;
        }
    }

    /**
     * Screen rectangle of an active hand-drawn button plus the action to run when a left click
     * lands inside it.
     */
    private record Clickable(int bx, int by, int bw, int bh, Runnable run) {
    }

    /**
     * Static, so every PermissionsTab instance shares the open section.
     */
    static Section section = Section.PLAYERS;
    /**
     * Id of the chosen rank, or -1 for none; selectedRank falls back to the officer rank when this
     * is negative or names no current rank.
     */
    private static int selectedRankId = -1;

    /**
     * Main list area, reused by every section; in the ranks section it holds the rank column.
     */
    private final ScrollArea list = new ScrollArea();
    /**
     * Second scroll area, used only by the ranks section for the action toggles of the chosen
     * rank.
     */
    private final ScrollArea actions = new ScrollArea();
    /**
     * Filled anew on each render and read by mouseClicked, so clicks always test against the
     * buttons of the last drawn frame.
     */
    private final List<Clickable> clickables = new ArrayList<>();
    /**
     * Typed texts are kept here through each field's responder so that init can put them back into
     * freshly built fields.
     */
    private String playerName = "";
    private String rankName = "";
    private String blockName = "";
    private EditBox playerField;
    /**
     * Running counter for pickOnlinePlayer; it is never reset, so repeated clicks cycle through
     * the candidate names.
     */
    private int onlineIndex;

    PermissionsTab(TownHallScreen screen) {
        super(screen);
    }

    private IPermissions permissions() {
        return colony().getPermissions();
    }

    private boolean canEdit() {
        // Needs a player; with no player, editing is treated as not allowed, and every control
        // built from this flag is disabled.
        return mc.player != null && permissions().hasPermission(mc.player, Action.EDIT_PERMISSIONS);
    }

    private int sectionWidth() {
        // Integer division, so the section buttons share the width evenly and any remainder stays
        // unused: a width of 250 gives four buttons of 62, leaving 2 pixels.
        return width / Section.values().length;
    }

    private int bodyY() {
        return y + TOP;
    }

    @Override
    void init() {
        boolean edit = canEdit();
        // Leaves 128 pixels on the right for two 60-wide buttons: the first starts 4 past the
        // field and the second 68 past it, so the second ends exactly at fieldWidth plus 128.
        int fieldWidth = width - 128;
        switch (section) {
            case PLAYERS -> {
                playerField = field(x, fieldWidth, playerName, "dalnotor.townhall.perm.player_hint",
                        value -> playerName = value, edit);
                add(Button.builder(Component.translatable("com.minecolonies.coremod.gui.townhall.add"), b -> addPlayer())
                        .bounds(x + fieldWidth + 4, bodyY(), 60, 20).build()).active = edit;
                add(Button.builder(Component.translatable("dalnotor.townhall.perm.online"),
                        b -> pickOnlinePlayer()).bounds(x + fieldWidth + 68, bodyY(), 60, 20)
                        .tooltip(Tooltip.create(Component.translatable("dalnotor.townhall.perm.online.hint")))
                        .build()).active = edit;
                // A read-only field shows why editing is blocked instead of simply ignoring input.
                if (!edit) {
                    playerField.setTooltip(Tooltip.create(
                            Component.translatable("com.minecolonies.coremod.gui.townhall.player_permission_error")));
                }
            }
            case RANKS -> {
                // The rank section has a fixed left column for the rank list, its name field and
                // its buttons; the dropdown and the action list fill the rest.
                int left = rankColumnWidth();
                EditBox rankField = field(x, left - 24, rankName, "dalnotor.townhall.perm.rank_hint",
                        value -> rankName = value, edit);
                // Moves the name field from the body top to just above the remove button at the
                // bottom of the column.
                rankField.setY(y + height - SMALL - 30);
                if (!edit) {
                    rankField.setTooltip(Tooltip.create(
                            Component.translatable("com.minecolonies.core.gui.townhall.rank_permission_error")));
                }
                // The plus button sits at the right end of the rank name field, which is 24
                // narrower than the column to leave it room.
                add(Button.builder(Component.literal("+"), b -> addRank())
                        .bounds(x + left - SMALL - 6, y + height - SMALL - 31, SMALL + 6, SMALL + 6)
                        .tooltip(Tooltip.create(Component.translatable("com.minecolonies.coremod.gui.townhall.addrank")))
                        .build()).active = edit;
                // Read once here; the remove button and the dropdown are both enabled based on
                // this rank as it is at build time.
                Rank rank = selectedRank();
                // Initial ranks cannot be removed, matching the guard in removeRank.
                add(Button.builder(Component.translatable("com.minecolonies.coremod.gui.townhall.removerank"),
                        b -> removeRank()).bounds(x, y + height - 20, left, 20).build())
                        .active = edit && rank != null && !rank.isInitial();
                // Entry order follows RANK_TYPES, so the picked index is directly the type number
                // that pickRankType expects; the owner rank's type cannot be changed here.
                dropdown(x + left + 8, bodyY(), width - left - 8, rankTypeLabel(rank), () ->
                                Arrays.stream(RANK_TYPES)
                                        .map(key -> new Dropdown.Entry(Component.translatable(key))).toList(),
                        () -> rank == null ? -1 : rankType(rank), this::pickRankType)
                        .active = edit && rank != null && !rank.equals(permissions().getRankOwner());
            }
            // Free block input accepts either a block id or a position, as addBlock tries both.
            case BLOCKS -> {
                field(x, fieldWidth, blockName, "dalnotor.townhall.perm.block_hint",
                        value -> blockName = value, edit);
                add(Button.builder(Component.translatable("com.minecolonies.coremod.gui.townhall.add"), b -> addBlock())
                        .bounds(x + fieldWidth + 4, bodyY(), 60, 20).build()).active = edit;
                add(Button.builder(Component.translatable("dalnotor.townhall.perm.tool"), b -> giveTool())
                        .bounds(x + fieldWidth + 68, bodyY(), 60, 20)
                        .tooltip(Tooltip.create(Component.translatable("dalnotor.townhall.perm.tool.hint")))
                        .build()).active = edit;
            }
            default -> {
            }
        }
    }

    /**
     * Creates an edit box inset by 1 pixel at the body top; the hint is drawn in dark grey while
     * the box is empty, and the responder keeps the matching String field in step as the user
     * types.
     */
    private EditBox field(int x, int width, String value, String hint,
                          Consumer<String> responder, boolean edit) {
        EditBox box = add(new EditBox(font, x + 1, bodyY() + 1, width - 2, FIELD_HEIGHT,
                Component.translatable(hint)));
        box.setMaxLength(128);
        box.setHint(Component.translatable(hint).withStyle(ChatFormatting.DARK_GRAY));
        box.setValue(value);
        box.setResponder(responder);
        box.setEditable(edit);
        return box;
    }

    private int rankColumnWidth() {
        return 110;
    }

    /**
     * A blank name is ignored; otherwise the trimmed name is sent, and the text is cleared before
     * the rebuild so that the new field starts empty.
     */
    private void addPlayer() {
        if (playerName.isBlank()) {
            return;
        }
        screen.trigger("addPlayer");
        new PermissionsMessage.AddPlayer(colony(), playerName.trim()).sendToServer();
        playerName = "";
        screen.rebuild();
    }

    /**
     * Fills the player field with an online player who is not yet in the colony, checked by
     * profile id.
     */
    private void pickOnlinePlayer() {
        if (mc.player == null) {
            return;
        }
        List<String> names = new ArrayList<>();
        for (PlayerInfo info : mc.player.connection.getOnlinePlayers()) {
            if (!colony().getPlayers().containsKey(info.getProfile().getId())) {
                names.add(info.getProfile().getName());
            }
        }
        if (names.isEmpty()) {
            return;
        }
        // Sorted without regard to case so the cycling order is stable between clicks; with three
        // candidates, clicks pick index 0, 1, 2, then 3 % 3 = 0 again.
        names.sort(String.CASE_INSENSITIVE_ORDER);
        playerName = names.get(onlineIndex++ % names.size());
        playerField.setValue(playerName);
    }

    /**
     * Opens a dropdown right over the player's rank button, listing every rank except the owner.
     */
    private void pickPlayerRank(ColonyPlayer player, int bx, int by, int bw) {
        List<Rank> ranks = assignableRanks();
        screen.openDropdown(bx, by, bw, SMALL, ranks.stream()
                        .map(rank -> new Dropdown.Entry(Component.literal(rank.getName()))).toList(),
                ranks.indexOf(player.getRank()), index -> {
                    Rank rank = ranks.get(index);
                    // The change is applied to the local player before the message goes out, so
                    // the list shows the new rank at once.
                    player.setRank(rank);
                    new PermissionsMessage.ChangePlayerRank(colony(), player.getID(), rank).sendToServer();
                });
    }

    private void removePlayer(ColonyPlayer player) {
        // The owner can never be removed; the row's remove button is already disabled for the
        // owner, and this guard repeats the rule.
        if (player.getRank().equals(permissions().getRankOwner())) {
            return;
        }
        screen.trigger("removePlayer");
        new PermissionsMessage.RemovePlayer(colony(), player.getID()).sendToServer();
    }

    /**
     * Every rank except the owner rank; used both for the rank dropdown and for the name clash
     * check in addRank.
     */
    private List<Rank> assignableRanks() {
        List<Rank> ranks = new ArrayList<>();
        for (Rank rank : permissions().getRanks().values()) {
            if (!rank.equals(permissions().getRankOwner())) {
                ranks.add(rank);
            }
        }
        return ranks;
    }

    private @Nullable Rank selectedRank() {
        // A stored id whose rank no longer exists yields null from the map and falls through to
        // the officer rank.
        Rank rank = selectedRankId < 0 ? null : permissions().getRanks().get(selectedRankId);
        if (rank != null) {
            return rank;
        }
        return permissions().getRankOfficer();
    }

    /**
     * Stores only the id, so the selection survives rank objects being replaced in the
     * permissions.
     */
    private void selectRank(Rank rank) {
        selectedRankId = rank.getId();
        screen.trigger("rankButton");
        screen.rebuild();
    }

    private void addRank() {
        String name = rankName.trim();
        // Only assignable ranks are checked, so a name equal to the owner rank's name does not
        // count as taken; the comparison is case-sensitive.
        boolean taken = assignableRanks().stream().anyMatch(rank -> rank.getName().equals(name));
        if (name.isEmpty() || taken) {
            return;
        }
        screen.trigger("buttonAddRank");
        new PermissionsMessage.AddRank(colony(), name).sendToServer();
        rankName = "";
        screen.rebuild();
    }

    /**
     * Acts on the same rank the remove button was enabled for, re-checking that it still exists
     * and is not initial.
     */
    private void removeRank() {
        Rank rank = selectedRank();
        if (rank == null || rank.isInitial()) {
            return;
        }
        screen.trigger("removeRank");
        new PermissionsMessage.RemoveRank(colony(), rank).sendToServer();
        // Removed locally as well as on the server, and the selection moves to the officer rank so
        // that no removed id stays selected.
        permissions().removeRank(rank);
        selectedRankId = permissions().getRankOfficer().getId();
        screen.rebuild();
    }

    /**
     * Maps a rank to its index in RANK_TYPES; manager wins when a rank is both manager and
     * hostile, so such a rank reads as 0.
     */
    private static int rankType(Rank rank) {
        return rank.isColonyManager() ? 0 : rank.isHostile() ? 1 : 2;
    }

    /**
     * Order must match rankType and pickRankType: 0 manager, 1 hostile, 2 neither.
     */
    private static final String[] RANK_TYPES = {
            "com.minecolonies.coremod.gui.townhall.ranktype.colonymanager",
            "com.minecolonies.coremod.gui.townhall.ranktype.hostile",
            "com.minecolonies.coremod.gui.townhall.ranktype.none"
    };

    /**
     * Row heights in pixels for each list; visible and the row layout both depend on them matching
     * the heights passed to ScrollArea.set.
     */
    private static final int PLAYER_ROW = 20;
    private static final int RANK_ROW = 14;
    private static final int ACTION_ROW = 18;
    private static final int BLOCK_ROW = 24;
    private static final int EVENT_ROW = 24;

    private static Component rankTypeLabel(@Nullable Rank rank) {
        // With no rank, the label still shows its prefix with an empty value.
        Component value = rank == null ? Component.empty() : Component.translatable(RANK_TYPES[rankType(rank)]);
        return Component.translatable("dalnotor.townhall.perm.rank_type", value);
    }

    /**
     * Sends the new type, then mirrors it locally with the same numbering: type 0 sets manager
     * only, 1 sets hostile only, 2 clears both.
     */
    private void pickRankType(int type) {
        Rank rank = selectedRank();
        if (rank == null) {
            return;
        }
        new PermissionsMessage.EditRankType(colony(), rank, type).sendToServer();
        rank.setColonyManager(type == 0);
        rank.setHostile(type == 1);
        screen.rebuild();
    }

    /**
     * Flips one action of a rank, using the current state as the basis for the new one.
     */
    private void toggleAction(Rank rank, Action action) {
        if (mc.player == null) {
            return;
        }
        IPermissions permissions = permissions();
        boolean enable = !permissions.hasPermission(rank, action);
        screen.trigger("trigger");
        // The local alterPermission must report success for the message to be sent, so a toggle it
        // rejects changes nothing on either side.
        if (permissions.alterPermission(permissions.getRank(mc.player), rank, action, enable)) {
            new PermissionsMessage.Permission(colony(), enable, rank, action).sendToServer();
        }
    }

    /**
     * Reads the input both as a block id and as a position; each reading that succeeds adds its
     * own entry.
     */
    private void addBlock() {
        IColonyView colony = colony();
        String input = blockName.trim();
        try {
            // An unknown but well-formed id resolves to the block registry's default, air, which
            // the isAir check then skips.
            Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(input));
            if (!block.defaultBlockState().isAir()) {
                colony.addFreeBlock(block);
                new ChangeFreeToInteractBlockMessage(colony, block,
                        ChangeFreeToInteractBlockMessage.MessageType.ADD_BLOCK).sendToServer();
            }
        } catch (ResourceLocationException ignored) {
            // not a block id, the input is read as a position below instead
        }
        // Runs even after a successful block id, since the position parse returns null for text
        // that is not a position.
        BlockPos pos = BlockPosUtil.getBlockPosOfString(input);
        if (pos != null) {
            new ChangeFreeToInteractBlockMessage(colony, pos,
                    ChangeFreeToInteractBlockMessage.MessageType.ADD_BLOCK).sendToServer();
            colony.addFreePosition(pos);
        }
        // The sound trigger, clearing and rebuild happen even when neither reading added anything.
        screen.trigger("addBlock");
        blockName = "";
        screen.rebuild();
    }

    /**
     * Removes the block from the local view right after telling the server, so the row is gone on
     * the next frame.
     */
    private void removeFreeBlock(Block block) {
        screen.trigger("removeBlock");
        new ChangeFreeToInteractBlockMessage(colony(), block,
                ChangeFreeToInteractBlockMessage.MessageType.REMOVE_BLOCK).sendToServer();
        colony().removeFreeBlock(block);
    }

    private void removeFreePosition(BlockPos pos) {
        screen.trigger("removeBlock");
        new ChangeFreeToInteractBlockMessage(colony(), pos,
                ChangeFreeToInteractBlockMessage.MessageType.REMOVE_BLOCK).sendToServer();
        colony().removeFreePosition(pos);
    }

    /**
     * Asks the server to give the player the permission tool, passing the view from the base
     * class.
     */
    private void giveTool() {
        screen.trigger("blockTool");
        new GiveToolMessage(view(), ModItems.permTool).sendToServer();
    }

    /**
     * Adds the event's player, by name and id, to the colony; only called for events that have an
     * id.
     */
    private void addEventPlayer(PermissionEvent event) {
        screen.trigger("addfakeplayer");
        new PermissionsMessage.AddPlayerOrFakePlayer(colony(), event.getName(), event.getId()).sendToServer();
    }

    @Override
    void render(GuiGraphics g, int mouseX, int mouseY, fr.dalnotor.client.citizen.Tooltip tooltip) {
        // Clickables are collected during drawing, so the list is cleared first to drop the last
        // frame's buttons.
        clickables.clear();
        renderSections(g, mouseX, mouseY);
        switch (section) {
            case PLAYERS -> renderPlayers(g, mouseX, mouseY, tooltip);
            case RANKS -> renderRanks(g, mouseX, mouseY, tooltip);
            case BLOCKS -> renderBlocks(g, mouseX, mouseY, tooltip);
            case EVENTS -> renderEvents(g, mouseX, mouseY, tooltip);
        }
    }

    private void renderSections(GuiGraphics g, int mouseX, int mouseY) {
        int sw = sectionWidth();
        for (Section s : Section.values()) {
            // Buttons sit side by side at ordinal times the section width, the same rectangles
            // mouseClicked tests.
            int sx = x + s.ordinal() * sw;
            boolean hovered = Gui.inside(mouseX, mouseY, sx, y, sw, SECTION_HEIGHT);
            boolean selected = s == section;
            Gui.button(g, sx + 1, y, sw - 2, SECTION_HEIGHT, true, selected || hovered);
            Component label = Component.translatable(s.key);
            // Centers the label but keeps at least 4 pixels of margin: with a width of 80 and text
            // 40 wide, the offset is (80 - 40 + 1) / 2 = 20.
            g.drawString(font, Gui.fit(font, label, sw - 8),
                    sx + Math.max(4, (sw - font.width(label) + 1) / 2), y + 6,
                    selected ? 0xFFFFFF55 : 0xFFFFFFFF, true);
        }
    }

    /**
     * Draws one small button in a list row; it only registers as a Clickable when active, so
     * disabled buttons never react to clicks.
     */
    private void rowButton(GuiGraphics g, int bx, int by, int bw, Component label, boolean active,
                           boolean over, int mouseX, int mouseY, fr.dalnotor.client.citizen.Tooltip tooltip,
                           @Nullable Component hint, Runnable run) {
        // over says the mouse is inside the list rows, which stops a button clipped out of the
        // scroll area from highlighting.
        boolean hovered = over && Gui.inside(mouseX, mouseY, bx, by, bw, SMALL);
        Gui.button(g, bx, by, bw, SMALL, active, hovered && active);
        g.drawString(font, Gui.fit(font, label, bw - 4),
                bx + Math.max(2, (bw - font.width(label) + 1) / 2), by + 3,
                active ? 0xFFFFFFFF : Gui.DISABLED, true);
        if (hovered && hint != null) {
            tooltip.set(hint);
        }
        if (active) {
            clickables.add(new Clickable(bx, by, bw, SMALL, run));
        }
    }

    /**
     * True when the row overlaps the visible band of the area at all, including rows that only
     * touch an edge, so partly shown rows are still drawn.
     */
    private boolean visible(ScrollArea area, int rowY, int rowHeight) {
        return rowY + rowHeight >= area.visibleTop() && rowY <= area.visibleBottom();
    }

    /**
     * Grey text near the top of an empty list, fitted to the list width.
     */
    private void empty(GuiGraphics g, ScrollArea area, Component text) {
        g.drawString(font, Gui.fit(font, text, area.listWidth() - 8),
                area.listX() + 4, area.visibleTop() + 6, 0xFFAAAAAA, true);
    }

    private void renderPlayers(GuiGraphics g, int mouseX, int mouseY, fr.dalnotor.client.citizen.Tooltip tooltip) {
        List<ColonyPlayer> players = new ArrayList<>(colony().getPlayers().values());
        // Players are grouped by rank order using the Rank comparator.
        players.sort(Comparator.comparing(ColonyPlayer::getRank, Rank::compareTo));
        int top = bodyY() + PLAYER_ROW + 4;
        list.set(x, top, width, y + height - top, players.size() * PLAYER_ROW, PLAYER_ROW);
        list.begin(g);
        boolean over = list.overRows(mouseX, mouseY);
        boolean edit = canEdit();
        // Columns are placed from the right edge: with listX 10 and listWidth 300, the remove
        // button starts at 10 + 300 - 14 - 3 = 293 and the rank button at 293 - 4 - 100 = 189.
        int rankWidth = 100;
        int removeX = list.listX() + list.listWidth() - SMALL - 3;
        int rankX = removeX - 4 - rankWidth;
        for (int i = 0; i < players.size(); i++) {
            int rowY = list.listY() + i * PLAYER_ROW;
            if (!visible(list, rowY, PLAYER_ROW)) {
                continue;
            }
            ColonyPlayer player = players.get(i);
            list.hover(g, mouseX, mouseY, rowY, PLAYER_ROW);
            // The owner's rank is shown as plain text instead of a button, and the owner's remove
            // button is disabled.
            boolean owner = player.getRank().equals(permissions().getRankOwner());
            g.drawString(font, Gui.fit(font, Component.literal(player.getName()),
                    rankX - list.listX() - 10), list.listX() + 4, rowY + 6, 0xFFFFFFFF, true);
            int by = rowY + 3;
            if (owner) {
                Component rank = Component.literal(player.getRank().getName());
                g.drawString(font, rank, rankX + (rankWidth - font.width(rank)) / 2, by + 3, 0xFFAAAAAA, true);
            } else {
                rowButton(g, rankX, by, rankWidth, Component.literal(player.getRank().getName()),
                        edit, over, mouseX, mouseY, tooltip, null, () -> pickPlayerRank(player, rankX, by, rankWidth));
                // The arrow is drawn even when the button is disabled.
                Gui.dropdownArrow(g, rankX + rankWidth - 11, by + 5, 0xFFFFFFFF);
            }
            rowButton(g, removeX, by, SMALL, Component.literal("\u2716"), !owner && edit, over, mouseX, mouseY,
                    tooltip, Component.translatable("dalnotor.townhall.perm.remove_player"),
                    () -> removePlayer(player));
        }
        list.end(g);
    }

    private void renderRanks(GuiGraphics g, int mouseX, int mouseY, fr.dalnotor.client.citizen.Tooltip tooltip) {
        // Ranks are drawn in the order the permissions map returns them.
        List<Rank> ranks = new ArrayList<>(permissions().getRanks().values());
        Rank selected = selectedRank();
        int left = rankColumnWidth();
        // The rank list stops above the name field and remove button at the bottom of the column.
        int listBottom = y + height - SMALL - 34;
        list.set(x, bodyY(), left, listBottom - bodyY(), ranks.size() * RANK_ROW, RANK_ROW);
        list.begin(g);
        for (int i = 0; i < ranks.size(); i++) {
            int rowY = list.listY() + i * RANK_ROW;
            if (!visible(list, rowY, RANK_ROW)) {
                continue;
            }
            Rank rank = ranks.get(i);
            boolean isSelected = rank.equals(selected);
            boolean hovered = list.overRows(mouseX, mouseY)
                    && Gui.inside(mouseX, mouseY, list.listX(), rowY, list.listWidth(), RANK_ROW);
            if (isSelected || hovered) {
                g.fill(list.listX(), rowY, list.listX() + list.listWidth(), rowY + RANK_ROW,
                        isSelected ? 0x40FFFFFF : 0x28FFFFFF);
            }
            g.drawString(font, Gui.fit(font, Component.literal(rank.getName()), list.listWidth() - 8),
                    list.listX() + 4, rowY + 3, isSelected ? 0xFFFFFF55 : 0xFFFFFFFF, true);
            // Only rows other than the chosen one are clickable, and only while the mouse is over
            // the list rows.
            if (!isSelected && list.overRows(mouseX, mouseY)) {
                clickables.add(new Clickable(list.listX(), rowY, list.listWidth(), RANK_ROW, () -> selectRank(rank)));
            }
        }
        list.end(g);
        // With no chosen rank and no officer rank to fall back to, the action list is not drawn.
        if (selected == null) {
            return;
        }
        int ax = x + left + 8;
        int aw = width - left - 8;
        // Starts one player row below the body top, leaving room for the type dropdown built in
        // init.
        int top = bodyY() + PLAYER_ROW + 4;
        Action[] all = Action.values();
        actions.set(ax, top, aw, y + height - top, all.length * ACTION_ROW, ACTION_ROW);
        actions.begin(g);
        boolean over = actions.overRows(mouseX, mouseY);
        Rank myRank = mc.player == null ? null : permissions().getRank(mc.player);
        int bw = 64;
        int bx = actions.listX() + actions.listWidth() - bw - 3;
        for (int i = 0; i < all.length; i++) {
            int rowY = actions.listY() + i * ACTION_ROW;
            if (!visible(actions, rowY, ACTION_ROW)) {
                continue;
            }
            Action action = all[i];
            actions.hover(g, mouseX, mouseY, rowY, ACTION_ROW);
            // The permission label key comes from the action name in lower case, using Locale.US
            // so the lowering does not depend on the user's locale.
            Component name = Component.translatable("com.minecolonies.coremod.permission."
                    + action.toString().toLowerCase(Locale.US));
            int textWidth = bx - actions.listX() - 8;
            g.drawString(font, Gui.fit(font, name, textWidth), actions.listX() + 4, rowY + 5, 0xFFFFFFFF, true);
            // The full name is shown as a tooltip only when the fitted text was cut and the mouse
            // is over the text part of the row.
            if (over && Gui.isCut(font, name, textWidth)
                    && Gui.inside(mouseX, mouseY, actions.listX(), rowY, textWidth, ACTION_ROW)) {
                tooltip.set(name);
            }
            boolean on = permissions().hasPermission(selected, action);
            // Each toggle is enabled only when the player's own rank may change this action for
            // the chosen rank.
            boolean alterable = myRank != null && permissions().canAlterPermission(myRank, selected, action);
            rowButton(g, bx, rowY + 2, bw, Component.translatable(on
                            ? "com.minecolonies.coremod.gui.workerhuts.retrieveon"
                            : "com.minecolonies.coremod.gui.workerhuts.retrieveoff")
                    .withStyle(on ? ChatFormatting.GREEN : ChatFormatting.RED), alterable, over, mouseX, mouseY,
                    tooltip, null, () -> toggleAction(selected, action));
        }
        actions.end(g);
    }

    private void renderBlocks(GuiGraphics g, int mouseX, int mouseY, fr.dalnotor.client.citizen.Tooltip tooltip) {
        IColonyView colony = colony();
        List<Block> blocks = colony.getFreeBlocks();
        List<BlockPos> positions = colony.getFreePositions();
        // Blocks and positions share one list, blocks first, then positions.
        int count = blocks.size() + positions.size();
        int top = bodyY() + PLAYER_ROW + 4;
        // A heading sits between the body top and the list, which starts 12 pixels lower.
        heading(g, Component.translatable("com.minecolonies.coremod.gui.townhall.freeblocks"), x, top, width);
        int listTop = top + 12;
        list.set(x, listTop, width, y + height - listTop, count * BLOCK_ROW, BLOCK_ROW);
        list.begin(g);
        if (count == 0) {
            empty(g, list, Component.translatable("dalnotor.townhall.perm.no_blocks"));
        }
        boolean over = list.overRows(mouseX, mouseY);
        boolean edit = canEdit();
        int removeX = list.listX() + list.listWidth() - SMALL - 3;
        for (int i = 0; i < count; i++) {
            int rowY = list.listY() + i * BLOCK_ROW;
            if (!visible(list, rowY, BLOCK_ROW)) {
                continue;
            }
            list.hover(g, mouseX, mouseY, rowY, BLOCK_ROW);
            Component first;
            Component second;
            Runnable remove;
            // Row index picks the source: with 2 blocks and 3 positions, row 3 is positions.get(3
            // - 2), the second position.
            if (i < blocks.size()) {
                Block block = blocks.get(i);
                first = Component.literal(BuiltInRegistries.BLOCK.getKey(block).toString());
                second = block.getName();
                remove = () -> removeFreeBlock(block);
            } else {
                BlockPos pos = positions.get(i - blocks.size());
                first = Component.translatable("dalnotor.townhall.position", pos.getX(), pos.getY(), pos.getZ());
                // The block at a position is only looked up when the world is present and the
                // position is loaded; otherwise the second line stays empty.
                boolean loaded = colony.getWorld() != null && colony.getWorld().isLoaded(pos);
                BlockState state = loaded ? colony.getWorld().getBlockState(pos) : null;
                second = state == null ? Component.empty() : state.getBlock().getName();
                remove = () -> removeFreePosition(pos);
            }
            int textWidth = removeX - list.listX() - 8;
            g.drawString(font, Gui.fit(font, first, textWidth), list.listX() + 4, rowY + 3, 0xFFFFFFFF, true);
            g.drawString(font, Gui.fit(font, second, textWidth), list.listX() + 4, rowY + 14, 0xFFAAAAAA, true);
            rowButton(g, removeX, rowY + 5, SMALL, Component.literal("\u2716"), edit, over, mouseX, mouseY,
                    tooltip, Component.translatable("dalnotor.townhall.perm.remove_block"), remove);
        }
        list.end(g);
    }

    private void renderEvents(GuiGraphics g, int mouseX, int mouseY, fr.dalnotor.client.citizen.Tooltip tooltip) {
        // A reversed copy, so the view's last event is drawn first without changing the view's
        // list.
        List<PermissionEvent> events = new ArrayList<>(view().getPermissionEvents());
        Collections.reverse(events);
        list.set(x, bodyY(), width, y + height - bodyY(), events.size() * EVENT_ROW, EVENT_ROW);
        list.begin(g);
        if (events.isEmpty()) {
            empty(g, list, Component.translatable("dalnotor.townhall.perm.no_events"));
        }
        boolean over = list.overRows(mouseX, mouseY);
        int bw = 60;
        int bx = list.listX() + list.listWidth() - bw - 3;
        for (int i = 0; i < events.size(); i++) {
            int rowY = list.listY() + i * EVENT_ROW;
            if (!visible(list, rowY, EVENT_ROW)) {
                continue;
            }
            PermissionEvent event = events.get(i);
            list.hover(g, mouseX, mouseY, rowY, EVENT_ROW);
            MutableComponent name = Component.literal(event.getName());
            // An event without an id is marked with a suffix and gets no add button.
            if (event.getId() == null) {
                name.append(Component.translatable("dalnotor.townhall.perm.fake")
                        .withStyle(ChatFormatting.GRAY));
            }
            Component action = Component.translatable("com.minecolonies.coremod.permission."
                    + event.getAction().toString().toLowerCase(Locale.US));
            BlockPos pos = event.getPosition();
            Component detail = action.copy().append(" \u00b7 ")
                    .append(Component.translatable("dalnotor.townhall.position",
                            pos.getX(), pos.getY(), pos.getZ()));
            int textWidth = bx - list.listX() - 8;
            g.drawString(font, Gui.fit(font, name, textWidth), list.listX() + 4, rowY + 3, 0xFFFFFFFF, true);
            g.drawString(font, Gui.fit(font, detail, textWidth), list.listX() + 4, rowY + 14, 0xFFAAAAAA, true);
            // The two-line tooltip appears only when the detail line was cut and the mouse is over
            // the text part of the row.
            if (over && Gui.isCut(font, detail, textWidth)
                    && Gui.inside(mouseX, mouseY, list.listX(), rowY, textWidth, EVENT_ROW)) {
                tooltip.setAround(List.of(name, detail), mouseX, rowY, rowY + EVENT_ROW);
            }
            if (event.getId() != null) {
                rowButton(g, bx, rowY + 5, bw, Component.translatable("com.minecolonies.coremod.gui.townhall.add"),
                        canEdit(), over, mouseX, mouseY, tooltip,
                        Component.translatable("dalnotor.townhall.perm.add_event_player"),
                        () -> addEventPlayer(event));
            }
        }
        list.end(g);
    }

    @Override
    boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Order matters: the section strip first, then the scroll areas, then the row buttons, and
        // the first one that handles the click ends the search.
        int sw = sectionWidth();
        for (Section s : Section.values()) {
            if (Gui.inside(mouseX, mouseY, x + s.ordinal() * sw, y, sw, SECTION_HEIGHT)) {
                // A click on the current section, or with a button other than the left one, is
                // still consumed without changing anything.
                if (s != section && button == 0) {
                    Gui.clickSound();
                    section = s;
                    screen.rebuild();
                }
                return true;
            }
        }
        // The action area is only tested in the ranks section, since it is not laid out again in
        // the other sections.
        if (list.mouseClicked(mouseX, mouseY) || section == Section.RANKS && actions.mouseClicked(mouseX, mouseY)) {
            return true;
        }
        if (button != 0) {
            return false;
        }
        // Iterates over a copy so that a handler which changes clickables cannot disturb the loop;
        // only the first button hit runs.
        for (Clickable clickable : List.copyOf(clickables)) {
            if (Gui.inside(mouseX, mouseY, clickable.bx(), clickable.by(), clickable.bw(), clickable.bh())) {
                Gui.clickSound();
                clickable.run().run();
                return true;
            }
        }
        return false;
    }

    @Override
    boolean mouseDragged(double mouseX, double mouseY) {
        // The actions area is only asked when the main list did not take the drag.
        return list.mouseDragged(mouseY) || actions.mouseDragged(mouseY);
    }

    @Override
    void mouseReleased() {
        // Both areas are released, since a drag may have started in either.
        list.mouseReleased();
        actions.mouseReleased();
    }

    @Override
    boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        // As with clicks, the action area only takes scrolling in the ranks section.
        return list.mouseScrolled(mouseX, mouseY, delta)
                || section == Section.RANKS && actions.mouseScrolled(mouseX, mouseY, delta);
    }
}
