/*
 * Swaps some MineColonies screens for this mod's own screens as each one opens, while leaving the
 * original in place whenever a step fails. onScreenOpening first checks the exact class of the
 * opening screen or of the window it wraps. Container windows get a chest-like screen, the
 * optional MultiPiston window goes to MultiPistonScreen, and four windows get dedicated screens.
 * The other known windows are turned into a DialogScreen.Spec by one converter each. Converters
 * read the window's panes and private fields and wire each button back to the window's own handler
 * through press. A single static flag turns every replacement off after the first failure.
 */
package fr.dalnotor.client.dialog;

import com.ldtteam.blockui.BOScreen;
import com.ldtteam.blockui.Pane;
import com.ldtteam.blockui.controls.Button;
import com.ldtteam.blockui.controls.ButtonImage;
import com.ldtteam.blockui.controls.Text;
import com.ldtteam.blockui.controls.TextField;
import com.minecolonies.api.blocks.ModBlocks;
import com.minecolonies.api.colony.IColonyManager;
import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.requestsystem.request.IRequest;
import com.minecolonies.api.colony.requestsystem.requestable.IStackBasedTask;
import com.minecolonies.api.colony.requestsystem.resolver.IRequestResolver;
import com.minecolonies.api.colony.workorders.IWorkOrderView;
import com.minecolonies.api.colony.workorders.WorkOrderType;
import com.minecolonies.api.util.Utils;
import com.minecolonies.core.client.gui.AbstractWindowSkeleton;
import com.minecolonies.core.client.gui.WindowBuildDecoration;
import com.minecolonies.core.client.gui.WindowBuildingBrowser;
import com.minecolonies.core.client.gui.WindowConfirm;
import com.minecolonies.core.client.gui.WindowDecorationController;
import com.minecolonies.core.client.gui.WindowHutGuide;
import com.minecolonies.core.client.gui.WindowReactivateBuilding;
import com.minecolonies.core.client.gui.WindowRequestDetail;
import com.minecolonies.core.client.gui.WindowSchematicAnalyzer;
import com.minecolonies.core.client.gui.WindowSupplyStory;
import com.minecolonies.core.client.gui.containers.WindowBuildingInventory;
import com.minecolonies.core.client.gui.containers.WindowGrave;
import com.minecolonies.core.client.gui.containers.WindowRack;
import com.minecolonies.core.client.gui.modules.RequestTreeWindowModule;
import com.minecolonies.core.client.gui.townhall.WindowTownHallCantCreateColony;
import com.minecolonies.core.client.gui.townhall.WindowTownHallColonyManage;
import com.minecolonies.core.client.gui.townhall.WindowTownHallColonyReactivate;
import com.minecolonies.core.client.gui.townhall.WindowTownHallDeleteAbandonColony;
import com.minecolonies.core.tileentities.TileEntityDecorationController;

import fr.dalnotor.MineColoniesVanillaTweaks;
import fr.dalnotor.config.HudConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.client.event.ScreenEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Replaces the small recurring popups (colony management, deletions, warnings, the cant-found dialog, the hut guide…) with a {@link DialogScreen}.
 * Anything missing or unexpected resolves to null so the original window keeps working.
 */
public final class DialogScreens
{
    /**
     * Compared against the class name as a string, so this class never refers to MultiPiston's
     * types and loads without that mod.
     */
    private static final String MULTI_PISTON_WINDOW = "com.ldtteam.multipiston.WindowMultiPiston";

    /**
     * Set only by report and never cleared in this class, so one failure disables replacements
     * until the game restarts.
     */
    private static boolean failed = false;

    private DialogScreens()
    {
    }

    /**
     * Returns the config value only while nothing has failed. When the config is not loaded yet,
     * reading it throws IllegalStateException and replacements stay on by default.
     */
    public static boolean enabled()
    {
        if (failed) return false;
        try
        {
            return HudConfig.VANILLA_DIALOGS.get();
        }
        catch (IllegalStateException cfgNotLoaded)
        {
            return true;
        }
    }

