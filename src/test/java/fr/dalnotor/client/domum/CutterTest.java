/*
 * Opens Domum's cutter through CutterScreens::onScreenOpening and works the replacement
 * CutterScreen as a player would. The test chooses a group by clicking its drawn name and a
 * variant by clicking its drawn stack. It checks the button clicks sent through the game mode.
 * Then it moves stone into the input slot and takes the cut pillar. post belongs to both groups
 * and pillar only to the second, so the variant click picks the second entry of the pillars group.
 */
package fr.dalnotor.client.domum;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ldtteam.domumornamentum.block.MateriallyTexturedBlock;
import com.ldtteam.domumornamentum.block.ModBlocks;
import com.ldtteam.domumornamentum.block.components.SimpleRetexturableComponent;
import com.ldtteam.domumornamentum.client.model.data.MaterialTextureData;
import com.ldtteam.domumornamentum.client.screens.ArchitectsCutterScreen;
import com.ldtteam.domumornamentum.container.ArchitectsCutterContainer;
import com.ldtteam.domumornamentum.item.interfaces.DoBlockItem;
import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

/** Domum's cutter with two groups; a pillar is made of one material. */
class CutterTest {
    static final Minecraft MC = Minecraft.getInstance();
    /**
     * The one material slot; the same id is on the block's component, in the item's input ids, and
     * is read back from the cut stack.
     */
    static final ResourceLocation FRAME = ResourceLocation.fromNamespaceAndPath("domum_ornamentum", "frame");

    /** An item of a block made of one frame material. */
    static DoBlockItem framed() {
        MateriallyTexturedBlock block = new MateriallyTexturedBlock();
        // A single retexturable component under FRAME, so the block takes exactly one material.
        block.components.add(new SimpleRetexturableComponent(FRAME, null, false));
        DoBlockItem item = new DoBlockItem(block, new Item.Properties());
        // The item lists the same FRAME id as its only input.
        item.inputIds.add(FRAME);
        return item;
    }

    final DoBlockItem post = framed();
    final DoBlockItem pillar = framed();
    final Block stone = new Block();

    GuiGraphics render(int x, int y) {
        GuiGraphics g = new GuiGraphics();
        MC.screen.render(g, x, y, 0);
        return g;
    }

    void click(double x, double y) {
        // A frame is drawn with the mouse at the click point before the click lands.
        render((int) x, (int) y);
        MC.screen.mouseClicked(x, y, 0);
    }

    void clickSlot(CutterScreen screen, Slot slot) {
        // One pixel inside the slot, measured from the screen's top-left corner.
        click(screen.getGuiLeft() + slot.x + 1, screen.getGuiTop() + slot.y + 1);
    }

    @Test
    void groupVariantAndCut() {
        NeoForge.EVENT_BUS.addListener(CutterScreens::onScreenOpening);
        new BlockItem(stone, new Item.Properties());
        // A translation for the group key, so the group is drawn as "Pillars" and can be found by
        // that text.
        Language.getInstance().table.put("cuttergroup.domum_ornamentum.pillars", "Pillars");
        MC.level = new ClientLevel();
        MC.player = new LocalPlayer(MC.level, new GameProfile(UUID.randomUUID(), "Steve"));
        MC.gameMode = new MultiPlayerGameMode();
        // The doors group comes first and the pillars group second, which is why the pillars group
        // is button 1.
        ModBlocks.getInstance().itemGroups.put(ResourceLocation.fromNamespaceAndPath("domum_ornamentum", "doors"), List.of(new ItemStack(post)));
        ModBlocks.getInstance().itemGroups.put(ResourceLocation.fromNamespaceAndPath("domum_ornamentum", "pillars"),
                List.of(new ItemStack(post), new ItemStack(pillar)));
        // Slot 9 is the first main-inventory slot after the hotbar; four stone are placed there.
        MC.player.getInventory().setItem(9, new ItemStack(stone, 4));
        // Container id 7 is the first number of every button click sent.
        ArchitectsCutterContainer menu = new ArchitectsCutterContainer(7, MC.player.getInventory());
        MC.setScreen(new ArchitectsCutterScreen(menu, MC.player.getInventory(), Component.literal("Cutter")));
        CutterScreen screen = assertInstanceOf(CutterScreen.class, MC.screen);

        GuiGraphics.Drawn group = render(-1, -1).drawn.stream()
                .filter(d -> "Pillars".equals(d.text())).findFirst().orElseThrow();
        click(group.x() + 1, group.y() + 1);
        GuiGraphics.Drawn variant = render(-1, -1).drawn.stream()
                .filter(d -> d.stack() != null && d.stack().getItem() == pillar).findFirst().orElseThrow();
        click(variant.x() + 1, variant.y() + 1);
        // The menu took each button and the server was told: group 1, its first variant, then the second.
        assertEquals(3, MC.gameMode.buttonClicks.size());
        // The first click is container 7, button 1: the pillars group.
        assertArrayEquals(new int[] {7, 1}, MC.gameMode.buttonClicks.get(0));
        // The third click, button 3, chooses the pillar, the second variant of that group.
        assertArrayEquals(new int[] {7, 3}, MC.gameMode.buttonClicks.get(2));
        assertSame(pillar, menu.getCurrentVariant().getItem());

        // Stone into the input slot, then the pillar comes out made of it.
        clickSlot(screen, menu.slots.get(menu.inputInventory.getContainerSize() + 1 + 9));
        clickSlot(screen, menu.slots.get(0));
        // Once both a variant and an input are set, a "Result: " line is drawn.
        assertTrue(render(-1, -1).texts().stream().anyMatch(t -> t.startsWith("Result: ")));
        clickSlot(screen, menu.outputInventorySlot);
        ItemStack cut = menu.getCarried();
        assertSame(pillar, cut.getItem());
        // The carried pillar has stone as its FRAME material.
        assertSame(stone, MaterialTextureData.readFromItemStack(cut).getTexturedComponents().get(FRAME));
        // The cut used one of the four stone.
        assertEquals(3, menu.inputInventory.getItem(0).getCount());
    }
}
