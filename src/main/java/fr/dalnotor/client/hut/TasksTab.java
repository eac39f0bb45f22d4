/*
 * Shows a building's task requests as a scrollable list of rows. refresh resolves the module's
 * task tokens through the colony's request manager and pairs each request with an ancestor found
 * by parent. The result replaces tasks wholesale; this happens once at construction and then every
 * 20 ticks. render draws a heading with the total and in-progress counts, then visible rows with a
 * slot, numbered title, requester chain, optional priority and tooltips. An empty list shows
 * either a crafter idle diagnosis or an empty message, and mouse input goes straight to the
 * ScrollArea.
 */
package fr.dalnotor.client.hut;

import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.requestsystem.manager.IRequestManager;
import com.minecolonies.api.colony.requestsystem.request.IRequest;
import com.minecolonies.api.colony.requestsystem.request.RequestState;
import com.minecolonies.api.colony.requestsystem.requestable.IStackBasedTask;
import com.minecolonies.api.colony.requestsystem.requestable.deliveryman.IDeliverymanRequestable;
import com.minecolonies.api.colony.requestsystem.token.IToken;
import com.minecolonies.core.colony.buildings.moduleviews.CrafterRequestTaskModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.RequestTaskModuleView;
import com.minecolonies.core.colony.requestsystem.requests.AbstractRequest;

import fr.dalnotor.client.citizen.CitizenDiagnosis;
import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.ScrollArea;
import fr.dalnotor.client.citizen.Tooltip;
import fr.dalnotor.client.citizen.VanillaIcons;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The Tasks tab: lists the requests of a building's task module, each shown
 * together with the ancestor request it belongs to.
 */
final class TasksTab extends HutTab {
    /**
     * ROW is the pixel height of one list row; SLOT_Y is the item slot's vertical offset inside a
     * row.
     */
    private static final int ROW = 26, SLOT_Y = 4;

    private final RequestTaskModuleView module;
    private final ScrollArea list = new ScrollArea();
    /**
     * Replaced as a whole by refresh rather than edited in place, so render and tick read one
     * consistent list.
     */
    private List<Task> tasks = List.of();
    /**
     * ticks only schedules refreshes, while lifeCount drives the display stack cycling in shown;
     * both advance once per tick.
     */
    private int ticks;
    private int lifeCount;

    /**
     * parent is null when the request has no parent or its parent token no longer resolves.
     */
    private record Task(IRequest<?> request, @Nullable IRequest<?> parent) {}

    TasksTab(HutScreen screen, RequestTaskModuleView module) {
        super(screen);
        this.module = module;
        // Filled at construction so the first frame has rows before any tick has run.
        refresh();
    }

    @Override
    protected void tick() {
        lifeCount++;
        // Refreshes on ticks 20, 40, 60 and so on, about once a second at 20 ticks per second.
        if (++ticks % 20 == 0) refresh();
    }

    private @Nullable IRequestManager requests() {
        IColonyView colony = building().getColony();
        // A null colony makes refresh clear the list and render fall into the empty state.
        return colony == null ? null : colony.getRequestManager();
    }

    private void refresh() {
        IRequestManager requests = requests();
        List<IToken<?>> taskTokens = module.getTasks();
        if (requests == null || taskTokens == null) {
            tasks = List.of();
            return;
        }
        List<Task> resolved = new ArrayList<>();
        // Iterating over a copy keeps the loop independent of changes to the module's list during
        // the walk.
        for (IToken<?> token : new ArrayList<>(taskTokens)) {
            IRequest<?> request = requests.getRequestForToken(token);
            // Tokens that no longer resolve are dropped, so tasks can be shorter than the module's
            // token list.
            if (request != null) resolved.add(new Task(request, parent(requests, request)));
        }
        tasks = resolved;
    }

    /**
     * Walks up the request chain past ancestors filed at the same requester
     * location as the request; returns the first ancestor elsewhere, or the
     * topmost one that can still be resolved.
     */
    private static @Nullable IRequest<?> parent(IRequestManager manager, IRequest<?> request) {
        // A missing parent token ends the search with null. An unresolvable parent token also
        // yields null, through the loop being skipped.
        if (request.getParent() == null) return null;
        IRequest<?> ancestor = manager.getRequestForToken(request.getParent());
        // Example: a request at A has parent P1 at A, whose parent is P2 at B. P1 matches A, so
        // the walk moves to P2. If P2 has a parent, B differs from A and the walk stops, returning
        // P2. A first ancestor with no parent is returned even when it sits at A.
        while (ancestor != null && ancestor.getParent() != null) {
            if (!ancestor.getRequester().getLocation().equals(request.getRequester().getLocation())) break;
            IRequest<?> next = manager.getRequestForToken(ancestor.getParent());
            if (next == null) break;
            ancestor = next;
        }
        return ancestor;
    }