    /**
     * Handles three cases in a fixed order: container screens, MultiPiston, then BlockUI windows.
     * Each match uses exact class equality, so subclasses of these windows keep their original
     * screen.
     */
    public static void onScreenOpening(final ScreenEvent.Opening event)
    {
        // Building inventories, graves and racks get a chest-like screen.
        if (enabled() && event.getNewScreen() instanceof final AbstractContainerScreen<?> container
                && (container.getClass() == WindowBuildingInventory.class
                || container.getClass() == WindowGrave.class
                || container.getClass() == WindowRack.class))
        {
            // LinkageError is caught as well as RuntimeException, so a MineColonies build whose
            // classes or methods differ ends in report rather than a crash. The original screen
            // stays because setNewScreen is never reached.
            try
            {
                final Minecraft mc = Minecraft.getInstance();
                // Without a player there is no inventory for the chest-like screen, so the
                // original screen is kept.
                if (mc.player != null)
                {
                    event.setNewScreen(new ChestLikeScreen<>(container.getMenu(), mc.player.getInventory(), container.getTitle()));
                }
            }
            catch (final LinkageError | RuntimeException e)
            {
                report(e);
            }
            // Returns even after a failure so that a container screen is never passed on to the
            // later branches.
            return;
        }

        // MultiPiston lives in a separate mod: handle it by class name so it stays optional.
        if (enabled() && event.getNewScreen() instanceof final BOScreen multiPiston
                && multiPiston.getWindow() != null
                && MULTI_PISTON_WINDOW.equals(multiPiston.getWindow().getClass().getName()))
        {
            try
            {
                // A null result means MultiPistonScreen declined this window, and the event is
                // left unchanged.
                final Screen replacement = MultiPistonScreen.of(multiPiston.getWindow());
                if (replacement != null)
                {
                    event.setNewScreen(replacement);
                }
            }
            catch (final LinkageError | RuntimeException | ReflectiveOperationException e)
            {
                report(e);
            }
            return;
        }

        // Also the only gate for the converters: any screen that is not a BOScreen wrapping an
        // AbstractWindowSkeleton passes through untouched.
        if (!enabled() || !(event.getNewScreen() instanceof final BOScreen screen)
                || !(screen.getWindow() instanceof final AbstractWindowSkeleton window))
        {
            return;
        }

        try
        {
            // These four windows have screens of their own. They are matched before spec, which
            // only knows the simple dialogs.
            if (window.getClass() == WindowDecorationController.class)
            {
                event.setNewScreen(decorationController(window));
                return;
            }
            if (window.getClass() == WindowBuildDecoration.class)
            {
                event.setNewScreen(new DecorationBuildScreen(window));
                return;
            }
            if (window.getClass() == WindowSchematicAnalyzer.class)
            {
                event.setNewScreen(new AnalyzerScreen(window));
                return;
            }
            if (window.getClass() == WindowBuildingBrowser.class)
            {
                event.setNewScreen(new BuildingBrowserScreen(window));
                return;
            }

            // Null means no converter exists for this window class, so MineColonies' own window
            // opens as usual.
            final DialogScreen.Spec spec = spec(window);
            if (spec != null)
            {
                event.setNewScreen(new DialogScreen(spec));
            }
        }
        catch (final LinkageError | RuntimeException | ReflectiveOperationException e)
        {
            report(e);
        }
    }

    /**
     * Shared by the other dialog screens of this package. Only the first failure is logged, with
     * its stack trace; later ones are dropped silently because the flag is already set.
     */
    static void report(final Throwable e)
    {
        if (!failed)
        {
            failed = true;
            MineColoniesVanillaTweaks.LOGGER.warn("Vanilla dialogs unavailable, falling back to MineColonies' windows", e);
        }
    }

