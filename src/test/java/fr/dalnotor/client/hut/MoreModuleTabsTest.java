/*
 * Drives a second set of building module windows through the shared HutRig. Each test fills a
 * module view with data, opens the stock window and clicks drawn text or buttons. It then checks
 * the view's fields, the last message sent to the server, or the entries in
 * HighlightManager.HIGHLIGHTS, which are grouped under names such as "dalnotor:patrol". The
 * constructor's translations and clickPrefix let the tests find labels by what is drawn, whether
 * translated words or raw keys.
 */
package fr.dalnotor.client.hut;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.minecolonies.api.colony.GraveData;
import com.minecolonies.api.colony.buildingextensions.IBuildingExtension;
import com.minecolonies.api.colony.permissions.Action;
import com.minecolonies.api.colony.permissions.ColonyPlayer;
import com.minecolonies.api.colony.permissions.Rank;
import com.minecolonies.api.colony.requestsystem.token.IToken;
import com.minecolonies.api.crafting.ItemStorage;
import com.minecolonies.core.client.gui.modules.building.EnchanterStationModuleWindow;
import com.minecolonies.core.client.gui.modules.building.EntityListModuleWindow;
import com.minecolonies.core.client.gui.modules.building.ExpeditionLogModuleWindow;
import com.minecolonies.core.client.gui.modules.building.FarmFieldsModuleWindow;
import com.minecolonies.core.client.gui.modules.building.GraveyardManagementWindow;
import com.minecolonies.core.client.gui.modules.building.ItemListModuleWindow;
import com.minecolonies.core.client.gui.modules.building.ToolModuleWindow;
import com.minecolonies.core.client.gui.modules.building.WindowHutMinerModule;
import com.minecolonies.core.client.gui.modules.building.WindowHutRequestTaskModule;
import com.minecolonies.core.client.gui.modules.building.WindowMineGuardModule;
import com.minecolonies.core.client.gui.modules.building.WindowStatsModule;
import com.minecolonies.core.client.render.worldevent.HighlightManager;
import com.minecolonies.core.colony.ColonyManager;
import com.minecolonies.core.colony.buildingextensions.FarmField;
import com.minecolonies.core.colony.buildings.AbstractBuildingGuards;
import com.minecolonies.core.colony.buildings.modules.expedition.ExpeditionLog;
import com.minecolonies.core.colony.buildings.modules.settings.GuardTaskSetting;
import com.minecolonies.core.colony.buildings.moduleviews.BuildingStatisticsModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.EnchanterStationsModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.EntityListModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.ExpeditionLogModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.FieldsModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.GraveyardManagementModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.ItemListModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.MinerGuardAssignModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.MinerLevelManagementModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.RequestTaskModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.SettingsModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.ToolModuleView;
import com.minecolonies.core.colony.buildings.views.AbstractBuildingView;
import com.minecolonies.core.colony.managers.StatisticsManager;
import com.minecolonies.core.colony.requestsystem.management.manager.StandardRequestManager;
import com.minecolonies.core.colony.requestsystem.requesters.StaticRequester;
import com.minecolonies.core.colony.requestsystem.requests.AbstractRequest;
import com.minecolonies.core.network.messages.server.colony.building.GiveToolMessage;
import com.minecolonies.core.network.messages.server.colony.building.MarkBuildingDirtyMessage;
import com.minecolonies.core.network.messages.server.colony.building.guard.GuardSetMinePosMessage;
import com.minecolonies.core.network.messages.server.colony.building.miner.MinerRepairLevelMessage;
import com.minecolonies.core.network.messages.server.colony.building.miner.MinerSetLevelMessage;
import com.minecolonies.core.tileentities.TileEntityGrave;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Tuple;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** The tool, stats, tasks, item and entity list, enchanter, graveyard, expedition, fields and mine pages. */
class MoreModuleTabsTest {
    /**
     * Registered in the entity registry and in the monster list in the entity test, so the hostile
     * list has a Zombie row to click.
     */
    private static final ResourceLocation ZOMBIE = ResourceLocation.withDefaultNamespace("zombie");
    /**
     * JUnit makes a new instance for each test method by default, so each test gets its own rig,
     * hut and colony.
     */
    private final HutRig rig = new HutRig();

