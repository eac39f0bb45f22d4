/*
 * Lists a hut's fields from its fields module view and lets the player assign or free each one, or
 * locate it in the world. The field list is cached in `fields` and re-read from the module when
 * the tab is built, on every 20th tick, after the manual toggle changes and after each assign or
 * free press. Both render and mouseClicked index that same snapshot. render lays rows of ROW
 * pixels out inside a ScrollArea and sizes each button from its label. mouseClicked recomputes the
 * same button bounds from the row index, so the two layouts must stay in step. blocked() both
 * greys the button and gates its click.
 */
package fr.dalnotor.client.hut;

import com.minecolonies.api.colony.buildingextensions.IBuildingExtension;
import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.api.util.BlockPosUtil;
import com.minecolonies.core.client.render.worldevent.HighlightManager;
import com.minecolonies.core.client.render.worldevent.highlightmanager.TimedBoxRenderData;
import com.minecolonies.core.colony.buildingextensions.FarmField;
import com.minecolonies.core.colony.buildingextensions.PlantationField;
import com.minecolonies.core.colony.buildings.moduleviews.FieldsModuleView;
import com.minecolonies.core.colony.buildings.workerbuildings.BuildingPlantation;

import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.ScrollArea;
import fr.dalnotor.client.citizen.Tooltip;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * Tab listing the farm/plantation fields of one hut. Each row shows the crop icon, the crop name,
 * the distance (and size for farm fields) and an Assign/Free button; farm fields with a seed also
 * show their current stage. Clicking elsewhere on a row highlights the field in the world. The
 * heading shows owned/max fields next to a "Manual" assignment toggle; the list refreshes every
 * 20 ticks.
 */
final class FieldsTab extends HutTab {

    /**
     * Height in pixels of one field row; row drawing, the scroll content height and the
     * click-to-index division all use it, so one change keeps them aligned.
     */
    private static final int ROW = 26;
    private static final int BUTTON_HEIGHT = 16;
    /**
     * Groups this tab's world highlights under one key so each new highlight can clear the
     * previous one first.
     */
    private static final String HIGHLIGHT_KEY = "dalnotor:field";
    /**
     * ARGB value: alpha 0x80, about half transparent, over a light green.
     */
    private static final int HIGHLIGHT_COLOUR = 0x8055FF55;

    private final FieldsModuleView module;
    private final ScrollArea list = new ScrollArea();
    /**
     * Starts empty and is replaced as a whole by refresh, never edited in place.
     */
    private List<IBuildingExtension> fields = List.of();
    /**
     * Counts ticks for the periodic refresh; only its value modulo 20 matters.
     */
    private int ticks;

    FieldsTab(HutScreen screen, FieldsModuleView module)
    {
        super(screen);
        this.module = module;
        // Load the list at once so the first render has rows instead of waiting 20 ticks.
        refresh();
    }

    @Nullable
    private BuildingPlantation.PlantationFieldsModuleView plantation()
    {
        // Only plantation huts expose plant counts; any other module gives null, and render then
        // skips the plant-count line.
        return module instanceof BuildingPlantation.PlantationFieldsModuleView view ? view : null;
    }

    private void refresh()
    {
        fields = module.getFields();
    }

    @Override
    protected void tick()
    {
        // Because of the pre-increment, refreshes fall on ticks 20, 40, 60 and so on after
        // construction.
        if (++ticks % 20 == 0) refresh();
    }

    @Override
    protected void init()
    {
        // The checkbox sits 20 pixels in from the right edge with an empty label, because render
        // draws the "Manual" text to its left.
        add(Checkbox.builder(Component.empty(), font)
                .pos(x + width - 20, y)
                .selected(module.assignFieldManually())
                .onValueChange((cb, value) ->
                {
                    module.setAssignFieldManually(value);
                    // Refresh right after toggling so the rows and hints reflect the new mode
                    // without waiting for the next 20-tick refresh.
                    refresh();
                })
                .build());
    }

    /* ----- display helpers ------------------------------------------------------------------ */

    /** The crop a field is growing; empty when the field is bare. */
    static ItemStack crop(IBuildingExtension field)
    {
        if (field instanceof FarmField farm)
        {
            return farm.getSeed();
        }
        // A plantation field whose module is null falls through to the empty stack.
        if (field instanceof PlantationField plantation && plantation.getModule() != null)
        {
            return new ItemStack(plantation.getModule().getItem());
        }
        return ItemStack.EMPTY;
    }

    /** The icon showing where a farm field stands in the hoe/seed/grow cycle. */
    static ItemStack stageIcon(FarmField.Stage stage)
    {
        // The switch has no default, so the compiler requires these three cases to cover every
        // stage.
        return switch (stage) {
            case EMPTY -> new ItemStack(Items.IRON_HOE);
            case HOED -> new ItemStack(Items.WHEAT_SEEDS);
            case PLANTED -> new ItemStack(Items.WHEAT);
        };
    }

