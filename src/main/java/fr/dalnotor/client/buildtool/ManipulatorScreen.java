/*
 * Gives a build-tool placement window an undimmed screen whose controls call that window's own
 * buttons and private methods. A docked panel on the right moves, rotates and mirrors the preview
 * and confirms placement. A second panel on the left edits shape settings when the window is the
 * shape tool. The Modal field selects which widget set init builds, and every control change sets
 * that field and calls rebuildWidgets. Shape parameters are static fields on WindowShapeTool, read
 * and written by reflection, with genShape rerun after each write. Any reflective or runtime
 * failure goes through fail, which logs, reports and closes the screen.
 */
package fr.dalnotor.client.buildtool;

import com.ldtteam.blockui.controls.Button;
import com.ldtteam.blockui.controls.ButtonImage;
import com.ldtteam.structurize.Structurize;
import com.ldtteam.structurize.api.Shape;
import com.ldtteam.structurize.api.Utils;
import com.ldtteam.structurize.blueprints.v1.Blueprint;
import com.ldtteam.structurize.client.BlueprintHandler;
import com.ldtteam.structurize.client.ModKeyMappings;
import com.ldtteam.structurize.client.gui.AbstractBlueprintManipulationWindow;
import com.ldtteam.structurize.client.gui.WindowShapeTool;
import com.ldtteam.structurize.network.messages.BuildToolPlacementMessage;
import com.ldtteam.structurize.storage.ISurvivalBlueprintHandler;
import com.ldtteam.structurize.storage.SurvivalBlueprintHandlers;
import com.ldtteam.structurize.storage.rendering.RenderingCache;
import com.ldtteam.structurize.storage.rendering.types.BlueprintPreviewData;
import com.mojang.blaze3d.platform.InputConstants;