    MoreModuleTabsTest() {
        // Seeds the shared language table so pages draw readable words and the "%s" forms turn
        // into "5 crafted" and "0 deaths". Keys left out, such as the baker building name that
        // clickPrefix looks for, stay on screen as raw keys.
        Language.getInstance().table.putAll(Map.of("item.minecraft.bread", "Bread", "entity.minecraft.zombie", "Zombie",
                "com.minecolonies.coremod.gui.townhall.stats.crafted", "%s crafted",
                "com.minecolonies.coremod.gui.townhall.stats.deaths", "%s deaths",
                "com.minecolonies.coremod.gui.interval.yesterday", "Yesterday", "com.minecolonies.coremod.gui.interval.alltime", "All time",
                "com.minecolonies.coremod.gui.workerhuts.minerminenode", "Mine", "com.minecolonies.coremod.gui.workerhuts.minerrepairnode", "Repair"));
    }

    /** Clicks where a text starting with the prefix was last drawn. */
    private void clickPrefix(String prefix) {
        // Renders a fresh frame first so the drawn positions match the current state; the first
        // matching text in draw order wins.
        for (GuiGraphics.Drawn d : rig.render().drawn) {
            if (d.text() != null && d.text().startsWith(prefix)) {
                // Clicks one pixel inside the text's top-left corner so the press lands inside the
                // text and not on its border.
                rig.mc.screen.mouseClicked(d.x() + 1, d.y() + 1, 0);
                return;
            }
        }
        // Fails loudly when nothing matches, so a missing label does not become a silent no-op.
        fail("no text " + prefix);
    }

    @Test
    void toolStatsAndTasks() {
        AbstractBuildingGuards.View tower = rig.building(new AbstractBuildingGuards.View(), "guardtower", new BlockPos(90, 64, 90), 1);
        // Two patrol targets, so "Show in world" below is expected to add exactly 2 entries to the
        // patrol highlight group.
        tower.patrolTargets.addAll(List.of(new BlockPos(95, 64, 90), new BlockPos(99, 64, 90)));
        ToolModuleView tool = rig.module(tower, new ToolModuleView());
        tool.tool = Items.IRON_SHOVEL;
        new ToolModuleWindow(tool).open();
        // The give-tool message carries the item set on the view, here the iron shovel.
        rig.press("Give tool");
        assertEquals(Items.IRON_SHOVEL, rig.sent(GiveToolMessage.class).item);
        rig.press("Show in world");
        assertEquals(2, HighlightManager.HIGHLIGHTS.get("dalnotor:patrol").size());
        // Showing the targets in the world also closes the screen, which leaves mc.screen null.
        assertNull(rig.mc.screen);

        BuildingStatisticsModuleView stats = rig.module(rig.hut, new BuildingStatisticsModuleView());
        StatisticsManager counts = new StatisticsManager();
        // Keys 0 and -10 each hold a count. The default interval shows only the key-0 value, 5,
        // while All time adds both, 5 + 4 = 9.
        counts.stats.put("crafted", Map.of(0, 5, -10, 4));
        // A zero count, hidden at first and shown once the hide-zeros checkbox is clicked.
        counts.stats.put("deaths", Map.of(0, 0));
        stats.buildingStatisticsManager = counts;
        new WindowStatsModule(stats).open();
        assertTrue(rig.shows("5 crafted"));
        assertFalse(rig.shows("0 deaths"), "zeros are hidden");
        // Takes the first Checkbox among the screen's children and clicks just inside its corner.
        Checkbox hide = (Checkbox) rig.mc.screen.children().stream().filter(Checkbox.class::isInstance).findFirst().orElseThrow();
        rig.mc.screen.mouseClicked(hide.getX() + 1, hide.getY() + 1, 0);
        assertTrue(rig.shows("0 deaths"));
        // Pressing the current interval, "Yesterday", opens the choices, and clickText then picks
        // "All time".
        rig.press("Yesterday");
        rig.clickText("All time");
        assertTrue(rig.shows("9 crafted"));

        RequestTaskModuleView tasks = rig.module(rig.hut, new RequestTaskModuleView());
        StandardRequestManager manager = new StandardRequestManager();
        rig.colony.requestManager = manager;
        // The request is added to the colony's manager so that the id stored in the view resolves
        // to it and its short display text is drawn.
        AbstractRequest<Object> task = manager.add(new AbstractRequest<>(new IToken<>() { }, null));
        task.shortDisplay = Component.literal("Deliver logs");
        task.requester = new StaticRequester(Component.literal("Bob"), null);
        tasks.tasks.add(task.getId());
        new WindowHutRequestTaskModule(tasks).open();
        assertTrue(rig.shows("Deliver logs"));
    }

