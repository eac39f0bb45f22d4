/*
 * Turns builder "construction complete" chat messages into clickable links that locate the
 * building. onChatReceived searches each system message's component tree for a known completion
 * key whose hover text holds the position key with three numeric arguments. It then records a
 * label under that packed position, rebuilds the message with a new hover hint, and attaches a
 * click that runs the client command registered by registerCommands. locate reads the label back
 * from LABELS, the state shared between chat handling and the command, and either prints distance
 * and direction, toggles a LocateBeams beam, or does both, depending on the configured mode.
 */
package fr.dalnotor.client.locate;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;

import fr.dalnotor.MineColoniesVanillaTweaks;
import fr.dalnotor.config.HudConfig;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;

import org.jetbrains.annotations.Nullable;

/** Makes "construction complete" chat messages clickable to locate the building. */
public final class CompletionMessages {

    /**
     * Only messages using one of these three keys are changed; every other system message passes
     * through untouched.
     */
    private static final Set<String> KEYS = Set.of(
            "entity.builder.messagebuildcomplete",
            "entity.builder.messagerepaircomplete",
            "entity.builder.messageremovalcomplete");
    /**
     * Hover translation key whose first three arguments are read as x, y and z.
     */
    private static final String POSITION_KEY = "message.positiondist";
    private static final String COMMAND = "dalnotor";
    /** Labels by exact coordinate, so the locate command can show the building name. */
    private static final Map<Long, Component> LABELS = new LinkedHashMap<>() {
        // With insertion order and this override, putting a 65th position evicts the
        // oldest-inserted one; re-putting an existing position updates its label without moving it
        // in that order.
        @Override
        protected boolean removeEldestEntry(final Map.Entry<Long, Component> eldest) {
            return size() > 64;
        }
    };
    /** Set after a failure, so one bad client class cannot flood the log every chat message. */
    private static boolean failed;

    private CompletionMessages() {
    }

    /**
     * positionText is the original hover component, reused so the new hover still shows the
     * position.
     */
    private record Found(BlockPos pos, Component label, Component positionText) {
    }

