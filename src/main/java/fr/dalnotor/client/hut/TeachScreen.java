package fr.dalnotor.client.hut;

import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.api.colony.requestsystem.manager.IRequestManager;
import com.minecolonies.api.colony.requestsystem.request.IRequest;
import com.minecolonies.api.colony.requestsystem.requestable.IConcreteDeliverable;
import com.minecolonies.api.colony.requestsystem.token.IToken;
import com.minecolonies.api.crafting.IRecipeStorage;
import com.minecolonies.api.crafting.ItemStorage;
import com.minecolonies.api.crafting.registry.CraftingType;
import com.minecolonies.core.colony.buildings.moduleviews.CraftingModuleView;
import com.minecolonies.core.util.DomumOrnamentumUtils;

import fr.dalnotor.MineColoniesVanillaTweaks;
import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.IconButton;
import fr.dalnotor.client.citizen.ScrollArea;
import fr.dalnotor.client.citizen.Tooltip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The shared shell of the vanilla teaching screens: the machine in its real slots with the
 * player's inventory below it, and the colony's open requests as a list on the left.
 *
 * <p>Everything between is the subclass's own.
 */
abstract class TeachScreen<M extends AbstractContainerMenu> extends AbstractContainerScreen<M> {

    /** Width of the request list to the left of the menu. */
    static final int SIDE = 150;
    /** Vertical room above the machine, for the title block. */
    static final int TOP = 30;
    private static final int MENU_WIDTH = 176;
    private static final int MENU_HEIGHT = 166;
    /**
     * Must stay SIDE + MENU_WIDTH (150 + 176 = 326), or the menu spills past the frame's right
     * edge.
     */
    private static final int FRAME_WIDTH = 326;
    /**
     * TOP + MENU_HEIGHT is 196, leaving 24 below the menu for the button row (20 high).
     */
    private static final int FRAME_HEIGHT = 220;
    /** Taller than a slot, so a name and a count fit beside the item. */
    private static final int ROW = 24;
    private static final int BUTTON_HEIGHT = 20;
    /**
     * 60 client ticks, about three seconds at 20 ticks a second.
     */
    private static final int LEARNED_TICKS = 60;

    /**
     * Request previews the hut screen hands over. {@code null} means the colony's real requests
     * are read instead.
     */
    @Nullable
    static List<ItemStack> previewRequests;

    /** Which preview request the hut screen opened this screen with. */
    static int previewSelected = -1;

    /** Ghost for the preview request at {@link #previewSelected}. */
    @Nullable
    static Ghost previewGhost;

    protected final IBuildingView building;
    protected final CraftingModuleView module;

    private final Tooltip tooltip = new Tooltip();
    /** The request list's scroll. */
    private final ScrollArea list = new ScrollArea();
    /** What each request teaches, computed once per item. */
    private final Map<Item, Ghost> ghosts = new HashMap<>();
    private List<Wanted> requests = List.of();
    @Nullable
    private Wanted selected;

    private Button learn;
    private int frameLeft;
    private int frameTop;
    private int ticks;
    /** Recipe count before the last teach was sent; -1 when none is pending. */
    private int countBefore = -1;
    private int learnedUntil;

    /** One open request from the colony. */
    protected record Wanted(ItemStack stack, int count, Component requester, Ghost ghost) {}

    /**
     * The inputs that make a requested item: which slots hold which items, and the result to show.
     */
    protected record Ghost(Map<Integer, List<ItemStack>> slots, ItemStack result) {}

    TeachScreen(M menu, Inventory inventory, Component title, IBuildingView building, CraftingModuleView module) {
        super(menu, inventory, title);
        this.building = building;
        this.module = module;
        this.imageWidth = MENU_WIDTH;
        this.imageHeight = MENU_HEIGHT;
    }

    /** The recipe family this machine teaches. */
    protected abstract CraftingType craftingType();

    /** The station's label, shown under the building's name. */
    protected abstract Component stationName();

    /** What is in the result slot right now. */
    protected abstract ItemStack result();

    /** What is in the machine's inputs. */
    protected abstract List<ItemStack> inputs();

    /** Send the recipe the machine describes to be learned. */
    protected abstract void send();

    /** Draw the machine's frame and its inputs. */
    protected abstract void renderStation(GuiGraphics g, int mouseX, int mouseY);

    /** The inputs that make {@code stack}, or {@code null} when this machine cannot make it. */
    @Nullable
    protected abstract Ghost ghostFor(ItemStack stack);