    @Test
    void itemAndEntityListsAndEnchanter() {
        // The supplier offers bread as the only candidate, so there is one Bread row, and each
        // click toggles it into or out of items.
        ItemListModuleView items = rig.module(rig.hut, new ItemListModuleView("fuel", b -> Set.of(new ItemStorage(new ItemStack(Items.BREAD)))));
        new ItemListModuleWindow(items).open();
        rig.clickText("Bread");
        assertEquals(Set.of(new ItemStorage(new ItemStack(Items.BREAD))), items.items);
        rig.clickText("Bread");
        assertTrue(items.items.isEmpty());
        // A third click adds bread back so that Reset has something to clear.
        rig.clickText("Bread");
        rig.press("Reset");
        assertTrue(items.items.isEmpty());

        // The zombie needs both a registry entry and a monster listing before the hostile list
        // offers it.
        BuiltInRegistries.ENTITY_TYPE.entries.put(ZOMBIE, new EntityType<>());
        ColonyManager.INSTANCE.compatibilityManager.monsters.add(ZOMBIE);
        EntityListModuleView entities = rig.module(rig.hut, new EntityListModuleView("hostiles"));
        new EntityListModuleWindow(entities).open();
        rig.clickText("Zombie");
        assertEquals(Set.of(ZOMBIE), entities.entities);
        rig.press("Reset");
        assertTrue(entities.entities.isEmpty());

        // The enchanter sits at its own position, and the rig's hut is what its station page
        // offers as a source.
        AbstractBuildingView enchanter = rig.building(new AbstractBuildingView(), "enchanter",
                new BlockPos(110, 64, 100), 1);
        EnchanterStationsModuleView stations = rig.module(enchanter, new EnchanterStationsModuleView());
        new EnchanterStationModuleWindow(stations).open();
        // The row shows the untranslated building key, so it is matched by prefix. The first click
        // adds the hut's id and the second removes it again.
        clickPrefix("com.minecolonies.building.baker");
        assertEquals(List.of(rig.hut.id), stations.buildingsToGatherFrom);
        clickPrefix("com.minecolonies.building.baker");
        assertTrue(stations.buildingsToGatherFrom.isEmpty());
    }