    /**
     * Picks a converter by exact window class and returns null for anything else. Reflection
     * errors from a converter propagate to onScreenOpening, which reports them.
     */
    @Nullable
    private static DialogScreen.Spec spec(final AbstractWindowSkeleton window) throws ReflectiveOperationException
    {
        final Class<?> type = window.getClass();
        // The order does not matter, since exactly one class can match.
        if (type == WindowConfirm.class) return confirm(window);
        if (type == WindowTownHallCantCreateColony.class) return cantFound(window);
        if (type == WindowTownHallColonyReactivate.class) return reactivateColony(window);
        if (type == WindowTownHallColonyManage.class) return covenant(window);
        if (type == WindowTownHallDeleteAbandonColony.class) return deleteAbandon(window);
        if (type == WindowReactivateBuilding.class) return reactivateBuilding(window);
        if (type == WindowHutGuide.class) return guide(window);
        if (type == WindowSupplyStory.class) return supplyStory(window);
        if (type == WindowRequestDetail.class) return requestDetail(window);
        return null;
    }

    // ── One converter per window ─────────────────────────────────────────────

    private static DialogScreen.Spec confirm(final AbstractWindowSkeleton window) throws ReflectiveOperationException
    {
        // Each line of the "warning" pane becomes one body line. The title pane's lines are joined
        // with spaces into a one-line heading.
        final List<DialogScreen.Line> lines = new ArrayList<>();
        for (final MutableComponent text : text(window, "warning"))
        {
            lines.add(DialogScreen.Line.of(text));
        }
        // The two actions press the window's own "cancel" and "confirm" buttons, so the window's
        // handler still does the work. The last argument is a callback that presses cancel.
        return new DialogScreen.Spec(
            new ItemStack(Items.ENDER_PEARL),
            joined(text(window, "title")),
            lines,
            List.of(action(Component.translatable("gui.cancel"), window, "cancel"),
                action(Component.translatable("gui.yes"), window, "confirm")),
            260,
            () -> press(window, "cancel"));
    }

    /**
     * Same shape as confirm, with a fixed title and a "pickup" action instead of yes.
     */
    private static DialogScreen.Spec cantFound(final AbstractWindowSkeleton window) throws ReflectiveOperationException
    {
        final List<DialogScreen.Line> lines = new ArrayList<>();
        for (final MutableComponent text : text(window, "text1"))
        {
            lines.add(DialogScreen.Line.of(text));
        }
        final Pane text = window.findPaneOfTypeByID("text1", Text.class);
        // A hover pane on text1 holds extra detail that this dialog cannot show on hover, so a
        // soft line naming the config setting takes its place.
        if (text != null && text.getHoverPane() != null)
        {
            lines.add(DialogScreen.Line.soft(Component.translatable("com.minecolonies.core.configsetting")));
        }
        return new DialogScreen.Spec(
            new ItemStack(Items.BARRIER),
            Component.translatable("dalnotor.dialog.cant_found"),
            lines,
            List.of(action(Component.translatable("gui.cancel"), window, "cancel"),
                action(Component.translatable("com.minecolonies.core.founding.pickup"), window, "pickup")),
            280,
            () -> press(window, "cancel"));
    }

    /**
     * Lines from text1 are shown normally, while text2 lines are shown as soft lines after them.
     */
    private static DialogScreen.Spec reactivateColony(final AbstractWindowSkeleton window) throws ReflectiveOperationException
    {
        final List<DialogScreen.Line> lines = new ArrayList<>();
        for (final MutableComponent text : text(window, "text1"))
        {
            lines.add(DialogScreen.Line.of(text));
        }
        for (final MutableComponent text : text(window, "text2"))
        {
            lines.add(DialogScreen.Line.soft(text));
        }
        return new DialogScreen.Spec(
            townHall(),
            joined(text(window, "title")),
            lines,
            List.of(action(Component.translatable("gui.cancel"), window, "cancel"),
                action(Component.translatable("com.minecolonies.core.gui.reactivate.button"), window, "create")),
            300,
            () -> press(window, "cancel"));
    }

