package fr.dalnotor.client.citizen;

import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.requestsystem.request.IRequest;
import com.minecolonies.api.colony.requestsystem.requestable.IStackBasedTask;
import com.minecolonies.api.colony.requestsystem.token.IToken;
import com.minecolonies.core.client.gui.citizen.RequestWindowCitizen;
import com.minecolonies.core.client.gui.modules.IWindowModule;
import com.minecolonies.core.client.gui.modules.RequestTreeWindowModule;
import com.minecolonies.core.colony.requestsystem.requests.AbstractRequest;
import com.minecolonies.core.colony.requestsystem.requests.StandardRequests;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The citizen's open requests as a tree. Each row shows the item stack a request needs (cycling
 * for multi-stack requests, exact for stack tasks), the requester, and, on hover, fulfil and
 * cancel buttons that only light up when MineColonies allows the action. The button tooltips use
 * MineColonies' own localisation keys.
 */
final class RequestsPage extends PageView {
    /**
     * 24 px rows fit an 18 px slot at +3 and two text lines at +3 and +14.
     */
    private static final int ROW = 24, SLOT_Y = 3, BUTTON = 14;
    private static final int REFRESH_TICKS = 20; // once a second

    /**
     * Request windows whose auto-open request was already shown; re-layouts create fresh page
     * objects, and must not pop the detail view again.
     */
    private static final Map<RequestWindowCitizen, Boolean> AUTO_OPENED =
            Collections.synchronizedMap(new WeakHashMap<>());

    private final @Nullable RequestWindowCitizen window;
    private final @Nullable RequestTreeWindowModule module;
    private final ScrollArea area = new ScrollArea();
    private List<CitizenInfo.RequestNode> nodes = List.of();
    /**
     * Tokens of requests fulfilled or cancelled here. They stay hidden until the colony drops
     * them, which is when refresh() prunes them.
     */
    private final Set<IToken<?>> handled = new HashSet<>();
    /**
     * ticks paces refreshes; lifeCount paces stack cycling, advancing one stack every 30 counts.
     */
    private int ticks, lifeCount;

    RequestsPage(CitizenScreen screen, @Nullable RequestWindowCitizen window) {
        super(screen);
        this.window = window;
        // Without a window or a tree module, fulfil, cancel and details are all unavailable, and
        // the buttons stay inactive.
        this.module = window == null ? null : moduleOf(window);
        // Must run after module is assigned (refresh uses it) and fills nodes before the first
        // layout and render.
        refresh();
        openRequestedDetails();
    }

    private static @Nullable RequestTreeWindowModule moduleOf(RequestWindowCitizen window) {
        for (IWindowModule m : window.getModules())
            if ((Object) m instanceof RequestTreeWindowModule t) return t;
        return null;
    }

    /** The outer window's autoOpenRequest pointed at one request; show its detail text directly. */
    private void openRequestedDetails() {
        if (window == null || module == null) return;
        // put returns the previous value, so any non-null result means this window was already
        // handled. Marking before the reflective read means a failed attempt is not retried
        // either.
        if (AUTO_OPENED.put(window, Boolean.TRUE) != null) return;

        try {
            Field field = RequestWindowCitizen.class.getDeclaredField("autoOpenRequest");
            field.setAccessible(true);
            // A null or non-request field value fails instanceof and opens nothing.
            if (field.get(window) instanceof IRequest<?> request) module.openDetails(request);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // without the field the ordinary request list stays
        }
    }

    @Override
    void tick() {
        // the stack cycling pauses while shift is held
        if (!Screen.hasShiftDown()) lifeCount++;
        // Every 20th tick.
        if (++ticks % REFRESH_TICKS == 0) refresh(); // requests appear and vanish server-side
    }

    private void refresh() {
        // Refreshing the module too keeps its fulfillable and cancellable checks in line with the
        // rows shown.
        if (module != null) module.refreshOpenRequests();
        var tree = CitizenInfo.openRequests(citizen());

        // drop handled requests; once the colony drops them the tokens leave the tree and the
        // handled set prunes itself too, keeping it from growing past the current requests
        var open = new HashSet<IToken<?>>();
        var shown = new ArrayList<CitizenInfo.RequestNode>();
        for (var n : tree) {
            open.add(n.request().getId());
            if (!handled.contains(n.request().getId())) shown.add(n);
        }

        // For example, a handled token that is no longer in the tree is dropped here.
        handled.retainAll(open);
        // The list is replaced, not changed in place; render resizes the scroll area to the new
        // row count.
        nodes = shown;
    }

    @Override
    void layout(int x, int y, int width, int height) {
        super.layout(x, y, width, height);
        updateArea();
    }

    private void updateArea() {
        // Content height is one ROW per node (5 nodes give 120 px), and one wheel step scrolls one
        // row.
        area.set(x, y, width, height, nodes.size() * ROW, ROW);
    }

