/*
 * Stands in for Structurize's tag tool window. The constructor reads the wrapped `WindowTagTool`'s
 * private fields (options, world, anchor, current tag, tool stack) by reflection and then runs its
 * `onOpened`. The edit box and clicks on the option list both write `current`. The position list
 * is read live, every frame, from the blueprint block entity at the anchor. Removing a tag edits
 * that block entity on the client and sends `AddRemoveTagMessage` to the server. Every close path
 * goes through `close`, which copies `current` back into the wrapped window before closing it.
 * `render` and `mouseClicked` repeat the same row geometry, so a change to one must be mirrored in
 * the other.
 */
package fr.dalnotor.client.buildtool;

import com.ldtteam.blockui.controls.TextField;
import com.ldtteam.structurize.blockentities.interfaces.IBlueprintDataProviderBE;
import com.ldtteam.structurize.client.gui.WindowTagTool;
import com.ldtteam.structurize.network.messages.AddRemoveTagMessage;
import com.ldtteam.structurize.util.BlockUtils;

import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.ScrollArea;
import fr.dalnotor.client.citizen.Tooltip;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The tag tool panel: the current tag plus two scroll lists — the available tag options and
 * every position in the blueprint that carries a tag. Click an option to pick it as the current
 * tag, or a ✖ to remove a position's last tag. Reads its state from the wrapped
 * {@link WindowTagTool} by reflection.
 */
public final class TagToolScreen extends Screen {

    private static final int WIDTH = 340;
    private static final int HEIGHT = 220;
    private static final int ROW = 20;

    private final WindowTagTool window;
    /**
     * This is the wrapped window's own list object, obtained by reflection, not a copy.
     */
    private final List<String> options;
    private final Level world;
    /**
     * May be null; then `data` returns null and the position list shows the "no anchor" message.
     */
    @Nullable private final BlockPos anchor;
    private final ScrollArea optionList = new ScrollArea();
    private final ScrollArea tagList = new ScrollArea();
    private final Tooltip tooltip = new Tooltip();
    /**
     * Holds the tag being edited; the edit box responder, option clicks and the constructor all
     * write it, and `close` reads it.
     */
    private String current;
    private final ItemStack tool;
    private EditBox field;
    private int left;
    private int top;

    /**
     * Throws if any named field is absent. A non-String `currentTag` becomes "" and a
     * non-ItemStack `stack` becomes `ItemStack.EMPTY`, while the other three casts fail if the
     * field holds another type.
     */
    public TagToolScreen(WindowTagTool window) throws ReflectiveOperationException {
        super(Component.translatable("com.ldtteam.structurize.gui.tagtool.currenttag"));
        this.window = window;
        this.options = (List<String>) field("tagOptions");
        this.world = (Level) field("world");
        this.anchor = (BlockPos) field("anchorPos");
        this.current = field("currentTag") instanceof String tag ? tag : "";
        this.tool = field("stack") instanceof ItemStack s ? s : ItemStack.EMPTY;
        // Let the wrapped window run its own open logic.
        window.onOpened();
    }

    private Object field(String name) throws ReflectiveOperationException {
        // Only fields declared on `WindowTagTool` itself are found; `setAccessible` lets private
        // ones be read from this window instance.
        Field f = WindowTagTool.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(window);
    }

    @Nullable
    private IBlueprintDataProviderBE data() {
        // Looked up on every call, so it follows the world: null if there is no anchor or if the
        // block entity there is absent or not a blueprint data provider.
        return anchor != null && world.getBlockEntity(anchor) instanceof IBlueprintDataProviderBE data ? data : null;
    }

