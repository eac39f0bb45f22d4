/*
 * Shows the plants a plantation field tile can host and, for each, whether its workplot at this
 * field is free or who tends it. The constructor builds the plant list once from the tile's field
 * types. On each frame, render clears the tooltip and draws the widgets. Then renderContent finds
 * the colony view, toggles the repair button and draws the visible rows inside the scroll area. A
 * runtime or linkage error during drawing is reported and closes the screen. Mouse events go to
 * the scroll area first, then to the base screen.
 */
package fr.dalnotor.client.hut;

import com.minecolonies.api.colony.ICitizenDataView;
import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.buildingextensions.IBuildingExtension;
import com.minecolonies.api.colony.buildingextensions.modules.IBuildingExtensionModule;
import com.minecolonies.api.colony.buildingextensions.plantation.IPlantationModule;
import com.minecolonies.api.colony.buildingextensions.registry.BuildingExtensionRegistries;
import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.api.colony.workorders.WorkOrderType;
import com.minecolonies.api.tileentities.AbstractTileEntityPlantationField;
import com.minecolonies.core.client.gui.WindowBuildDecoration;
import com.minecolonies.core.network.messages.server.PlantationFieldBuildRequestMessage;

import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.ScrollArea;
import fr.dalnotor.client.citizen.Tooltip;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Screen of a placed Plantation Field: every plant the field supports and
 * who is currently tending it.
 */
public final class PlantationFieldScreen extends Screen {

    private static final int WIDTH = 260;
    private static final int HEIGHT = 190;
    /**
     * Height of one plant row in pixels, also passed to the scroll area as its step.
     */
    private static final int ROW = 24;

    /**
     * The item gives the row's icon and name; the type is what worker() matches workplots against.
     */
    private record Plant(ItemStack item, BuildingExtensionRegistries.BuildingExtensionEntry type) {}

    private final AbstractTileEntityPlantationField tile;
    @Nullable
    private final IColonyView colonyOverride;
    private final List<Plant> plants = new ArrayList<>();
    private final Tooltip tooltip = new Tooltip();
    private final ScrollArea list = new ScrollArea();
    private Button repair;
    private int left;
    private int top;

    public PlantationFieldScreen(AbstractTileEntityPlantationField tile, @Nullable IColonyView colonyOverride) {
        super(Component.translatable("block.minecolonies.blockhutplantationfield"));
        this.tile = tile;
        this.colonyOverride = colonyOverride;
        for (final BuildingExtensionRegistries.BuildingExtensionEntry type : tile.getPlantationFieldTypes()) {
            for (final Function<IBuildingExtension, IBuildingExtensionModule> module : type.getExtensionModuleProducers()) {
                // Each producer is called with a null extension only to learn whether it yields a
                // plantation module and which item it shows. A type with two such producers adds
                // two rows.
                if (module.apply(null) instanceof IPlantationModule plantation) {
                    plants.add(new Plant(new ItemStack(plantation.getItem()), type));
                }
            }
        }
    }