    /** Buttons sit at the right end of the row. */
    private int fulfillX() {
        // Two 14 px buttons plus 2 px, so fulfil sits 30 px left of the list's right edge and
        // cancel 1 px to its right.
        return area.listX() + area.listWidth() - (BUTTON * 2 + 2);
    }

    private int cancelX() {
        return fulfillX() + BUTTON + 1;
    }

    @Override
    void render(GuiGraphics g, int mx, int my, Tooltip tip) {
        // Re-sized every frame because refresh() can change the row count between layouts.
        updateArea();
        area.begin(g);

        if (nodes.isEmpty()) {
            var none = Component.translatable("dalnotor.citizen.requests.none");
            g.drawString(font, none, area.listX() + (area.listWidth() - font.width(none)) / 2, area.visibleTop() + 20, 0xFFAAAAAA, true);
        }

        IColonyView colony = citizen().getColony();
        for (int i = 0; i < nodes.size(); i++) {
            var ry = area.listY() + i * ROW;
            // Rows wholly outside the viewport are skipped; partly visible ones are clipped by the
            // scissor.
            if (ry + ROW < area.visibleTop() || ry > area.visibleBottom()) continue;
            renderRow(g, colony, nodes.get(i), ry, mx, my, tip);
        }

        area.end(g);
    }

    private void renderRow(GuiGraphics g, IColonyView colony, CitizenInfo.RequestNode node, int ry, int mx, int my, Tooltip tip) {
        var r = node.request();
        // 6 px per level, at most 24 px.
        int indent = Math.min(node.depth(), 4) * 6; // capped so deep nesting still fits
        int cx = area.listX() + indent;

        // rows only hover while the cursor is inside the visible list
        boolean overRows = area.overRows(mx, my);
        boolean hover = overRows && Gui.inside(mx, my, area.listX(), ry, area.listWidth(), ROW);
        if (hover) g.fill(area.listX(), ry, area.listX() + area.listWidth(), ry + ROW, 0x28FFFFFF);

        // sub-request hierarchy: a quiet tree connector
        if (node.depth() > 0) {
            // A vertical stub down to mid-row (12 px) and a short horizontal tick.
            g.fill(cx - 4, ry, cx - 3, ry + ROW / 2, 0xFF6A6A6A);
            g.fill(cx - 4, ry + ROW / 2, cx - 1, ry + ROW / 2 + 1, 0xFF6A6A6A);
        }

        // the stack to bring (actual item for stack tasks, cycling preview otherwise)
        Gui.slot(g, cx + 1, ry + SLOT_Y);
        var displayStacks = r.getDisplayStacks();
        var stack = ItemStack.EMPTY;
        if (r instanceof IStackBasedTask task) {
            // Copied before setCount so the task's own stack is left as it is; the count is at
            // least 1.
            stack = task.getTaskStack().copy();
            stack.setCount(Math.max(1, task.getDisplayCount()));
        } else if (!displayStacks.isEmpty()) stack = displayStacks.get((lifeCount / 30) % displayStacks.size());
        boolean overSlot = overRows && Gui.inside(mx, my, cx + 1, ry + SLOT_Y, 18, 18);
        if (!stack.isEmpty()) Gui.slotItem(g, font, cx + 1, ry + SLOT_Y, stack, null);
        else if (!AbstractRequest.MISSING.equals(r.getDisplayIcon())) g.renderItem(VanillaIcons.request(r.getDisplayIcon()), cx + 2, ry + SLOT_Y + 1);
        // the slot tooltip wins the hover: over the item, the item's own tooltip (or the resolver
        // text without one); over the text lines, the summary below
        if (overSlot) {
            Gui.slotHighlight(g, cx + 1, ry + SLOT_Y);
            if (!stack.isEmpty()) tip.set(stack);
            else tip.set(new ArrayList<>(r.getResolverToolTip(colony)));
        }

        // the text narrows to leave room for the buttons while the row is hovered
        var title = title(r, displayStacks);
        var requester = r.getRequester().getRequesterDisplayName(colony.getRequestManager(), r);
        var textX = cx + 24;
        // While hovered, the text stops 2 px short of the buttons so they don't overlap it.
        int textRight = hover ? fulfillX() - 2 : area.listX() + area.listWidth() - 2;
        int textW = textRight - textX;
        g.drawString(font, Gui.fit(font, title, textW), textX, ry + 3, 0xFFFFFFFF, true);
        g.drawString(font, Gui.fit(font, requester, textW), textX, ry + 14, 0xFFAAAAAA, true);
        // Not over the slot, so the slot tooltip set above is not overwritten.
        if (hover && !overSlot) {
            tip.setAround(rowTooltip(colony, r, title, requester), mx, ry, ry + ROW);
        }

        if (hover) {
            int by = ry + 5;
            // Each button is active only with a module that permits that action on this request.
            boolean canFulfill = module != null && module.isFulfillable(r);
            boolean canCancel = module != null && module.isCancellable(r);
            // MineColonies' own localisation keys
            button(g, fulfillX(), by, "✔", canFulfill, mx, my, tip, "com.minecolonies.coremod.gui.citizen.requestsfulfill");
            button(g, cancelX(), by, "✖", canCancel, mx, my, tip, "com.minecolonies.coremod.gui.citizen.requestscancel");
        }
    }