    private static Component title(IRequest<?> request) {
        if (request instanceof IStackBasedTask task) {
            // The prefix is copied before appending, so the task's own prefix component is left
            // unchanged.
            return task.getDisplayPrefix().copy().append(task.getTaskStack().getHoverName());
        }
        // Removes the white formatting code from the text, so the colour chosen in renderRow
        // (green for in-progress) shows through.
        return Component.literal(request.getShortDisplayString().getString().replace("§f", ""));
    }

    private Component requester(IRequestManager requests, Task task) {
        // Copied because append mutates the component it is called on.
        MutableComponent who = task.request().getRequester().getRequesterDisplayName(requests, task.request()).copy();
        if (task.parent() != null) {
            who.append(" → ").append(task.parent().getRequester().getRequesterDisplayName(requests, task.parent()));
        }
        return who;
    }

    private static @Nullable Component priority(IRequest<?> request) {
        // Only deliveryman requestables carry a priority; null leaves the title the full text
        // width.
        if (!(request.getRequest() instanceof IDeliverymanRequestable deliverable)) return null;
        return Component.translatable("dalnotor.hut.tasks.priority", deliverable.getPriority());
    }

    /**
     * Stack based tasks show their task stack; other requests cycle through
     * their display stacks every 30 ticks.
     */
    private ItemStack shown(IRequest<?> request) {
        if (request instanceof IStackBasedTask task) {
            ItemStack stack = task.getTaskStack().copy();
            // A display count of zero or less becomes 1, so the stack is not empty and is drawn as
            // an item rather than the fallback icon.
            stack.setCount(Math.max(1, task.getDisplayCount()));
            return stack;
        }
        List<ItemStack> stacks = request.getDisplayStacks();
        // Example with 3 stacks: lifeCount 65 gives 65 / 30 = 2, index 2; lifeCount 95 gives 3 % 3
        // = 0, back to the first stack.
        return stacks.isEmpty() ? ItemStack.EMPTY : stacks.get(lifeCount / 30 % stacks.size());
    }

    @Override
    protected void render(GuiGraphics g, int mouseX, int mouseY, Tooltip tooltip) {
        IRequestManager requests = requests();
        long active = tasks.stream().filter(task -> task.request().getState() == RequestState.IN_PROGRESS).count();
        heading(g, Component.translatable("dalnotor.hut.tasks.count", tasks.size(), active), x, y + 4, width);

        int listTop = y + 18;
        // The content height is one ROW per task, so 5 tasks give 130 pixels, and scrolling steps
        // one row at a time.
        list.set(x, listTop, width, y + height - listTop, tasks.size() * ROW, ROW);
        list.begin(g);
        // A missing request manager also shows the empty state, even if tasks still holds rows
        // from an earlier refresh.
        if (tasks.isEmpty() || requests == null) {
            if (module instanceof CrafterRequestTaskModuleView) {
                // An idle crafter shows a diagnosis of why it has no tasks.
                CitizenDiagnosis.Reason reason = CitizenDiagnosis.crafterIdle(building());
                // The reason line sits 6 pixels below the visible top; detail lines follow 14
                // pixels lower and are wrapped to the list width, 11 pixels apart.
                int lineY = list.visibleTop() + 6;
                g.drawString(font, Gui.fit(font, reason.text(), list.listWidth() - 8),
                        list.listX() + 4, lineY, 0xFFFFFF55, true);
                lineY += 14;
                for (FormattedCharSequence row : font.split(reason.detail(), list.listWidth() - 8)) {
                    g.drawString(font, row, list.listX() + 4, lineY, 0xFFAAAAAA, true);
                    lineY += 11;
                }
            } else {
                Component empty = Component.translatable("com.minecolonies.coremod.gui.workerhuts.crafter.tasks.empty");
                g.drawString(font, Gui.fit(font, empty, list.listWidth() - 8),
                        list.listX() + 4, list.visibleTop() + 6, 0xFFAAAAAA, true);
            }
            list.end(g);
            return;
        }
        for (int i = 0; i < tasks.size(); i++) {
            int rowY = list.listY() + i * ROW;
            // Rows entirely above the visible top or below the visible bottom are skipped. Partly
            // visible rows are still drawn.
            if (rowY + ROW < list.visibleTop() || rowY > list.visibleBottom()) continue;
            renderRow(g, requests, tasks.get(i), i, rowY, mouseX, mouseY, tooltip);
        }
        list.end(g);
    }