    /** A field's crop name, or a placeholder while it is still empty. */
    static Component name(IBuildingExtension field)
    {
        final ItemStack crop = crop(field);
        // An empty crop gets the no-seed placeholder, which render also draws in grey.
        return crop.isEmpty() ? Component.translatable("dalnotor.hut.fields.no_seed") : crop.getHoverName();
    }

    /** Distance and direction from the hut to the field. */
    static Component distance(IBuildingExtension field, IBuildingView building)
    {
        final BlockPosUtil.DirectionResult direction = BlockPosUtil.calcDirection(building.getPosition(), field.getPosition());
        // The same block gets the "exact" text, straight up or down gets the long direction text
        // with no distance, and every other direction gets the distance value followed by "m" plus
        // the short direction.
        return switch (direction)
        {
            case SAME -> Component.translatable("com.minecolonies.coremod.gui.workerhuts.fields.plantation.direction.exact");
            case UP, DOWN -> direction.getLongText();
            default -> Component.translatable("com.minecolonies.coremod.gui.workerhuts.fields.distance",
                    Component.literal(field.getSqDistance(building) + "m"),
                    direction.getShortText());
        };
    }

    /* ----- behaviour ------------------------------------------------------------------------ */

    private boolean mine(IBuildingExtension field)
    {
        // Needs both tests: a field taken by another hut has a different building id, so it is not
        // treated as this hut's field.
        return field.isTaken() && building().getID().equals(field.getBuildingId());
    }

    private void press(IBuildingExtension field)
    {
        // Uses the same isTaken test as label(), so the button text always matches the action
        // taken.
        if (field.isTaken())
        {
            module.freeField(field);
        }
        else
        {
            module.assignField(field);
        }
        refresh();
    }

    /** Why the button can't be pressed - automatic mode, or MineColonies' own warning when the field
     *  can't be assigned - or null when it can. */
    @Nullable
    private Component blocked(IBuildingExtension field)
    {
        // In automatic mode every button is blocked, even on taken fields. In manual mode taken
        // fields can always be freed, and untaken ones need canAssignField. Otherwise the module's
        // warning is shown, or the field-count-reached text when it has none.
        if (!module.assignFieldManually()) return Component.translatable("dalnotor.hut.fields.auto_hint");
        if (field.isTaken() || module.canAssignField(field)) return null;
        final var warning = module.getFieldWarningTooltip(field);
        return warning != null ? warning : Component.translatable("com.minecolonies.coremod.gui.workerhuts.fields.fieldcount.reached");
    }

    private String label(IBuildingExtension field)
    {
        return I18n.get(field.isTaken() ? "dalnotor.hut.fields.free" : "com.minecolonies.coremod.gui.hiring.buttonassign");
    }

    private int buttonWidth(String label)
    {
        // Gives at least 56 pixels, else the label width plus 5 pixels of padding on each side; a
        // 60-pixel label gives 70.
        return Math.max(56, font.width(label) + 10);
    }

    private void highlight(IBuildingExtension field)
    {
        // Clear the previous box first so only one field is outlined at a time.
        HighlightManager.clearHighlightsForKey(HIGHLIGHT_KEY);
        // The box lasts 60 seconds, is labelled with the crop name and is keyed by the field's
        // position text.
        HighlightManager.addHighlight(HIGHLIGHT_KEY, field.getPosition().toString(),
                new TimedBoxRenderData(field.getPosition())
                        .setDuration(Duration.ofSeconds(60))
                        .addText(name(field).getString())
                        .setColor(HIGHLIGHT_COLOUR));
        // Close the screen so the highlighted field is visible in the world.
        screen.onClose();
    }

    /* ----- rendering ------------------------------------------------------------------------ */