    /** Where the result slot is, for showing a request's result while it is empty. */
    @Nullable
    protected abstract int[] resultPos();

    /** Create and place the machine's inputs, before {@link #refreshRequests()}. */
    protected void initStation() {}

    /** Where the inventory's slots begin, after the machine's own. */
    protected abstract int firstInventorySlot();

    @Override
    protected void init() {
        super.init();
        // Centre the whole frame, then place the vanilla menu inside it: SIDE to the right for the
        // request list, TOP down for the header. With a 480-wide screen, frameLeft is (480 - 326)
        // / 2 = 77 and leftPos is 227.
        frameLeft = (width - FRAME_WIDTH) / 2;
        frameTop = (height - FRAME_HEIGHT) / 2;
        this.leftPos = frameLeft + SIDE;
        this.topPos = frameTop + TOP;
        this.inventoryLabelY = 73;

        // Puts the buttons at frameTop + 194 to + 214, inside the 220-high frame.
        int buttonY = topPos + MENU_HEIGHT - 2;
        int backWidth = 134;
        addRenderableWidget(new IconButton(frameLeft + 8, buttonY, backWidth, BUTTON_HEIGHT,
                HutScreen.moduleIcon(module), Component.translatable("dalnotor.teach.back"),
                button -> back()));
        // The label tells the state, the tooltip what will be learned.
        learn = addRenderableWidget(Button.builder(Component.empty(), button -> teach())
                .bounds(leftPos + 8, buttonY, MENU_WIDTH - 16, BUTTON_HEIGHT).build());
        // The station's inputs exist before the first refresh calls ghostFor, and learn is
        // assigned before updateLearn reads it.
        initStation();
        refreshRequests();
        updateLearn();
    }

    /** Close this screen and reopen the module's recipes page. */
    private void back() {
        if (minecraft != null && minecraft.player != null) {
            minecraft.player.closeContainer();
        }
        // Runs even if closing was skipped. On failure the container is closed and nothing else
        // opens.
        try {
            module.getWindow().open();
        } catch (LinkageError | RuntimeException e) {
            MineColoniesVanillaTweaks.LOGGER.debug("Recipes page unavailable", e);
        }
    }

    /** Learn — only ever when there is something that may be taught. */
    private void teach() {
        if (!canTeach()) {
            return;
        }
        // The confirmation is driven by the module's recipe list growing, not by the send.
        // countBefore stays pending until the count rises.
        countBefore = module.getRecipes().size();
        send();
    }

    private boolean canTeach() {
        // The ticks check keeps the button off during the confirmation. Both start at 0, so
        // teaching is allowed at first.
        return module.canLearn(craftingType()) && !result().isEmpty() && !alreadyKnown() && ticks >= learnedUntil;
    }

    /** A known recipe has the same output and the same set of input items. */
    private boolean alreadyKnown() {
        ItemStack result = result();
        if (result.isEmpty()) {
            return false;
        }
        Set<Item> placed = new HashSet<>();
        for (ItemStack input : inputs()) {
            placed.add(input.getItem());
        }
        for (IRecipeStorage recipe : module.getRecipes()) {
            if (!ItemStack.isSameItemSameComponents(recipe.getPrimaryOutput(), result)) {
                continue;
            }
            Set<Item> known = new HashSet<>();
            for (ItemStorage input : recipe.getCleanedInput()) {
                known.add(input.getItem());
            }
            if (known.equals(placed)) {
                return true;
            }
        }
        return false;
    }

    private void updateLearn() {
        int count = module.getRecipes().size();
        int max = module.getMaxRecipes();
        ItemStack result = result();
        Component label;
        Component hint = null;
        // The order sets the priority: the confirmation shows even when the module is now full.
        if (ticks < learnedUntil) {
            label = Component.translatable("dalnotor.teach.learned").withStyle(ChatFormatting.GREEN);
        } else if (!module.canLearn(craftingType())) {
            label = Component.translatable("dalnotor.teach.full", count, max);
            hint = Component.translatable("dalnotor.teach.full_hint");
        } else if (result.isEmpty()) {
            label = Component.translatable("dalnotor.teach.place");
        } else if (alreadyKnown()) {
            label = Component.translatable("dalnotor.teach.known");
        } else {
            label = Component.translatable("dalnotor.teach.learn", result.getHoverName());
            hint = Component.translatable("dalnotor.teach.learn_hint", result.getCount(), result.getHoverName());
        }
        learn.setMessage(label);
        // active follows canTeach, so a label and an enabled button can never disagree.
        learn.active = canTeach();
        learn.setTooltip(hint == null ? null : net.minecraft.client.gui.components.Tooltip.create(hint));
    }