    private List<Component> rowTooltip(IColonyView colony, IRequest<?> request, Component title, Component requester) {
        var lines = new ArrayList<Component>();
        lines.add(title);
        lines.add(requester.copy().withStyle(ChatFormatting.GRAY));
        // Requests without a state skip this line. Locale.ROOT keeps the lowercased enum name, and
        // so the key, the same in every locale.
        if (request.getState() != null) {
            lines.add(Component.translatable(
                    "dalnotor.citizen.request_state",
                    Component.translatable("dalnotor.citizen.request_state." + request.getState().name().toLowerCase(Locale.ROOT)))
                    .withStyle(ChatFormatting.GRAY));
        }
        lines.addAll(request.getResolverToolTip(colony));
        // The click hint shows only when a module exists, since opening details needs one.
        if (module != null) {
            lines.add(Component.translatable("dalnotor.citizen.requests.click_details").withStyle(ChatFormatting.GRAY));
        }
        return lines;
    }

    private void button(GuiGraphics g, int x, int y, String glyph, boolean enabled, int mx, int my, Tooltip tip, String tooltipKey) {
        // the hover highlight only shows on an active button
        boolean hover = Gui.inside(mx, my, x, y, BUTTON, BUTTON);
        // The tooltip still shows on an inactive button, but the highlight does not.
        Gui.textButton(g, font, x, y, BUTTON, BUTTON, glyph, enabled, hover && enabled);
        if (hover) tip.set(Component.translatable(tooltipKey));
    }

    private Component title(IRequest<?> request, List<ItemStack> displayStacks) {
        if (request instanceof IStackBasedTask task)
            return task.getDisplayPrefix().copy().append(task.getTaskStack().getHoverName());
        if (request instanceof StandardRequests.ItemTagRequest && !displayStacks.isEmpty())
            return displayStacks.get((lifeCount / 30) % displayStacks.size()).getHoverName();
        // the short display string carries white colour codes; strip them, the row draws its
        // own colour
        return Component.literal(request.getShortDisplayString().getString().replace("§f", ""));
    }

    @Override
    boolean mouseClicked(double mx, double my, int button) {
        // The scrollbar is tested first, so clicks on the bar never reach the rows.
        if (area.mouseClicked(mx, my)) return true;
        // overRows keeps rows scrolled under the clip from being clicked.
        if (button != 0 || module == null || !area.overRows(mx, my)) return false;
        for (int i = 0; i < nodes.size(); i++) {
            var ry = area.listY() + i * ROW;
            if (!Gui.inside(mx, my, area.listX(), ry, area.listWidth(), ROW)) continue;
            int by = ry + 5;
            var r = nodes.get(i).request();
            if (Gui.inside(mx, my, fulfillX(), by, BUTTON, BUTTON) && module.isFulfillable(r)) {
                Gui.clickSound();
                CitizenScreens.trigger("fulfill", RequestWindowCitizen.WINDOW_ID);
                fulfill(module, r);
                // Hidden at once, before the colony drops the request; refresh() re-filters the
                // list straight away.
                handled.add(r.getId());
                refresh();
                return true;
            }
            if (Gui.inside(mx, my, cancelX(), by, BUTTON, BUTTON) && module.isCancellable(r)) {
                Gui.clickSound();
                CitizenScreens.trigger("cancel", RequestWindowCitizen.WINDOW_ID);
                module.cancel(r);
                handled.add(r.getId());
                refresh();
                return true;
            }
            // a click on an inactive button does nothing
            if (Gui.inside(mx, my, fulfillX(), by, BUTTON * 2 + 1, BUTTON)) return true;
            // the row body opens the request's details
            Gui.clickSound();
            CitizenScreens.trigger("detail", RequestWindowCitizen.WINDOW_ID);
            module.openDetails(r);
            return true;
        }
        return false;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void fulfill(RequestTreeWindowModule module, IRequest<?> request) {
        try {
            // compile-time method for current MineColonies; reflection only for older cores
            module.onFulfill((IRequest) request);
        } catch (NoSuchMethodError ignored) {
            try {
                // binary name of the nested interface
                var iface = Class.forName("com.minecolonies.core.client.gui.modules.RequestTreeWindowModule$IRequestTreeSupportsFulfill");
                iface.getMethod("onFulfill", IRequest.class).invoke(module, request);
            } catch (ReflectiveOperationException | RuntimeException fallback) {
                throw new IllegalStateException("No way to fulfill a request in this MineColonies version", fallback);
            }
        }
    }

    @Override
    boolean mouseDragged(double mx, double my) {
        // Only the vertical position matters for dragging.
        return area.mouseDragged(my);
    }

    @Override
    void mouseReleased() {
        area.mouseReleased();
    }

    @Override
    boolean mouseScrolled(double mx, double my, double delta) {
        return area.mouseScrolled(mx, my, delta);
    }
}