    @Override
    protected void render(GuiGraphics g, int mouseX, int mouseY, Tooltip tooltip)
    {
        // Owned versus maximum field count, drawn in the left half of the tab.
        heading(g, Component.translatable("com.minecolonies.coremod.gui.workerhuts.fields.fieldcount",
                module.getOwnedFields().size(), module.getMaxFieldCount()), x, y + 6, width / 2);

        // Manual toggle, right aligned: which fields the citizen may pick is up to the player
        final Component manual = Component.translatable("dalnotor.hut.fields.manual");
        // The text ends 24 pixels before the right edge, just left of the checkbox placed 20
        // pixels in.
        final int manualX = x + width - 24 - font.width(manual);
        g.drawString(font, manual, manualX, y + 6, 0xFF404040, false);
        // The hover area runs from the text to the right edge and is 20 pixels tall, so it covers
        // both the text and the checkbox.
        if (Gui.inside(mouseX, mouseY, manualX, y, width - (manualX - x), 20))
        {
            tooltip.set(List.of(Component.translatable("com.minecolonies.coremod.gui.workerhuts.fields.assignmentmode"),
                    Component.translatable(module.assignFieldManually()
                            ? "dalnotor.hut.fields.manual_hint" : "dalnotor.hut.fields.auto_hint")
                            .withStyle(ChatFormatting.GRAY)));
        }

        // The list starts 24 pixels below the top; each optional line above it pushes it down a
        // further 12.
        int top = y + 24;
        final BuildingPlantation.PlantationFieldsModuleView plantation = plantation();
        if (plantation != null)
        {
            g.drawString(font, Component.translatable("com.minecolonies.coremod.gui.workerhuts.fields.plantcount",
                    plantation.getCurrentPlants(), plantation.getMaxConcurrentPlants()), x + 1, top, 0xFF555555, false);
            top += 12;
        }
        if (!module.assignFieldManually())
        {
            g.drawString(font, Gui.fit(font, Component.translatable("dalnotor.hut.fields.auto_hint"), width - 2), x + 1, top, 0xFF555555, false);
            top += 12;
        }

        // The scroll area fills the remaining height, and its content height is rows times ROW, so
        // 5 fields give 130 pixels.
        list.set(x, top, width, y + height - top, fields.size() * ROW, ROW);
        list.begin(g);

        if (fields.isEmpty())
        {
            // The empty message is wrapped to the list width minus 8 and advances 10 pixels per
            // line.
            int ey = list.visibleTop() + 6;
            for (final FormattedCharSequence line : font.split(
                    Component.translatable(plantation != null
                            ? "dalnotor.hut.fields.none_plantation" : "dalnotor.hut.fields.none"),
                    list.listWidth() - 8))
            {
                g.drawString(font, line, list.listX() + 4, ey, 0xFFAAAAAA, true);
                ey += 10;
            }
        }

        for (int i = 0; i < fields.size(); i++)
        {
            final int rowY = list.listY() + i * ROW;
            // Rows lying wholly above or below the visible window are skipped; a partly visible
            // row is still drawn.
            if (rowY + ROW < list.visibleTop() || rowY > list.visibleBottom()) continue;
            final IBuildingExtension field = fields.get(i);
            final boolean mine = mine(field);
            final boolean hovered = list.hover(g, mouseX, mouseY, rowY, ROW);
            // This hut's own fields get a faint white backdrop (alpha 0x28).
            if (mine) g.fill(list.listX(), rowY, list.listX() + list.listWidth(), rowY + ROW, 0x28FFFFFF);

            final ItemStack crop = crop(field);
            // A bare field shows coarse dirt as its icon.
            g.renderItem(crop.isEmpty() ? new ItemStack(Items.COARSE_DIRT) : crop, list.listX() + 3, rowY + 5);

            final String label = label(field);
            final int bw = buttonWidth(label);
            // The button is right-aligned 4 pixels from the list edge; mouseClicked repeats this
            // formula.
            final int bx = list.listX() + list.listWidth() - 4 - bw;
            final int by = rowY + 5;
            final Component blocked = blocked(field);
            // The overRows test stops a row scrolled partly out of view from reacting to a cursor
            // outside the visible rows.
            final boolean overButton = list.overRows(mouseX, mouseY) && Gui.inside(mouseX, mouseY, bx, by, bw, BUTTON_HEIGHT);
            // Enabled only when nothing blocks it, and drawn as hovered only when it is also
            // enabled.
            Gui.textButton(g, font, bx, by, bw, BUTTON_HEIGHT, label, blocked == null, overButton && blocked == null);

            // Text stops 6 pixels before the button and is narrowed further when a stage icon is
            // drawn.
            int textRight = bx - 6;
            boolean overStage = false;
            // Show the current hoe/seed/grow stage of the farm field, tooltip explains it
            if (field instanceof FarmField farm && !farm.getSeed().isEmpty())
            {
                // With the button at x 200, the text ends at 194, the icon sits at 178 and the
                // text then ends at 174.
                final int sx = textRight - 16;
                g.renderItem(stageIcon(farm.getFieldStage()), sx, rowY + 5);
                overStage = list.overRows(mouseX, mouseY) && Gui.inside(mouseX, mouseY, sx, rowY + 5, 16, 16);
                if (overStage)
                {
                    tooltip.set(List.of(
                            Component.translatable("com.minecolonies.coremod.gui.field.status.current", farm.getFieldStage().getStageText()),
                            Component.translatable("com.minecolonies.coremod.gui.field.status.next", farm.getFieldStage().getNextStage().getStageText())
                                    .withStyle(ChatFormatting.GRAY)));
                }
                textRight = sx - 4;
            }
            final int tx = list.listX() + 24;
            // Name colour is green for this hut's fields, grey for bare fields and white
            // otherwise.
            g.drawString(font, Gui.fit(font, name(field), textRight - tx),
                    tx, rowY + 3, mine ? 0xFF55FF55 : crop.isEmpty() ? 0xFFAAAAAA : 0xFFFFFFFF, true);
            g.drawString(font, Gui.fit(font, detail(field), textRight - tx),
                    tx, rowY + 14, 0xFFAAAAAA, true);

            // The button tooltip takes priority, and hovering the stage icon suppresses the row
            // tooltip via overStage.
            if (overButton)
            {
                // The reason is copied, so the red style is applied to a new component rather than
                // to the one blocked() returned.
                tooltip.set(blocked != null ? blocked.copy().withStyle(ChatFormatting.RED)
                        : Component.translatable(field.isTaken()
                                ? "dalnotor.hut.fields.free_hint" : "dalnotor.hut.fields.assign_hint"));
            }
            else if (hovered && !overStage)
            {
                final List<Component> lines = new ArrayList<>();
                lines.add(name(field));
                lines.add(distance(field, building()).copy().withStyle(ChatFormatting.GRAY));
                lines.add(Component.literal(field.getPosition().toShortString()).withStyle(ChatFormatting.DARK_GRAY));
                if (field instanceof FarmField farm)
                {
                    lines.add(Component.translatable("dalnotor.hut.fields.size", size(farm, Direction.WEST, Direction.EAST),
                            size(farm, Direction.NORTH, Direction.SOUTH)).withStyle(ChatFormatting.GRAY));
                }
                if (field instanceof PlantationField plantationField)
                {
                    lines.add(Component.translatable("dalnotor.hut.fields.spots", plantationField.getWorkingPositions().size())
                            .withStyle(ChatFormatting.GRAY));
                }
                lines.add(Component.translatable(mine ? "dalnotor.hut.fields.mine" : "dalnotor.hut.fields.free_field")
                        .withStyle(mine ? ChatFormatting.GREEN : ChatFormatting.GRAY));
                lines.add(Component.translatable("dalnotor.hut.fields.locate").withStyle(ChatFormatting.YELLOW));
                // Placed relative to the hovered row's top and bottom.
                tooltip.setAround(lines, mouseX, rowY, rowY + ROW);
            }
        }
        list.end(g);
    }