    /**
     * Builds the colony-naming dialog. The text field is read now, and its current text seeds the
     * input.
     */
    private static DialogScreen.Spec covenant(final AbstractWindowSkeleton window) throws ReflectiveOperationException
    {
        final TextField nameField = window.findPaneOfTypeByID("colonyname", TextField.class);
        final List<DialogScreen.Line> lines = new ArrayList<>();
        for (final MutableComponent text : text(window, "text1"))
        {
            lines.add(DialogScreen.Line.of(text));
        }
        // Records the index just after the text1 lines, passed to Input as its position among the
        // lines. For example, two text1 lines give 2, and the body then continues with the fixed
        // covenant line.
        final int afterLines = lines.size();
        lines.add(DialogScreen.Line.of(Component.translatable("com.minecolonies.core.settlementcovenant2")));
        for (final MutableComponent text : text(window, "text3"))
        {
            lines.add(DialogScreen.Line.of(text));
        }
        lines.add(DialogScreen.Line.soft(Component.translatable("com.minecolonies.core.settlementcovenant4")));

        return new DialogScreen.Spec(
            new ItemStack(Items.WRITTEN_BOOK),
            Component.translatable("com.minecolonies.core.settlementcovenant.title"),
            lines,
            new DialogScreen.Input(nameField == null ? "" : nameField.getText(), 32, afterLines),
            List.of(action(Component.translatable("gui.cancel"), window, "cancel"),
                new DialogScreen.Action(Component.translatable("com.minecolonies.coremod.gui.colony.create"), screen -> {
                    // The typed name is copied into the window's own field before "create" is
                    // pressed, because the window's handler reads the name from that field. If the
                    // field is missing, create is pressed with whatever the window already has.
                    if (nameField != null)
                    {
                        nameField.setText(screen.value());
                    }
                    press(window, "create");
                })),
            320,
            () -> press(window, "cancel"));
    }

    /**
     * Builds the dialog for an old colony. Pickup and cancel act at once, while delete and abandon
     * first open a confirmation spec on the same screen.
     */
    private static DialogScreen.Spec deleteAbandon(final AbstractWindowSkeleton window) throws ReflectiveOperationException
    {
        final List<DialogScreen.Line> lines = new ArrayList<>();
        for (final MutableComponent text : text(window, "warningtext"))
        {
            lines.add(DialogScreen.Line.of(text));
        }

        final Pane abandon = window.findPaneOfTypeByID("abandon", ButtonImage.class);
        // Abandon is offered only when the window itself shows its abandon button.
        final boolean canAbandon = abandon != null && abandon.isVisible();

        final List<DialogScreen.Action> actions = new ArrayList<>();
        actions.add(action(Component.translatable("com.minecolonies.core.founding.pickup"), window, "pickup"));
        // Deleting (and abandoning, when possible) goes through a second confirmation screen.
        // Holder so the confirmation steps can return to this spec once it is built.
        final DialogScreen.Spec[] first = new DialogScreen.Spec[1];
        // first[0] is read only when the button is clicked, after the assignment below has run.
        // The confirmation's cancel can therefore show this same spec again.
        actions.add(new DialogScreen.Action(Component.translatable("com.minecolonies.core.founding.delete"),
            screen -> screen.show(confirmStep(window, first[0], "com.minecolonies.core.gui.colony.delete.proceed",
                "com.minecolonies.core.gui.colony.delete.confirm", "confirmdelete"))));
        if (canAbandon)
        {
            actions.add(new DialogScreen.Action(Component.translatable("com.minecolonies.core.founding.abandon"),
                screen -> screen.show(confirmStep(window, first[0], "com.minecolonies.core.gui.colony.abandon.proceed",
                    "com.minecolonies.core.gui.colony.abandon.confirm", "confirmabandon"))));
        }
        actions.add(action(Component.translatable("gui.cancel"), window, "cancel"));

        // Built after the actions because they need a reference to it. The array created above
        // carries that reference into the lambdas.
        first[0] = new DialogScreen.Spec(townHall(), Component.translatable("dalnotor.dialog.old_colony"), lines, actions,
            320, () -> press(window, "cancel"));
        return first[0];
    }

