/*
 * Shows a centred prompt with the building's icon, a wrapped warning text and three buttons. The
 * Build Tool button opens Structurize's extended Build Tool window at the stored position, or
 * posts a chat message and closes if the player carries no build tool. The direct button sends a
 * direct-place message and closes, and Cancel just closes. `init` computes the panel position and
 * size that `renderBackground` and `render` reuse, so it must run before anything is drawn. The
 * warning text is re-split on every call to `lines`, so the height in `init` and the drawing in
 * `render` use the same wrapping.
 */
package fr.dalnotor.client.buildtool;

import com.ldtteam.structurize.client.gui.WindowExtendedBuildTool;
import com.ldtteam.structurize.items.ModItems;
import com.minecolonies.api.util.MessageUtils;
import com.minecolonies.core.network.messages.server.DirectPlaceMessage;
import com.minecolonies.core.network.messages.server.SwitchBuildingWithToolMessage;

import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.IconButton;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The placement prompt: offers to open the Build Tool for the building, to place it directly,
 * or to cancel.
 */
public final class SuggestBuildToolScreen extends Screen {

    private static final int WIDTH = 260;

    private final BlockPos pos;
    private final BlockState building;
    private final ItemStack stack;

    private int left;
    private int top;
    private int panelHeight;

    /**
     * The stack may be empty, in which case `render` shows the building block's own item instead.
     */
    SuggestBuildToolScreen(BlockPos pos, BlockState building, ItemStack stack) {
        super(Component.translatable("com.minecolonies.coremod.gui.placement.buildtool"));
        this.pos = pos;
        this.building = building;
        this.stack = stack;
    }

    private List<FormattedCharSequence> lines() {
        // The wrap width is 260 - 44 = 216 px: text starts at left + 34, to the right of the icon,
        // so this leaves a 10 px right margin (34 + 216 = 250 of 260).
        return font.split(Component.translatable("com.minecolonies.coremod.gui.placement.warning"), WIDTH - 44);
    }

    @Override
    protected void init() {
        // Text height is at least 16 so a one-line warning still clears the 16 px icon; with three
        // lines it is 30 and the panel is 14 + 30 + 12 + 20 + 4 + 20 + 8 = 108 px tall.
        int textHeight = Math.max(16, lines().size() * 10);
        panelHeight = 14 + textHeight + 12 + 20 + 4 + 20 + 8;
        left = (width - WIDTH) / 2;
        top = (height - panelHeight) / 2;

        // The button block is 44 px tall (20 row, 4 gap, 20 Cancel) and sits 8 px above the
        // panel's bottom edge, so Cancel ends exactly at top + panelHeight - 8.
        int by = top + panelHeight - 8 - 44;
        // (260 - 16 - 4) / 2 = 120 px per button, leaving 8 px margins on both sides and a 4 px
        // gap between the two.
        int half = (WIDTH - 16 - 4) / 2;
        addRenderableWidget(new IconButton(left + 8, by, half, 20, new ItemStack(ModItems.buildTool.get()),
                Component.translatable("com.minecolonies.coremod.gui.placement.buildtool"), b -> buildTool()));
        addRenderableWidget(Button.builder(Component.translatable("com.minecolonies.coremod.gui.placement.direct"),
                        b -> direct())
                .bounds(left + WIDTH - 8 - half, by, half, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> onClose())
                .bounds(left + (WIDTH - 100) / 2, by + 24, 100, 20).build());
    }

    private void buildTool() {
        // Without a player and level there is nothing to check or open, so the click is ignored
        // and the prompt stays open.
        if (minecraft == null || minecraft.player == null || minecraft.level == null) {
            return;
        }
        if (minecraft.player.getInventory().contains(item -> item.is(ModItems.buildTool.get()))) {
            // The server is told about the building stack before the Build Tool window opens on
            // the client.
            new SwitchBuildingWithToolMessage(stack).sendToServer();
            new WindowExtendedBuildTool(pos, 1, minecraft.level.registryAccess()).open();
        } else {
            // With no build tool in the inventory the player only gets a chat message and the
            // prompt closes.
            MessageUtils.format("item.buildtool.missing").sendTo(minecraft.player);
            onClose();
        }
    }

    private void direct() {
        // The server receives the block state, position and stack and does the placement; the
        // prompt closes at once without waiting for a reply.
        new DirectPlaceMessage(building, pos, stack).sendToServer();
        onClose();
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float partialTick) {
        renderTransparentBackground(g);
        // The panel is drawn with the layout from `init`, beneath the widgets.
        Gui.panel(g, left, top, WIDTH, panelHeight);
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float partialTick) {
        // The background and buttons are drawn first so the icon and warning lines land on top of
        // the panel.
        super.render(g, mx, my, partialTick);
        ItemStack icon = stack.isEmpty() ? new ItemStack(building.getBlock()) : stack;
        g.renderItem(icon, left + 10, top + 12);
        int y = top + 12;
        for (FormattedCharSequence line : lines()) {
            g.drawString(font, line, left + 34, y, 0xFF404040, false);
            y += 10;
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the prompt is open.
        return false;
    }
}