    @Test
    void graveyardExpeditionAndFields() {
        BlockPos at = new BlockPos(104, 64, 100);
        // The grave block entity is placed in the client level at the same position listed in the
        // view, so the page can read Alice's data from it.
        TileEntityGrave grave = new TileEntityGrave(at);
        GraveData dead = new GraveData();
        dead.citizenName = "Alice";
        dead.citizenJobName = "job.baker";
        grave.graveData = dead;
        rig.mc.level.setBlockEntity(grave);
        GraveyardManagementModuleView graveyard = rig.module(rig.hut, new GraveyardManagementModuleView());
        graveyard.graves.add(at);
        // Bob is only a resting-citizen name with no grave block, and he must still be listed.
        graveyard.restingCitizen.add("Bob");
        new GraveyardManagementWindow(graveyard).open();
        assertTrue(rig.shows("Bob"));
        // Clicking the grave's citizen highlights its position under the grave group, keyed by the
        // BlockPos string, and closes the screen.
        rig.clickText("Alice");
        assertEquals(Set.of(at.toString()), HighlightManager.HIGHLIGHTS.get("dalnotor:grave").keySet());
        assertNull(rig.mc.screen);

        // The player gets an officer rank with MANAGE_HUTS before the expedition window opens.
        Rank officer = new Rank(1, "Officer", false);
        rig.colony.permissions.players.put(rig.mc.player.getUUID(), new ColonyPlayer(rig.mc.player.getUUID(), "Steve", officer));
        rig.colony.permissions.allowed.put(officer, EnumSet.of(Action.MANAGE_HUTS));
        ExpeditionLogModuleView expedition = rig.module(rig.hut, new ExpeditionLogModuleView());
        expedition.log = new ExpeditionLog();
        expedition.log.name = "Ann";
        expedition.log.loot.add(new ItemStorage(new ItemStack(Items.BREAD, 3)));
        new ExpeditionLogModuleWindow(expedition).open();
        // One tick after opening is what produces the MarkBuildingDirtyMessage for the hut checked
        // next.
        rig.mc.screen.tick();
        assertEquals(rig.hut, rig.sent(MarkBuildingDirtyMessage.class).building);
        // The loot line counts the stack's size, so 3 bread show as "Loot: 3 items", and the bread
        // item itself is drawn.
        assertTrue(rig.shows("Loot: 3 items") && ModuleTabsTest.drawsItem(rig, Items.BREAD));

        FieldsModuleView fields = rig.module(rig.hut, new FieldsModuleView());
        // Manual assignment with room for two fields, so both the Free and the Assign actions can
        // appear.
        fields.assignFieldManually = true;
        fields.maxFieldCount = 2;
        FarmField free = new FarmField(new BlockPos(120, 64, 100));
        // The free field's seed is bread, so its row is labelled Bread; clicking that label at the
        // end highlights this field.
        free.seed = new ItemStack(Items.BREAD);
        FarmField ours = new FarmField(new BlockPos(121, 64, 100));
        ours.buildingId = rig.hut.id;
        fields.fields.addAll(List.of(free, ours));
        fields.ownedFields.add(ours);
        new FarmFieldsModuleWindow(fields).open();
        // "Free" releases the field already owned, which leaves ownedFields empty; "Assign" then
        // claims the other field.
        rig.clickText("Free");
        assertEquals(List.<IBuildingExtension>of(), fields.ownedFields);
        rig.clickText("Assign");
        assertEquals(List.<IBuildingExtension>of(free), fields.ownedFields);
        rig.clickText("Bread");
        assertEquals(Set.of(free.position.toString()), HighlightManager.HIGHLIGHTS.get("dalnotor:field").keySet());
    }

    @Test
    void minerLevelsAndMineGuards() {
        MinerLevelManagementModuleView levels = rig.module(rig.hut, new MinerLevelManagementModuleView());
        // Two levels and current set to 0.
        levels.levelsInfo = List.of(new Tuple<>(10, -5), new Tuple<>(20, -10));
        levels.current = 0;
        new WindowHutMinerModule(levels).open();
        // The Mine click lands on the second level, index 1, which is sent to the server and also
        // becomes current on the view.
        rig.clickText("Mine");
        assertEquals(1, rig.sent(MinerSetLevelMessage.class).level);
        assertEquals(1, levels.current);
        rig.clickText("Repair");
        assertEquals(1, rig.sent(MinerRepairLevelMessage.class).level);

        AbstractBuildingGuards.View tower = rig.building(new AbstractBuildingGuards.View(), "guardtower", new BlockPos(90, 64, 90), 1);
        SettingsModuleView settings = rig.module(tower, new SettingsModuleView());
        // With its guard task set to patrol the mine and guard Gus (id 3) on duty, the tower is
        // offered for the mine.
        settings.settings.put(AbstractBuildingGuards.GUARD_TASK,
                new GuardTaskSetting(List.of(), "com.minecolonies.core.guard.setting.patrol_mine"));
        tower.guards.add(rig.citizen(3, "Gus").getId());
        MinerGuardAssignModuleView guards = rig.module(rig.hut, new MinerGuardAssignModuleView());
        new WindowMineGuardModule(guards).open();
        rig.clickText("Assign");
        // Assign sends the hut's id as the mine position and writes it on the tower view; Unassign
        // then sends and stores null.
        assertEquals(rig.hut.id, rig.sent(GuardSetMinePosMessage.class).minePos);
        assertEquals(rig.hut.id, tower.minePos);
        rig.clickText("Unassign");
        assertNull(rig.sent(GuardSetMinePosMessage.class).minePos);
        assertNull(tower.minePos);
    }
}