    /**
     * Builds the confirmation step. Its cancel re-shows back instead of touching the window, and
     * its confirm presses the given window button, such as "confirmdelete". It passes null where
     * the other specs pass a callback.
     */
    private static DialogScreen.Spec confirmStep(final AbstractWindowSkeleton window, final DialogScreen.Spec back,
        final String question, final String confirm, final String button)
    {
        return new DialogScreen.Spec(new ItemStack(Items.TNT), Component.translatable(confirm),
            List.of(DialogScreen.Line.of(Component.translatable(question))),
            List.of(new DialogScreen.Action(Component.translatable("com.minecolonies.core.gui.colony.manage.cancel"),
                screen -> screen.show(back)),
                action(Component.translatable(confirm), window, button)),
            280, null);
    }

    private static DialogScreen.Spec reactivateBuilding(final AbstractWindowSkeleton window) throws ReflectiveOperationException
    {
        // Read by reflection from the window's private "pos" field. A missing field throws, while
        // a null value just keeps the generic icon and title.
        final BlockPos pos = (BlockPos) field(window, "pos");

        ItemStack icon = new ItemStack(Items.COBWEB);
        Component title = Component.translatable("dalnotor.dialog.abandoned_hut");
        final Minecraft mc = Minecraft.getInstance();
        if (mc.level != null && pos != null)
        {
            // Uses the block at that position as icon and title. A block with no item form, such
            // as air, gives an empty stack, so the cobweb icon and generic title stay.
            final ItemStack block = new ItemStack(mc.level.getBlockState(pos).getBlock());
            if (!block.isEmpty())
            {
                icon = block;
                title = Component.translatable("dalnotor.dialog.abandoned", block.getHoverName());
            }
        }

        final List<DialogScreen.Line> lines = new ArrayList<>();
        for (final MutableComponent text : text(window, "text"))
        {
            lines.add(DialogScreen.Line.of(text));
        }

        return new DialogScreen.Spec(icon, title, lines,
            List.of(action(Component.translatable("gui.cancel"), window, "cancel"),
                action(Component.translatable("com.minecolonies.coremod.gui.reactivate.button"), window, "reactivate")),
            280,
            () -> press(window, "cancel"));
    }

    /**
     * Builds the hut guide from fixed lines that pair an item icon with a translated hint. Its
     * callback presses "close" rather than "cancel".
     */
    private static DialogScreen.Spec guide(final AbstractWindowSkeleton window)
    {
        return new DialogScreen.Spec(new ItemStack(ModBlocks.blockHutBuilder), Component.translatable("dalnotor.dialog.guide"),
            List.of(DialogScreen.Line.icon(new ItemStack(Items.KNOWLEDGE_BOOK), Component.translatable("com.minecolonies.coremod.gui.workerhuts.guide.questionmark")),
                DialogScreen.Line.icon(new ItemStack(Items.PAPER), Component.translatable("com.minecolonies.coremod.gui.workerhuts.guide.arrow")),
                DialogScreen.Line.icon(new ItemStack(Items.BARREL), Component.translatable("com.minecolonies.coremod.gui.workerhuts.guide.chest"))),
            List.of(action(Component.translatable("com.minecolonies.coremod.gui.workerhuts.guide.confirm"), window, "confirm")),
            260,
            () -> press(window, "close"));
    }

    // ── Decoration controller: rebuilt whenever its buttons change ───────────

