// Stand-in for net.minecraft.client.Minecraft (Minecraft): the one client; a test fills player, level and connection (null = offline).
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public MultiPlayerGameMode gameMode;
    public ClientPacketListener connection;
    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui = new Gui();
    private final Window window = new Window(480, 270);
    private final ToastComponent toasts = new ToastComponent();

    public static Minecraft getInstance() { return INSTANCE; }

    private final net.minecraft.client.renderer.RenderBuffers renderBuffers = new net.minecraft.client.renderer.RenderBuffers();
    private final net.minecraft.client.gui.components.DebugScreenOverlay debugOverlay = new net.minecraft.client.gui.components.DebugScreenOverlay();

    public net.minecraft.client.renderer.RenderBuffers renderBuffers() { return renderBuffers; }
    public net.minecraft.client.gui.components.DebugScreenOverlay getDebugOverlay() { return debugOverlay; }

    public Window getWindow() { return window; }
    public ToastComponent getToasts() { return toasts; }
    public ClientPacketListener getConnection() { return connection; }

    private final net.minecraft.client.sounds.SoundManager soundManager = new net.minecraft.client.sounds.SoundManager();
    public net.minecraft.client.sounds.SoundManager getSoundManager() { return soundManager; }

    /** Tasks handed to the client thread from others; the game loop (a run, a test) runs them with runAllTasks. */
    private final java.util.Queue<Runnable> tasks = new java.util.concurrent.ConcurrentLinkedQueue<>();
    /**
     * Always queues, even on the client thread, where the game runs the task at once; nothing runs
     * until runAllTasks.
     */
    public void execute(Runnable task) { tasks.add(task); }
    public void runAllTasks() { for (Runnable task; (task = tasks.poll()) != null; ) task.run(); }

    public final net.minecraft.client.renderer.GameRenderer gameRenderer = new net.minecraft.client.renderer.GameRenderer();
    private final net.minecraft.client.model.geom.EntityModelSet entityModels = new net.minecraft.client.model.geom.EntityModelSet();
    private final net.minecraft.client.resources.language.LanguageManager languageManager = new net.minecraft.client.resources.language.LanguageManager();
    private final net.minecraft.server.packs.resources.ReloadableResourceManager resourceManager = new net.minecraft.server.packs.resources.ReloadableResourceManager();
    private final net.minecraft.client.renderer.texture.TextureManager textureManager = new net.minecraft.client.renderer.texture.TextureManager();

    public net.minecraft.client.model.geom.EntityModelSet getEntityModels() { return entityModels; }
    public net.minecraft.client.resources.language.LanguageManager getLanguageManager() { return languageManager; }
    public net.minecraft.server.packs.resources.ResourceManager getResourceManager() { return resourceManager; }
    public net.minecraft.client.renderer.texture.TextureManager getTextureManager() { return textureManager; }
    /** An atlas: the sprite for an id. */
    public java.util.function.Function<net.minecraft.resources.ResourceLocation, net.minecraft.client.renderer.texture.TextureAtlasSprite> getTextureAtlas(net.minecraft.resources.ResourceLocation atlas) { return net.minecraft.client.renderer.texture.TextureAtlasSprite::new; }
    /**
     * A new manager on each call; the game keeps one.
     */
    public net.minecraft.client.resources.MobEffectTextureManager getMobEffectTextures() { return new net.minecraft.client.resources.MobEffectTextureManager(); }

    /** As the game: Opening may replace or cancel the screen; the old one is removed, the new one initialised at the GUI size. */
    public void setScreen(Screen newScreen) {
        Screen old = screen;
        // A null screen stays null here, where the game opens its title screen when no level is
        // loaded.
        if (newScreen != null) {
            ScreenEvent.Opening opening = new ScreenEvent.Opening(old, newScreen);
            if (NeoForge.EVENT_BUS.post(opening).isCanceled()) return;
            newScreen = opening.getNewScreen();
        }
        if (old != null && newScreen != old) old.removed();
        screen = newScreen;
        if (newScreen != null) newScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }
}
