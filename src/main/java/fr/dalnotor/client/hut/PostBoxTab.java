/*
 * Runs the client-side post-box tab, which lets the player request items from the colony and
 * review the post-box's open requests. The showRequests flag picks one of two layouts for init,
 * render and input. The form side pairs a searchable item grid with a picked item, an amount box,
 * a partial toggle and a button that sends a PostBoxRequestMessage. The requests side scrolls
 * through the open requests, flattened with their children, and gives each top-level row a cancel
 * button. tick waits 5 quiet ticks after a search keystroke before refiltering, and reloads rows
 * every 100 ticks. init writes filter, amount and partial back into its new widgets, so the form
 * keeps its state each time it is built.
 */
package fr.dalnotor.client.hut;

import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.requestsystem.request.IRequest;
import com.minecolonies.api.colony.requestsystem.request.RequestState;
import com.minecolonies.api.colony.requestsystem.resolver.IRequestResolver;
import com.minecolonies.api.colony.requestsystem.resolver.player.IPlayerRequestResolver;
import com.minecolonies.api.colony.requestsystem.resolver.retrying.IRetryingRequestResolver;
import com.minecolonies.api.colony.requestsystem.token.IToken;
import com.minecolonies.api.util.ItemStackUtils;
import com.minecolonies.core.colony.buildings.views.AbstractBuildingView;
import com.minecolonies.core.network.messages.server.colony.OpenInventoryMessage;
import com.minecolonies.core.network.messages.server.colony.UpdateRequestStateMessage;
import com.minecolonies.core.network.messages.server.colony.building.postbox.PostBoxRequestMessage;

import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.IconButton;
import fr.dalnotor.client.citizen.ScrollArea;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nullable;

/**
 * The Post-box tab: search the items, pick one, type an amount and send a request.
 * The colony's open requests of this post-box are one click away, behind "Show requests".
 */
final class PostBoxTab extends HutTab {
    /** Accent colour of the summary while the player has something to bring. */
    private static final int GOLD_ON_PANEL = 0xFFB86E00;

    /**
     * Pixel width of the item-grid column. The right column starts 8 pixels past it, as rightX and
     * rightWidth compute.
     */
    private static final int LEFT_WIDTH = 168;
    private static final int BUTTON_HEIGHT = 20;
    /**
     * Height of one request row. renderRequests draws rows at this pitch and mouseClicked divides
     * by it to find the clicked row, so both must use the same value.
     */
    private static final int ROW = 24;
    /**
     * Side of the square cancel button. renderRequests and mouseClicked each work out its position
     * from this value, and the two must match.
     */
    private static final int CANCEL = 14;
    /**
     * Upper limit applied in amount(). The box accepts up to four digits, so a typed 9999 is sent
     * as 1000.
     */
    private static final int MAX_AMOUNT = 1000;

    /**
     * One pickable item: its stack plus the lowercase name and description id the
     * search matches against, and whether the player has it in the inventory.
     */
    private record Entry(ItemStack stack, String name, String id, boolean inInventory) {
    }

    /**
     * Stand-in for {@link AbstractBuildingView#getOpenRequestsOfBuilding}, used instead
     * of the building's requests when set.
     */
    @Nullable
    static List<IRequest<?>> previewRequests;

    /** One row of the requests side: the request (children included, indented), who
     *  answers it, and whether it waits on the player. */
    private record Row(IRequest<?> request, int depth, Component resolver, boolean player) {
    }

    /**
     * The building view whose open requests are listed and which is told locally when one is
     * cancelled.
     */
    private final AbstractBuildingView postBox;
    /**
     * Item grid on the form side. refreshItems fills it, and mouseClicked reads the clicked stack
     * from it.
     */
    private final ItemGrid grid = new ItemGrid();
    /**
     * Scrollable list on the requests side. It is sized to rows.size() * ROW on every frame.
     */
    private final ScrollArea requests = new ScrollArea();

    /**
     * Null until the first call to allItems(), which builds it once. It then holds every candidate
     * item for the tab's lifetime.
     */
    @Nullable
    private List<Entry> allItems;
    /** The open requests and their children, flattened for display. */
    private List<Row> rows = List.of();
    /** Requests the viewer cancelled, kept so a stale sync cannot bring them back. */
    private final Set<IToken<?>> cancelled = new HashSet<>();

