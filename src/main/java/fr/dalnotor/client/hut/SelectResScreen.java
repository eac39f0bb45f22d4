/*
 * Shows a client screen that stands in for a WindowSelectRes picker and reads that window's item
 * list, mode, count label, description, current item and count once, in the constructor. Typing in
 * the search box sets the filter, and refresh() filters and sorts the list into the ItemGrid. A
 * left click on an item either passes it at once to select(), or, in confirm mode, stores it in
 * chosen and rebuilds the widgets so Done can send it. The filter, count, chosen and chosenAir
 * fields outlive each rebuild because init() reads them back into the new widgets. Escape and
 * Cancel both go to the wrapped window's cancel button.
 */
package fr.dalnotor.client.hut;

import com.ldtteam.blockui.controls.ItemIcon;
import com.ldtteam.blockui.controls.TextField;
import com.ldtteam.structurize.client.gui.WindowSelectRes;

import fr.dalnotor.MineColoniesVanillaTweaks;
import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.Tooltip;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Replacement for the {@code WindowSelectRes} item picker: a searchable,
 * scrollable grid of items that does not pause the game.
 *
 * <p>The item list, the mode (plain pick vs pick-then-confirm), the count label and
 * the description are read off the wrapped window reflectively. Selections and
 * cancels are passed back to the wrapped window.</p>
 */
public final class SelectResScreen extends Screen {
    /**
     * The panel has a fixed size, and init() centres it in the window, so every other coordinate
     * is an offset from left and top.
     */
    private static final int WIDTH = 300;
    private static final int HEIGHT = 230;

    private final WindowSelectRes window;
    private final List<ItemStack> all;
    private final boolean secondaryConfirm;
    /**
     * A null label means the window has no count, so no count box is built and the amount passed
     * on is always 1.
     */
    @Nullable
    private final Component countLabel;
    private final ItemStack previous;
    private final ItemGrid grid = new ItemGrid();
    private final Tooltip tooltip = new Tooltip();
    private List<FormattedCharSequence> description = List.of();
    private String filter = "";
    /**
     * Kept as raw text, so it may be empty; select() writes an empty count back as "1".
     */
    private String count;
    private ItemStack chosen = ItemStack.EMPTY;
    private int left;
    private int top;
    /**
     * An air stack counts as empty, so chosen alone cannot tell "air picked" from "nothing
     * picked"; this flag records the first case.
     */
    private boolean chosenAir;

    public SelectResScreen(final WindowSelectRes window) throws ReflectiveOperationException {
        super(title(window));
        this.window = window;
        this.all = (List<ItemStack>) field(window, "allItems");
        this.secondaryConfirm = (Boolean) field(window, "secondaryConfirm");
        // The pattern match yields null when the field holds null or is not a Component.
        this.countLabel = field(window, "selectCountText") instanceof Component label ? label : null;
        final ItemIcon from = window.findPaneOfTypeByID("resourceIconFrom", ItemIcon.class);
        // The source item is used only when its icon pane exists, is visible and holds an item;
        // otherwise it is EMPTY and render() draws paper.
        this.previous = from != null && from.isVisible() && from.getItem() != null ? from.getItem() : ItemStack.EMPTY;
        final TextField countField = window.findPaneOfTypeByID("count", TextField.class);
        this.count = countField == null ? "1" : countField.getText();
        // Runs before init(), so the grid already holds the full sorted list when the screen first
        // opens.
        refresh();
    }

    private static Component title(final WindowSelectRes window) throws ReflectiveOperationException {
        // The stock main-block prompt is swapped for the mod's translated title.
        final Component desc = field(window, "desc") instanceof Component c ? c : Component.empty();
        // The test is on the resolved string, so only a description that renders as exactly this
        // text is replaced.
        return desc.getString().equals("Select the main block")
                ? Component.translatable("dalnotor.select.block")
                : desc;
    }