    @Override
    protected void containerTick() {
        ticks++;
        // The recipe count grew after a teach: show the confirmation for a while.
        if (countBefore >= 0 && module.getRecipes().size() > countBefore) {
            countBefore = -1;
            learnedUntil = ticks + LEARNED_TICKS;
        }
        // Requests are re-read every 40 ticks (two seconds). The button is updated every tick,
        // since the result slot can change at any time.
        if (ticks % 40 == 0) {
            refreshRequests();
        }
        updateLearn();
    }

    /** The colony's open item requests this machine can make, read from the client-side request system. */
    private void refreshRequests() {
        List<Wanted> found = new ArrayList<>();

        if (previewRequests != null) {
            for (ItemStack stack : previewRequests) {
                // The selected preview request uses the ghost handed over with it.
                Ghost ghost = found.size() == previewSelected && previewGhost != null
                        ? previewGhost
                        : new Ghost(Map.of(), stack);
                found.add(new Wanted(stack.copyWithCount(1), stack.getCount(), Component.literal("Builder's Hut"), ghost));
            }
            // The rows are rebuilt, so the selection moves to the new row at the same position.
            int previousIndex = selected == null ? -1 : requests.indexOf(selected);
            requests = found;
            selected = previousIndex >= 0 && previousIndex < found.size() ? found.get(previousIndex) : null;
            // Only seeds the selection when none exists. Preview rows other than the selected one
            // have no slots, so they show just their result.
            if (selected == null && previewSelected >= 0 && previewSelected < found.size()) {
                selected = found.get(previewSelected);
            }
            return;
        }

        try {
            IRequestManager manager = building.getColony().getRequestManager();
            // A set, so a request assigned to both resolvers is walked once.
            Set<IToken<?>> tokens = new HashSet<>();
            tokens.addAll(manager.getPlayerResolver().getAllAssignedRequests());
            tokens.addAll(manager.getRetryingRequestResolver().getAllAssignedRequests());
            Set<IToken<?>> seen = new HashSet<>();
            for (IToken<?> token : tokens) {
                // Walk each request and its parents, each request only once.
                IRequest<?> request = manager.getRequestForToken(token);
                // seen.add is false for a request already walked, so shared parents and loops in
                // the parent chain end the walk.
                while (request != null && seen.add(request.getId())) {
                    // Open only: skip requests that already have a stack assigned.
                    if (request.getRequest() instanceof IConcreteDeliverable deliverable
                            && DomumOrnamentumUtils.getRequestedStack(request).isEmpty()) {
                        for (ItemStack stack : deliverable.getRequestedItems()) {
                            // containsKey rather than get, because a null ghost (this machine
                            // cannot make it) is cached too. ghostFor then runs once per item,
                            // even when the answer is null.
                            if (!ghosts.containsKey(stack.getItem())) {
                                ghosts.put(stack.getItem(), ghostFor(stack));
                            }
                            Ghost ghost = ghosts.get(stack.getItem());
                            // One row per item: the first request met for an item supplies its
                            // count and requester. Later ones are not summed.
                            if (ghost != null && found.stream().noneMatch(w -> ItemStack.isSameItem(w.stack(), stack))) {
                                found.add(new Wanted(stack.copyWithCount(1), deliverable.getCount(),
                                        requester(manager, request), ghost));
                            }
                        }
                    }
                    request = request.hasParent() ? manager.getRequestForToken(request.getParent()) : null;
                }
            }
        } catch (LinkageError | RuntimeException e) {
            // Keep whatever was found before the request system failed.
            MineColoniesVanillaTweaks.LOGGER.debug("Teaching screen requests unavailable", e);
        }
        requests = found;
        // The rows are new records after each refresh, and selection is compared by identity. The
        // selection must move to the new row, or it would never match again.
        if (selected != null) {
            // Keep the selection on the refreshed row for the same item, if there still is one.
            Wanted previous = selected;
            selected = found.stream().filter(w -> ItemStack.isSameItem(w.stack(), previous.stack())).findFirst().orElse(null);
        }
    }

    private static Component requester(IRequestManager manager, IRequest<?> request) {
        try {
            return request.getRequester().getRequesterDisplayName(manager, request);
        } catch (RuntimeException e) {
            // A requester whose display name cannot be read: a row we keep beats one we drop.
            return Component.empty();
        }
    }

