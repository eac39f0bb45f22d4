/*
 * Drives the town hall's permissions, alliances and settings pages through their widgets and
 * checks the server messages and local changes each click causes. Before each test three ranks are
 * set up, Owner, Officer and Friend, with only Owner allowed to edit permissions and manage huts.
 * The player Alex holds Owner and Bea holds Friend. x() and y() give the top-left corner of a
 * page's content; all click points are offsets from it, so they follow the screen size.
 */
package fr.dalnotor.client.townhall;

import com.minecolonies.api.colony.connections.ColonyConnection;
import com.minecolonies.api.colony.connections.ConnectionEvent;
import com.minecolonies.api.colony.connections.ConnectionEventType;
import com.minecolonies.api.colony.connections.DiplomacyStatus;
import com.minecolonies.api.colony.permissions.Action;
import com.minecolonies.api.colony.permissions.ColonyPlayer;
import com.minecolonies.api.colony.permissions.PermissionEvent;
import com.minecolonies.api.colony.permissions.Rank;
import com.minecolonies.api.items.ModItems;
import com.minecolonies.core.colony.permissions.Permissions;
import com.minecolonies.core.colony.buildings.modules.settings.BoolSetting;
import com.minecolonies.core.colony.buildings.moduleviews.SettingsModuleView;
import com.minecolonies.core.colony.connections.ColonyConnectionManager;
import com.minecolonies.core.colony.buildings.workerbuildings.BuildingTownHall;
import com.minecolonies.core.network.messages.PermissionsMessage;
import com.minecolonies.core.network.messages.server.ClickGuiButtonTriggerMessage;
import com.minecolonies.core.network.messages.server.colony.ChangeFreeToInteractBlockMessage;
import com.minecolonies.core.network.messages.server.colony.TriggerConnectionEventMessage;
import com.minecolonies.core.network.messages.server.colony.building.GiveToolMessage;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static fr.dalnotor.client.townhall.Kit.MC;
import static fr.dalnotor.client.townhall.Kit.colony;
import static fr.dalnotor.client.townhall.Kit.hall;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PermissionsAlliancesSettingsTest {
    /**
     * Translation key of the add buttons, matched as raw text because it has no language entry.
     */
    private static final String ADD = "com.minecolonies.coremod.gui.townhall.add";
    private Permissions permissions;
    private Rank owner;
    private Rank officer;
    private Rank friend;
    private ColonyPlayer bea;

    @BeforeEach
    void setUp() {
        Kit.world();
        permissions = colony.permissions;
        owner = new Rank(0, "Owner", true);
        officer = new Rank(1, "Officer", true);
        friend = new Rank(2, "Friend", false);
        for (Rank rank : List.of(owner, officer, friend)) {
            permissions.ranks.put(rank.getId(), rank);
        }
        permissions.rankOwner = owner;
        permissions.rankOfficer = officer;
        permissions.allowed.put(owner, EnumSet.of(Action.EDIT_PERMISSIONS, Action.MANAGE_HUTS));
        permissions.players.put(Kit.player.getUUID(), new ColonyPlayer(Kit.player.getUUID(), "Alex", owner));
        bea = new ColonyPlayer(UUID.randomUUID(), "Bea", friend);
        permissions.players.put(bea.getID(), bea);
    }

    private static int x() {
        return (MC.screen.width - TownHallScreen.WIDTH) / 2 + 8;
    }

    private static int y() {
        // Centres the screen vertically below a 28-pixel tab strip, never higher than 28, then
        // adds 32: with 100 spare pixels (100 - 28) / 2 + 28 + 32 = 96; with none the 14 is raised
        // to 28, giving 60.
        return Math.max(28, (MC.screen.height - TownHallScreen.HEIGHT - 28) / 2 + 28) + 32;
    }

    private static void section(PermissionsTab.Section section) {
        // Section buttons are 76 pixels wide; this clicks the middle of one.
        Kit.click(x() + 76 * section.ordinal() + 38, y() + 10);
    }

    private static void type(String text) {
        // Focuses the section's text field before typing into it.
        Kit.click(x() + 10, y() + 30);
        text.chars().forEach(c -> MC.screen.charTyped((char) c, 0));
    }

    private static List<String> triggers() {
        // Button ids of the trigger messages, in send order.
        return Kit.sent(ClickGuiButtonTriggerMessage.class).stream().map(m -> m.buttonId).toList();
    }

    /** Players, ranks, actions, free blocks and positions, the tool, and players from the events. */
    @Test
    void permissionsChangePlayersRanksActionsAndFreeBlocks() {
        Kit.open(TownHallPage.PERMISSIONS);
        section(PermissionsTab.Section.PLAYERS);
        type("Cid");
        Kit.clickButton(ADD);
        // The typed name goes to the server as is.
        assertEquals("Cid", Kit.sent(PermissionsMessage.AddPlayer.class).get(0).playerName);
        // Bea's row is the second (ranks sort the owner first): her rank button, then a rank from its list.
        Kit.click(x() + 1 + 288 - 17 - 104 + 50, y() + 51 + 20 + 3 + 7);
        // Picks Officer from the list that Bea's rank button opened.
        Kit.clickText("Officer");
        PermissionsMessage.ChangePlayerRank change = Kit.sent(PermissionsMessage.ChangePlayerRank.class).get(0);
        assertEquals(List.of(bea.getID(), officer), List.of(change.playerId, change.rank));
        // Bea's remove button at the right end of her row, x() + 279.
        Kit.click(x() + 1 + 288 - 17 + 7, y() + 51 + 20 + 3 + 7);
        assertEquals(bea.getID(), Kit.sent(PermissionsMessage.RemovePlayer.class).get(0).playerId);

        section(PermissionsTab.Section.RANKS);
        // Rank rows are 14 pixels apart from y() + 27; the third row is Friend, now selected.
        Kit.click(x() + 20, y() + 27 + 2 * 14 + 7);
        // Gives the rank types readable names, so the type button reads "Type: None" and the list
        // offers "Hostile".
        Language.getInstance().table.put("com.minecolonies.coremod.gui.townhall.ranktype.none", "None");
        Language.getInstance().table.put("com.minecolonies.coremod.gui.townhall.ranktype.hostile", "Hostile");
        Kit.clickButton("Type: None");
        Kit.clickText("Hostile");
        // Hostile is sent as 1, and the local Friend rank is already marked hostile.
        assertEquals(1, Kit.sent(PermissionsMessage.EditRankType.class).get(0).rankType);
        assertTrue(friend.isHostile());
        // Friend's actions: the toggle of the second, managing huts.
        Kit.click(x() + 118 + 1 + 170 - 67 + 32, y() + 51 + 18 + 2 + 7);
        PermissionsMessage.Permission toggle = Kit.sent(PermissionsMessage.Permission.class).get(0);
        // Friend lacked managing huts, so the toggle sends enable true.
        assertEquals(List.of(true, friend, Action.MANAGE_HUTS), List.of(toggle.enable, toggle.rank, toggle.action));
        // The new rank's name field near the bottom of the section, y() + 133.
        Kit.click(x() + 10, y() + 172 - 44 + 5);
        "Guard".chars().forEach(c -> MC.screen.charTyped((char) c, 0));
        Kit.clickButton("+");
        assertEquals("Guard", Kit.sent(PermissionsMessage.AddRank.class).get(0).rankName);
        Kit.clickButton("com.minecolonies.coremod.gui.townhall.removerank");
        // Removing applies to the selected rank, Friend.
        assertSame(friend, Kit.sent(PermissionsMessage.RemoveRank.class).get(0).rank);

        Block stone = new Block();
        // Registered under minecraft:stone so the typed id resolves to this block.
        BuiltInRegistries.BLOCK.entries.put(ResourceLocation.withDefaultNamespace("stone"), stone);
        ModItems.permTool = new Item(new Item.Properties());
        section(PermissionsTab.Section.BLOCKS);
        type("minecraft:stone");
        Kit.clickButton(ADD);
        // Three numbers are read as a position rather than as a block.
        type("1 2 3");
        Kit.clickButton(ADD);
        assertEquals(List.of(stone), colony.freeBlocks);
        assertEquals(List.of(new BlockPos(1, 2, 3)), colony.freePositions);
        // The remove button of the first free-block row.
        Kit.click(x() + 1 + 288 - 17 + 7, y() + 51 + 13 + 5 + 7);
        List<ChangeFreeToInteractBlockMessage> blocks = Kit.sent(ChangeFreeToInteractBlockMessage.class);
        // Send order is add block, add position, remove block: the position message has no block,
        // leaving stone twice, and the removal is the third.
        assertEquals(List.of(stone, stone), blocks.stream().filter(m -> m.block != null).map(m -> m.block).toList());
        assertEquals(ChangeFreeToInteractBlockMessage.MessageType.REMOVE_BLOCK, blocks.get(2).type);
        Kit.clickButton("Tool");
        assertSame(ModItems.permTool, Kit.sent(GiveToolMessage.class).get(0).item);

        UUID dave = UUID.randomUUID();
        hall.permissionEvents.add(new PermissionEvent(dave, "Dave", Action.MANAGE_HUTS, BlockPos.ZERO));
        section(PermissionsTab.Section.EVENTS);
        // The add button on the row of the permission event from Dave.
        Kit.click(x() + 1 + 288 - 63 + 30, y() + 27 + 5 + 7);
        assertEquals(dave, Kit.sent(PermissionsMessage.AddPlayerOrFakePlayer.class).get(0).id);
        // Every action also sends the id of the button pressed.
        assertTrue(triggers().containsAll(List.of("addPlayer", "removePlayer", "rankButton", "trigger", "buttonAddRank",
                "removeRank", "addBlock", "removeBlock", "blockTool", "addfakeplayer")), triggers().toString());
    }

    /** Only a rank that may edit permissions changes them, and the owner is never removed. */
    @Test
    void permissionGuardsHoldTheOwnerAndThoseWhoMayNotEdit() {
        Kit.open(TownHallPage.PERMISSIONS);
        section(PermissionsTab.Section.PLAYERS);
        // The owner's own row: its remove button does nothing.
        Kit.click(x() + 1 + 288 - 17 + 7, y() + 51 + 3 + 7);
        assertEquals(List.of(), Kit.sent(PermissionsMessage.RemovePlayer.class));

        // Alex drops to Friend, which may not edit permissions; the page is reopened to show that.
        permissions.players.get(Kit.player.getUUID()).setRank(friend);
        Kit.open(TownHallPage.PERMISSIONS);
        type("Cid");
        Kit.clickButton(ADD);
        // Tries to remove Bea; nothing is sent.
        Kit.click(x() + 1 + 288 - 17 + 7, y() + 51 + 20 + 3 + 7);
        // Bea's rank button opens no rank list.
        Kit.click(x() + 1 + 288 - 17 - 104 + 50, y() + 51 + 20 + 3 + 7);
        assertFalse(Kit.texts().contains("Officer"));
        section(PermissionsTab.Section.RANKS);
        // Tries the first action toggle of the selected rank; nothing is sent.
        Kit.click(x() + 118 + 1 + 170 - 67 + 32, y() + 51 + 2 + 7);
        Kit.click(x() + 20, y() + 27 + 2 * 14 + 7);
        Kit.clickButton("com.minecolonies.coremod.gui.townhall.removerank");
        Language.getInstance().table.put("com.minecolonies.coremod.gui.townhall.ranktype.none", "None");
        Language.getInstance().table.put("com.minecolonies.coremod.gui.townhall.ranktype.hostile", "Hostile");
        Kit.clickButton("Type: None");
        assertEquals(List.of(), Kit.sent(PermissionsMessage.AddPlayer.class));
        assertEquals(List.of(), Kit.sent(PermissionsMessage.RemovePlayer.class));
        assertEquals(List.of(), Kit.sent(PermissionsMessage.Permission.class));
        assertEquals(List.of(), Kit.sent(PermissionsMessage.RemoveRank.class));
        // The type list never opened.
        assertFalse(Kit.texts().contains("Hostile"));
        // The owner's rank is still listed.
        assertTrue(Kit.texts().contains("Owner"));
    }

    /** Request an alliance, start a feud, set neutral, accept a request. */
    @Test
    void alliancesSendTheirConnectionEvents() {
        // Cast to the concrete manager to fill its connection and event maps.
        ColonyConnectionManager connections = (ColonyConnectionManager) colony.connectionManager;
        // Northwatch is neutral and Eastfort allied; the pending ally request from Southport shows
        // in the events column.
        connections.directlyConnectedColonies.put(5, new ColonyConnection(5, "Northwatch", new BlockPos(500, 64, 0), DiplomacyStatus.NEUTRAL));
        connections.directlyConnectedColonies.put(6, new ColonyConnection(6, "Eastfort", new BlockPos(0, 64, 500), DiplomacyStatus.ALLIES));
        connections.connectionEvents.add(new ConnectionEvent(7, "Southport", ConnectionEventType.ALLY_REQUEST));
        Kit.open(TownHallPage.ALLIANCES);
        assertTrue(Kit.texts().containsAll(List.of("Northwatch", "Eastfort", "Southport")));

        // Buttons are right-aligned to x() + 154, 18 pixels square and clicked at their centre;
        // rows are 26 pixels apart from y() + 71.
        int right = x() + 1 + 156 - 3;
        int rowY = y() + 44 + 12 + 1 + 14;
        // On neutral Northwatch the button 38 pixels from the right requests an alliance and the
        // one 18 from the right starts a feud.
        Kit.click(right - 38 + 9, rowY + 4 + 9);
        Kit.click(right - 18 + 9, rowY + 4 + 9);
        // On allied Eastfort, one row lower, the same place sets neutral.
        Kit.click(right - 18 + 9, rowY + 26 + 4 + 9);
        // The accept button of the first event in the right column.
        Kit.click(x() + 180 + 1 + 108 - 3 - 18 + 9, y() + 44 + 12 + 1 + 4 + 9);
        List<TriggerConnectionEventMessage> sent = Kit.sent(TriggerConnectionEventMessage.class);
        assertEquals(List.of(ConnectionEventType.ALLY_REQUEST, ConnectionEventType.FEUD_STARTED,
                ConnectionEventType.NEUTRAL_SET, ConnectionEventType.ALLY_CONFIRMED),
                sent.stream().map(m -> m.event.connectionEventType()).toList());
        assertEquals(List.of(5, 5, 6, 7), sent.stream().map(m -> m.otherColonyId).toList());
        // The event carries this colony's name, Testville.
        assertEquals("Testville", sent.get(0).event.name());
        // The first trigger comes from opening the alliances tab.
        assertEquals(List.of("alliances", "requestally", "startfeud", "setneutral", "acceptally"), triggers());
    }

    /** Each toggle triggers its colony setting. */
    @Test
    void eachSettingToggleTriggersItsSetting() {
        Kit.open(TownHallPage.SETTINGS);
        SettingsModuleView settings = (SettingsModuleView) colony.settings;
        List<?> keys = List.of(BuildingTownHall.MOVE_IN, BuildingTownHall.AUTO_HIRING_MODE, BuildingTownHall.AUTO_HOUSING_MODE,
                BuildingTownHall.ENTER_LEAVE_MESSAGES, BuildingTownHall.CONSTRUCTION_TAPE);
        for (int i = 0; i < keys.size(); i++) {
            // Toggles are 28 pixels apart from y() + 12, at x() + 259.
            Kit.click(x() + 304 - 45, y() + 28 * i + 12);
            for (int j = 0; j < keys.size(); j++) {
                // After row i is clicked, rows 0 to i are on and the rest still off, so each click
                // changes only its own setting.
                assertEquals(j <= i, ((BoolSetting) settings.settings.get(keys.get(j))).value, i + "/" + j);
            }
        }
        // Text with the raw key retrieveon is drawn on the settings page.
        assertTrue(Kit.texts().contains("com.minecolonies.coremod.gui.workerhuts.retrieveon"));
    }
}