    private static Object field(final Object owner, final String name) throws ReflectiveOperationException {
        // Only fields declared on WindowSelectRes itself are found; a missing one throws
        // NoSuchFieldException, which escapes the constructor.
        final Field field = WindowSelectRes.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Rebuilds the grid from the window's list: filtered by description id or display
     * name, carried items first, then by edit distance to the filter when there is one
     * or by display name otherwise.
     */
    private void refresh() {
        // Locale.US keeps the lower-casing the same whatever the default locale is.
        final String lower = filter.toLowerCase(Locale.US);
        final List<ItemStack> shown = new ArrayList<>();
        for (final ItemStack stack : all) {
            if (lower.isEmpty() || stack.getDescriptionId().toLowerCase(Locale.US).contains(lower)
                    || stack.getHoverName().getString().toLowerCase(Locale.US).contains(lower)) {
                shown.add(stack);
            }
        }
        final LocalPlayer player = Minecraft.getInstance().player;
        // Boolean ordering puts false first, so reversing it lists items found in the player's
        // inventory before all others.
        final Comparator<ItemStack> carried = Comparator.<ItemStack, Boolean>comparing(
                stack -> player != null && player.getInventory().contains(stack)).reversed();
        shown.sort(lower.isEmpty()
                ? carried.thenComparing(stack -> stack.getHoverName().getString())
                : carried.thenComparingInt(stack -> StringUtils.getLevenshteinDistance(stack.getHoverName().getString(), filter)));
        grid.setItems(shown);
        // Each new filter starts the grid from the top, so the best matches are shown.
        grid.scrollToTop();
    }

    @Override
    protected void init() {
        this.left = (this.width - WIDTH) / 2;
        this.top = (this.height - HEIGHT) / 2;
        description = font.split(getTitle(), WIDTH - 36);

        // The search row sits 24 px under the item row that render() draws. Each description line
        // after the first pushes it down 10 px, so two lines give top+28+10+24 = top+62.
        final int rowY = top + 28 + Math.max(0, description.size() - 1) * 10 + 24;
        final EditBox search = addRenderableWidget(new EditBox(
                font, left + 8, rowY, countLabel == null ? WIDTH - 16 : WIDTH - 126, 18, Component.empty()));
        search.setHint(Component.translatable("dalnotor.hut.search").withStyle(ChatFormatting.DARK_GRAY));
        search.setValue(filter);
        search.setResponder(text -> {
            // Refresh only on a real change, because refresh() also scrolls the grid back to the
            // top.
            if (!text.equals(filter)) {
                filter = text;
                refresh();
            }
        });
        setInitialFocus(search);
        if (countLabel != null) {
            final EditBox countBox = addRenderableWidget(new EditBox(
                    font, left + WIDTH - 8 - 40, rowY, 40, 18, countLabel));
            // Only up to four digits are accepted, so a non-empty count is at most 9999 and
            // Integer.parseInt cannot overflow.
            countBox.setFilter(text -> text.matches("\\d{0,4}"));
            countBox.setValue(count);
            countBox.setResponder(text -> count = text);
        }

        final int gridTop = rowY + 24;
        final int cols = ItemGrid.columnsFor(WIDTH - 16);
        // The grid is centred in the 284 px inner width. Rows fill the space above the buttons at
        // 18 px each: with one description line, gridTop is top+76, which gives (230-32-76)/18 = 6
        // rows.
        grid.set(left + 8 + (WIDTH - 16 - ItemGrid.width(cols)) / 2, gridTop,
                cols, (top + HEIGHT - 32 - gridTop) / 18);

        final int bw = 140;
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> cancel())
                .bounds(left + 8, top + HEIGHT - 26, secondaryConfirm ? bw : WIDTH - 16, 20).build());
        if (secondaryConfirm) {
            final Button done = addRenderableWidget(Button.builder(Component.translatable("gui.done"),
                    b -> select(chosen)).bounds(left + WIDTH - 8 - bw, top + HEIGHT - 26, bw, 20).build());
            // Done is enabled only once something, air included, is chosen. mouseClicked rebuilds
            // the widgets after each pick, so this is checked again each time.
            done.active = !chosen.isEmpty() || chosenAir;
        }
    }

    /**
     * Writes the count into the window's count field, then hands the selection to the
     * window. If that fails, the screen closes.
     */
    private void select(final ItemStack stack) {
        try {
            final TextField countField = window.findPaneOfTypeByID("count", TextField.class);
            if (countField != null) {
                countField.setText(count.isEmpty() ? "1" : count);
            }
            // The amount stays 1 when there is no count label or the text is empty.
            int amount = 1;
            if (countLabel != null) {
                try {
                    amount = Integer.parseInt(count);
                } catch (final NumberFormatException ignored) {
                }
            }
            window.onSelectResource(stack, amount);
        } catch (final LinkageError | RuntimeException e) {
            MineColoniesVanillaTweaks.LOGGER.warn("Item picker failed", e);
            onClose();
        }
    }

    private void cancel() {
        final com.ldtteam.blockui.controls.Button button = window.findPaneOfTypeByID(
                "cancel", com.ldtteam.blockui.controls.Button.class);
        if (button != null) {
            // The cancel goes through the window's own button handler, so the window runs its
            // usual cancel handling; without that button the screen just closes.
            window.onButtonClicked(button);
        } else {
            onClose();
        }
    }

    @Override
    public void renderBackground(final GuiGraphics g, final int mouseX, final int mouseY, final float partialTick) {
        this.renderTransparentBackground(g);
        Gui.panel(g, left, top, WIDTH, HEIGHT);
    }

    @Override
    public void render(final GuiGraphics g, final int mouseX, final int mouseY, final float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // The tooltip is cleared each frame and then filled by the grid for the hovered item
        // before it is drawn last.
        tooltip.clear();
        g.renderItem(previous.isEmpty() ? new ItemStack(Items.PAPER) : previous, left + 8, top + 7);
        int ty = top + 11;
        for (final FormattedCharSequence line : description) {
            g.drawString(font, line, left + 28, ty, 0xFF404040, false);
            ty += 10;
        }
        // This must stay equal to init()'s rowY minus 24, or this row and the search row will
        // overlap.
        final int rowY = top + 28 + Math.max(0, description.size() - 1) * 10;
        int x = left + 8;
        if (!previous.isEmpty()) {
            g.renderItem(previous, x, rowY);
            x += 20;
            g.drawString(font, Gui.fit(font, previous.getHoverName(), 100), x, rowY + 4, 0xFF404040, false);
            // The arrow sits at a fixed spot just left of centre. The source name is cut to 100 px
            // so it cannot reach the arrow.
            x = left + WIDTH / 2 - 16;
            g.drawString(font, "→", x, rowY + 4, 0xFF404040, false);
            x += 14;
        }
        if (secondaryConfirm) {
            if (!chosen.isEmpty()) {
                g.renderItem(chosen, x, rowY);
            }
            // The chosen name is cut to fit between x+20 and the panel's right edge.
            g.drawString(font, Gui.fit(font, chosen.isEmpty()
                            ? Component.translatable(chosenAir ? "block.minecraft.air" : "dalnotor.select.none")
                            : chosen.getHoverName(), left + WIDTH - 8 - (x + 20)),
                    x + 20, rowY + 4, 0xFF404040, false);
        }
        if (countLabel != null) {
            final int labelX = left + WIDTH - 8 - 40 - 4 - font.width(countLabel);
            // Drawn 5 px below the search row's top, level with the count box. The x is clamped so
            // a long label starts no further left than 110 px from the right edge.
            g.drawString(font, countLabel, Math.max(left + WIDTH - 110, labelX), rowY + 29, 0xFF555555, false);
        }
        // Items are highlighted only in confirm mode: air matches by item type, anything else must
        // share item and components with chosen.
        grid.render(g, font, mouseX, mouseY, tooltip, stack -> secondaryConfirm
                && (chosenAir ? stack.is(Items.AIR)
                : !chosen.isEmpty() && ItemStack.isSameItemSameComponents(stack, chosen)));
        tooltip.render(g, font, mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(final double mouseX, final double mouseY, final int button) {
        // The grid gets first claim on the click, for any button, before items are looked up.
        if (grid.mouseClicked(mouseX, mouseY)) {
            return true;
        }
        final ItemStack stack = grid.itemAt(mouseX, mouseY);
        // Only the left button picks an item; other buttons fall through to the default handling.
        if (button == 0 && stack != null) {
            Gui.clickSound();
            if (secondaryConfirm) {
                chosen = stack;
                chosenAir = stack.is(Items.AIR);
                // rebuildWidgets() runs init() again, which updates the Done button and rebuilds
                // the search and count boxes from filter and count.
                rebuildWidgets();
            } else {
                select(stack);
            }
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(final double mouseX, final double mouseY, final int button,
            final double dragX, final double dragY) {
        return grid.mouseDragged(mouseY) || super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(final double mouseX, final double mouseY, final int button) {
        // The grid is told about every release, whatever the button or position, before the
        // default handling.
        grid.mouseReleased();
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(final double mouseX, final double mouseY, final double scrollX, final double scrollY) {
        return grid.mouseScrolled(mouseX, mouseY, scrollY)
                || super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(final int key, final int scanCode, final int modifiers) {
        // Escape goes through cancel() rather than the default close, so the wrapped window sees
        // the cancel.
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            cancel();
            return true;
        }
        return super.keyPressed(key, scanCode, modifiers);
    }

    @Override
    public boolean isPauseScreen() {
        // Not pausing keeps the game running while the picker is open.
        return false;
    }
}