    private static DialogScreen decorationController(final AbstractWindowSkeleton window) throws ReflectiveOperationException
    {
        // Returns a full DialogScreen, not a Spec, because its actions must follow the window's
        // buttons while it is open.
        final TileEntityDecorationController controller = (TileEntityDecorationController) field(window, "controller");
        final Minecraft mc = Minecraft.getInstance();

        // Turns the blueprint path into a name and a folder trail. For example,
        // "decos/fences\gate.blueprint" becomes "decos/fences/gate", so the first line is "gate"
        // and the folders are "decos / fences".
        final String path = controller.getBlueprintPath().replace(".blueprint", "").replace("\\", "/");
        final String[] parts = path.split("/");
        final List<DialogScreen.Line> lines = new ArrayList<>();
        lines.add(DialogScreen.Line.of(Component.literal(parts[parts.length - 1])));
        final List<String> folders = new ArrayList<>();
        for (int i = 0; i < parts.length - 1; i++)
        {
            // Blank segments, such as the one left by a leading slash, are left out of the folder
            // trail.
            if (!parts[i].isBlank())
            {
                folders.add(parts[i]);
            }
        }
        // Removes the player's UUID from the pack name. Without a pack name or a player, an empty
        // string is shown.
        final String pack = controller.getPackName() != null && mc.player != null
            ? controller.getPackName().replace(mc.player.getUUID().toString(), "")
            : "";
        lines.add(DialogScreen.Line.soft(Component.translatable("dalnotor.decoration.where", pack, String.join(" / ", folders))));

        final int level = Utils.getBlueprintLevel(controller.getBlueprintPath());
        // The level line appears only when getBlueprintLevel gives something other than -1.
        if (level != -1)
        {
            lines.add(DialogScreen.Line.soft(Component.translatable("dalnotor.decoration.level", level)));
        }

        // Each work order of the nearest colony view that sits at the controller's position adds
        // one line. That line says repairing for REPAIR orders and building for all other types.
        final IColonyView colony = mc.level == null ? null : IColonyManager.getInstance().getClosestColonyView(mc.level, controller.getBlockPos());
        if (colony != null)
        {
            for (final IWorkOrderView order : colony.getWorkOrders())
            {
                if (order.getLocation().equals(controller.getBlockPos()))
                {
                    lines.add(DialogScreen.Line.icon(new ItemStack(Items.WRITABLE_BOOK),
                        Component.translatable(order.getWorkOrderType() == WorkOrderType.REPAIR
                            ? "dalnotor.decoration.repairing" : "dalnotor.decoration.building")));
                }
            }
        }

        // Icon and title come from the block at the controller. An empty stack falls back to the
        // structure block icon and a translated title.
        final ItemStack icon = mc.level == null ? new ItemStack(Items.STRUCTURE_BLOCK) : new ItemStack(mc.level.getBlockState(controller.getBlockPos()).getBlock());
        final Component title = icon.isEmpty() ? Component.translatable("dalnotor.decoration.title") : icon.getHoverName();

        // Lines, icon and title are captured once, while the actions are rebuilt on each call.
        // Only "repair" and "build" buttons that are currently visible become actions, and each
        // keeps the window's own label.
        final Supplier<DialogScreen.Spec> spec = () -> {
            final List<DialogScreen.Action> actions = new ArrayList<>();
            actions.add(action(Component.translatable("gui.cancel"), window, "cancel"));
            for (final String id : new String[] {"repair", "build"})
            {
                final Button button = window.findPaneOfTypeByID(id, Button.class);
                if (button != null && button.isVisible())
                {
                    actions.add(action(button.getText(), window, id));
                }
            }
            return new DialogScreen.Spec(icon.isEmpty() ? new ItemStack(Items.STRUCTURE_BLOCK) : icon, title, lines, actions, 280, () -> press(window, "cancel"));
        };

        // A one-element array so the tick lambda can update the last seen mask. The screen is
        // rebuilt only when the mask changes, not on every tick.
        final int[] shown = {visibleButtons(window)};
        return new DialogScreen(spec.get()).onTick(screen -> {
            final int now = visibleButtons(window);
            if (now != shown[0])
            {
                shown[0] = now;
                screen.show(spec.get());
            }
        });
    }

    /** Bitmask of the visible "repair"/"build" buttons: the content only changes through it. */
    private static int visibleButtons(final AbstractWindowSkeleton window)
    {
        // Bit i is set when the pane for ids[i] exists and is visible. For example, visible repair
        // gives 1, visible build gives 2, and both give 3.
        int mask = 0;
        final String[] ids = {"repair", "build"};
        for (int i = 0; i < ids.length; i++)
        {
            final Pane pane = window.findPaneByID(ids[i]);
            if (pane != null && pane.isVisible())
            {
                mask |= 1 << i;
            }
        }
        return mask;
    }

