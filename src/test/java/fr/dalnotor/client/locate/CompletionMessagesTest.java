/*
 * Checks the chat hook that turns a builder's completion line into a clickable /dalnotor locate
 * command, and the client command that answers according to the COMPLETION_CLICK option. The
 * static setup loads the client config under a temporary game directory and registers the
 * listeners and the command once. Each test then starts from a fresh level and player at y 64, an
 * empty chat and action bar, and the BOTH option. Chat lines and the action bar are read back as
 * plain strings.
 */
package fr.dalnotor.client.locate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;

import fr.dalnotor.config.HudConfig;
import fr.dalnotor.config.HudConfig.CompletionClick;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The builder's completion line becomes a click that runs /dalnotor locate, which shows the spot and/or a beam. */
class CompletionMessagesTest {

    @TempDir
    static Path gameDir;
    private static final CommandDispatcher<CommandSourceStack> COMMANDS = new CommandDispatcher<>();
    private final Minecraft mc = Minecraft.getInstance();

    @BeforeAll
    static void start() {
        System.setProperty("gameDir", gameDir.toString());
        // The config is registered on a throwaway mod bus and loaded before any listener is added,
        // since both the hook and the command read COMPLETION_CLICK.
        final IEventBus modBus = BusBuilder.builder().build();
        new ModContainer("dalnotor", modBus).registerConfig(ModConfig.Type.CLIENT, HudConfig.SPEC);
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, FMLPaths.CONFIGDIR.get());
        // As the client entry registers them.
        NeoForge.EVENT_BUS.addListener(LocateBeams::onLoggingOut);
        NeoForge.EVENT_BUS.addListener(CompletionMessages::onChatReceived);
        NeoForge.EVENT_BUS.addListener(CompletionMessages::registerCommands);
        // Posting the registration event once fills COMMANDS; run() executes strings against it.
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(COMMANDS));
    }

    @BeforeEach
    void world() {
        // The logout clears targets left by the previous test's locate commands, so the action bar
        // reflects only this test.
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(mc.level, new GameProfile(UUID.randomUUID(), "Dev"));
        mc.player.y = 64;
        mc.gui.overlayMessage = null;
        mc.gui.getChat().messages.clear();
        // BOTH is the baseline. Tests that need another option set it themselves, and this reset
        // keeps that choice from leaking into the next test.
        HudConfig.COMPLETION_CLICK.set(CompletionClick.BOTH);
    }

    /** The line as the builder sends it: a prefix, then the keyed text with the position on hover. */
    private static Component completion(String key, Object[] args, Object... position) {
        // The name goes in the key's arguments, and the position goes in the hover's
        // message.positiondist arguments; the tests show the hook reads the coordinates from that
        // hover.
        return Component.literal("[Builder] ").append(Component.translatable(key, args).withStyle(style -> style.withHoverEvent(
                new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.translatable("message.positiondist", position)))));
    }

    private static Component received(Component line, boolean overlay) {
        // Returns the message after every listener ran, so a rewrite shows as a different
        // Component and an untouched line as the same instance.
        return NeoForge.EVENT_BUS.post(new ClientChatReceivedEvent.System(line, overlay)).getMessage();
    }

    private void run(String command) {
        // The dispatcher takes the command without its leading slash, so callers strip it from the
        // click value.
        COMMANDS.execute(command, new CommandSourceStack());
    }

    private List<String> chat() {
        return mc.gui.getChat().messages.stream().map(Component::getString).toList();
    }

    private String actionBar() {
        return mc.gui.overlayMessage == null ? null : mc.gui.overlayMessage.getString();
    }

    @Test
    void aClickOnTheBuildCompleteLineShowsThePositionAndABeamAndClosesTheChat() {
        final Component line = received(completion("entity.builder.messagebuildcomplete",
                new Object[] {Component.literal("Forge")}, 10, 64, 40), false);
        assertEquals("[Builder] entity.builder.messagebuildcomplete", line.getString());
        // The click is set on the whole line, while the added hover text goes on the keyed part,
        // the first sibling after the prefix.
        final ClickEvent click = line.getStyle().getClickEvent();
        assertEquals(ClickEvent.Action.RUN_COMMAND, click.action());
        assertEquals("/dalnotor locate 10 64 40", click.value());
        assertEquals("message.positiondist\nClick for a beam and the coordinates", line.getSiblings().get(0).getStyle()
                .getHoverEvent().getValue(HoverEvent.Action.SHOW_TEXT).getString());

        // An open chat screen lets the test check that running the command closes it.
        mc.setScreen(new ChatScreen(""));
        run(click.value().substring(1));
        // With the player at x and z 0, the block centre (10.5, 40.5) lies about 41.8 blocks away,
        // mostly south. The chat line shows 42 and the action bar shows 41.
        assertEquals(List.of("Forge is at 10 64 40, 42 blocks south"), chat());
        assertEquals("Locating Forge: 41 blocks away", actionBar());
        assertNull(mc.screen);
    }

    @Test
    void theLocateCommandDoesWhatTheOptionSays() {
        // POSITION writes only the chat line; the action bar stays empty.
        HudConfig.COMPLETION_CLICK.set(CompletionClick.POSITION);
        run("dalnotor locate 3 64 2");
        // A target right beside the player reads "is here" with no distance or direction.
        run("dalnotor locate 1 70 1");
        assertEquals(List.of("3 64 2 is at 3 64 2, 4 blocks south-east", "1 70 1 is here, at 1 70 1"), chat());
        assertNull(actionBar());

        HudConfig.COMPLETION_CLICK.set(CompletionClick.BEAM);
        // BEAM only sets the action bar; the chat still holds just the two earlier lines.
        run("dalnotor locate 3 64 2");
        assertEquals("Locating 3 64 2: 4 blocks away", actionBar());
        assertEquals(2, chat().size());

        // Off: the line stays as it came, and the command still shows the position.
        HudConfig.COMPLETION_CLICK.set(CompletionClick.OFF);
        final Component line = completion("entity.builder.messagebuildcomplete", new Object[] {"Forge"}, 3, 64, 2);
        // With OFF the hook hands back the very same Component.
        assertSame(line, received(line, false));
        run("dalnotor locate -8 64 0");
        // West, because the target lies at negative x.
        assertEquals("-8 64 0 is at -8 64 0, 8 blocks west", chat().get(2));
    }

    @Test
    void onlyACompletionKeyWithAThreeNumberPositionHoverIsRewritten() {
        final Object[] forge = {"Forge"};
        // Each line fails one condition: a start key instead of a completion key, a two-number
        // hover, a non-numeric coordinate, and no hover at all. Every one must come back as the
        // same instance.
        for (final Component line : List.of(
                completion("entity.builder.messagebuildstart", forge, 1, 2, 3),
                completion("entity.builder.messagebuildcomplete", forge, 1, 2),
                completion("entity.builder.messagebuildcomplete", forge, 1, "two", 3),
                Component.translatable("entity.builder.messagebuildcomplete", "Forge"))) {
            assertSame(line, received(line, false));
        }
        final Component overlay = completion("entity.builder.messagebuildcomplete", forge, 1, 2, 3);
        // Action-bar messages are left alone even when they would otherwise qualify.
        assertSame(overlay, received(overlay, true));

        // Numbers may come as text; a name that is not a Component shows in its string form.
        assertEquals("/dalnotor locate 7 64 -3", received(completion("entity.builder.messagerepaircomplete",
                new Object[] {new StringBuilder("Smithy")}, " 7 ", Component.literal("64"), -3L), false)
                .getStyle().getClickEvent().value());
        run("dalnotor locate 7 64 -3");
        // The padded text, the literal component and the long all parse to 7, 64 and -3. The
        // StringBuilder name shows through its string form.
        assertEquals("Smithy is at 7 64 -3, 8 blocks east", chat().get(0));
        // Without a name, the coordinates are the label.
        received(completion("entity.builder.messageremovalcomplete", new Object[0], 20, 64, 0), false);
        run("dalnotor locate 20 64 0");
        assertEquals("20 64 0 is at 20 64 0, 21 blocks east", chat().get(1));
    }
}