import fr.dalnotor.MineColoniesVanillaTweaks;
import fr.dalnotor.client.citizen.Dropdown;
import fr.dalnotor.client.citizen.DropdownButton;
import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.IconButton;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.util.Lazy;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * The replacement for the stock placement/manipulation windows: no background, and controls docked
 * to the right edge. Every control drives the original window's own buttons or methods, with a
 * placement modal listing the available placement handlers.
 *
 * <p>It does not pause the game. Failures are logged and reported through
 * {@link BuildToolScreens#report} before the screen closes.
 */
public final class ManipulatorScreen extends Screen
{
    /**
     * Width of the right-hand control panel; panelX and the tip width both subtract it from the
     * screen width.
     */
    private static final int PANEL_WIDTH      = 86;
    /**
     * Width of the left-hand shape panel, drawn in render with a fixed height of 210.
     */
    private static final int SHAPE_WIDTH      = 150;
    /**
     * How long the stock manipulation hint shows after opening: 200 client ticks, which is ten
     * seconds at the usual 20 ticks per second.
     */
    private static final int TIP_TICKS        = 200;

    /**
     * Names of the static int fields on WindowShapeTool; sizes() returns flags in this same order,
     * and initShapes and render both index them together.
     */
    private static final String[] SIZE_FIELDS = {"width", "length", "height", "frequency"};

    /**
     * Selects which widget set init builds; PLACEMENT and SETTINGS draw a centred panel instead of
     * the side panels.
     */
    private enum Modal { NONE, PLACEMENT, SETTINGS }

    /**
     * The wrapped window whose buttons and private methods every control drives; it is not itself
     * shown.
     */
    private final AbstractBlueprintManipulationWindow window;

    /**
     * Id of the window's blueprint preview data, read once from its private field.
     */
    private final String previewId;

    /** Whether the window is the shape tool, which gets the shape editor panel. */
    private final boolean shapes;

    /**
     * The one shape picker list; init closes it on every rebuild because the button it was opened
     * from is replaced.
     */
    private final Dropdown dropdown = new Dropdown();
    private Modal modal = Modal.NONE;
    /**
     * Choices shown by the placement modal, filled by confirm just before it switches to
     * PLACEMENT.
     */
    private List<Placement> placements = List.of();

    /**
     * Ticks since this screen started ticking, compared with TIP_TICKS to hide the hint.
     */
    private int ticks;
    /**
     * Last seen blueprint-loaded state; it starts false, so a blueprint already loaded at open
     * causes one rebuild on the first tick.
     */
    private boolean hadBlueprint;

    /**
     * Throws if the private id field cannot be read, so the caller learns of a mismatch before any
     * screen is shown.
     */
    public ManipulatorScreen(final AbstractBlueprintManipulationWindow window) throws ReflectiveOperationException
    {
        super(Component.empty());
        this.window = window;

        // reflected up front, so a structurize change fails here rather than later
        final Field field = AbstractBlueprintManipulationWindow.class.getDeclaredField("bluePrintId");
        field.setAccessible(true);
        // The id is kept instead of the preview data itself; preview() looks the data up again on
        // every call.
        this.previewId = (String) field.get(window);
        this.shapes = window instanceof WindowShapeTool;

        // let the window set itself up as if it had been opened
        window.onOpened();
    }

    /**
     * Looks up, or creates, the cached preview data for the id, so callers always see the current
     * blueprint, position and rotation.
     */
    private BlueprintPreviewData preview()
    {
        return RenderingCache.getOrCreateBlueprintPreviewData(this.previewId);
    }

    /**
     * Dispatches a click to the window by button id; the window handles it as if its own control
     * had been clicked.
     */
    private void press(final String button)
    {
        try
        {
            // a missing pane still gets a stand-in button carrying the id
            Button found = this.window.findPaneOfTypeByID(button, Button.class);
            if (found == null)
            {
                // A new ButtonImage with only the id set is enough because onButtonClicked is
                // handed the button and can route on its id.
                found = new ButtonImage();
                found.setID(button);
            }

            this.window.onButtonClicked(found);
        }
        catch (LinkageError | RuntimeException error)
        {
            fail(error);
        }
    }

    /**
     * Called from any step that throws; after logging and reporting it closes this screen, so the
     * user never stays on a half-built screen.
     */
    private void fail(final Throwable error)
    {
        MineColoniesVanillaTweaks.LOGGER.warn("Placement screen failed", error);
        BuildToolScreens.report(error);
        onClose();
    }

    // ── placement ────────────────────────────────────────────────────────────────────────────

    private void confirm()
    {
        final Blueprint blueprint = preview().getBlueprint();
        // Without a loaded blueprint, player or level there is nothing to match handlers against,
        // so the request does nothing.
        if (blueprint == null || this.minecraft == null || this.minecraft.player == null || this.minecraft.level == null)
        {
            return;
        }

        // Only handlers that accept this blueprint at the preview's current position and
        // rotation/mirror are returned.
        final List<ISurvivalBlueprintHandler> matching = SurvivalBlueprintHandlers.getMatchingHandlers(
          blueprint, this.minecraft.level, this.minecraft.player, preview().getPos(), preview().getRotationMirror());

        if (!this.minecraft.player.isCreative())
        {
            // With no match, the error sound always plays; the chat message only appears when no
            // survival handler is registered at all.
            if (matching.isEmpty())
            {
                Utils.playErrorSound(this.minecraft.player);
                if (SurvivalBlueprintHandlers.getHandlers().isEmpty())
                {
                    this.minecraft.player.displayClientMessage(Component.translatable("structurize.gui.no.survival.handler"), false);
                }
                return;
            }

            // Survival with exactly one match skips the modal and places with that handler's id.
            if (matching.size() == 1)
            {
                place(BuildToolPlacementMessage.HandlerType.Survival, matching.get(0).getId());
                return;
            }
        }

        // Reached in creative, or in survival with two or more matches; for example, creative with
        // one match gives three options: Complete, Pretty and that handler.
        final List<Placement> options = new ArrayList<>();
        if (this.minecraft.player.isCreative())
        {
            // Complete and Pretty placements are not tied to a handler, so they carry an empty id.
            options.add(new Placement(Component.translatable("structurize.gui.buildtool.complete"),
              BuildToolPlacementMessage.HandlerType.Complete, ""));
            options.add(new Placement(Component.translatable("structurize.gui.buildtool.pretty"),
              BuildToolPlacementMessage.HandlerType.Pretty, ""));
        }
        for (final ISurvivalBlueprintHandler handler : matching)
        {
            options.add(new Placement(handler.getDisplayName(), BuildToolPlacementMessage.HandlerType.Survival, handler.getId()));
        }

        this.placements = options;
        this.modal = Modal.PLACEMENT;
        rebuildWidgets();
    }

    /**
     * Calls the window's private handlePlacement, which sends the placement for the chosen type
     * and handler id.
     */
    private void place(final BuildToolPlacementMessage.HandlerType type, final String handler)
    {
        try
        {
            final Method method = AbstractBlueprintManipulationWindow.class.getDeclaredMethod(
              "handlePlacement", BuildToolPlacementMessage.HandlerType.class, String.class);
            method.setAccessible(true);
            method.invoke(this.window, type, handler);

            // if this screen is still shown, drop the modal and return to the main controls
            if (this.minecraft != null && this.minecraft.screen == this)
            {
                this.modal = Modal.NONE;
                rebuildWidgets();
            }
        }
        catch (ReflectiveOperationException | LinkageError | RuntimeException error)
        {
            fail(error);
        }
    }

    // ── shape editing ────────────────────────────────────────────────────────────────────────

    private static Object shapeField(final String name) throws ReflectiveOperationException
    {
        final Field field = WindowShapeTool.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * Writes a shape parameter and then runs the window's private genShape so the preview is
     * regenerated with the new value.
     */
    private void setShapeField(final String name, final Object value)
    {
        try
        {
            final Field field = WindowShapeTool.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);

            final Method gen = WindowShapeTool.class.getDeclaredMethod("genShape");
            gen.setAccessible(true);
            gen.invoke(this.window);
        }
        catch (ReflectiveOperationException | LinkageError | RuntimeException error)
        {
            fail(error);
        }
    }

    /**
     * Falls back to 1 if the field is missing or is not an int, so size rows still show a valid
     * minimum.
     */
    private int shapeInt(final String name)
    {
        try
        {
            return (int) shapeField(name);
        }
        catch (ReflectiveOperationException | RuntimeException error)
        {
            return 1;
        }
    }

    /**
     * Falls back to CUBE if the field cannot be read, which gives the default set of size rows.
     */
    private Shape shape()
    {
        try
        {
            return (Shape) shapeField("shape");
        }
        catch (ReflectiveOperationException | RuntimeException error)
        {
            return Shape.CUBE;
        }
    }

    /** The size fields the current shape uses, in {@link #SIZE_FIELDS} order. */
    private boolean[] sizes()
    {
        // Flags are width, length, height, frequency; for example CYLINDER yields {true, false,
        // true, false}, so only width and height rows appear.
        return switch (shape())
        {
            case SPHERE, HALF_SPHERE, BOWL, PYRAMID, UPSIDE_DOWN_PYRAMID, DIAMOND -> new boolean[] {false, false, true, false};
            case CYLINDER, CONE -> new boolean[] {true, false, true, false};
            case WAVE, WAVE_3D -> new boolean[] {true, true, true, true};
            // Covers CUBE and any other shape not listed, using width, length and height.
            default -> new boolean[] {true, true, true, false};
        };
    }

    // ── layout ───────────────────────────────────────────────────────────────────────────────

    private int panelX()
    {
        // Right-aligned with a 6-pixel margin; for a 427-wide screen the panel starts at x = 335.
        return this.width - PANEL_WIDTH - 6;
    }

    private int panelY()
    {
        // Centred vertically but never above y = 4; for a height of 240 and a panel of 206 this
        // gives 17.
        return Math.max(4, (this.height - panelHeight()) / 2);
    }

    // title and arrow grid, then the button rows below them
    private int panelHeight()
    {
        // The arrow grid ends 90 pixels below the top, then rows of 22 plus a margin: 206 for the
        // placement window, 184 for the shape tool.
        return 90 + (this.shapes ? 4 : 5) * 22 + 6;
    }

    @Override
    protected void init()
    {
        // The dropdown's entries and callback belong to widgets that are about to be replaced, so
        // it is closed first.
        this.dropdown.close();
        try
        {
            switch (this.modal)
            {
                case PLACEMENT -> initPlacement();
                case SETTINGS -> initSettings();
                default -> initMain();
            }
        }
        catch (LinkageError | RuntimeException error)
        {
            fail(error);
        }
    }

    /**
     * Builds the right-hand panel: a 3x3 grid of arrow buttons, then full-width action rows, then
     * the settings and contents buttons sharing one row.
     */
    private void initMain()
    {
        final int x = panelX() + 8;
        // The first 18 pixels below the panel top hold the title drawn in render.
        int y = panelY() + 18;
        final int w = 70;
        // nothing can be moved or placed until the blueprint has loaded
        final boolean ready = preview().getBlueprint() != null;

        // rotate ↺ · forward ▲ · rotate ↻   /   left ◀ · mirror ⇄ · right ▶
        // down ↓ · back ▼ · up ↑
        arrow(x,      y, "↺", "dalnotor.buildtool.rotate_left",  "rotateLeft", ready);
        // The vertical arrows call the window's "up" and "down" buttons, which move forward and
        // back; height changes use "plus" and "minus".
        arrow(x + 23, y, "▲", "dalnotor.buildtool.forward",      "up", ready);
        arrow(x + 46, y, "↻", "dalnotor.buildtool.rotate_right", "rotateRight", ready);
        y += 22;
        arrow(x,      y, "◀", "dalnotor.buildtool.left",   "left", ready);
        arrow(x + 23, y, "⇄", "dalnotor.buildtool.mirror", "mirror", ready);
        arrow(x + 46, y, "▶", "dalnotor.buildtool.right",  "right", ready);
        y += 22;
        arrow(x,      y, "↓", "dalnotor.buildtool.down", "minus", ready);
        arrow(x + 23, y, "▼", "dalnotor.buildtool.back", "down", ready);
        arrow(x + 46, y, "↑", "dalnotor.buildtool.up",   "plus", ready);
        y += 22;

        // Action rows start 6 pixels below the arrow grid, at panelY + 90, the base used in
        // panelHeight.
        int by = y + 6;
        final IconButton place = this.addRenderableWidget(new IconButton(x, by, w, 20,
          new ItemStack(Items.LIME_DYE), Component.translatable("dalnotor.buildtool.place"), b -> confirm()));
        // Placing is blocked until the blueprint exists; tick rebuilds the widgets when it loads,
        // which enables the button.
        place.active = ready;
        by += 22;

        this.addRenderableWidget(new IconButton(x, by, w, 20, new ItemStack(Items.BARRIER),
          Component.translatable("gui.cancel"), b -> press("cancel")));
        by += 22;

        // The style switch row is not built for the shape tool, which is why panelHeight counts
        // one row less there.
        if (!this.shapes)
        {
            this.addRenderableWidget(new IconButton(x, by, w, 20, new ItemStack(Items.PAINTING),
              Component.translatable("dalnotor.buildtool.style_button"), b -> press("switch")));
            by += 22;
        }

        // settings + contents share the bottom row
        final int half = 34;
        // Settings opens a modal inside this screen; it does not leave the screen.
        this.addRenderableWidget(new IconButton(x, by, half, 20, new ItemStack(Items.COMPARATOR),
          Component.empty(), b -> { this.modal = Modal.SETTINGS; rebuildWidgets(); }))
          .setTooltip(Tooltip.create(Component.translatable("dalnotor.buildtool.settings")));

        // Right-aligned in the row: x + 70 - 34 puts its right edge in line with the full-width
        // buttons.
        final IconButton contents = this.addRenderableWidget(new IconButton(x + w - half, by, half, 20,
          new ItemStack(Items.PAPER), Component.empty(), b -> {
            final BlueprintPreviewData preview = preview();
            // Checked again on click because the blueprint or level may have gone since the button
            // was built.
            if (preview.getBlueprint() != null && this.minecraft != null && this.minecraft.level != null)
            {
                // This screen is passed to ContentsScreen as its parent, together with the
                // blueprint's optional entities.
                this.minecraft.setScreen(new ContentsScreen(this, preview.getBlueprint(), this.minecraft.level,
                  BlueprintHandler.getInstance().getOptionalEntitiesForBlueprint(preview)));
            }
        }));
        contents.setTooltip(Tooltip.create(Component.translatable("com.ldtteam.structurize.gui.scantool.showres")));
        contents.active = ready;

        if (this.shapes)
        {
            initShapes();
        }
    }

    /**
     * Adds one 3x3-grid button that presses the given window button id; it is disabled until the
     * blueprint has loaded.
     */
    private void arrow(final int x, final int y, final String symbol, final String tooltip, final String button, final boolean ready)
    {
        final var widget = this.addRenderableWidget(
          new BuildToolScreen.ArrowButton(x, y, symbol, b -> press(button)));
        widget.setTooltip(Tooltip.create(Component.translatable(tooltip)));
        widget.active = ready;
    }

    private int shapeX()
    {
        return 6;
    }

    private int shapeY()
    {
        // Centres the fixed 210-pixel shape panel vertically, with a minimum top of 4.
        return Math.max(4, (this.height - 210) / 2);
    }

    /**
     * Builds the shape panel's controls; render draws the panel, title and size labels at matching
     * offsets.
     */
    private void initShapes()
    {
        final int x = shapeX() + 8;
        int y = shapeY() + 20;
        final int w = 134;

        // shape picker
        this.addRenderableWidget(new DropdownButton(x, y, w, 18,
          Component.translatable("structurize.shapetool.shape." + shape().name().toLowerCase(Locale.ROOT)),
          b -> {
              final List<Dropdown.Entry> entries = new ArrayList<>();
              // Entries are added in Shape.values() order, so a picked index maps straight back to
              // a constant.
              for (final Shape option : Shape.values())
              {
                  entries.add(new Dropdown.Entry(Component.translatable(
                    "structurize.shapetool.shape." + option.name().toLowerCase(Locale.ROOT))));
              }
              this.dropdown.open(b.getX(), b.getY(), b.getWidth(), b.getHeight(), entries, shape().ordinal(),
                index -> {
                    // The shape is written first; the rebuild then reads it again, so the size
                    // rows change to match the new shape.
                    setShapeField("shape", Shape.values()[index]);
                    rebuildWidgets();
                }, this.height);
          }));
        y += 24;

        // sizes
        final boolean[] used = sizes();
        for (int i = 0; i < SIZE_FIELDS.length; i++)
        {
            if (!used[i])
            {
                continue;
            }

            final String name = SIZE_FIELDS[i];
            final int value = shapeInt(name);
            // Right-aligns the row: minus button, 36-wide number box, plus button, ending 2 pixels
            // inside the 134-wide column.
            final int field = x + w - 56;

            this.addRenderableWidget(net.minecraft.client.gui.components.Button.builder(Component.literal("-"), b -> {
                // Shift steps by 10 and the result never drops below 1; for example 5 with shift
                // gives max(1, -5) = 1.
                setShapeField(name, Math.max(1, shapeInt(name) - (hasShiftDown() ? 10 : 1)));
                rebuildWidgets();
            }).bounds(field - 20, y, 18, 18).build());

            final EditBox box = this.addRenderableWidget(new EditBox(this.font, field, y, 36, 18, Component.empty()));
            // At most three digits, so a typed value is 0 to 999 and parseInt cannot overflow; the
            // filter is set before the initial value.
            box.setFilter(text -> text.matches("\\d{0,3}"));
            box.setValue(String.valueOf(value));
            box.setResponder(text -> {
                // Empty text and 0 are ignored, and so is a value equal to the current one, such
                // as "05" when 5 is set, which avoids rerunning genShape for nothing. There is no
                // rebuild here, so the box being typed in stays on screen.
                if (!text.isEmpty() && Integer.parseInt(text) >= 1 && Integer.parseInt(text) != shapeInt(name))
                {
                    setShapeField(name, Integer.parseInt(text));
                }
            });

            this.addRenderableWidget(net.minecraft.client.gui.components.Button.builder(Component.literal("+"), b -> {
                // Shift adds 10, otherwise 1; the rebuild then refreshes the number box.
                setShapeField(name, shapeInt(name) + (hasShiftDown() ? 10 : 1));
                rebuildWidgets();
            }).bounds(field + 38, y, 18, 18).build());

            y += 22;
        }

        y += 4;

        // If the field cannot be read, the toggle shows solid and the next click writes true.
        boolean hollow = false;
        try
        {
            hollow = (boolean) shapeField("hollow");
        }
        catch (ReflectiveOperationException | RuntimeException ignored)
        {
        }
        // The captured copy stays current because every toggle triggers a rebuild, which creates a
        // new button with the new value.
        final boolean wasHollow = hollow;

        final var hollowButton = this.addRenderableWidget(net.minecraft.client.gui.components.Button.builder(
          Component.translatable(hollow ? "com.ldtteam.structurize.gui.shapetool.hollow" : "com.ldtteam.structurize.gui.shapetool.solid"),
          b -> {
              setShapeField("hollow", !wasHollow);
              rebuildWidgets();
          }).bounds(x, y, w, 20).build());
        hollowButton.setTooltip(Tooltip.create(Component.translatable("dalnotor.shape.hollow_hint")));
        y += 24;

        // the two blocks being painted with, each a pick button showing the block
        this.addRenderableWidget(new IconButton(x, y, w, 20,
          block("mainBlock"), Component.translatable("com.ldtteam.structurize.gui.shapetool.pickmainblock"),
          b -> press("pickMainBlock")));
        y += 22;

        this.addRenderableWidget(new IconButton(x, y, w, 20,
          block("secondaryBlock"), Component.translatable("com.ldtteam.structurize.gui.shapetool.pickfillblock"),
          b -> press("pickFillBlock")));
        y += 22;

        // undo/redo only for creative players
        if (this.minecraft != null && this.minecraft.player != null && this.minecraft.player.isCreative())
        {
            this.addRenderableWidget(new IconButton(x, y, w, 20, new ItemStack(Items.CLOCK),
              Component.translatable("structurize.gui.undoredo"), b -> press("undoredo")));
        }
    }

    /**
     * Gets the icon for a shape block field, showing a gold block when the value is not an
     * ItemStack or cannot be read.
     */
    private ItemStack block(final String field)
    {
        try
        {
            final Object value = shapeField(field);
            return value instanceof ItemStack stack ? stack : new ItemStack(Items.GOLD_BLOCK);
        }
        catch (ReflectiveOperationException | RuntimeException error)
        {
            return new ItemStack(Items.GOLD_BLOCK);
        }
    }

    /**
     * Lays out one button per placement option in a centred 180-wide panel; render must compute
     * the same height to draw the panel behind them.
     */
    private void initPlacement()
    {
        final int w = 180;
        // 24 pixels of title area, 22 per option, 26 for the cancel row; for example 3 options
        // give 30 + 66 + 26 = 122.
        final int h = 30 + this.placements.size() * 22 + 26;
        final int x = (this.width - w) / 2;
        final int y = (this.height - h) / 2;
        for (int i = 0; i < this.placements.size(); i++)
        {
            final Placement placement = this.placements.get(i);
            this.addRenderableWidget(net.minecraft.client.gui.components.Button.builder(placement.name(),
              b -> place(placement.type(), placement.handler()))
              .bounds(x + 8, y + 24 + i * 22, w - 16, 20).build());
        }
        // Cancel only leaves the modal; the placement window stays open.
        this.addRenderableWidget(net.minecraft.client.gui.components.Button.builder(Component.translatable("gui.cancel"),
          b -> { this.modal = Modal.NONE; rebuildWidgets(); })
          .bounds(x + 8, y + h - 26, w - 16, 20).build());
    }

    /**
     * Builds a 280-wide centred modal with one row per preview setting: boolean settings get an
     * on/off toggle, numeric ones get a text box, and other types get a label only.
     */
    private void initSettings()
    {
        final List<ModConfigSpec.ConfigValue<?>> settings = BuildToolScreen.previewSettings();
        final int w = 280;
        final int h = 30 + settings.size() * 22 + 26;
        final int x = (this.width - w) / 2;
        final int y = (this.height - h) / 2;
        final int field = 48;
        for (int i = 0; i < settings.size(); i++)
        {
            final ModConfigSpec.ConfigValue<?> setting = settings.get(i);
            final int ry = y + 24 + i * 22;

            if (setting.get() instanceof Boolean)
            {
                // The cast is covered by the instanceof check on the current value just above.
                @SuppressWarnings("unchecked") final ModConfigSpec.ConfigValue<Boolean> bool = (ModConfigSpec.ConfigValue<Boolean>) setting;
                this.addRenderableWidget(net.minecraft.client.gui.components.Button.builder(
                  Component.translatable(bool.get() ? "options.on" : "options.off"), b -> {
                      // Writes the setting through Structurize's config and relabels this button
                      // directly, so no rebuild is needed.
                      Structurize.getConfig().set(bool, !bool.get());
                      b.setMessage(Component.translatable(bool.get() ? "options.on" : "options.off"));
                  }).bounds(x + w - 8 - 50, ry, 50, 20).build());
            }
            else if (setting.get() instanceof Number number)
            {
                // A 48-wide box right-aligned 8 pixels inside the panel, one pixel lower than the
                // toggle so its 18-pixel height sits centred in the 20-pixel row.
                final EditBox box = this.addRenderableWidget(new EditBox(this.font, x + w - 8 - field - 1, ry + 1,
                  field, 18, Component.empty()));
                box.setValue(number.toString());
                // Accepts an optional minus sign, digits and at most one dot, so partial input
                // such as "-" or "1." can still be typed.
                box.setFilter(text -> text.matches("-?\\d*\\.?\\d*"));
                // Each edit is passed to BuildToolScreen.applyNumber together with the setting and
                // the box.
                box.setResponder(text -> BuildToolScreen.applyNumber(setting, box, text));
            }
        }
        this.addRenderableWidget(net.minecraft.client.gui.components.Button.builder(Component.translatable("gui.done"),
          b -> { this.modal = Modal.NONE; rebuildWidgets(); })
          .bounds(x + 8, y + h - 26, w - 16, 20).build());
    }

    @Override
    public void renderBackground(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick)
    {
        // nothing drawn behind the widgets, so the preview stays visible
    }

    /**
     * Runs each client tick and rebuilds the main controls when the blueprint appears or
     * disappears.
     */
    @Override
    public void tick()
    {
        this.ticks++;

        // the blueprint may load after the screen opens; rebuild so the buttons follow its state
        final boolean ready = preview().getBlueprint() != null;
        if (ready != this.hadBlueprint)
        {
            this.hadBlueprint = ready;
            // Open modals are not rebuilt; the main controls pick up the new state the next time
            // they are built.
            if (this.modal == Modal.NONE)
            {
                rebuildWidgets();
            }
        }
    }

    /**
     * Draws panels and labels first, then widgets, then the dropdown last so it appears above
     * everything else.
     */
    @Override
    public void render(final GuiGraphics graphics, final int realMouseX, final int realMouseY, final float partialTick)
    {
        // widgets under an open dropdown get no hover
        final int mouseX = this.dropdown.isOpen() ? -1000 : realMouseX;
        final int mouseY = this.dropdown.isOpen() ? -1000 : realMouseY;

        if (this.modal == Modal.NONE)
        {
            Gui.panel(graphics, panelX(), panelY(), PANEL_WIDTH, panelHeight());
            graphics.drawString(this.font, Gui.fit(this.font, title(), PANEL_WIDTH - 12),
              panelX() + 6, panelY() + 6, -12566464, false);

            if (this.shapes)
            {
                Gui.panel(graphics, shapeX(), shapeY(), SHAPE_WIDTH, 210);
                graphics.drawString(this.font, Component.translatable("item.structurize.shapetool"),
                  shapeX() + 8, shapeY() + 7, -12566464, false);

                final boolean[] used = sizes();
                // Starts at the first size row's y in initShapes and skips unused fields in the
                // same way, so each label lines up with its row.
                int y = shapeY() + 44;
                for (int i = 0; i < SIZE_FIELDS.length; i++)
                {
                    if (used[i])
                    {
                        graphics.drawString(this.font, Component.translatable("dalnotor.shape." + SIZE_FIELDS[i]),
                          shapeX() + 8, y + 5, -12566464, false);
                        y += 22;
                    }
                }
            }

            // a loading notice until the blueprint is there, then the stock hint for a short while
            final Component tip = preview().getBlueprint() == null
              ? Component.translatable("dalnotor.decoration.loading")
              : this.ticks < TIP_TICKS ? Component.translatable("structurize.gui.manipulation.info") : null;

            if (tip != null)
            {
                int ty = 8;
                // The text wraps in the gap between the side panels, at most 360 wide; for a
                // 427-wide screen that is min(360, 427 - 172 - 40) = 215.
                for (final FormattedCharSequence line : this.font.split(tip, Math.min(360, this.width - 2 * PANEL_WIDTH - 40)))
                {
                    graphics.drawCenteredString(this.font, line, this.width / 2, ty, -1);
                    ty += 10;
                }
            }
        }
        else
        {
            final int w = this.modal == Modal.SETTINGS ? 280 : 180;
            // Must match the heights used by initPlacement and initSettings, or the panel and its
            // buttons will not line up.
            final int h = 30 + (this.modal == Modal.SETTINGS ? BuildToolScreen.previewSettings().size() : this.placements.size()) * 22 + 26;
            Gui.panel(graphics, (this.width - w) / 2, (this.height - h) / 2, w, h);
            graphics.drawString(this.font,
              Component.translatable(this.modal == Modal.SETTINGS ? "dalnotor.buildtool.settings" : "dalnotor.buildtool.place"),
              (this.width - w) / 2 + 8, (this.height - h) / 2 + 8, -12566464, false);

            if (this.modal == Modal.SETTINGS)
            {
                final List<ModConfigSpec.ConfigValue<?>> settings = BuildToolScreen.previewSettings();
                for (int i = 0; i < settings.size(); i++)
                {
                    final ModConfigSpec.ValueSpec spec = settings.get(i).getSpec();
                    // Uses the setting's translation key when it has one, otherwise the last
                    // segment of its config path.
                    final Component label = spec != null && spec.getTranslationKey() != null
                      ? Component.translatable(spec.getTranslationKey())
                      : Component.literal(settings.get(i).getPath().getLast());
                    graphics.drawString(this.font, Gui.fit(this.font, label, w - 80),
                      (this.width - w) / 2 + 8, (this.height - h) / 2 + 30 + i * 22,
                      -12566464, false);
                }
            }
        }

        for (final Renderable renderable : this.renderables)
        {
            renderable.render(graphics, mouseX, mouseY, partialTick);
        }

        this.dropdown.render(graphics, this.font, realMouseX, realMouseY);
    }

    /**
     * Title of the right-hand panel, which is the shape tool's name when the window is
     * WindowShapeTool.
     */
    private Component title()
    {
        if (this.shapes)
        {
            return Component.translatable("item.structurize.shapetool");
        }
        return Component.translatable("dalnotor.supplies.place");
    }

    @Override
    public boolean mouseClicked(final double mouseX, final double mouseY, final int button)
    {
        // The open dropdown gets the click first, so a click on its list does not also reach the
        // widgets beneath it.
        if (this.dropdown.mouseClicked(mouseX, mouseY, button))
        {
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(final double mouseX, final double mouseY, final double scrollX, final double scrollY)
    {
        // Only the vertical scroll amount is passed to the dropdown.
        return this.dropdown.mouseScrolled(mouseX, mouseY, scrollY) || super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(final int keyCode, final int scanCode, final int modifiers)
    {
        if (this.dropdown.keyPressed(keyCode))
        {
            return true;
        }

        // While a modal is open, Escape goes back to the main controls instead of closing the
        // screen, and the move keys do nothing.
        if (this.modal != Modal.NONE)
        {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE)
            {
                this.modal = Modal.NONE;
                rebuildWidgets();
                return true;
            }
            return super.keyPressed(keyCode, scanCode, modifiers);
        }

        // Key bindings are skipped while a text box has focus, so typing digits into a size box
        // does not also move the blueprint.
        if (!(this.getFocused() instanceof EditBox))
        {
            final InputConstants.Key input = InputConstants.getKey(keyCode, scanCode);
            // key mapping field names, each with the window button it presses
            final String[][] keys = {
              {"MOVE_FORWARD", "up"}, {"MOVE_BACK", "down"}, {"MOVE_LEFT", "left"}, {"MOVE_RIGHT", "right"},
              {"MOVE_UP", "plus"}, {"MOVE_DOWN", "minus"},
              {"ROTATE_CW", "rotateRight"}, {"ROTATE_CCW", "rotateLeft"}, {"MIRROR", "mirror"},
            };
            // The first binding that matches wins and consumes the key.
            for (final String[] entry : keys)
            {
                if (BuildToolScreen.matches(mapping(entry[0]), input))
                {
                    press(entry[1]);
                    return true;
                }
            }
            // The place key goes through the same path as the Place button, including the modal
            // when several handlers match.
            if (BuildToolScreen.matches(ModKeyMappings.PLACE, input))
            {
                confirm();
                return true;
            }
        }

        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * Looks up a public static ModKeyMappings field by name, returning null if it is missing or
     * cannot be read.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    private static Lazy<KeyMapping> mapping(final String field)
    {
        try
        {
            return (Lazy<KeyMapping>) ModKeyMappings.class.getField(field).get(null);
        }
        catch (ReflectiveOperationException | RuntimeException error)
        {
            return null;
        }
    }

    @Override
    public boolean isPauseScreen()
    {
        // Not a pausing screen, so the world keeps running behind the preview.
        return false;
    }

    /**
     * One placement option; handler is the survival handler's id, and empty for Complete and
     * Pretty.
     */
    private record Placement(Component name, BuildToolPlacementMessage.HandlerType type, String handler) { }
}