    /** The client copy of our colony: the given override, else the field's own colony view. */
    @Nullable
    private IColonyView colony() {
        if (colonyOverride != null) {
            return colonyOverride;
        }
        // A runtime exception from the tile is treated like having no colony, so the screen shows
        // the not-in-colony text instead of failing. A colony that is not a client view also gives
        // null.
        try {
            return tile.getCurrentColony() instanceof IColonyView view ? view : null;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /** Who tends a plant type's workplot at this field, or null when no one. */
    @Nullable
    private Component worker(IColonyView colony, Plant plant) {
        // Matches extensions of this plant's type placed at this tile's position; only the first
        // match is used below.
        final List<IBuildingExtension> slots = colony.getClientBuildingManager().getBuildingExtensions(extension ->
                extension.getBuildingExtensionType().equals(plant.type())
                        && extension.getPosition().equals(tile.getBlockPos()));
        // No matching workplot, or one not yet taken, counts as free and shows the free line.
        if (slots.isEmpty() || !slots.get(0).isTaken()) {
            return null;
        }
        final IBuildingView building = colony.getClientBuildingManager().getBuilding(slots.get(0).getBuildingId());
        // Taken, but the owning building is not known on this client, so a generic plantation
        // label is shown.
        if (building == null) {
            return Component.translatable("com.minecolonies.building.plantation");
        }
        // Names the first assigned citizen if the client knows it, otherwise falls back to the
        // building's display name.
        final Integer id = building.getAllAssignedCitizens().stream().findFirst().orElse(null);
        final ICitizenDataView citizen = id == null ? null : colony.getCitizen(id);
        return citizen == null ? Component.translatable(building.getBuildingDisplayName()) : Component.literal(citizen.getName());
    }

    @Override
    protected void init() {
        // Centres the panel; for example, a 420 px wide screen gives left = (420 - 260) / 2 = 80.
        left = (width - WIDTH) / 2;
        top = (height - HEIGHT) / 2;
        // With 8 px margins and an 8 px gap, two buttons fill the width: 8 + 118 + 8 + 118 + 8 =
        // 260.
        final int bw = (WIDTH - 16 - 8) / 2;
        repair = addRenderableWidget(Button.builder(Component.translatable("com.minecolonies.coremod.gui.workerhuts.plantationfields.repair"), b -> repair())
                .bounds(left + 8, top + HEIGHT - 28, bw, 20).build());
        // Initial state only; renderContent sets this again each frame, so the button appears once
        // a colony becomes known.
        repair.visible = colony() != null;
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(left + WIDTH - 8 - bw, top + HEIGHT - 28, bw, 20).build());
    }

    private void repair() {
        final Minecraft mc = Minecraft.getInstance();
        // The request message needs the level's dimension, so nothing opens without a loaded
        // level.
        if (mc.level == null) {
            return;
        }
        // The build window gets a factory, and the repair request is built with whichever builder
        // the player picks there.
        new WindowBuildDecoration(tile.getBlockPos(), tile.getPackName(), tile.getBlueprintPath(), tile.getRotationMirror(),
                builder -> new PlantationFieldBuildRequestMessage(WorkOrderType.REPAIR, tile.getBlockPos(), tile.getPackName(),
                        tile.getBlueprintPath(), mc.level.dimension(), tile.getRotationMirror(), builder))
                .open();
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float pt) {
        renderTransparentBackground(g);
        Gui.panel(g, left, top, WIDTH, HEIGHT);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float pt) {
        // Cleared first so only a row hovered in this frame fills it. It is drawn last so it sits
        // above everything else.
        tooltip.clear();
        super.render(g, mouseX, mouseY, pt);
        try {
            renderContent(g, mouseX, mouseY);
        } catch (LinkageError | RuntimeException ex) {
            HutScreens.report(ex);
            onClose();
            return;
        }
        tooltip.render(g, font, mouseX, mouseY);
    }

    private void renderContent(GuiGraphics g, int mouseX, int mouseY) {
        g.renderItem(new ItemStack(tile.getBlockState().getBlock().asItem()), left + 8, top + 7);
        // Leaves room on the left for the block icon drawn at left + 8.
        g.drawString(font, Gui.fit(font, title, WIDTH - 36), left + 28, top + 11, 0xFF404040, false);

        final IColonyView colony = colony();
        repair.visible = colony != null;
        if (colony == null) {
            int ty = top + 34;
            for (FormattedCharSequence line : font.split(Component.translatable("com.minecolonies.coremod.gui.workerhuts.fields.notincolony"), WIDTH - 18)) {
                g.drawString(font, line, left + 9, ty, 0xFF404040, false);
                ty += 10;
            }
            return;
        }

        g.drawString(font, Component.translatable("com.minecolonies.coremod.gui.workerhuts.plantationfields.plants"),
                left + 9, top + 30, 0xFF404040, false);
        final int listTop = top + 42;
        // The viewport runs from 42 px below the top to 36 px above the bottom, so it is 112 px
        // high. Six plants make 144 px of content, which leaves 32 px to scroll.
        list.set(left + 8, listTop, WIDTH - 16, top + HEIGHT - 36 - listTop, plants.size() * ROW, ROW);
        list.begin(g);
        for (int i = 0; i < plants.size(); i++) {
            final int rowY = list.listY() + i * ROW;
            // Rows lying wholly outside the visible band are skipped; rows partly visible are
            // still drawn.
            if (rowY + ROW < list.visibleTop() || rowY > list.visibleBottom()) {
                continue;
            }
            final Plant plant = plants.get(i);
            final boolean hovered = list.hover(g, mouseX, mouseY, rowY, ROW);
            Gui.slot(g, list.listX() + 3, rowY + 3);
            g.renderItem(plant.item(), list.listX() + 4, rowY + 4);
            final int tx = list.listX() + 26;
            final int tw = list.listWidth() - 30;
            g.drawString(font, Gui.fit(font, plant.item().getHoverName(), tw), tx, rowY + 3, 0xFFFFFFFF, true);
            final Component worker = worker(colony, plant);
            // Orange marks a free workplot, grey one that is worked.
            g.drawString(font, Gui.fit(font, worker == null
                            ? Component.translatable("dalnotor.plantation.free")
                            : Component.translatable("dalnotor.plantation.worked_by", worker), tw),
                    tx, rowY + 13, worker == null ? 0xFFFFAA00 : 0xFFAAAAAA, true);
            if (hovered) {
                // Only free plants get the extra grey hint line; worked ones show just the item
                // tooltip.
                tooltip.set(plant.item(), worker == null
                        ? List.of(Component.translatable("dalnotor.plantation.free_hint").withStyle(ChatFormatting.GRAY)) : List.of());
            }
        }
        list.end(g);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The scroll area gets the click first, and the buttons get it only if the scroll area
        // does not use it.
        return list.mouseClicked(mouseX, mouseY) || super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return list.mouseDragged(mouseY) || super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // The scroll area is told of every release before the base handling, whatever the base
        // screen returns.
        list.mouseReleased();
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return list.mouseScrolled(mouseX, mouseY, scrollY) || super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running while this screen is open.
        return false;
    }
}