    private static DialogScreen.Spec supplyStory(final AbstractWindowSkeleton window) throws ReflectiveOperationException
    {
        // A missing or non-ItemStack value counts as empty, which selects the chest icon and the
        // generic supplies title.
        final ItemStack stack = field(window, "stack") instanceof ItemStack s ? s : ItemStack.EMPTY;
        final List<DialogScreen.Line> lines = new ArrayList<>();
        for (final MutableComponent text : text(window, "text"))
        {
            // Blank lines of the text pane are skipped so the dialog has no empty rows.
            if (!text.getString().isBlank())
            {
                lines.add(DialogScreen.Line.of(text));
            }
        }

        final Button place = window.findPaneOfTypeByID("place", Button.class);
        // The icon is a single-item copy, so no count is drawn. The place label reuses the
        // window's own button text when that button exists.
        return new DialogScreen.Spec(stack.isEmpty() ? new ItemStack(Items.CHEST) : stack.copyWithCount(1),
            stack.isEmpty() ? Component.translatable("dalnotor.dialog.supplies") : stack.getHoverName(),
            lines,
            List.of(action(Component.translatable("gui.cancel"), window, "cancel"),
                action(Component.translatable("com.minecolonies.core.gui.supplies.selectstyle"), window, "colonyStylePicker"),
                action(place == null ? Component.translatable("dalnotor.dialog.place") : place.getText(), window, "place")),
            340,
            () -> press(window, "cancel"));
    }