    private void renderRow(
        GuiGraphics g, IRequestManager requests, Task task, int index, int rowY, int mouseX, int mouseY,
        Tooltip tooltip
    ) {
        IRequest<?> request = task.request();
        boolean rowHovered = list.hover(g, mouseX, mouseY, rowY, ROW);
        // Slot hover needs the pointer inside the list's row area as well as inside the slot
        // rectangle.
        boolean overRows = list.overRows(mouseX, mouseY);

        // slot and stack; requests without a stack fall back to their
        // display icon.
        int slotX = list.listX() + 2;
        Gui.slot(g, slotX, rowY + SLOT_Y);
        ItemStack stack = shown(request);
        if (!stack.isEmpty()) {
            Gui.slotItem(g, font, slotX, rowY + SLOT_Y, stack, null);
        } else if (!AbstractRequest.MISSING.equals(request.getDisplayIcon())) {
            g.renderItem(VanillaIcons.request(request.getDisplayIcon()), slotX + 1, rowY + SLOT_Y + 1);
        }
        // The slot hit box is 18 by 18 pixels from the slot's corner.
        boolean overSlot = overRows && Gui.inside(mouseX, mouseY, slotX, rowY + SLOT_Y, 18, 18);
        if (overSlot) Gui.slotHighlight(g, slotX, rowY + SLOT_Y);

        // right aligned priority, then title and requester.
        boolean accent = request.getState() == RequestState.IN_PROGRESS;
        Component priority = priority(request);
        int textLeft = slotX + 23;
        int textRight = list.listX() + list.listWidth() - 4;
        if (priority != null) {
            g.drawString(font, priority, textRight - font.width(priority), rowY + 3, 0xFFAAAAAA, true);
        }
        // Example: textRight 200, a 40 pixel priority and textLeft 30 give 200 - 40 - 6 - 30 = 124
        // pixels for the title.
        int maxWidth = (priority == null ? textRight : textRight - font.width(priority) - 6) - textLeft;
        Component title = title(request);
        Component who = requester(requests, task);
        // index + 1 is summed before the string is joined, so row 0 reads "1. ".
        g.drawString(font, Gui.fit(font, Component.literal(index + 1 + ". ").withStyle(ChatFormatting.GRAY)
                        .append(title), maxWidth),
                textLeft, rowY + 3, accent ? 0xFF55FF55 : 0xFFFFFFFF, true);
        // The requester line gets the full width because the priority only shares the first line.
        g.drawString(font, Gui.fit(font, who, textRight - textLeft), textLeft, rowY + 14, 0xFFAAAAAA, true);

        // The item tooltip over a filled slot takes precedence over the row tooltip.
        if (overSlot && !stack.isEmpty()) {
            tooltip.set(stack);
        } else if (rowHovered) {
            tooltip.setAround(rowTooltip(task, title, who, priority), mouseX, rowY, rowY + ROW);
        }
    }

    private List<Component> rowTooltip(
        Task task, Component title, Component who, @Nullable Component priority
    ) {
        IRequest<?> request = task.request();
        List<Component> lines = new ArrayList<>();
        lines.add(title);
        lines.add(who.copy().withStyle(ChatFormatting.GRAY));
        // Requester coordinates, followed by the ancestor's coordinates when there is one, mirror
        // the arrow in the requester line.
        String coords = request.getRequester().getLocation().getInDimensionLocation().toShortString();
        if (task.parent() != null) {
            coords += " → " + task.parent().getRequester().getLocation().getInDimensionLocation().toShortString();
        }
        lines.add(Component.literal(coords).withStyle(ChatFormatting.DARK_GRAY));
        if (request.getState() != null) {
            // The state name is lowercased into the key suffix, so IN_PROGRESS looks up
            // "...request_state.in_progress".
            lines.add(Component.translatable("dalnotor.citizen.request_state",
                            Component.translatable("dalnotor.citizen.request_state."
                                    + request.getState().name().toLowerCase(Locale.ROOT)))
                    .withStyle(request.getState() == RequestState.IN_PROGRESS
                            ? ChatFormatting.GREEN : ChatFormatting.GRAY));
        }
        if (priority != null) lines.add(priority.copy().withStyle(ChatFormatting.GRAY));
        IColonyView colony = building().getColony();
        // Resolver details need the colony view, so they are left out when it is null.
        if (colony != null) lines.addAll(request.getResolverToolTip(colony));
        return lines;
    }

    @Override
    protected boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Every click goes to the scroll area whatever the button, for example to drag the
        // scrollbar.
        return list.mouseClicked(mouseX, mouseY);
    }

    @Override
    protected boolean mouseDragged(double mouseX, double mouseY) {
        return list.mouseDragged(mouseY);
    }

    @Override
    protected void mouseReleased() {
        list.mouseReleased();
    }

    @Override
    protected boolean mouseScrolled(double mouseX, double mouseY, double deltaY) {
        return list.mouseScrolled(mouseX, mouseY, deltaY);
    }
}