    /**
     * Raw search text, kept across rebuilds. refreshItems lowercases and trims it before matching.
     */
    private String filter = "";
    /** The amount as typed - blank means "a full stack". */
    private String amount = "";
    /** Sent with the request: whether a partial delivery is accepted. */
    private boolean partial;
    /**
     * The chosen item with a count of 1. It stays null until a grid slot is clicked.
     */
    @Nullable
    private ItemStack picked;
    /** A search keystroke landed - refilter once no new one follows for 5 ticks. */
    private int filterTimer;
    /** Counts up to the next request refresh at 100 ticks. */
    private int ticks;
    /** Whether the open requests replace the request form. */
    private boolean showRequests;

    /**
     * Null while the requests side is built, so updateRequest and the hover hint in renderForm
     * skip it.
     */
    @Nullable
    private IconButton request;
    @Nullable
    private EditBox amountBox;

    /**
     * Fills rows right away, so the open count and summary have data before the first tick.
     */
    PostBoxTab(HutScreen screen, AbstractBuildingView postBox) {
        super(screen);
        this.postBox = postBox;
        refreshRequests();
    }

    private int rightX() {
        return x + LEFT_WIDTH + 8;
    }

    /**
     * For example, a width of 400 leaves 400 - 168 - 8 = 224 pixels for the right column.
     */
    private int rightWidth() {
        return width - LEFT_WIDTH - 8;
    }

    @Override
    protected void init() {
        // The requests side only needs a back button; the list itself is drawn in renderRequests.
        if (showRequests) {
            add(Button.builder(Component.translatable("dalnotor.postbox.back"), b -> {
                        showRequests = false;
                        screen.rebuild();
                    })
                    .bounds(x, y, 120, BUTTON_HEIGHT).build());
            // Drops the form widgets, which this layout does not build, so later calls cannot act
            // on them.
            request = null;
            amountBox = null;
            return;
        }
        EditBox search = add(new EditBox(font, x + 1, y + 1, LEFT_WIDTH - 2, 16,
                Component.translatable("dalnotor.hut.search")));
        search.setHint(Component.translatable("dalnotor.hut.search").withStyle(ChatFormatting.DARK_GRAY));
        search.setMaxLength(50);
        search.setValue(filter);
        // Only a real change restarts the 5-tick countdown, so an unchanged value does not trigger
        // a refilter.
        search.setResponder(text -> {
            if (!text.equals(filter)) {
                filter = text;
                filterTimer = 5;
            }
        });

        // Every form widget below is placed relative to the right column's x and width.
        int rx = rightX();
        int rw = rightWidth();

        // Amount: digits only, blank means a full stack.
        amountBox = add(new EditBox(font, rx + rw - 41, y + 12 + 26, 40, 16,
                Component.translatable("dalnotor.postbox.amount")));
        // With at most four digits, Integer.parseInt in amount() cannot overflow.
        amountBox.setMaxLength(4);
        // Rejects any text that contains a non-digit, so a blank field or a run of digits are the
        // only possible values.
        amountBox.setFilter(text -> text.matches("\\d*"));
        amountBox.setValue(amount);
        updateAmountHint();
        // Each keystroke recomputes whether the request button is enabled.
        amountBox.setResponder(text -> {
            amount = text;
            updateRequest();
        });

        // Partial-delivery toggle without a label; the label is drawn in render.
        add(Checkbox.builder(Component.empty(), font)
                .pos(rx, y + 12 + 46)
                .selected(partial)
                .onValueChange((box, value) -> partial = value)
                .build());

        // The action: the picked item as the button's icon, the building inventory beside it.
        int by = y + 12 + 68;
        // Starts with a paper icon; updateRequest swaps in the picked item.
        request = add(new IconButton(rx, by, rw - 24, BUTTON_HEIGHT, new ItemStack(Items.PAPER),
                Component.translatable("dalnotor.postbox.request"),
                b -> requestClicked()));
        // Asks the server to open the building's inventory.
        add(new IconButton(rx + rw - 22, by, 22, BUTTON_HEIGHT, new ItemStack(Items.CHEST), Component.empty(),
                b -> new OpenInventoryMessage(building()).sendToServer()))
                .setTooltip(Tooltip.create(Component.translatable("dalnotor.hut.inventory")));

        // The open-requests side is one click away.
        add(new IconButton(rx, y + height - BUTTON_HEIGHT, rw, BUTTON_HEIGHT,
                new ItemStack(Items.WRITABLE_BOOK),
                Component.translatable("dalnotor.postbox.show"),
                b -> {
                    // Switches layout; rebuild is needed because init builds a different set of
                    // widgets for each side.
                    showRequests = true;
                    screen.rebuild();
                }));

        // Applies the kept picked item and amount to the newly built request button.
        updateRequest();
        // Only the first build loads and filters the items. Later builds keep whatever the grid
        // already shows.
        if (allItems == null) {
            refreshItems();
        }
    }