    @Override
    protected void init() {
        left = (width - WIDTH) / 2;
        top = (height - HEIGHT) / 2;

        // The title is drawn as a label left of the edit box, so the box starts 6 px past the
        // title's width and fills the rest of the row.
        int labelWidth = font.width(getTitle()) + 6;
        field = addRenderableWidget(new EditBox(font, left + 8 + labelWidth, top + 26,
                WIDTH - 16 - labelWidth, 18, getTitle()));
        field.setMaxLength(100);
        field.setValue(current);
        // Typing updates `current` as it happens, so `close` always sees the latest text.
        field.setResponder(text -> current = text);

        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> close())
                .bounds(left + 8, top + HEIGHT - 28, WIDTH - 16, 20).build());
    }

    private void close() {
        // Keep the wrapped window's tag field in sync with the current tag.
        TextField source = window.findPaneOfTypeByID("currentTag", TextField.class);
        if (source != null) {
            source.setText(current);
        }
        window.close();
    }

    @Override
    public void onClose() {
        // Escape is routed through `close` so it syncs the tag just like Done.
        close();
    }

    private List<BlockPos> positions() {
        IBlueprintDataProviderBE data = data();
        // The key set is copied into a list so rows can be indexed; `render` and `mouseClicked`
        // each build their own copy, relying on the map's iteration order staying the same between
        // them.
        return data == null ? List.of() : new ArrayList<>(data.getPositionedTags().keySet());
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float partialTick) {
        renderTransparentBackground(g);
        Gui.panel(g, left, top, WIDTH, HEIGHT);
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float partialTick) {
        super.render(g, mx, my, partialTick);
        tooltip.clear();

        // Header: selected block + label over the text field.
        if (!tool.isEmpty()) {
            g.renderItem(tool, left + 8, top + 5);
            g.drawString(font, tool.getHoverName(), left + 28, top + 9, 0xFF404040, false);
        }
        g.drawString(font, getTitle(), left + 8, top + 31, 0xFF404040, false);

        int gap = 8;
        // Each list is (340 - 16 - 8) / 2 = 158 px wide, side by side with an 8 px gap.
        int halfW = (WIDTH - 16 - gap) / 2;
        int listTop = top + 64;
        // 220 - 34 - 64 = 122 px tall, so the lists stop above the Done button at top + HEIGHT -
        // 28.
        int listHeight = top + HEIGHT - 34 - listTop;

        g.drawString(font, Component.translatable("com.ldtteam.structurize.gui.tagoptions.title"),
                left + 9, listTop - 12, 0xFF404040, false);
        g.drawString(font, Component.translatable("com.ldtteam.structurize.gui.taglist.title"),
                left + 8 + halfW + 9, listTop - 12, 0xFF404040, false);

        // Option list — click a row to pick that tag.
        optionList.set(left + 8, listTop, halfW, listHeight, options.size() * ROW, ROW);
        optionList.begin(g);
        for (int i = 0; i < options.size(); i++) {
            int rowY = optionList.listY() + i * ROW;
            // Rows entirely above or below the visible window are skipped; partly visible rows are
            // still drawn.
            if (rowY + ROW < optionList.visibleTop() || rowY > optionList.visibleBottom()) {
                continue;
            }
            String tag = options.get(i);
            boolean hover = optionList.hover(g, mx, my, rowY, ROW);
            // The chosen option is drawn in green, and its tooltip line switches from "pick" to
            // "chosen".
            boolean chosen = tag.equals(current);
            g.drawString(font, Gui.fit(font, Component.literal(tag), optionList.listWidth() - 8),
                    optionList.listX() + 4, rowY + 6, chosen ? 0xFF55FF55 : -1, true);
            if (hover) {
                tooltip.set(List.of(
                        Component.literal(tag),
                        Component.translatable("com.ldtteam.tag.tooltip." + tag).withStyle(ChatFormatting.GRAY),
                        Component.translatable(chosen ? "dalnotor.tagtool.chosen"
                                : "dalnotor.tagtool.pick").withStyle(ChatFormatting.YELLOW)));
            }
        }
        optionList.end(g);

        // Position list — click ✖ to remove that position's last tag.
        List<BlockPos> positions = positions();
        IBlueprintDataProviderBE data = data();
        tagList.set(left + 8 + halfW + gap, listTop, halfW, listHeight, positions.size() * ROW, ROW);
        tagList.begin(g);
        // With no blueprint data the list has zero rows, and only the wrapped notice is drawn.
        if (data == null) {
            int ty = tagList.visibleTop() + 6;
            for (FormattedCharSequence line : font.split(
                    Component.translatable("com.ldtteam.structurize.gui.tagtool.noanchor"), tagList.listWidth() - 8)) {
                g.drawString(font, line, tagList.listX() + 4, ty, 0xFFAAAAAA, true);
                ty += 10;
            }
        }
        for (int i = 0; data != null && i < positions.size(); i++) {
            int rowY = tagList.listY() + i * ROW;
            if (rowY + ROW < tagList.visibleTop() || rowY > tagList.visibleBottom()) {
                continue;
            }
            BlockPos local = positions.get(i);
            boolean hover = tagList.hover(g, mx, my, rowY, ROW);
            // Map keys are blueprint-local positions, converted to world positions to look up the
            // block actually there; a block with no item shows a barrier icon.
            var blockState = world.getBlockState(data.getRealWorldPos(local));
            ItemStack icon = BlockUtils.getItemStackFromBlockState(blockState);
            g.renderItem(icon.isEmpty() ? new ItemStack(Items.BARRIER) : icon,
                    tagList.listX() + 2, rowY + 2);
            List<String> tags = data.getPositionedTags().getOrDefault(local, List.of());
            String joined = String.join(", ", tags);
            int right = tagList.listX() + tagList.listWidth();
            // The ✖ sits 14 px from the row's right edge; the tag text runs from listX + 22 (after
            // the 16 px icon at + 2) to 6 px before it.
            int removeX = right - 14;
            g.drawString(font, Gui.fit(font, Component.literal(joined), (removeX - 6) - (tagList.listX() + 22)),
                    tagList.listX() + 22, rowY + 6, -1, true);
            // A 12 × 12 box starting 2 px left of the glyph and 4 px below the row top;
            // `mouseClicked` tests the same box.
            boolean overRemove = Gui.inside(mx, my, removeX - 2, rowY + 4, 12, 12);
            g.drawString(font, "✖", removeX, rowY + 6, overRemove ? 0xFFFF5555 : 0xFFAAAAAA, true);
            if (overRemove && !tags.isEmpty()) {
                // The tooltip names the last tag in the list, which is the one a click removes.
                tooltip.set(Component.translatable("dalnotor.tagtool.remove", tags.get(tags.size() - 1)));
            } else if (hover) {
                tooltip.set(List.of(
                        Component.literal(joined),
                        Component.literal(data.getRealWorldPos(local).toShortString()).withStyle(ChatFormatting.GRAY)));
            }
        }
        tagList.end(g);

        tooltip.render(g, font, mx, my);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // The scroll areas get the first claim on a click; if either one consumes it, no row is
        // acted on.
        if (optionList.mouseClicked(mx, my) || tagList.mouseClicked(mx, my)) {
            return true;
        }
        if (button == 0 && optionList.overRows(mx, my)) {
            // The row is the offset below the list top divided by the 20 px row height: a click 45
            // px down gives 45 / 20 = 2, the third row.
            int index = (int) ((my - optionList.listY()) / ROW);
            if (index >= 0 && index < options.size()) {
                Gui.clickSound();
                current = options.get(index);
                field.setValue(current);
                return true;
            }
        }
        IBlueprintDataProviderBE data = data();
        if (button == 0 && data != null && tagList.overRows(mx, my)) {
            List<BlockPos> positions = positions();
            int index = (int) ((my - tagList.listY()) / ROW);
            int right = tagList.listX() + tagList.listWidth();
            int removeX = right - 14;
            if (index >= 0 && index < positions.size()
                    && Gui.inside(mx, my, removeX - 2, tagList.listY() + index * ROW + 4, 12, 12)) {
                BlockPos local = positions.get(index);
                var map = data.getPositionedTags();
                // The tags are re-checked from the block entity at click time; an empty list
                // removes nothing, but the click is still consumed.
                if (map.containsKey(local) && !map.get(local).isEmpty()) {
                    Gui.clickSound();
                    String tag = map.get(local).get(map.get(local).size() - 1);
                    // The local block entity is changed at once, and the server gets the same
                    // removal with the anchor so it can find the blueprint.
                    data.removeTag(local, tag);
                    new AddRemoveTagMessage(false, tag, local, anchor).sendToServer();
                }
                return true;
            }
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
        // Drags and scrolls go to the option list first, then the tag list, and only then to the
        // default handling.
        return optionList.mouseDragged(my) || tagList.mouseDragged(my) || super.mouseDragged(mx, my, button, dx, dy);
    }

    @Override
    public boolean mouseReleased(double mx, double my, int button) {
        // Both areas are released on every button-up, whichever one was dragging.
        optionList.mouseReleased();
        tagList.mouseReleased();
        return super.mouseReleased(mx, my, button);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        return optionList.mouseScrolled(mx, my, sy) || tagList.mouseScrolled(mx, my, sy)
                || super.mouseScrolled(mx, my, sx, sy);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
