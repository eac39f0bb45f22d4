/*
 * Resets the client state each test relies on. It registers BuildToolScreens::onScreenOpening on
 * the NeoForge bus once per run and clears the static message, blueprint, box, pack and handler
 * stores. It also gives Minecraft a new level and player. Static helpers fill the pack and
 * blueprint catalogs and the survival handlers. Instance helpers find visible widgets by label or
 * tooltip, click them, render the open screen to read its drawn text, and return the newest sent
 * message of a type. Every instance helper reads mc.screen, so a screen must be open before they
 * are called.
 */
package fr.dalnotor.client.buildtool;

import static org.junit.jupiter.api.Assertions.fail;

import com.ldtteam.common.network.AbstractServerPlayMessage;
import com.ldtteam.structurize.blueprints.v1.Blueprint;
import com.ldtteam.structurize.storage.ISurvivalBlueprintHandler;
import com.ldtteam.structurize.storage.StructurePackMeta;
import com.ldtteam.structurize.storage.StructurePacks;
import com.ldtteam.structurize.storage.SurvivalBlueprintHandler;
import com.ldtteam.structurize.storage.SurvivalBlueprintHandlers;
import com.ldtteam.structurize.storage.rendering.RenderingCache;
import com.ldtteam.structurize.util.BlockInfo;
import com.mojang.authlib.GameProfile;
import java.nio.file.Path;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.NeoForge;

/** A player in a world, with BuildToolScreens registered as the client entry registers it, and an empty catalog. */
final class Rig {
    /**
     * This flag is static because the bus listener outlives each Rig; registering on every
     * construction would add the listener again for each test.
     */
    private static boolean registered;
    final Minecraft mc = Minecraft.getInstance();
    final LocalPlayer player;

    Rig() {
        if (!registered) {
            NeoForge.EVENT_BUS.addListener(BuildToolScreens::onScreenOpening);
            registered = true;
        }
        // All of these stores are static and shared across tests, so without clearing, sent() or a
        // catalog lookup could find a previous test's leftovers.
        AbstractServerPlayMessage.SENT.clear();
        RenderingCache.BLUEPRINTS.clear();
        RenderingCache.BOXES.clear();
        StructurePacks.BLUEPRINTS.clear();
        StructurePacks.PACK_METAS.clear();
        SurvivalBlueprintHandlers.HANDLERS.clear();
        // The screen starts empty, so an assertion that a window opened can only see a screen
        // opened in the current test.
        mc.screen = null;
        mc.level = new ClientLevel();
        // The player lives in the fresh level and is also set as mc.player, so screens that read
        // the client player see this one.
        player = new LocalPlayer(mc.level, new GameProfile(UUID.randomUUID(), "Steve"));
        mc.player = player;
    }

    /**
     * The meta is stored under its own name, so a second pack with the same name replaces the
     * first.
     */
    static StructurePackMeta pack(String name) {
        StructurePackMeta meta = new StructurePackMeta(name);
        StructurePacks.PACK_METAS.put(name, meta);
        return meta;
    }

    /** A blueprint of the pack at folder/name.blueprint, one stone block per x. */
    static Blueprint blueprint(String pack, String folder, String name, int blocks) {
        Blueprint blueprint = new Blueprint();
        blueprint.fileName = name;
        blueprint.filePath = Path.of(folder);
        blueprint.sizeX = blocks;
        blueprint.sizeY = 1;
        blueprint.sizeZ = 1;
        // One block whose item is stone supplies the default state for every position.
        Block stone = new Block();
        stone.item = Items.STONE;
        for (int x = 0; x < blocks; x++) {
            blueprint.blockInfos.add(new BlockInfo(new BlockPos(x, 0, 0), stone.defaultBlockState()));
        }
        StructurePacks.BLUEPRINTS.put(pack + ":" + folder + "/" + name + ".blueprint", blueprint);
        return blueprint;
    }

    static ISurvivalBlueprintHandler handler(String id, boolean matches) {
        // The handler's label is "By " followed by the id, and matches decides whether it accepts
        // the blueprint. Handlers are appended, so they keep the order in which they were
        // registered.
        ISurvivalBlueprintHandler handler = new SurvivalBlueprintHandler(id, Component.literal("By " + id), matches);
        SurvivalBlueprintHandlers.HANDLERS.add(handler);
        return handler;
    }

    void tick(int times) {
        // The screen ticks times times in a row; a count of zero or less does nothing.
        for (int i = 0; i < times; i++) mc.screen.tick();
    }

    /** The widget showing that label, or with that tooltip. */
    AbstractWidget widget(String label) {
        for (GuiEventListener child : mc.screen.children()) {
            // Only visible widgets count, and the first child in screen order whose label or
            // tooltip text equals the label wins.
            if (child instanceof AbstractWidget w && w.visible && (w.getMessage().getString().equals(label)
                    || w.getTooltip() != null && w.getTooltip().message.getString().equals(label))) return w;
        }
        // fail throws, so the generic return only satisfies the compiler's type check.
        return fail("no widget " + label + " on " + mc.screen);
    }

    void press(String label) {
        AbstractWidget w = widget(label);
        // A left click lands two pixels inside the widget's top-left corner.
        mc.screen.mouseClicked(w.getX() + 2, w.getY() + 2, 0);
    }

    GuiGraphics render() {
        GuiGraphics g = new GuiGraphics();
        // Rendering with the mouse at -1, -1 keeps the pointer off every widget, so nothing is
        // drawn in a hovered state.
        mc.screen.render(g, -1, -1, 0);
        return g;
    }

    boolean shows(String text) {
        // This is a substring match over every text drawn in one fresh render.
        return render().texts().stream().anyMatch(t -> t.contains(text));
    }

    /** Clicks where that text was last drawn. */
    void clickText(String text) {
        GuiGraphics.Drawn at = null;
        for (GuiGraphics.Drawn d : render().drawn) {
            // No break here: a later exact match replaces an earlier one, so among repeated labels
            // such as ✖ the one drawn last is clicked.
            if (text.equals(d.text())) at = d;
        }
        if (at == null) fail("no text " + text);
        mc.screen.mouseClicked(at.x() + 1, at.y() + 1, 0);
    }

    <T> T sent(Class<T> type) {
        // The list is scanned from its end, so the newest message of the type is returned.
        for (int i = AbstractServerPlayMessage.SENT.size() - 1; i >= 0; i--) {
            if (type.isInstance(AbstractServerPlayMessage.SENT.get(i))) return type.cast(AbstractServerPlayMessage.SENT.get(i));
        }
        return fail("nothing sent of " + type.getSimpleName());
    }
}