    /**
     * The hint shows the amount that a blank field stands for: the picked item's max stack size,
     * or 64 when nothing is picked.
     */
    private void updateAmountHint() {
        if (amountBox != null) {
            // A full stack of the picked item when the number stays blank.
            amountBox.setHint(Component.literal(
                            picked == null ? "64" : Integer.toString(picked.getMaxStackSize()))
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
    }

    /**
     * Resolves the amount actually sent. For a picked item that stacks to 16, blank gives 16,
     * "2500" gives 1000 and "0" gives 0. With nothing picked the result is 0.
     */
    private int amount() {
        if (picked == null) {
            return 0;
        }
        if (amount.isEmpty()) {
            return picked.getMaxStackSize();
        }
        try {
            return Math.min(MAX_AMOUNT, Integer.parseInt(amount));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The button is enabled only with a picked item and a positive amount. For example, typing "0"
     * disables it.
     */
    private void updateRequest() {
        if (request != null) {
            request.active = picked != null && amount() > 0;
            request.setIcon(picked != null ? picked : new ItemStack(Items.PAPER));
        }
    }

    /**
     * Repeats the enable check, so a click can never send an empty or zero request.
     */
    private void requestClicked() {
        if (picked == null || amount() <= 0) {
            return;
        }
        // Sends a copy, so the server message does not share the stack kept in picked.
        new PostBoxRequestMessage(building(), picked.copy(), amount(), partial).sendToServer();
        // Bring the next request refresh (at 100 ticks) forward so the new request shows soon.
        ticks = 80;
    }

    /**
     * Called once per tick; it runs both the debounce countdown and the periodic refresh.
     */
    @Override
    protected void tick() {
        // The counter is decremented only while positive, so refreshItems runs once per burst of
        // typing and the counter then rests at 0.
        if (filterTimer > 0 && --filterTimer == 0) {
            refreshItems();
        }
        // Reloads rows every 100 ticks. After a request is sent, ticks starts at 80, so the reload
        // comes about 20 ticks later.
        if (++ticks >= 100) {
            ticks = 0;
            refreshRequests();
        }
    }

    // --- items ---

    private List<Entry> allItems() {
        // Built once; refreshItems filters this list on every call.
        if (allItems == null) {
            List<ItemStack> stacks = new ArrayList<>();
            if (mc.player != null) {
                stacks.addAll(ItemStackUtils.allItemsPlusInventory(mc.player));
            }
            // Falls back to every registered item except air when there is no player or the
            // utility returned nothing.
            if (stacks.isEmpty()) {
                BuiltInRegistries.ITEM.forEach(item -> {
                    if (item != Items.AIR) {
                        stacks.add(new ItemStack(item));
                    }
                });
            }
            List<Entry> entries = new ArrayList<>();
            for (ItemStack stack : stacks) {
                // Marks items the player already carries; the sort in refreshItems puts these
                // first.
                boolean owned = mc.player != null && mc.player.getInventory().contains(stack);
                entries.add(new Entry(stack,
                        stack.getHoverName().getString().toLowerCase(Locale.ROOT),
                        stack.getDescriptionId().toLowerCase(Locale.ROOT),
                        owned));
            }
            // Cached, so later searches never rebuild the list or recheck the inventory.
            allItems = entries;
        }
        return allItems;
    }

    /**
     * A search of "  Iron " becomes "iron" and keeps entries whose name or description id contains
     * it, plus enchanted books whose enchantment matches. An empty search keeps every entry.
     */
    private void refreshItems() {
        String search = filter.toLowerCase(Locale.ROOT).trim();
        List<Entry> shown = new ArrayList<>();
        for (Entry entry : allItems()) {
            if (!search.isEmpty() && !entry.name().contains(search) && !entry.id().contains(search)
                    && !enchantmentMatches(entry.stack(), search)) {
                continue;
            }
            shown.add(entry);
        }
        // Owned items first, then by name, or by closeness to the search.
        Comparator<Entry> owned = Comparator.comparing(entry -> !entry.inInventory());
        // Comparing the boolean !inInventory puts owned items first, because false sorts before
        // true. With a search, "iron bars" (distance 5 from "iron") comes before "iron ingot"
        // (distance 6).
        shown.sort(search.isEmpty()
                ? owned.thenComparing(Entry::name)
                : owned.thenComparingInt(entry -> StringUtils.getLevenshteinDistance(entry.name(), search)));
        // Only the stacks reach the grid; the lowercase keys stay in the entries.
        grid.setItems(shown.stream().map(Entry::stack).toList());
        // A new filter result always starts at the first row.
        grid.scrollToTop();
    }

    /** Lets enchanted books match the registered names of their enchantments. */
    private static boolean enchantmentMatches(ItemStack stack, String search) {
        // Items other than enchanted books never match this way.
        if (!(stack.getItem() instanceof EnchantedBookItem)) {
            return false;
        }
        // A book without stored enchantments falls back to the empty set and so matches nothing.
        for (var entry : stack.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY).entrySet()) {
            if (entry.getKey().getRegisteredName().contains(search)) {
                return true;
            }
        }
        return false;
    }

    // --- requests ---

    private void refreshRequests() {
        // Built in a new list and swapped in at the end, so rendering never sees a half-filled
        // rows list.
        List<Row> list = new ArrayList<>();
        IColonyView colony = building().getColony();
        // The live list can fail mid-read; whatever was gathered until then is shown.
        try {
            // previewRequests, when set, replaces the building's live list.
            for (IRequest<?> request : previewRequests != null
                    ? previewRequests : postBox.getOpenRequestsOfBuilding()) {
                // A cancelled request is skipped together with its children, since addTree is
                // never reached for it.
                if (cancelled.contains(request.getId())) {
                    continue;
                }
                // The request's children come along, indented below it.
                addTree(colony, request, list, 0);
            }
        } catch (RuntimeException ignored) {
        }
        // After an exception, this holds the rows gathered before the failure.
        rows = list;
    }

    /**
     * Depth-first and pre-order: each request's row comes directly before its children's rows, at
     * depth + 1. If the resolver lookup fails, the row names nobody ("by_none").
     */
    private static void addTree(@Nullable IColonyView colony, IRequest<?> request, List<Row> list, int depth) {
        IRequestResolver<?> resolver = null;
        Component name = Component.translatable("dalnotor.postbox.by_none");
        // Without a colony there is no request manager, so the resolver stays null and no children
        // are visited.
        if (colony != null) {
            try {
                resolver = colony.getRequestManager().getResolverForRequest(request.getId());
                if (resolver != null) {
                    name = resolver.getRequesterDisplayName(colony.getRequestManager(), request);
                }
            } catch (RuntimeException ignored) {
            }
        }
        // Player and retrying resolvers both leave the request to the player.
        if (resolver instanceof IPlayerRequestResolver) {
            // player = true makes the row count toward the gold to-bring summary and draws its
            // resolver line in gold.
            list.add(new Row(request, depth,
                    Component.translatable("dalnotor.postbox.by_player"), true));
        } else if (resolver instanceof IRetryingRequestResolver) {
            list.add(new Row(request, depth,
                    Component.translatable("dalnotor.postbox.by_retrying"), true));
        } else {
            // Any other resolver, or none, is shown by its display name and is not counted as
            // waiting on the player.
            list.add(new Row(request, depth,
                    Component.translatable("dalnotor.postbox.by", name), false));
        }
        // Child tokens that the manager cannot resolve to a request are skipped.
        if (colony != null && request.hasChildren()) {
            for (IToken<?> childToken : request.getChildren()) {
                IRequest<?> child = colony.getRequestManager().getRequestForToken(childToken);
                if (child != null) {
                    addTree(colony, child, list, depth + 1);
                }
            }
        }
    }

    /**
     * Tells the server, updates the local building view, and remembers the token so later
     * refreshes keep hiding it. It then rebuilds rows at once instead of waiting for the next
     * refresh.
     */
    private void cancel(IRequest<?> request) {
        IColonyView colony = building().getColony();
        if (colony == null) {
            return;
        }
        new UpdateRequestStateMessage(colony, request.getId(), RequestState.CANCELLED, null).sendToServer();
        postBox.onRequestedRequestCancelled(colony.getRequestManager(), request);
        cancelled.add(request.getId());
        refreshRequests();
    }

    // --- render ---

    @Override
    protected void render(GuiGraphics g, int mouseX, int mouseY, fr.dalnotor.client.citizen.Tooltip tooltip) {
        // Draws whichever side init built, matching the widgets on screen.
        if (showRequests) {
            renderRequests(g, mouseX, mouseY, tooltip);
        } else {
            renderForm(g, mouseX, mouseY, tooltip);
        }
    }

    /**
     * Left column is the grid, right column the form, and below the form the request summary.
     */
    private void renderForm(GuiGraphics g, int mouseX, int mouseY, fr.dalnotor.client.citizen.Tooltip tooltip) {
        // Left: the item grid below the search field.
        int top = y + 22;
        int columns = ItemGrid.columnsFor(LEFT_WIDTH);
        // Grid rows are 18 pixels tall. For example, a height of 200 leaves 178 / 18 = 9 rows.
        grid.set(x, top, columns, (y + height - top) / 18);
        grid.render(g, font, mouseX, mouseY, tooltip,
                stack -> picked != null && ItemStack.isSameItemSameComponents(stack, picked));
        // Tells the player the search matched nothing.
        if (grid.items().isEmpty()) {
            g.drawString(font, Component.translatable("dalnotor.hut.search_none"),
                    x + 4, top + 5, -11184811, false);
        }

        int rx = rightX();
        int rw = rightWidth();

        // Right: the picked item, the amount, the partial toggle and the request button.
        heading(g, Component.translatable("dalnotor.postbox.title"), rx, y + 1, rw);
        int cy = y + 12 + 2;
        Gui.slot(g, rx, cy);
        // Hovering the slot shows the picked item's tooltip.
        if (picked != null) {
            g.renderItem(picked, rx + 1, cy + 1);
            g.drawString(font, Gui.fit(font, picked.getHoverName(), rw - 24), rx + 22, cy + 5,
                    -12566464, false);
            if (Gui.inside(mouseX, mouseY, rx, cy, 18, 18)) {
                tooltip.set(picked);
            }
        } else {
            g.drawString(font, Gui.fit(font, Component.translatable("dalnotor.postbox.pick"), rw - 24),
                    rx + 22, cy + 5, -11184811, false);
        }
        g.drawString(font, Component.translatable("dalnotor.postbox.amount"),
                rx + 1, y + 12 + 30, -12566464, false);
        // Same y as the checkbox placed in init, so the label lines up with it.
        int partialY = y + 12 + 46;
        Component partialLabel = Component.translatable("dalnotor.postbox.partial");
        g.drawString(font, Gui.fit(font, partialLabel, rw - 24), rx + 24, partialY + 6,
                -12566464, false);
        // The hint covers the whole toggle row, not just the box.
        if (Gui.inside(mouseX, mouseY, rx, partialY, rw, BUTTON_HEIGHT)) {
            tooltip.set(List.of(partialLabel,
                    Component.translatable("dalnotor.postbox.partial_hint").withStyle(ChatFormatting.GRAY)));
        }
        // The request button's hint names the amount and the item.
        if (request != null && request.isHovered() && picked != null) {
            // Names the resolved amount, so a blank field shows the full-stack number.
            tooltip.set(Component.translatable("dalnotor.postbox.request_hint",
                    amount(), picked.getHoverName()));
        }

        // Below the button: the open request count, then a summary of what the player
        // has to bring.
        int summaryTop = y + 12 + 68 + 20 + 8;
        // Counts top-level requests only.
        heading(g, Component.translatable("dalnotor.postbox.open", openCount()), rx, summaryTop, rw);
        // Children are included here. One top-level request with two player-waiting children reads
        // as 1 open and 2 to bring.
        long toBring = rows.stream().filter(Row::player).count();
        Component summary = rows.isEmpty()
                ? Component.translatable("dalnotor.postbox.none")
                : toBring > 0
                ? Component.translatable("dalnotor.postbox.to_bring", toBring)
                : Component.translatable("dalnotor.postbox.all_handled");
        // Gold while there is something for the player to bring.
        int sy = summaryTop + 12 + 2;
        // Wraps the summary to the column width and stops before a line would reach the
        // show-requests button at the bottom.
        for (FormattedCharSequence line : font.split(summary, rw - 2)) {
            if (sy + 9 > y + height - BUTTON_HEIGHT - 2) {
                break;
            }
            // Gold only when something waits on the player.
            g.drawString(font, line, rx + 1, sy, toBring > 0 ? GOLD_ON_PANEL : -11184811, false);
            sy += 10;
        }
    }

    /** Switches the tab to the requests side. */
    void previewShowRequests() {
        // Opens the requests side directly, as the show-requests button does.
        showRequests = true;
        screen.rebuild();
    }

    /** Top-level requests only; children are not counted. */
    private long openCount() {
        // depth 0 marks the requests added by refreshRequests' own loop.
        return rows.stream().filter(row -> row.depth() == 0).count();
    }

    /**
     * Draws the header count, then the clipped, scrollable rows.
     */
    private void renderRequests(GuiGraphics g, int mouseX, int mouseY,
            fr.dalnotor.client.citizen.Tooltip tooltip) {
        g.drawString(font, Component.translatable("dalnotor.postbox.open", openCount()),
                x + LEFT_WIDTH - 40, y + 6, -12566464, false);
        int boxTop = y + BUTTON_HEIGHT + 6;
        // Content height is one ROW per row; for example, 5 rows give 120 pixels.
        requests.set(x, boxTop, width, y + height - boxTop, rows.size() * ROW, ROW);
        requests.begin(g);
        // Placeholder text when there is nothing to list.
        if (rows.isEmpty()) {
            g.drawString(font, Gui.fit(font, Component.translatable("dalnotor.postbox.none"),
                            requests.listWidth() - 8), requests.listX() + 4, requests.visibleTop() + 5,
                    -5592406, true);
        }
        for (int i = 0; i < rows.size(); i++) {
            int rowY = requests.listY() + i * ROW;
            // Rows entirely outside the visible band are not drawn.
            if (rowY + ROW < requests.visibleTop() || rowY > requests.visibleBottom()) {
                continue;
            }
            Row row = rows.get(i);
            boolean hovered = requests.hover(g, mouseX, mouseY, rowY, ROW);
            // Children indent by depth, up to three levels.
            int indent = Math.min(3, row.depth()) * 8;
            // The icon cycles through the request's display stacks every 30 ticks.
            List<ItemStack> stacks = row.request().getDisplayStacks();
            // Game time 95 gives 95 / 30 = 3, and with 3 stacks that is index 0. Without a level,
            // the first stack is always shown.
            ItemStack icon = stacks.isEmpty() ? ItemStack.EMPTY
                    : stacks.get((int) ((mc.level == null ? 0 : mc.level.getGameTime() / 30L) % stacks.size()));
            g.renderItem(icon, requests.listX() + 2 + indent, rowY + 4);

            // Right edge available for text; it shrinks when a cancel button takes space.
            int textRight = requests.listX() + requests.listWidth() - 3;
            boolean overCancel = false;
            // Only top-level requests get a cancel button.
            if (row.depth() == 0) {
                // This position must match the one mouseClicked computes for the click test.
                int cx = textRight - CANCEL;
                int cancelY = rowY + 5;
                overCancel = requests.overRows(mouseX, mouseY)
                        && Gui.inside(mouseX, mouseY, cx, cancelY, CANCEL, CANCEL);
                Gui.textButton(g, font, cx, cancelY, CANCEL, CANCEL, "✖", true, overCancel);
                // Keeps the text 4 pixels clear of the cancel button.
                textRight = cx - 4;
            }
            // Leaves room for the 16-pixel icon plus the indent.
            int textX = requests.listX() + 21 + indent;
            // Removes the §f colour code so the colour chosen below applies to the whole text.
            Component text = Component.literal(row.request().getShortDisplayString().getString().replace("§f", ""));
            g.drawString(font, Gui.fit(font, text, textRight - textX), textX, rowY + 3,
                    row.depth() == 0 ? -1 : -5592406, true);
            // Gold when the request waits on the player.
            g.drawString(font, Gui.fit(font, row.resolver(), textRight - textX), textX, rowY + 13,
                    row.player() ? -22016 : -5592406, true);
            // The cancel tooltip wins over the row's detail tooltip.
            if (overCancel) {
                tooltip.set(Component.translatable("com.minecolonies.coremod.gui.citizen.requestscancel"));
            } else if (hovered) {
                // Detail tooltip: short text, long text in grey, the resolver line, and the
                // request's own resolver lines.
                List<Component> lines = new ArrayList<>();
                lines.add(text);
                lines.add(Component.literal(row.request().getLongDisplayString().getString().replace("§f", ""))
                        .withStyle(ChatFormatting.GRAY));
                lines.add(row.resolver().copy()
                        .withStyle(row.player() ? ChatFormatting.GOLD : ChatFormatting.GRAY));
                if (row.player()) {
                    lines.add(Component.translatable("dalnotor.postbox.by_player_hint")
                            .withStyle(ChatFormatting.GRAY));
                }
                // The request's own resolver tooltip lines.
                lines.addAll(row.request().getResolverToolTip(building().getColony()));
                // Places the tooltip around the row's vertical span.
                tooltip.setAround(lines, mouseX, rowY, rowY + ROW);
            }
        }
        requests.end(g);
    }

    // --- input ---

    @Override
    protected boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The active side's scroll widget gets the click first, so scrollbar clicks are consumed
        // before any row or slot handling.
        if (showRequests ? requests.mouseClicked(mouseX, mouseY) : grid.mouseClicked(mouseX, mouseY)) {
            return true;
        }
        // Only the left button picks items or cancels.
        if (button != 0) {
            return false;
        }
        ItemStack stack = showRequests ? null : grid.itemAt(mouseX, mouseY);
        if (stack != null) {
            Gui.clickSound();
            // Keeps a single-count copy, so later grid changes cannot alter picked, and the amount
            // comes only from the box.
            picked = stack.copyWithCount(1);
            updateAmountHint();
            updateRequest();
            return true;
        }
        if (showRequests && requests.overRows(mouseX, mouseY)) {
            // listY 100 and mouseY 150 give floor(50 / 24) = 2, the third row.
            int index = (int) Math.floor((mouseY - requests.listY()) / (double) ROW);
            // Only top-level rows have a cancel button to hit.
            if (index >= 0 && index < rows.size() && rows.get(index).depth() == 0) {
                int rowY = requests.listY() + index * ROW;
                // Same offset as in renderRequests: the list's right edge minus 3 minus CANCEL.
                int cx = requests.listX() + requests.listWidth() - 3 - CANCEL;
                if (Gui.inside(mouseX, mouseY, cx, rowY + 5, CANCEL, CANCEL)) {
                    Gui.clickSound();
                    cancel(rows.get(index).request());
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected boolean mouseDragged(double mouseX, double mouseY) {
        // Drags go only to the side that is showing.
        return showRequests ? requests.mouseDragged(mouseY) : grid.mouseDragged(mouseY);
    }

    @Override
    protected void mouseReleased() {
        // Both widgets are released whatever the side, so a drag cannot stay stuck after the
        // layout switches.
        grid.mouseReleased();
        requests.mouseReleased();
    }

    @Override
    protected boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        // Scrolls the grid or the request list, whichever is showing.
        return showRequests ? requests.mouseScrolled(mouseX, mouseY, delta)
                : grid.mouseScrolled(mouseX, mouseY, delta);
    }
}