    private static int size(FarmField field, Direction a, Direction b)
    {
        // One axis of a farm is both radii plus the centre block; radii 3 and 4 give 8.
        return field.getRadius(a) + field.getRadius(b) + 1;
    }

    private Component detail(IBuildingExtension field)
    {
        // Appending to a copy leaves the component returned by distance unchanged.
        final MutableComponent text = distance(field, building()).copy();
        if (field instanceof FarmField farm)
        {
            text.append(Component.literal(" · ").withStyle(ChatFormatting.DARK_GRAY))
                    .append(Component.translatable("dalnotor.hut.fields.size",
                            size(farm, Direction.WEST, Direction.EAST), size(farm, Direction.NORTH, Direction.SOUTH)));
        }
        return text;
    }

    /* ----- input ---------------------------------------------------------------------------- */

    @Override
    protected boolean mouseClicked(double mouseX, double mouseY, int button)
    {
        // The scroll area gets first claim on the click, such as a press on its scrollbar.
        if (list.mouseClicked(mouseX, mouseY)) return true;
        if (button == 0 && list.overRows(mouseX, mouseY))
        {
            // Turns the offset into the content into a row index; 60 pixels below listY gives
            // floor(60 / 26) = 2.
            final int index = (int) Math.floor((mouseY - list.listY()) / (double) ROW);
            // A click below the last row goes unhandled.
            if (index < 0 || index >= fields.size()) return false;
            final IBuildingExtension field = fields.get(index);
            final int bw = buttonWidth(label(field));
            final int bx = list.listX() + list.listWidth() - 4 - bw;
            // These are the same bounds render used, rebuilt from the row index.
            final int by = list.listY() + index * ROW + 5;
            if (Gui.inside(mouseX, mouseY, bx, by, bw, BUTTON_HEIGHT))
            {
                // A blocked button still consumes the click so it does not fall through to
                // locating the field, but it plays no sound.
                if (blocked(field) == null)
                {
                    Gui.clickSound();
                    press(field);
                }
                return true;
            }
            // Any other point on the row locates the field in the world.
            Gui.clickSound();
            highlight(field);
            return true;
        }
        return false;
    }

    @Override
    protected boolean mouseDragged(double mouseX, double mouseY)
    {
        // Dragging only moves the scroll position.
        return list.mouseDragged(mouseY);
    }

    @Override
    protected void mouseReleased()
    {
        list.mouseReleased();
    }

    @Override
    protected boolean mouseScrolled(double mouseX, double mouseY, double delta)
    {
        return list.mouseScrolled(mouseX, mouseY, delta);
    }
}
