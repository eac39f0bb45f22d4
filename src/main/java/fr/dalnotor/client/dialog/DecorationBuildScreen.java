/*
 * Replaces a MineColonies decoration build window with its own screen. It reads the window's
 * builder list and material needs through reflection, shows them as a builder dropdown and a
 * scrollable material list, and sends Cancel and Build back to the wrapped window. The constructor
 * refreshes and copies the builders once. tick then asks the window to refresh its resources until
 * its blueprintFuture field reads null; at that point the resources are copied and sorted, and the
 * widgets are rebuilt so Build turns active. Confirming writes the selected builder index into the
 * window's worker dropdown and then clicks the window's build button, so the order of builders
 * must match the window's own order.
 */
package fr.dalnotor.client.dialog;

import com.ldtteam.blockui.views.DropDownList;
import com.minecolonies.api.crafting.ItemStorage;
import com.minecolonies.core.client.gui.AbstractWindowSkeleton;
import com.minecolonies.core.client.gui.WindowBuildDecoration;

import fr.dalnotor.client.citizen.Dropdown;
import fr.dalnotor.client.citizen.DropdownButton;
import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.ScrollArea;
import fr.dalnotor.client.citizen.Tooltip;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Tuple;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Build configuration screen for a decoration: builder assignment plus the material list, confirmed through the
 * original window's controls.
 *
 * <p>The builder menu is a {@link Dropdown}; the material list is an own {@link ScrollArea}. Resources are polled
 * each tick until the blueprint has loaded, and Build stays inactive until then.
 *
 * <p>The original window's private builders and resources are read reflectively; on failure the error is reported
 * and the lists stay empty.
 */
public final class DecorationBuildScreen extends Screen {

    /**
     * Preset data; when set, it is used instead of reading the original window.
     */
    public static List<ItemStack> previewResources;

    /**
     * The constructor checks only this list, then copies previewResources too, so the two are set
     * together; the screen then starts loaded and never touches the window.
     */
    public static List<String> previewBuilders;

    private static final int WIDTH = 260;
    private static final int HEIGHT = 220;
    /**
     * Row height in pixels, used both for each row's offset and for the total scroll content
     * height.
     */
    private static final int ROW = 18;
    private final AbstractWindowSkeleton window;
    private final Dropdown dropdown = new Dropdown();
    private final ScrollArea list = new ScrollArea();
    private final Tooltip tooltip = new Tooltip();
    private List<String> builders = new ArrayList<>();
    private List<ItemStack> resources = new ArrayList<>();
    /**
     * Set once resources are final; it stops polling in tick and enables Build.
     */
    private boolean loaded;
    /**
     * Index into builders of the chosen entry, starting at 0; it is handed unchanged to the
     * original worker dropdown, so positions must line up.
     */
    private int builder;
    private Button build;
    /**
     * Panel origin, recomputed in init so the panel stays centred after a resize.
     */
    private int left;
    private int top;

    /**
     * @param window the original decoration build window.
     */
    public DecorationBuildScreen(AbstractWindowSkeleton window) {
        super(Component.translatable("dalnotor.decoration.build_title"));
        this.window = window;
        if (previewBuilders != null) {
            this.builders = new ArrayList<>(DecorationBuildScreen.previewBuilders);
            this.resources = new ArrayList<>(DecorationBuildScreen.previewResources);
            this.loaded = true;
            return;
        }
        try {
            // The window's builders field is filled by this call, so it has to run before
            // readBuilders copies it.
            Method update = WindowBuildDecoration.class.getDeclaredMethod("updateBuilders");
            update.setAccessible(true);
            update.invoke(window);
            readBuilders();
        } catch (ReflectiveOperationException | LinkageError | RuntimeException exception) {
            // On failure builders stays empty, so init adds no dropdown button.
            DialogScreens.report(exception);
        }
    }