    /** One option of a slot, shown in turn every second. */
    protected static ItemStack cycle(List<ItemStack> options, int ticks) {
        // One step per 20 ticks. Three options at tick 45 show index (45 / 20) % 3 = 2. An empty
        // list gives EMPTY, which ghost skips.
        return options.isEmpty() ? ItemStack.EMPTY : options.get((ticks / 20) % options.size());
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // The tooltip is rebuilt from scratch each frame by the draws below, then shown in render.
        tooltip.clear();
        Gui.panel(g, frameLeft, frameTop, FRAME_WIDTH, FRAME_HEIGHT);

        renderHeader(g);
        renderRequests(g, mouseX, mouseY);
        renderStation(g, mouseX, mouseY);
        renderGhost(g, mouseX, mouseY);

        // Slot frames under the inventory. The machine's frames are drawn by renderStation.
        for (int i = firstInventorySlot(); i < menu.slots.size(); i++) {
            Slot slot = menu.slots.get(i);
            Gui.slot(g, leftPos + slot.x - 1, topPos + slot.y - 1);
        }
    }

    private void renderHeader(GuiGraphics g) {
        int x = leftPos + 8;
        Component count = Component.translatable("dalnotor.teach.count",
                module.getRecipes().size(), module.getMaxRecipes());
        // The count is what matters: names never truncate it, they give way.
        int countWidth = font.width(count);
        int right = leftPos + MENU_WIDTH - 8;
        g.drawString(font, Gui.fit(font, Component.translatable("dalnotor.teach.title"),
                        right - countWidth - 6 - x), x, frameTop + 6, 0xFF404040, false);
        g.drawString(font, count, right - countWidth, frameTop + 6,
                module.canLearn(craftingType()) ? 0xFF555555 : 0xFFAA0000, false);

        Component sub = Component.translatable(building.getBuildingDisplayName())
                .append(" · ").append(stationName());
        g.drawString(font, Gui.fit(font, sub, right - x), x, frameTop + 17, 0xFF555555, false);
    }

    private void renderRequests(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(font, Component.translatable("dalnotor.teach.requests"), frameLeft + 9, frameTop + 6, 0xFF404040, false);

        int top = frameTop + 18;
        int bottom = topPos + MENU_HEIGHT - 8;
        // Content height is one ROW per request. Five requests scroll 120 pixels.
        list.set(frameLeft + 8, top, SIDE - 12, bottom - top, requests.size() * ROW, ROW);
        list.begin(g);

        if (requests.isEmpty()) {
            // Wrapped to the list's width.
            int ty = list.visibleTop() + 6;
            for (FormattedCharSequence lineSet : font.split(
                    Component.translatable("dalnotor.teach.requests_none"), list.listWidth() - 8)) {
                g.drawString(font, lineSet, list.listX() + 4, ty, 0xFFAAAAAA, true);
                ty += 10;
            }
        }

        ItemStack result = result();
        for (int i = 0; i < requests.size(); i++) {
            int rowY = list.listY() + i * ROW;
            // Skips only rows wholly above or below the visible band. Partly visible rows are
            // drawn.
            if (rowY + ROW < list.visibleTop() || rowY > list.visibleBottom()) {
                continue;
            }
            Wanted wanted = requests.get(i);
            boolean isSelected = wanted == selected;
            if (isSelected) {
                g.fill(list.listX(), rowY, list.listX() + list.listWidth(), rowY + ROW, 0x40FFFFFF);
            }
            boolean hovered = list.hover(g, mouseX, mouseY, rowY, ROW);

            g.renderItem(wanted.stack(), list.listX() + 3, rowY + 4);
            int textX = list.listX() + 23;
            int textWidth = list.listWidth() - 27;
            // Whether the item in the result slot answers this request.
            boolean matches = !result.isEmpty() && ItemStack.isSameItem(result, wanted.stack());
            Component name = wanted.stack().getHoverName();
            g.drawString(font, Gui.fit(font, name, textWidth), textX, rowY + 3,
                    matches ? 0xFF55FF55 : isSelected ? 0xFFFFFF55 : 0xFFFFFFFF, true);
            Component detail = Component.translatable("dalnotor.teach.amount", wanted.count())
                    .append(" · ").append(wanted.requester());
            g.drawString(font, Gui.fit(font, detail, textWidth), textX, rowY + 13, 0xFFAAAAAA, true);

            if (hovered) {
                List<Component> lines = new ArrayList<>();
                lines.add(name);
                lines.add(Component.translatable("dalnotor.teach.requested_by", wanted.requester())
                        .withStyle(ChatFormatting.GRAY));
                if (matches) {
                    lines.add(Component.translatable("dalnotor.teach.matches").withStyle(ChatFormatting.GREEN));
                }
                if (!wanted.ghost().slots().isEmpty()) {
                    lines.add(Component.translatable(isSelected
                            ? "dalnotor.teach.hide_hint"
                            : "dalnotor.teach.show_hint").withStyle(ChatFormatting.YELLOW));
                }
                tooltip.setAround(lines, mouseX, rowY, rowY + ROW);
            }
        }

        list.end(g);
    }