    private static DialogScreen.Spec requestDetail(final AbstractWindowSkeleton window) throws ReflectiveOperationException
    {
        // All three values come from private window fields. The int cast unboxes the colony id,
        // and a missing field throws to the caller.
        final IRequest<?> request = (IRequest<?>) field(window, "request");
        final int colonyId = (int) field(window, "colonyId");
        final RequestTreeWindowModule module = (RequestTreeWindowModule) field(window, "requestTreeWindowModule");

        final Minecraft mc = Minecraft.getInstance();
        final IColonyView colony = mc.level == null ? null : IColonyManager.getInstance().getColonyView(colonyId, mc.level.dimension());

        ItemStack icon = new ItemStack(Items.WRITABLE_BOOK);
        Component title;
        if (request instanceof final IStackBasedTask task)
        {
            // Stack tasks show their stack at the display count, with at least 1, and use prefix
            // plus item name as the title.
            icon = task.getTaskStack().copyWithCount(Math.max(1, task.getDisplayCount()));
            title = task.getDisplayPrefix().copy().append(task.getTaskStack().getHoverName());
        }
        else
        {
            // Other requests use their long display string as the title, with the "§f" white
            // formatting code removed. Their first display stack, if any, becomes the icon.
            title = Component.literal(request.getLongDisplayString().getString().replace("§f", ""));
            if (!request.getDisplayStacks().isEmpty())
            {
                icon = request.getDisplayStacks().get(0).copyWithCount(1);
            }
        }

        final List<DialogScreen.Line> lines = new ArrayList<>();
        // For requests that are not stack tasks, the long text moves into the body and the title
        // becomes the generic requests heading.
        if (!(request instanceof IStackBasedTask))
        {
            lines.add(DialogScreen.Line.of(title));
            title = Component.translatable("com.minecolonies.coremod.gui.citizen.requests");
        }
        // Requester and location lines need the colony's request manager. Without a colony view,
        // the body keeps only the title line, if any.
        if (colony != null)
        {
            lines.add(DialogScreen.Line.of(Component.translatable("dalnotor.dialog.request.by",
                request.getRequester().getRequesterDisplayName(colony.getRequestManager(), request))));
            lines.add(DialogScreen.Line.soft(Component.translatable("dalnotor.dialog.request.where",
                request.getRequester().getLocation().toString())));
            // The resolver lookup throws IllegalArgumentException when the request has no
            // resolver. A null return is treated the same way.
            try
            {
                final IRequestResolver<?> resolver = colony.getRequestManager().getResolverForRequest(request.getId());
                if (resolver != null)
                {
                    lines.add(DialogScreen.Line.of(Component.translatable("dalnotor.dialog.request.resolver",
                        resolver.getRequesterDisplayName(colony.getRequestManager(), request))));
                }
            }
            catch (final IllegalArgumentException ignored)
            {
                // No resolver for this request: nothing to show.
            }
        }

        final List<DialogScreen.Action> actions = new ArrayList<>();
        // Back closes the window directly instead of pressing a button, matching the callback
        // passed to the Spec below.
        actions.add(new DialogScreen.Action(Component.translatable("com.minecolonies.coremod.gui.back"), screen -> window.close()));
        // Fulfill and cancel are offered only when the window's request tree module reports them
        // as possible.
        if (module != null && module.isFulfillable(request))
        {
            actions.add(action(Component.translatable("com.minecolonies.coremod.gui.citizen.requestsfulfill"), window, "fulfill"));
        }
        if (module != null && module.isCancellable(request))
        {
            actions.add(action(Component.translatable("com.minecolonies.coremod.gui.citizen.requestscancel"), window, "cancel"));
        }

        return new DialogScreen.Spec(icon, title, lines, actions, 300, window::close);
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    private static ItemStack townHall()
    {
        return new ItemStack(ModBlocks.blockHutTownHall);
    }

    /**
     * Builds an action that forwards its click to the window button with this id.
     */
    private static DialogScreen.Action action(final Component label, final AbstractWindowSkeleton window, final String button)
    {
        return new DialogScreen.Action(label, screen -> press(window, button));
    }

    /** Clicks a button of the window, whether its pane exists or not. */
    static void press(final AbstractWindowSkeleton window, final String id)
    {
        // The detached ButtonImage carries only the id, so onButtonClicked can still dispatch by
        // id when the window has no such pane.
        try
        {
            Button button = window.findPaneOfTypeByID(id, Button.class);
            if (button == null)
            {
                button = new ButtonImage();
                button.setID(id);
            }
            window.onButtonClicked(button);
        }
        catch (final LinkageError | RuntimeException e)
        {
            // If a click fails, replacements are disabled and the screen is closed entirely, so no
            // half-working dialog is left open.
            report(e);
            Minecraft.getInstance().setScreen(null);
        }
    }

    /** The lines of a window text pane, empty when the window has no such pane. */
    static List<MutableComponent> text(final AbstractWindowSkeleton window, final String id)
    {
        final Text pane = window.findPaneOfTypeByID(id, Text.class);
        // getTextAsList may also return null, so both a missing pane and missing text give an
        // empty list.
        final List<MutableComponent> lines = pane == null ? null : pane.getTextAsList();
        return lines == null ? List.of() : lines;
    }

    private static Component joined(final List<MutableComponent> lines)
    {
        // Joins the lines with single spaces. For example, "Delete" and "colony?" give "Delete
        // colony?", and an empty list gives an empty component.
        final MutableComponent out = Component.empty();
        for (int i = 0; i < lines.size(); i++)
        {
            if (i > 0)
            {
                out.append(" ");
            }
            out.append(lines.get(i));
        }
        return out;
    }

    /** Reads a (possibly private, possibly inherited) field of a window. */
    @Nullable
    static Object field(final Object window, final String name) throws ReflectiveOperationException
    {
        // Searches the class itself first and then each superclass, so fields declared in base
        // windows are also found.
        Class<?> type = window.getClass();
        while (type != null)
        {
            try
            {
                final Field field = type.getDeclaredField(name);
                // Needed to read private fields.
                field.setAccessible(true);
                return field.get(window);
            }
            catch (final NoSuchFieldException e)
            {
                type = type.getSuperclass();
            }
        }
        // Reached only after Object's superclass, null, ends the loop without a match. The
        // exception reaches onScreenOpening, which reports it.
        throw new NoSuchFieldException(name);
    }
}