    @SuppressWarnings("unchecked")
    private void readBuilders() throws ReflectiveOperationException {
        List<String> names = new ArrayList<>();
        // Entries are copied in order so that an index here selects the same entry in the window's
        // dropdown.
        for (Object entry : (List<?>) DialogScreens.field(this.window, "builders")) {
            Tuple<String, BlockPos> builderEntry = (Tuple<String, BlockPos>) entry;
            // An entry whose position is BlockPos.ZERO is shown with the translated any-builder
            // label instead of its own name.
            names.add(BlockPos.ZERO.equals(builderEntry.getB())
                    ? Component.translatable("dalnotor.decoration.any_builder").getString()
                    : builderEntry.getA());
        }
        this.builders = names;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void tick() {
        // Polling stops once resources are loaded, and never starts when there is no window to
        // read.
        if (this.loaded || this.window == null) {
            return;
        }
        try {
            // Resources are refreshed every tick but read only after blueprintFuture becomes null,
            // which is taken to mean the blueprint has finished loading.
            Method update = WindowBuildDecoration.class.getDeclaredMethod("updateResources");
            update.setAccessible(true);
            update.invoke(this.window);
            if (DialogScreens.field(this.window, "blueprintFuture") == null) {
                List<ItemStack> stacks = new ArrayList<>();
                for (ItemStorage storage : ((Map<?, ItemStorage>) DialogScreens.field(this.window, "resources")).values()) {
                    // Counts are clamped to at least 1; for example, a storage with amount 0
                    // becomes a one-item stack.
                    stacks.add(storage.getItemStack().copyWithCount(Math.max(1, storage.getAmount())));
                }
                // Largest counts come first, for example 64, 12, 3.
                stacks.sort(Comparator.comparingInt(ItemStack::getCount).reversed());
                this.resources = stacks;
                this.loaded = true;
                // Rerunning init lets the Build button pick up the new loaded flag.
                rebuildWidgets();
            }
        } catch (ReflectiveOperationException | LinkageError | RuntimeException exception) {
            DialogScreens.report(exception);
            onClose();
        }
    }

    @Override
    protected void init() {
        // init also runs after a resize and after each selection, and the open menu was placed
        // from the old button bounds, so it is closed first.
        dropdown.close();
        this.left = (width - WIDTH) / 2;
        this.top = (height - HEIGHT) / 2;
        Component label = Component.translatable("dalnotor.decoration.builder");
        // The builder button starts 14 px past the label text and stretches to 8 px from the
        // panel's right edge.
        int bx = left + 8 + font.width(label) + 6;
        // With no builders, no button is added, because builders.get(builder) would fail on an
        // empty list.
        if (!builders.isEmpty()) {
            addRenderableWidget(new DropdownButton(bx, top + 28, left + WIDTH - 8 - bx, 16,
                    Component.literal(builders.get(builder)), this::openBuilders));
        }
        int bw = 120;
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"),
                        button -> DialogScreens.press(window, "cancel"))
                .bounds(left + 8, top + HEIGHT - 28, bw, 20).build());
        this.build = addRenderableWidget(Button
                .builder(Component.translatable("com.minecolonies.coremod.gui.workerhuts.build"), button -> confirm())
                .bounds(left + WIDTH - 8 - bw, top + HEIGHT - 28, bw, 20).build());
        build.active = loaded;
    }

    private void openBuilders(Button anchor) {
        List<Dropdown.Entry> entries = new ArrayList<>();
        for (String name : builders) {
            entries.add(new Dropdown.Entry(Component.literal(name)));
        }
        // Picking an entry stores its index and rebuilds the widgets, so the button label shows
        // the new name.
        dropdown.open(anchor.getX(), anchor.getY(), anchor.getWidth(), anchor.getHeight(), entries, builder,
                index -> {
                    builder = index;
                    rebuildWidgets();
                }, height);
    }

    /**
     * Applies the chosen builder to the original worker dropdown and presses the original Build button.
     */
    private void confirm() {
        if (window == null) {
            return;
        }
        try {
            // The chosen index is pushed into the original worker dropdown before the click, so
            // the window builds with that selection; this step is skipped if no such pane exists.
            DropDownList drop = (DropDownList) (Object) window.findPaneOfTypeByID("worker", DropDownList.class);
            if (drop != null) {
                drop.setSelectedIndex(builder);
            }
            com.ldtteam.blockui.controls.Button button = (com.ldtteam.blockui.controls.Button) (Object) window
                    .findPaneOfTypeByID("build", com.ldtteam.blockui.controls.Button.class);
            if (button != null) {
                // Going through onButtonClicked lets the window run its own build handling.
                window.onButtonClicked(button);
            }
        } catch (LinkageError | RuntimeException exception) {
            DialogScreens.report(exception);
            onClose();
        }
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderTransparentBackground(g);
        Gui.panel(g, left, top, WIDTH, HEIGHT);
    }

    @Override
    public void render(GuiGraphics g, int realMouseX, int realMouseY, float partialTick) {
        // While the menu is open, the widgets and list below get the coordinates -1000, so they
        // show no hover or tooltip; the dropdown itself still gets the real position.
        int mouseX = dropdown.isOpen() ? -1000 : realMouseX;
        int mouseY = dropdown.isOpen() ? -1000 : realMouseY;
        super.render(g, mouseX, mouseY, partialTick);
        tooltip.clear();

        g.renderItem(new ItemStack(Items.STRUCTURE_BLOCK), left + 8, top + 7);
        g.drawString(font, Gui.fit(font, getTitle(), WIDTH - 36), left + 28, top + 11, 0xFF404040, false);

        g.drawString(font, Component.translatable("dalnotor.decoration.builder"), left + 9, top + 32,
                0xFF404040, false);

        int listTop = top + 64;
        Component head = loaded
                ? Component.translatable("dalnotor.decoration.materials", resources.size())
                : Component.translatable("dalnotor.decoration.loading");
        g.drawString(font, head, left + 9, listTop - 12, 0xFF404040, false);

        // The viewport runs from listTop down to 34 px above the panel bottom, and the content is
        // one ROW per stack; 10 stacks give 180 px.
        list.set(left + 8, listTop, WIDTH - 16, top + HEIGHT - 34 - listTop, resources.size() * ROW, ROW);
        list.begin(g);
        for (int i = 0; i < resources.size(); i++) {
            int rowY = list.listY() + i * ROW;
            // Rows that lie wholly outside the visible band are not drawn.
            if (rowY + ROW < list.visibleTop() || rowY > list.visibleBottom()) {
                continue;
            }
            ItemStack stack = resources.get(i);
            boolean hovered = list.hover(g, mouseX, mouseY, rowY, ROW);
            g.renderItem(stack, list.listX() + 2, rowY + 1);
            String count = String.valueOf(stack.getCount());
            // The count is right-aligned 4 px from the list edge, and the name is fitted between
            // the 22 px icon column and a point 6 px before the count.
            int countX = list.listX() + list.listWidth() - 4 - font.width(count);
            g.drawString(font, Gui.fit(font, stack.getHoverName(), countX - 6 - (list.listX() + 22)),
                    list.listX() + 22, rowY + 5, 0xFFFFFFFF, true);
            g.drawString(font, count, countX, rowY + 5, 0xFFAAAAAA, true);
            if (hovered) {
                tooltip.set(stack);
            }
        }
        list.end(g);

        dropdown.render(g, font, realMouseX, realMouseY);
        tooltip.render(g, font, mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The dropdown sees clicks first, so a click on an open menu never reaches the widgets
        // beneath it.
        if (dropdown.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        return list.mouseClicked(mouseX, mouseY) || super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return list.mouseDragged(mouseY) || super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // The list is told of every release, before super, whatever widget is under the cursor.
        list.mouseReleased();
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return dropdown.mouseScrolled(mouseX, mouseY, scrollY)
                || list.mouseScrolled(mouseX, mouseY, scrollY)
                || super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        return dropdown.keyPressed(key) || super.keyPressed(key, scanCode, modifiers);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