    /** Whatever the selected request calls for, shown where the player is to place it: the missing
     *  inputs in the machine's slots, the missing result in its slot. */
    private void renderGhost(GuiGraphics g, int mouseX, int mouseY) {
        if (selected == null) {
            return;
        }
        for (Map.Entry<Integer, List<ItemStack>> entry : selected.ghost().slots().entrySet()) {
            // Ghost slot indices past the menu's slots are ignored.
            if (entry.getKey() >= menu.slots.size()) {
                continue;
            }
            Slot slot = menu.slots.get(entry.getKey());
            if (slot.hasItem()) {
                continue; // The player is already on it.
            }
            ItemStack stack = cycle(entry.getValue(), ticks);
            ghost(g, stack, leftPos + slot.x, topPos + slot.y);
            if (!stack.isEmpty() && Gui.inside(mouseX, mouseY, leftPos + slot.x - 1, topPos + slot.y - 1, 18, 18)) {
                tooltip.set(stack, List.of(Component.translatable("dalnotor.teach.ghost_hint")
                        .withStyle(ChatFormatting.YELLOW)));
            }
        }
        int[] pos = resultPos();
        // The result ghost shows only while the result slot is empty.
        if (pos != null && result().isEmpty()) {
            ghost(g, selected.ghost().result(), leftPos + pos[0], topPos + pos[1]);
        }
    }

    /** An item drawn faded: an instruction, not something that is there. */
    private static void ghost(GuiGraphics g, ItemStack stack, int x, int y) {
        if (stack.isEmpty()) {
            return;
        }
        g.renderFakeItem(stack, x, y);
        g.pose().pushPose();
        // z 300 puts the grey wash over the item just drawn. The push and pop keep the shift from
        // reaching later drawing.
        g.pose().translate(0.0F, 0.0F, 300.0F);
        // ARGB with alpha 0x80, so the item shows through at about half strength.
        g.fill(x, y, x + 16, y + 16, 0x808B8B8B);
        g.pose().popPose();
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // Only the inventory's label; the title is drawn in the header.
        g.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFF404040, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // A slot item's own tooltip belongs to the slot under the cursor, as in any inventory.
        if (hoveredSlot != null && hoveredSlot.hasItem()) {
            renderTooltip(g, mouseX, mouseY);
        } else if (menu.getCarried().isEmpty()) {
            tooltip.render(g, font, mouseX, mouseY);
        }
    }

    protected Tooltip tooltip() {
        return tooltip;
    }

    protected int ticks() {
        return ticks;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The scrollbar gets the click before the rows do.
        if (list.mouseClicked(mouseX, mouseY)) {
            return true;
        }
        if (button == 0 && list.overRows(mouseX, mouseY)) {
            // 50 pixels below listY gives floor(50 / 24) = 2, the third row.
            int index = (int) Math.floor((mouseY - list.listY()) / ROW);
            if (index >= 0 && index < requests.size()) {
                Gui.clickSound();
                Wanted picked = requests.get(index);
                // Clicking the selected request again clears the selection.
                selected = picked == selected ? null : picked;
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return list.mouseDragged(mouseY) || super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Always forwarded, so a drag that ends off the list still stops.
        list.mouseReleased();
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return list.mouseScrolled(mouseX, mouseY, scrollY) || super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    protected boolean hasClickedOutside(double mouseX, double mouseY, int left, int top, int button) {
        // The whole frame counts as inside, including the request list and header. A container
        // screen treats clicks outside as throwing the carried stack.
        return mouseX < frameLeft || mouseY < frameTop || mouseX >= frameLeft + FRAME_WIDTH || mouseY >= frameTop + FRAME_HEIGHT;
    }
}