    /**
     * Overlay (action bar) messages are skipped, and once failed is set every later message is
     * left alone.
     */
    public static void onChatReceived(final ClientChatReceivedEvent.System event) {
        if (failed || event.isOverlay() || HudConfig.COMPLETION_CLICK.get() == HudConfig.CompletionClick.OFF) {
            return;
        }
        try {
            final Found found = find(event.getMessage());
            if (found == null) {
                return;
            }
            // Keyed by BlockPos.asLong so locate can find the label again from the three integers
            // it is given.
            LABELS.put(found.pos().asLong(), found.label());
            // The hint key follows the mode's lower-cased enum name, so a POSITION mode yields
            // "dalnotor.completion.hint.position".
            final Component modeHint = Component.translatable(
                    "dalnotor.completion.hint." + HudConfig.COMPLETION_CLICK.get().name().toLowerCase(Locale.ROOT))
                    .withStyle(ChatFormatting.GRAY);
            final MutableComponent rebuilt = rebuild(event.getMessage(), Component.empty()
                    .append(found.positionText()).append("\n").append(modeHint));
            // The click sits on the root of the rebuilt tree; a building at (10, 64, -20) gives
            // "/dalnotor locate 10 64 -20".
            Style style = rebuilt.getStyle().withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
                    "/" + COMMAND + " locate " + found.pos().getX() + " " + found.pos().getY() + " " + found.pos().getZ()));
            // rebuild has already swapped any position hover for the position text plus hint, so
            // only a root with no hover at all gets one here.
            if (style.getHoverEvent() == null) {
                style = style.withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.empty()
                        .append(found.positionText()).append("\n").append(modeHint)));
            }
            rebuilt.setStyle(style);
            event.setMessage(rebuilt);
        } catch (LinkageError | RuntimeException e) {
            failed = true;
            MineColoniesVanillaTweaks.LOGGER.warn("Clickable building messages unavailable", e);
        }
    }

    /**
     * Depth-first search: the component itself, then each sibling in order, returning the first
     * match. The label is the completion key's first argument if that is a Component, its string
     * form otherwise, or "x y z" when there are no arguments.
     */
    @Nullable
    private static Found find(final Component component) {
        if (component.getContents() instanceof TranslatableContents contents
                && KEYS.contains(contents.getKey()) && component.getStyle().getHoverEvent() != null) {
            final Component hover = component.getStyle().getHoverEvent().getValue(HoverEvent.Action.SHOW_TEXT);
            if (hover != null && hover.getContents() instanceof TranslatableContents position
                    && position.getKey().equals(POSITION_KEY) && position.getArgs().length >= 3) {
                final Object[] args = position.getArgs();
                // If any coordinate fails to parse, this component is abandoned but the search
                // still continues into its siblings.
                final Integer x = number(args[0]), y = number(args[1]), z = number(args[2]);
                if (x != null && y != null && z != null) {
                    final Object name = contents.getArgs().length > 0 ? contents.getArgs()[0] : null;
                    return new Found(new BlockPos(x, y, z),
                            name instanceof Component label ? label
                                    : Component.literal(name == null ? x + " " + y + " " + z : String.valueOf(name)),
                            hover);
                }
            }
        }
        for (final Component sibling : component.getSiblings()) {
            final Found found = find(sibling);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A Number is truncated by intValue, so 12.7 gives 12. Anything else is parsed from its string
     * after stripping whitespace, so " -5 " gives -5. A null argument becomes "null", fails to
     * parse and returns null.
     */
    @Nullable
    private static Integer number(final Object arg) {
        if (arg instanceof Number number) {
            return number.intValue();
        }
        try {
            return Integer.parseInt((arg instanceof Component text ? text.getString() : String.valueOf(arg)).strip());
        } catch (final NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * Copies contents and style node by node and recurses into siblings, so the tree keeps its
     * shape. Any node whose hover text uses the position key has that hover replaced by hint,
     * whether or not it carries a completion key.
     */
    private static MutableComponent rebuild(final Component component, final Component hint) {
        final MutableComponent rebuilt = MutableComponent.create(component.getContents());
        Style style = component.getStyle();
        final HoverEvent hover = style.getHoverEvent();
        if (hover != null && hover.getValue(HoverEvent.Action.SHOW_TEXT) instanceof Component text
                && text.getContents() instanceof TranslatableContents contents
                && contents.getKey().equals(POSITION_KEY)) {
            style = style.withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, hint));
        }
        rebuilt.setStyle(style);
        for (final Component sibling : component.getSiblings()) {
            rebuilt.append(rebuild(sibling, hint));
        }
        return rebuilt;
    }

    /**
     * Registered as a client command so the click runs locally; each coordinate is a Brigadier
     * integer argument.
     */
    public static void registerCommands(final RegisterClientCommandsEvent event) {
        event.getDispatcher().register(Commands.literal(COMMAND)
                .then(Commands.literal("locate").then(Commands.argument("x", IntegerArgumentType.integer())
                        .then(Commands.argument("y", IntegerArgumentType.integer())
                                .then(Commands.argument("z", IntegerArgumentType.integer())
                                        .executes(CompletionMessages::locate))))));
    }

    /**
     * The label falls back to the coordinates when the entry was evicted or the command was typed
     * by hand. The method returns 1 even when locating throws.
     */
    private static int locate(final CommandContext<CommandSourceStack> context) {
        final BlockPos pos = new BlockPos(IntegerArgumentType.getInteger(context, "x"),
                IntegerArgumentType.getInteger(context, "y"), IntegerArgumentType.getInteger(context, "z"));
        final Component label = LABELS.getOrDefault(pos.asLong(),
                Component.literal(pos.getX() + " " + pos.getY() + " " + pos.getZ()));
        HudConfig.CompletionClick mode = HudConfig.COMPLETION_CLICK.get();
        // Run while clicking is off: fall back to showing the position.
        if (mode == HudConfig.CompletionClick.OFF) {
            mode = HudConfig.CompletionClick.POSITION;
        }
        final Minecraft mc = Minecraft.getInstance();
        try {
            // Mode flags are checked independently, so one mode can both print the position and
            // toggle a beam.
            if (mode.position()) {
                showPosition(mc, pos, label);
            }
            // Close the chat screen when the toggle reports true.
            if (mode.beam() && LocateBeams.toggle(pos, label) && mc.screen instanceof ChatScreen) {
                mc.setScreen(null);
            }
        } catch (LinkageError | RuntimeException e) {
            MineColoniesVanillaTweaks.LOGGER.warn("Could not locate {}", pos, e);
        }
        return 1;
    }

    private static void showPosition(final Minecraft mc, final BlockPos pos, final Component label) {
        if (mc.player == null) {
            return;
        }
        // Distance is horizontal only, from the block centre to the player. For a player at (0.5,
        // y, 10.5) and a block at (0, y, 0), dx is 0 and dz is -10, giving distance 10 and
        // direction 0. A target toward positive x gives 2.
        final double dx = pos.getX() + 0.5 - mc.player.getX();
        final double dz = pos.getZ() + 0.5 - mc.player.getZ();
        final int distance = (int) Math.round(Math.sqrt(dx * dx + dz * dz));
        // The heading vector flips into MC's south-positive z, hence the negated z below.
        final int direction = Math.floorMod(Math.round((float) (Mth.atan2(dx, -dz) * 4 / Math.PI)), 8);
        // Under 4 blocks away, the shorter message omits distance and direction.
        final Component message = distance < 4
                ? Component.translatable("dalnotor.completion.position.here", label,
                        pos.getX(), pos.getY(), pos.getZ())
                : Component.translatable("dalnotor.completion.position", label,
                        pos.getX(), pos.getY(), pos.getZ(), distance,
                        Component.translatable("dalnotor.completion.direction." + direction));
        // The message is shown in chat rather than the action bar, because the flag is false.
        mc.player.displayClientMessage(message.copy().withStyle(ChatFormatting.YELLOW), false);
    }
}
