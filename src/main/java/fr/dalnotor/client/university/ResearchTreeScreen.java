/*
 * Shows one research branch of a university building as a scrollable, zoomable tree of nodes next
 * to a details panel for the selected research, and sends start, cancel and reset requests for it.
 * refresh walks the branch depth-first through place, filling the node, edge and "or" lists and
 * the column and row counts that layout, scroll clamping and zoom limits all read. It runs from
 * init, once a second from tick, and after every action. Drawing maps tree coordinates to screen
 * ones through scrollX, scrollY and the static zoom, and mouse handling inverts the same mapping
 * for hit tests, so the two must change together. Runtime and linkage errors in init, tick, render
 * and clicks go to fail, which reports them and closes the screen.
 */
package fr.dalnotor.client.university;

import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.api.crafting.ItemStorage;
import com.minecolonies.api.research.IGlobalResearch;
import com.minecolonies.api.research.IGlobalResearchBranch;
import com.minecolonies.api.research.IGlobalResearchTree;
import com.minecolonies.api.research.ILocalResearch;
import com.minecolonies.api.research.IResearchEffect;
import com.minecolonies.api.research.IResearchRequirement;
import com.minecolonies.api.research.ResearchBranchType;
import com.minecolonies.api.research.util.ResearchState;
import com.minecolonies.core.network.messages.server.colony.building.university.TryResearchMessage;

import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.ScrollArea;
import fr.dalnotor.client.citizen.Tooltip;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.crafting.SizedIngredient;

import org.jetbrains.annotations.Nullable;

/** One research branch drawn as a zoomable, draggable tree, with a details panel for the selected research. */
public final class ResearchTreeScreen extends Screen {

    /** Size of one node in tree coordinates: the frame icon plus the title box. */
    private static final int NODE_W = 122;
    private static final int NODE_H = 26;
    /** Distance between columns and between rows, in tree coordinates. */
    private static final int COLUMN = 158;
    /**
     * Vertical pitch between rows. A node is 26 tall, so 12 units separate neighbouring rows, and
     * the progress bar of an in-progress node is drawn in that gap.
     */
    private static final int ROW = 38;
    /**
     * Tree-space offset of column 0 from the left edge. MARGIN_Y leaves room above row 0 for the
     * tier headers that renderColumns draws at tree y 8.
     */
    private static final int MARGIN_X = 12;
    private static final int MARGIN_Y = 26;

    /**
     * Width of the details column to the right of the tree view. init subtracts it, along with a 6
     * pixel gap and 8 pixels of padding on each side, from the window width to get viewW.
     */
    private static final int DETAILS_W = 142;
    /**
     * Height of the title strip that holds the branch name, subtitle, slot counter and back
     * button. The tree view starts just below it.
     */
    private static final int HEADER = 28;
    /**
     * Side of one background tile in tree units, matching the 16 by 16 region blitted from the
     * stone texture.
     */
    private static final int TILE = 16;
    /** The stone the advancement screen tiles. */
    private static final ResourceLocation BACKGROUND =
            ResourceLocation.withDefaultNamespace("textures/gui/advancements/backgrounds/stone.png");
    /** Vanilla advancement sprites, reused for the node frames. */
    private static final ResourceLocation BOX_OBTAINED = ResourceLocation.withDefaultNamespace("advancements/box_obtained");
    /**
     * The obtained sprites are used for finished and available research, and the unobtained ones
     * for every other state; see node.
     */
    private static final ResourceLocation BOX_UNOBTAINED = ResourceLocation.withDefaultNamespace("advancements/box_unobtained");
    private static final ResourceLocation TASK_OBTAINED =
            ResourceLocation.withDefaultNamespace("advancements/task_frame_obtained");
    private static final ResourceLocation TASK_UNOBTAINED =
            ResourceLocation.withDefaultNamespace("advancements/task_frame_unobtained");
    private static final ResourceLocation CHALLENGE_OBTAINED =
            ResourceLocation.withDefaultNamespace("advancements/challenge_frame_obtained");
    private static final ResourceLocation CHALLENGE_UNOBTAINED =
            ResourceLocation.withDefaultNamespace("advancements/challenge_frame_unobtained");
    /** Depth from which a research is drawn with a challenge frame and counts as the branch's top level. */
    private static final int MAX_DEPTH = 6;

    /**
     * Floor for minZoom. However large the tree, the view never zooms below 30 percent, so a very
     * big branch still needs scrolling when fully zoomed out.
     */
    private static final double MIN_ZOOM = 0.3;
    /**
     * Factor per zoom step: one step in from 0.8 gives exactly 1.0, and one step out from 1.0
     * gives 0.8.
     */
    private static final double ZOOM_STEP = 1.25;
    /** Size of the zoom buttons. */
    private static final int ZOOM_BUTTON = 16;
    /** Shared by every tree screen, so reopening a branch keeps the zoom level. */
    private static double zoom = 1.0;

    private final IBuildingView building;
    /**
     * Branch id used for every tree lookup. The tree holds the global research, while the colony's
     * own progress is read through Research.local(building).
     */
    private final ResourceLocation branch;
    private final IGlobalResearchTree tree;

    /**
     * Cleared at the start of each frame, filled by whichever part of render sets it last, then
     * drawn once at the end.
     */
    private final Tooltip tooltip = new Tooltip();

    /** The right column is scrolled on its own, so a long requirement list does not push the action button off screen. */
    private final ScrollArea details = new ScrollArea();

    /** Positions are in tree coordinates; the column is the research's depth within this branch. */
    private record Node(IGlobalResearch research, int column, int row, Research.State state) {
        /**
         * Node origin in tree units: column 2, row 3 gives x = 12 + 2 * 158 = 328 and y = 26 + 3 *
         * 38 = 140.
         */
        int x() {
            return MARGIN_X + column * COLUMN;
        }

        int y() {
            return MARGIN_Y + row * ROW;
        }
    }

    /**
     * One link per visible parent and child pair. exclusive is taken from the parent and turns the
     * line gold.
     */
    private record Edge(Node parent, Node child, boolean exclusive) {
    }

    /** The gold "or" drawn between two exclusive siblings. */
    private record OrMark(Node parent, Node above, Node below) {
    }
    /**
     * Filled depth-first by place, so each parent is added before its children. render draws nodes
     * in this order, and click hit tests take the first match.
     */
    private final List<Node> nodes = new ArrayList<>();
    private final List<Edge> edges = new ArrayList<>();
    /** One gold "or" between each pair of neighbouring children of an exclusive parent. */
    private final List<OrMark> orMarks = new ArrayList<>();

    /**
     * Number of columns used, one more than the deepest depth placed; rows is one more than the
     * last row place returned. Both size the content for scrolling and for the zoom limits.
     */
    private int columns;
    private int rows;
    /**
     * Whether a top-level research of this branch is already finished. refresh computes it before
     * place because every node's state depends on it, and renderColumns and detailLines read it
     * too.
     */
    private boolean hasMax;

    /**
     * Id of the research shown in the details panel. It is kept across refresh and replaced by
     * defaultSelection only when it is null or no longer among the visible nodes.
     */
    @Nullable
    private ResourceLocation selected;

    /**
     * Set the first time init positions the view, so a later init, for example after a window
     * resize, keeps the current scroll instead of jumping back to the selection.
     */
    private boolean scrolled;
    /**
     * Makes completeInCreative run at most once for this screen instance, even though init can run
     * several times.
     */
    private boolean creativeChecked;

    /** The tree's point at the scissor's top-left, in tree coordinates. */
    private double scrollX;
    private double scrollY;
    /**
     * True from a left click on empty tree space until the button is released. While it is set,
     * mouse drags pan the tree, and node and "or" hover effects are off.
     */
    private boolean dragging;
    /**
     * Counts client ticks. tick refreshes on every 20th one, and detailLines divides the count by
     * 20 to rotate ingredient alternatives.
     */
    private int ticks;

    /**
     * Top-left corner and size of the whole window, centred on screen by init.
     */
    private int left;
    private int top;
    private int windowW;
    private int windowH;
    /**
     * Screen rectangle of the tree view. Every tree-space transform and hit test is relative to
     * it.
     */
    private int viewX;
    private int viewY;
    private int viewW;
    private int viewH;

    /**
     * Created in init, so updateAction and updateZoomButtons return early while these are still
     * null. zoomIn and zoomOut are only registered as widgets, and renderTree draws them itself.
     */
    private Button action;
    private Button zoomOut;
    private Button zoomIn;

    /**
     * The branch is read from the tree here to build the screen title.
     */
    public ResearchTreeScreen(IBuildingView building, ResourceLocation branch, IGlobalResearchTree tree) {
        super(MutableComponent.create(tree.getBranchData(branch).getName()));
        this.building = building;
        this.branch = branch;
        this.tree = tree;
    }

    private IGlobalResearchBranch branchData() {
        return tree.getBranchData(branch);
    }

    /**
     * Rebuilds the layout from the current colony state. hasMax is read first because place needs
     * it for every node's state. place starts at depth 0, row 0 with no parent, on a copy of the
     * primary research list, because it sorts its list in place. A layout whose last row is 4
     * gives rows = 5.
     */
    private void refresh() {
        nodes.clear();
        edges.clear();
        orMarks.clear();
        hasMax = Research.local(building).branchFinishedHighestLevel(branch);
        columns = 0;
        rows = place(new ArrayList<>(tree.getPrimaryResearch(branch)), 0, 0, false, null) + 1;

        // A selection that disappeared, such as research that is now hidden, falls back to
        // defaultSelection.
        if (selected == null || nodes.stream().noneMatch(n -> n.research().getId().equals(selected))) {
            selected = defaultSelection();
        }
    }

    /**
     * Lays out the given research and their visible descendants, sorted by sort order: each one sits in the column of
     * its depth, its first child on its own row and every further sibling on a new row below the last one taken. The
     * abandoned flag is passed down to the children.
     *
     * @return the last row taken
     */
    private int place(List<ResourceLocation> ids, int depth, int row, boolean abandoned, @Nullable Node parent) {
        // Sorting happens before the loop so that row order follows sort order. An id missing from
        // the tree sorts as 0 and is then skipped below.
        ids.sort(Comparator.comparingInt(sortId -> {
            IGlobalResearch sortResearch = tree.getResearch(branch, sortId);
            return sortResearch == null ? 0 : sortResearch.getSortOrder();
        }));

        // next is the row the next placed research takes. It starts on the caller's row, so the
        // first visible child shares its parent's row. Example: ids A and B, where A has visible
        // children A1 and A2. A and A1 take row 0, A2 moves to row 1 and that call returns 1, so B
        // takes row 2 and this call returns 2.
        int next = row;
        boolean placed = false;
        // The last placed sibling, used to pair neighbours for the "or" marks.
        Node previous = null;

        for (ResourceLocation id : ids) {
            IGlobalResearch research = tree.getResearch(branch, id);
            // Skipping here also skips the whole subtree, because the recursion below is never
            // reached for a hidden research.
            if (research == null || !Research.visible(tree, building, research)) {
                continue;
            }

            /* Each child of a fork takes its own row, so two of them never print over each other. */
            if (placed) {
                next++;
            }
            placed = true;

            // This node's abandoned flag is computed from the one the parent passed in and is
            // handed on to its children, so it can carry down the subtree.
            boolean nodeAbandoned = Research.abandoned(tree, building, research, abandoned);
            Node node =
                    new Node(research, depth, next, Research.state(tree, building, research, nodeAbandoned, hasMax));
            nodes.add(node);
            // Depth 0 alone gives one column; the deepest placed research decides the count.
            columns = Math.max(columns, depth + 1);

            if (parent != null) {
                boolean exclusive = exclusive(parent.research());
                edges.add(new Edge(parent, node, exclusive));
                // With children C1, C2 and C3 of an exclusive parent, this adds marks for C1 with
                // C2 and for C2 with C3, never for C1 with C3.
                if (exclusive && previous != null) {
                    orMarks.add(new OrMark(parent, previous, node));
                }
            }
            previous = node;

            if (!research.getChildren().isEmpty()) {
                // The subtree is laid out before the next sibling, and its last row becomes next.
                // The next sibling therefore goes below everything this one spawned.
                next = place(new ArrayList<>(research.getChildren()), depth + 1, next, nodeAbandoned, node);
            }
        }
        // When no id is visible, nothing is placed and the caller's row comes back unchanged.
        return next;
    }

    /** A parent whose several children exclude each other: only one of them may be researched. */
    private static boolean exclusive(@Nullable IGlobalResearch parent) {
        // A single child is never exclusive, even when hasOnlyChild is set. A null parent, as for
        // primary research or an unknown id, is not exclusive either.
        return parent != null && parent.hasOnlyChild() && parent.getChildren().size() > 1;
    }

    /** Prefers research in progress, then research that can be started, then the first node. */
    @Nullable
    private ResourceLocation defaultSelection() {
        // The outer loop runs over the wanted states, so any in-progress node beats every
        // available one wherever they sit. Within one state, the earliest node in place order
        // wins.
        for (Research.State wanted : new Research.State[]{Research.State.IN_PROGRESS, Research.State.AVAILABLE}) {
            for (Node node : nodes) {
                if (node.state() == wanted) {
                    return node.research().getId();
                }
            }
        }
        // Null only when no research of the branch is visible.
        return nodes.isEmpty() ? null : nodes.get(0).research().getId();
    }

    /**
     * Linear search by id. When selected is null, equals never matches and the result is null.
     */
    @Nullable
    private Node selectedNode() {
        for (Node node : nodes) {
            if (node.research().getId().equals(selected)) {
                return node;
            }
        }
        return null;
    }

    /**
     * Content width in tree units, counting at least one column so an empty branch still has a
     * size. Three columns give 12 + 3 * 158 = 486.
     */
    private int contentWidth() {
        return MARGIN_X + Math.max(1, columns) * COLUMN;
    }

    /**
     * Content height in tree units, with 8 units of slack below the last row. Ten rows give 26 +
     * 380 + 8 = 414.
     */
    private int contentHeight() {
        return MARGIN_Y + Math.max(1, rows) * ROW + 8;
    }

    /**
     * Keeps the view's top-left tree point between zero and the content size minus the view size
     * in tree units. Example: content 486 wide and a 300 pixel view at zoom 1 allow scrollX up to
     * 186. At zoom 0.5 the view spans 600 units, so scrollX is held at 0.
     */
    private void clampScroll() {
        /* The content may be smaller than the view, so the limit never goes below zero. */
        scrollX = Math.max(0, Math.min(Math.max(0, contentWidth() - viewW / zoom), scrollX));
        scrollY = Math.max(0, Math.min(Math.max(0, contentHeight() - viewH / zoom), scrollY));
    }

    /** Zoom at which the whole tree fits the view, kept between MIN_ZOOM and full scale. */
    private double minZoom() {
        // Example: a 300 by 254 view with 486 by 414 content gives min(0.617, 0.614) = 0.614. That
        // lies inside the 0.3 to 1 range, so it is the result.
        double fit = Math.min((double) viewW / contentWidth(), (double) viewH / contentHeight());
        return Math.max(MIN_ZOOM, Math.min(1.0, fit));
    }

    private int originX() {
        // Screen position of tree point (0, 0), rounded to whole pixels to match the integer
        // translate in renderTree. treeX and treeY invert it.
        return viewX - (int) Math.round(scrollX * zoom);
    }

    private int originY() {
        return viewY - (int) Math.round(scrollY * zoom);
    }

    /** Screen position to tree coordinates. */
    private double treeX(double mouseX) {
        return (mouseX - originX()) / zoom;
    }

    private double treeY(double mouseY) {
        return (mouseY - originY()) / zoom;
    }

    /** Zooms keeping the tree point under the cursor still, so the tree never seems to slide away from the hand. */
    private void zoom(double steps, double atX, double atY) {
        // min is recomputed on every call because it depends on the content size, which changes
        // with refresh.
        double min = minZoom();
        double next = zoom * Math.pow(ZOOM_STEP, steps);
        /* Snap to full scale or to the minimum when close to either. */
        if (next > 0.97) {
            next = 1.0;
        }
        // Example: at zoom 0.78, one step in gives 0.975, which snaps to 1.0. With min 0.614, any
        // target below 0.632 snaps to 0.614.
        if (next < min * 1.03) {
            next = min;
        }
        // The final clamp handles large step counts; zoomOutFully relies on it.
        next = Math.max(min, Math.min(1.0, next));
        // An unchanged zoom leaves scroll untouched, so repeated presses at a limit do nothing.
        if (next == zoom) {
            return;
        }

        // The tree point under the cursor is read at the old zoom. After the change, scroll is
        // solved so that treeX(atX) gives the same point again, before clampScroll may shift it at
        // the edges.
        double px = treeX(atX);
        double py = treeY(atY);
        zoom = next;
        scrollX = px - (atX - viewX) / zoom;
        scrollY = py - (atY - viewY) / zoom;
        clampScroll();
        updateZoomButtons();
    }

    private void zoomAtCentre(double steps) {
        zoom(steps, viewX + viewW / 2.0, viewY + viewH / 2.0);
    }

    /** Zooms as far out as the view allows. */
    void zoomOutFully() {
        // Asks for 1.25^-100 times the current zoom, which the clamp in zoom turns into minZoom.
        zoomAtCentre(-100);
    }

    private void updateZoomButtons() {
        if (zoomOut != null) {
            // Each button is disabled at the limit it would push past: zoomOut at minZoom, zoomIn
            // at full scale. The null check covers calls made before init built them.
            zoomOut.active = zoom > minZoom();
            zoomIn.active = zoom < 1.0;
        }
    }

    private static boolean over(Button button, double mouseX, double mouseY) {
        return Gui.inside(mouseX, mouseY, button.getX(), button.getY(), button.getWidth(), button.getHeight());
    }

    private boolean overZoomButtons(double mouseX, double mouseY) {
        // False before init has built the buttons.
        return zoomOut != null && (over(zoomOut, mouseX, mouseY) || over(zoomIn, mouseX, mouseY));
    }

    @Override
    protected void init() {
        // The window is at most 470 by 290 pixels and keeps an 8 pixel border on small screens. On
        // a 500 by 300 scaled screen it is 470 by 284, which leaves a tree view of 470 - 16 - 142
        // - 6 = 306 by 284 - 28 - 8 = 248 pixels.
        windowW = Math.min(width - 16, 470);
        windowH = Math.min(height - 16, 290);
        left = (width - windowW) / 2;
        top = (height - windowH) / 2;

        viewX = left + 8;
        viewY = top + HEADER;
        viewW = windowW - 16 - DETAILS_W - 6;
        viewH = windowH - HEADER - 8;

        /* A failure while building the screen is reported and closes it instead of leaving it half built. */
        try {
            // refresh must run before the zoom, scroll and action setup, because all of them read
            // nodes, columns and rows.
            refresh();
            if (!creativeChecked) {
                creativeChecked = true;
                completeInCreative();
            }

            // The zoom is shared across screens, so a level left over from a larger branch can be
            // below this branch's fit. Here it is raised to at least minZoom.
            zoom = Math.max(minZoom(), zoom);

            if (!scrolled) {
                scrolled = true;
                Node node = selectedNode();
                if (node != null) {
                    /* Keep the column before it in view, and put it a third of the way down. */
                    scrollX = node.x() - COLUMN - MARGIN_X;
                    // Dividing by zoom turns a third of the view's screen height into tree units.
                    scrollY = node.y() - viewH / 3.0 / zoom;
                }
            }
            // Clamped on every init, since a resize can shrink or grow the view.
            clampScroll();

            addRenderableWidget(Button.builder(Component.translatable("gui.back"), b -> onClose())
                    .bounds(left + windowW - 8 - 70, top + 5, 70, 18)
                    .build());

            // The action button sits at the bottom of the details column. updateAction sets its
            // label and enabled state, not this code.
            action = addRenderableWidget(Button.builder(Component.empty(), b -> act())
                    .bounds(detailsX(), viewY + viewH - 20, DETAILS_W, 20)
                    .build());

            /* Added as plain widgets and drawn at the end of renderTree, above the nodes. */
            int zy = viewY + viewH - ZOOM_BUTTON - 4;
            // Bottom-right corner of the tree view, 4 pixels in; zoomOut sits 2 pixels left of
            // zoomIn.
            int zx = viewX + viewW - ZOOM_BUTTON - 4;
            zoomIn = (Button) addWidget(Button.builder(Component.literal("+"), b -> zoomAtCentre(1))
                    .bounds(zx, zy, ZOOM_BUTTON, ZOOM_BUTTON).build());
            zoomOut = (Button) addWidget(Button.builder(Component.literal("-"), b -> zoomAtCentre(-1))
                    .bounds(zx - 2 - ZOOM_BUTTON, zy, ZOOM_BUTTON, ZOOM_BUTTON).build());
            updateZoomButtons();

            // Sets the label for the initial selection, since refresh alone does not touch the
            // button.
            updateAction();
        } catch (LinkageError | RuntimeException e) {
            fail(e);
        }
    }

    private int detailsX() {
        // Left edge of the details column, 6 pixels right of the tree view.
        return viewX + viewW + 6;
    }

    /**
     * When creative completion is on and the player is in creative, sends a research request for each research in
     * progress that has not reached its base time yet.
     */
    private void completeInCreative() {
        // Returns without doing anything outside creative or when Research.creativeCompletion is
        // off. nodes must already be filled, which init ensures by calling refresh first.
        if (minecraft == null || minecraft.player == null || !minecraft.player.isCreative()
                || !Research.creativeCompletion()) {
            return;
        }
        for (Node node : nodes) {
            IGlobalResearch research = node.research();
            // Only in-progress research whose progress is still below the branch's base time for
            // its depth gets a request. It is the same message with false that act sends to start
            // research.
            if (node.state() != Research.State.IN_PROGRESS
                    || Research.progress(building, research) >= branchData().getBaseTime(research.getDepth())) {
                continue;
            }
            new TryResearchMessage(building, research.getId(), research.getBranch(), false).sendToServer();
        }
    }

    @Override
    public void tick() {
        // Counts every tick but does the work only on every 20th. The counter keeps running
        // between refreshes because detailLines reads it.
        if (++ticks % 20 != 0) {
            return;
        }
        /* Once a second, so progress and states follow the colony. */
        try {
            // refresh can change the selected node's state, so the action and zoom buttons are
            // brought in line right after.
            refresh();
            updateAction();
            updateZoomButtons();
        } catch (LinkageError | RuntimeException e) {
            fail(e);
        }
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        /* Dim the world behind the panel. */
        renderTransparentBackground(g);
        // Drawn as the background, so super.render puts the back and action buttons on top of the
        // panel.
        Gui.panel(g, left, top, windowW, windowH);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // super.render draws the background and the renderable widgets first. The header, tree and
        // details are then painted over the panel, and the tooltip, drawn last, covers everything.
        super.render(g, mouseX, mouseY, partialTick);
        // Each part below may set the tooltip; the last one set in a frame is the one drawn.
        tooltip.clear();
        try {
            renderHeader(g);
            renderTree(g, mouseX, mouseY);
            renderDetails(g, mouseX, mouseY);

            /* A disabled action button explains itself in its tooltip. */
            if (!action.active && action.isHovered()) {
                List<Component> reason = actionReason();
                if (!reason.isEmpty()) {
                    tooltip.set(reason);
                }
            }
        } catch (LinkageError | RuntimeException e) {
            fail(e);
            // Returns before drawing the tooltip, since fail may already have closed the screen.
            return;
        }
        tooltip.render(g, font, mouseX, mouseY);
    }

    private void renderHeader(GuiGraphics g) {
        // Title and subtitle are trimmed to windowW - 200 so they stop short of the slot counter
        // and back button on the right.
        g.drawString(font, Gui.fit(font, getTitle(), windowW - 200), left + 8, top + 7, 0xFF404040, false);

        IGlobalResearchBranch data = branchData();
        if (!data.getSubtitle().getKey().isEmpty()) {
            g.drawString(font, Gui.fit(font, MutableComponent.create(data.getSubtitle()), windowW - 200), left + 8, top + 17, 0xFF555555, false);
        }

        // The counter compares running research with the building level, the same limit canStart
        // checks. At level 3 with 3 in progress, it turns red.
        int running = Research.local(building).getResearchInProgress().size();
        Component slots = Component.translatable("dalnotor.university.slots", running, building.getBuildingLevel());
        // Right-aligned to end 8 pixels left of the 70 pixel back button.
        g.drawString(font, slots, left + windowW - 8 - 70 - 8 - font.width(slots), top + 10, running >= building.getBuildingLevel() ? 0xFFAA0000 : 0xFF555555, false);
    }

    private void renderTree(GuiGraphics g, int mouseX, int mouseY) {
        Gui.inset(g, viewX - 1, viewY - 1, viewW + 2, viewH + 2, 0xFF000000);
        // The scissor clips tiles, nodes and the zoom buttons to the view rectangle. It is
        // released after the zoom buttons are drawn.
        g.enableScissor(viewX, viewY, viewX + viewW, viewY + viewH);

        /* Everything here is drawn in tree coordinates behind one transform, so drawing and hit boxes line up. */
        g.pose().pushPose();
        g.pose().translate(originX(), originY(), 0);
        g.pose().scale((float) zoom, (float) zoom, 1);

        // Visible tree rectangle, widened to whole units plus one extra unit on the right and
        // bottom, so tiles and column shading also cover partial pixels at the edges.
        int visibleLeft = (int) Math.floor(scrollX);
        int visibleTop = (int) Math.floor(scrollY);
        int visibleRight = (int) Math.ceil(scrollX + viewW / zoom) + 1;
        int visibleBottom = (int) Math.ceil(scrollY + viewH / zoom) + 1;

        /* The cursor only counts when it is over the tree and not over the zoom buttons drawn on top of it. */
        boolean overView = Gui.inside(mouseX, mouseY, viewX, viewY, viewW, viewH) && !overZoomButtons(mouseX, mouseY);
        // The cursor is converted to tree units once, so every hover test below compares tree
        // coordinates.
        double mx = treeX(mouseX);
        double my = treeY(mouseY);

        // Tiles start at the multiple of 16 at or left of the visible edge, so the stone pattern
        // stays fixed to the tree while it scrolls. floorDiv keeps that true for negative values.
        for (int tx = Math.floorDiv(visibleLeft, TILE) * TILE; tx < visibleRight; tx += TILE) {
            for (int ty = Math.floorDiv(visibleTop, TILE) * TILE; ty < visibleBottom; ty += TILE) {
                g.blit(BACKGROUND, tx, ty, 0, 0, TILE, TILE, TILE, TILE);
            }
        }

        /* Column shading and headers go under the links and nodes. */
        renderColumns(g, visibleTop, visibleBottom, overView, mx, my);

        /* Links are drawn in two passes: black outlines first, then the lines on top. */
        int line = lineWidth();

        // All outlines are drawn before any line, so one link's black border never covers another
        // link's line where they meet.
        for (Edge edge : edges) {
            edge(g, edge, line, true);
        }
        for (Edge edge : edges) {
            edge(g, edge, line, false);
        }
        for (OrMark mark : orMarks) {
            // Hover on "or" marks is off while dragging, the same as for nodes.
            orMark(g, mark, line, overView && !dragging, mx, my);
        }
        for (Node node : nodes) {
            // The hit box is the node's full 122 by 26 area in tree units, the same box
            // mouseClicked uses for selection.
            boolean hovered = overView && !dragging && Gui.inside(mx, my, node.x(), node.y(), NODE_W, NODE_H);
            node(g, node, node.x(), node.y(), hovered, line);

            if (hovered) {
                List<Component> lines = new ArrayList<>(List.of(
                        MutableComponent.create(node.research().getName()),
                        stateLine(node)));
                // The parent is looked up by id, so primary research never gets the exclusive
                // line.
                if (exclusive(tree.getResearch(branch, node.research().getParent()))) {
                    lines.add(Component.translatable("dalnotor.university.exclusive").withStyle(ChatFormatting.GOLD));
                }
                lines.add(Component.translatable("dalnotor.university.click_details").withStyle(ChatFormatting.YELLOW));
                tooltip.set(lines);
            }
        }
        g.pose().popPose();

        /* A layer above the nodes' text and shading. */
        g.pose().pushPose();
        // Drawn in screen coordinates, outside the tree transform, and raised to z 400 so the
        // buttons stay above node overlays at z 200 and node text at z 210.
        g.pose().translate(0, 0, 400);
        zoomOut.render(g, mouseX, mouseY, 0);
        zoomIn.render(g, mouseX, mouseY, 0);
        g.pose().popPose();

        g.disableScissor();

        // Set after the node loop, so the zoom tooltip replaces anything the tree set in this
        // frame.
        if (over(zoomOut, mouseX, mouseY) || over(zoomIn, mouseX, mouseY)) {
            tooltip.set(List.of(
                    Component.translatable(over(zoomOut, mouseX, mouseY)
                            ? "dalnotor.university.zoom_out" : "dalnotor.university.zoom_in"),
                    Component.translatable("dalnotor.university.zoom_level", Math.round(zoom * 100))
                            .withStyle(ChatFormatting.GRAY),
                    Component.translatable("dalnotor.university.zoom_hint").withStyle(ChatFormatting.GRAY)));
        }
    }

    /** Line thickness in tree units, thicker when zoomed out so links stay visible on screen. */
    private int lineWidth() {
        // Example: zoom 1 gives ceil(0.75) = 1, zoom 0.5 gives 2, and zoom 0.3 gives 3, so a link
        // stays around one screen pixel thick.
        return Math.max(1, (int) Math.ceil(0.75 / zoom));
    }

    /**
     * One column per depth, darkened where the university's level does not reach it yet, with a header giving the
     * tier and its research time.
     */
    private void renderColumns(GuiGraphics g, int visibleTop, int visibleBottom, boolean overView, double mouseX,
            double mouseY) {
        // Unlockables branches are never shaded, and when their base time for depth 1 is below 1,
        // no headers are drawn either.
        boolean unlockables = branchData().getType() == ResearchBranchType.UNLOCKABLES;
        if (unlockables && branchData().getBaseTime(1) < 1) {
            return;
        }

        int level = building.getBuildingLevel();
        int max = building.getBuildingMaxLevel();

        // Column index is depth - 1, because place puts primary research at depth 0 under the tier
        // 1 header. At least one column is drawn even for an empty branch.
        for (int depth = 1; depth <= Math.max(columns, 1); depth++) {
            int cx = MARGIN_X + (depth - 1) * COLUMN - 6;
            // A column is reached when the building level is at least its depth, or when the
            // building is at max level and no top-level research is finished yet. Example: level 3
            // of 5 darkens tiers 4 and 5; at level 5 with hasMax false, even depth 6 stays lit.
            boolean reached = unlockables || level >= depth || level == max && !hasMax;

            if (!reached) {
                g.fill(cx, visibleTop, cx + COLUMN, visibleBottom, 0x70000000);
            }

            /* The tier shown never exceeds the building's maximum level. */
            Component header = Component.translatable("dalnotor.university.tier",
                    Math.min(depth, max),
                    String.format(Locale.ROOT, "%.1f", branchData().getHoursTime(depth)).replace(".0", ""));
            // Hours are printed with one decimal and a trailing .0 removed: 2.0 becomes 2, and 1.5
            // stays 1.5. Headers sit at tree y 8, inside the 26 unit top margin.
            g.drawString(font, header, cx + 6, 8, reached ? 0xFFFFFFFF : 0xFFFF5555, true);

            // The tooltip naming the needed university level appears only for unreached columns,
            // over the header text.
            if (!reached && overView && Gui.inside(mouseX, mouseY, cx + 6, 6, font.width(header), 12)) {
                tooltip.set(Component.translatable("com.minecolonies.coremod.research.requirement.university.level", Math.min(depth, max)));
            }
        }
    }

    /** An elbow link from the parent's right side to the child's left side, in tree coordinates. */
    private static void edge(GuiGraphics g, Edge edge, int width, boolean outline) {
        // Both ends are centred vertically for the line width: (26 - width + 1) / 2 gives 13 for
        // width 1 and 12 for width 2. mid centres the vertical part in the gap. Between columns 0
        // and 1, x1 = 134 and x2 = 170, so mid = 152 for width 1.
        int x1 = edge.parent().x() + NODE_W;
        int y1 = edge.parent().y() + (NODE_H - width + 1) / 2;
        int x2 = edge.child().x();
        int y2 = edge.child().y() + (NODE_H - width + 1) / 2;
        int mid = x1 + (x2 - x1 - width + 1) / 2;

        // The outline pass draws the same three rectangles in black, grown by the line width on
        // every side. The line pass then fills the inside in gold for exclusive parents, otherwise
        // white.
        int colour = outline ? 0xFF000000 : (edge.exclusive() ? 0xFFFFAA00 : 0xFFFFFFFF);
        int pad = outline ? width : 0;

        // A horizontal stub from the parent to mid, a vertical part spanning both ends whichever
        // is higher, then a stub into the child.
        g.fill(x1 - pad, y1 - pad, mid + width + pad, y1 + width + pad, colour);
        g.fill(mid - pad, Math.min(y1, y2) - pad, mid + width + pad, Math.max(y1, y2) + width + pad, colour);
        g.fill(mid - pad, y2 - pad, x2 + pad, y2 + width + pad, colour);
    }

    /** The "or" between two exclusive siblings, on the vertical part of their links, halfway between the two. */
    private void orMark(GuiGraphics g, OrMark mark, int line, boolean hoverable, double mouseX, double mouseY) {
        int x1 = mark.parent().x() + NODE_W;
        // cx uses the same mid formula as edge plus half the line, so the mark sits on the
        // vertical link. cy is halfway between the two nodes' centres: rows 0 and 1 at y 26 and 64
        // give (26 + 64 + 26) / 2 = 58.
        int cx = x1 + (mark.below().x() - x1 - line + 1) / 2 + line / 2;
        int cy = (mark.above().y() + mark.below().y() + NODE_H) / 2;

        Component text = Component.translatable("com.minecolonies.coremod.research.research.or");
        int w = font.width(text) + 6;
        int h = 12;
        int bx = cx - w / 2;
        int by = cy - h / 2;
        boolean hovered = hoverable && Gui.inside(mouseX, mouseY, bx, by, w, h);

        // A black border one pixel outside, a fill that lightens on hover, then a gold outline and
        // gold text.
        g.fill(bx - 1, by - 1, bx + w + 1, by + h + 1, 0xFF000000);
        g.fill(bx, by, bx + w, by + h, hovered ? 0xFF5A4A1E : 0xFF2E2614);
        g.renderOutline(bx, by, w, h, 0xFFFFAA00);
        g.drawString(font, text, bx + 3, by + 2, 0xFFFFAA00, true);

        if (hovered) {
            tooltip.set(List.of(
                    Component.translatable("dalnotor.university.exclusive").withStyle(ChatFormatting.GOLD),
                    Component.translatable("dalnotor.university.exclusive_hint",
                            MutableComponent.create(mark.parent().research().getName())).withStyle(ChatFormatting.GRAY)));
        }
    }

    private void node(GuiGraphics g, Node node, int nx, int ny, boolean hovered, int line) {
        Research.State state = node.state();
        // Finished and available research use the obtained sprites. A depth of MAX_DEPTH or more
        // swaps the icon frame for the challenge frame.
        boolean done = state == Research.State.FINISHED;
        boolean available = state == Research.State.AVAILABLE;
        boolean challenge = node.research().getDepth() >= MAX_DEPTH;

        if (available) {
            /* Tint the frame green for research that can be started. */
            g.setColor(0.45f, 1.0f, 0.45f, 1);
        }
        /* The box sprite is drawn as its left and right ends, so it can be narrower than the sprite itself. */
        ResourceLocation box = (done || available) ? BOX_OBTAINED : BOX_UNOBTAINED;
        // bw is the box width to the right of the 13 units the icon frame overlaps. With bw = 109,
        // the first blit takes the left 54 columns of the 200 wide sprite and the second its right
        // 55 columns, starting at u = 145, so both rounded ends survive at any width.
        int bw = NODE_W - 13;
        int half = bw / 2;
        g.blitSprite(box, 200, 26, 0, 0, nx + 13, ny, half, NODE_H);
        g.blitSprite(box, 200, 26, 200 - (bw - half), 0, nx + 13 + half, ny, bw - half, NODE_H);
        g.blitSprite(challenge
                        ? ((done || available) ? CHALLENGE_OBTAINED : CHALLENGE_UNOBTAINED)
                        : ((done || available) ? TASK_OBTAINED : TASK_UNOBTAINED), nx, ny, 26, 26);
        // The green tint is reset before the item is drawn, so it applies only to the box and
        // frame.
        g.setColor(1, 1, 1, 1);
        g.renderItem(Research.icon(node.research()), nx + 5, ny + 5);

        // The dark overlay is pushed to z 200 so it also covers the item icon.
        if (state.locked()) {
            g.pose().pushPose();
            g.pose().translate(0, 0, 200);
            g.fill(nx, ny, nx + NODE_W, ny + NODE_H, 0x99000000);
            g.pose().popPose();
        }

        /* Locked research is grey, research missing a cost or requirement light grey, the rest white. */
        int colour = state.locked()
                ? 0xFF8A8A8A
                : ((state == Research.State.MISSING_COST || state == Research.State.MISSING_REQUIREMENT) ? 0xFFC8C8C8 : 0xFFFFFFFF);

        g.pose().pushPose();
        // Text at z 210 stays above the locked overlay, so locked names remain readable in grey.
        g.pose().translate(0, 0, 210);

        // Names are cut to 88 pixels, the space between the icon and the box's right end.
        g.drawString(font, Gui.fit(font, MutableComponent.create(node.research().getName()), 88), nx + 30, ny + 9, colour, true);
        if (hovered) {
            g.fill(nx + 13, ny + 2, nx + NODE_W - 1, ny + NODE_H - 2, 0x30FFFFFF);
        }

        /* White frame around the selected node, above the node's contents. */
        if (node.research().getId().equals(selected)) {
            // The frame is line units thick, with a one unit gap around the node. The left and
            // right bars are shortened by line so the corners are not filled twice.
            int x1 = nx - 1 - line;
            int y1 = ny - 1 - line;
            int x2 = nx + NODE_W + 1 + line;
            int y2 = ny + NODE_H + 1 + line;
            g.fill(x1, y1, x2, y1 + line, 0xFFFFFFFF);
            g.fill(x1, y2 - line, x2, y2, 0xFFFFFFFF);
            g.fill(x1, y1 + line, x1 + line, y2 - line, 0xFFFFFFFF);
            g.fill(x2 - line, y1 + line, x2, y2 - line, 0xFFFFFFFF);
        }
        g.pose().popPose();

        // The bar sits two units under the node, in the gap between rows.
        if (state == Research.State.IN_PROGRESS) {
            Gui.bar(g, nx + 30, ny + NODE_H + 2, 88,
                    Research.progressRatio(tree, node.research(), Research.progress(building, node.research())));
        }
    }

    private Component stateLine(Node node) {
        IGlobalResearch research = node.research();
        // A switch expression over the enum with no default, so adding a Research.State constant
        // fails to compile until it gets a case here.
        return switch (node.state()) {
            case FINISHED -> Component.translatable("dalnotor.university.state.finished").withStyle(ChatFormatting.GREEN);
            case IN_PROGRESS -> Component.translatable("dalnotor.university.state.in_progress",
                    Research.timeLeft(tree, research, Research.progress(building, research))).withStyle(ChatFormatting.YELLOW);
            case AVAILABLE -> Component.translatable("dalnotor.university.state.available").withStyle(ChatFormatting.GREEN);
            case MISSING_COST -> Component.translatable("dalnotor.university.state.missing_cost").withStyle(ChatFormatting.RED);
            case MISSING_REQUIREMENT -> Component.translatable("dalnotor.university.state.missing_requirement").withStyle(ChatFormatting.RED);
            // The level asked for is the research depth capped at the building's max level,
            // matching the column headers.
            case TOO_LOW_UNIVERSITY -> Component.translatable("dalnotor.university.state.too_low",
                    Math.min(research.getDepth(), building.getBuildingMaxLevel())).withStyle(ChatFormatting.RED);
            case MISSING_PARENT -> Component.translatable("dalnotor.university.state.missing_parent").withStyle(ChatFormatting.GRAY);
            case ABANDONED -> Component.translatable("dalnotor.university.state.abandoned").withStyle(ChatFormatting.GRAY);
        };
    }

    /** A row of the detail panel: plain wrapped text, or a row of item slots. */
    private sealed interface Line permits TextLine, SlotsLine {
        /**
         * Fixed pixel height. renderDetails sums these to size the scroll content and steps down
         * by them when drawing.
         */
        int height();
    }

    private record TextLine(FormattedCharSequence text, int colour) implements Line {
        @Override
        public int height() {
            return 10;
        }
    }

    private record SlotsLine(List<ItemStack> stacks, List<Boolean> missing, List<Component> names) implements Line {
        @Override
        public int height() {
            return 20;
        }
    }

    /**
     * Wraps the text to width and adds one TextLine per wrapped row, all in the same colour.
     */
    private void text(List<Line> lines, Component text, int colour, int width) {
        for (FormattedCharSequence line : font.split(text, width)) {
            lines.add(new TextLine(line, colour));
        }
    }

    private void gap(List<Line> lines) {
        // An empty 10 pixel row that separates sections.
        lines.add(new TextLine(FormattedCharSequence.EMPTY, 0));
    }

    /**
     * Builds the panel rows top to bottom: state, subtitle and effects. For research not started
     * yet it adds requirements, costs and duration. Then come exclusivity, the per-branch limit,
     * immutability and, for finished resettable research, the reset cost. It is rebuilt every
     * frame, which is what lets the rotating ingredient icons change.
     */
    private List<Line> detailLines(Node node, int width) {
        IGlobalResearch research = node.research();
        List<Line> lines = new ArrayList<>();

        text(lines, stateLine(node), 0xFFFFFFFF, width);

        if (!research.getSubtitle().getKey().isEmpty()) {
            text(lines, MutableComponent.create(research.getSubtitle()).withStyle(ChatFormatting.ITALIC), 0xFFAAAAAA, width);
        }

        if (!research.getEffects().isEmpty()) {
            gap(lines);
            text(lines, Component.translatable("dalnotor.university.effects"), 0xFFFFAA00, width);
            for (IResearchEffect effect : research.getEffects()) {
                text(lines, Component.literal("• ").append(MutableComponent.create(effect.getName())), 0xFFFFFFFF, width);
                if (!effect.getSubtitle().getKey().isEmpty()) {
                    text(lines, MutableComponent.create(effect.getSubtitle()).withStyle(ChatFormatting.ITALIC), 0xFFAAAAAA, width);
                }
            }
        }

        // open covers every state except finished and in progress, including locked and abandoned
        // ones.
        boolean open = node.state() != Research.State.FINISHED && node.state() != Research.State.IN_PROGRESS;

        /* Requirements and costs are only shown for research not started yet. */
        if (open && !research.getResearchRequirements().isEmpty()) {
            gap(lines);
            text(lines, Component.translatable("dalnotor.university.requirements"), 0xFFFFAA00, width);
            for (IResearchRequirement requirement : research.getResearchRequirements()) {
                // Each requirement is checked against the colony every time the panel is built.
                boolean met = requirement.isFulfilled(building.getColony());
                text(lines, Component.literal(met ? "✔ " : "✖ ").append(requirement.getDesc().copy()),
                        met ? 0xFF55FF55 : 0xFFFF5555, width);
            }
        }

        if (open && !research.getCostList().isEmpty()) {
            gap(lines);
            text(lines, Component.translatable("dalnotor.university.cost"), 0xFFFFAA00, width);
            // enough is one answer for the whole cost list, so either every cost slot is marked
            // missing or none is. Without a player, it counts as not enough.
            boolean enough = minecraft != null && minecraft.player != null
                    && research.hasEnoughResources(minecraft.player, building.getPosition());

            List<ItemStack> stacks = new ArrayList<>();
            List<Component> names = new ArrayList<>();
            for (SizedIngredient cost : research.getCostList()) {
                ItemStack[] items = cost.ingredient().getItems();
                // An ingredient with no matching items adds no slot.
                if (items.length > 0) {
                    /* Ingredients have no single stack; cycle through the valid ones, like vanilla recipe slots. */
                    stacks.add(items[(ticks / 20) % items.length].copyWithCount(cost.count()));
                    // Example: at tick 45 with three valid items, 45 / 20 = 2 selects the third
                    // one. The name uses the same index, so icon and tooltip agree.
                    names.add(Component.literal(cost.count() + " × ").append(items[(ticks / 20) % items.length].getHoverName()));
                }
            }
            slots(lines, stacks, names, !enough, width);
        }

        /* Research time in hours, for research that is not instant and not started yet. */
        if (open && research.getDepth() > 0 && !research.isInstant()
                && branchData().getBaseTime(research.getDepth()) > 0) {
            gap(lines);
            text(lines, Component.translatable("dalnotor.university.duration",
                            String.format(Locale.ROOT, "%.1f", branchData().getHoursTime(research.getDepth())).replace(".0", "")),
                    0xFFAAAAAA, width);
        }

        // The same test as exclusive, applied to this research's parent.
        IGlobalResearch parent = tree.getResearch(branch, research.getParent());
        if (parent != null && parent.hasOnlyChild() && parent.getChildren().size() > 1) {
            gap(lines);
            text(lines, Component.translatable("dalnotor.university.exclusive"), 0xFFFFAA00, width);
        }

        // The one-per-branch limit is shown for top-depth research outside unlockables branches.
        // It turns red once hasMax says one is already finished.
        if (research.getDepth() >= MAX_DEPTH && branchData().getType() != ResearchBranchType.UNLOCKABLES) {
            gap(lines);
            text(lines, Component.translatable("com.minecolonies.coremod.research.limit.onemaxperbranch"),
                    hasMax ? 0xFFFF5555 : 0xFFAAAAAA, width);
        }
        if (research.isImmutable()) {
            gap(lines);
            text(lines, Component.translatable("com.minecolonies.coremod.research.limit.immutable"), 0xFFFF5555, width);
        }

        /* What resetting a finished research would cost. */
        if (node.state() == Research.State.FINISHED && resettable(node)) {
            gap(lines);
            text(lines, Component.translatable("dalnotor.university.reset_cost"), 0xFFFFAA00, width);

            List<ItemStack> stacks = new ArrayList<>();
            List<Component> names = new ArrayList<>();
            // Reset costs come from the global tree without a research argument, so they are the
            // same for every research here.
            for (ItemStorage cost : resetCosts()) {
                stacks.add(cost.getItemStack().copyWithCount(cost.getAmount()));
                names.add(Component.literal(cost.getAmount() + " × ").append(cost.getItemStack().getHoverName()));
            }
            // !canPayReset marks all reset slots missing, or none. Creative players see them as
            // paid.
            slots(lines, stacks, names, !canPayReset(), width);
        }

        return lines;
    }

    private void slots(List<Line> lines, List<ItemStack> stacks, List<Component> names, boolean missing, int width) {
        // Slots are 18 pixels wide, so the panel's 122 pixel text width fits 6 per row, and 8
        // stacks make rows of 6 and 2. A row always holds at least one slot, even for a tiny
        // width.
        int perRow = Math.max(1, width / 18);
        for (int i = 0; i < stacks.size(); i += perRow) {
            int end = Math.min(stacks.size(), i + perRow);
            List<Boolean> flags = new ArrayList<>();
            for (int j = i; j < end; j++) {
                // Every slot in a group shares the one missing flag.
                flags.add(missing);
            }
            lines.add(new SlotsLine(
                    stacks.subList(i, end),
                    flags,
                    names.subList(i, end)));
        }
    }

    private void renderDetails(GuiGraphics g, int mouseX, int mouseY) {
        int dx = detailsX();
        // The list stops 24 pixels above the view's bottom, leaving room for the 20 pixel action
        // button and a 4 pixel gap.
        int dh = viewH - 24;
        Node node = selectedNode();

        // With nothing selected, only the empty frame is drawn.
        if (node == null) {
            Gui.inset(g, dx, viewY, DETAILS_W, dh);
            return;
        }

        /* Wrapped to the width left inside the list after its padding and scrollbar. */
        int textWidth = DETAILS_W - 12 - 8;

        // The title wraps so it leaves room for the 18 pixel icon slot on its left. titleH is at
        // least the slot's height and grows by 10 per extra line.
        List<FormattedCharSequence> title = font.split(MutableComponent.create(node.research().getName()), DETAILS_W - 30);
        int titleH = Math.max(20, title.size() * 10 + 2);
        Gui.slot(g, dx, viewY);
        g.renderItem(Research.icon(node.research()), dx + 1, viewY + 1);
        // A one-line title is moved down 5 pixels to sit level with the icon.
        int ty = viewY + (title.size() == 1 ? 5 : 0);
        for (FormattedCharSequence line : title) {
            g.drawString(font, line, dx + 22, ty, 0xFF404040, false);
            ty += 10;
        }

        List<Line> lines = detailLines(node, textWidth);
        // 6 pixels of padding: 3 above the first row, matching the offset used for ly, and 3
        // below.
        int content = 6;
        for (Line line : lines) {
            content += line.height();
        }

        int listTop = viewY + titleH + 4;
        // The scroll area gets its screen rectangle under the title and the total content height,
        // and begin and end wrap all row drawing.
        details.set(dx, listTop, DETAILS_W, viewY + dh - listTop, content, 10);
        details.begin(g);

        int ly = details.listY() + 3;
        for (Line line : lines) {
            if (line instanceof TextLine text) {
                g.drawString(font, text.text(), details.listX() + 3, ly, text.colour(), true);
            } else if (line instanceof SlotsLine slots) {
                for (int i = 0; i < slots.stacks().size(); i++) {
                    int sx = details.listX() + 3 + i * 18;
                    Gui.slot(g, sx, ly);
                    g.renderItem(slots.stacks().get(i), sx + 1, ly + 1);
                    g.renderItemDecorations(font, slots.stacks().get(i), sx + 1, ly + 1);
                    // The red wash goes on at z 300 so it covers the item and its count.
                    if (slots.missing().get(i)) {
                        g.pose().pushPose();
                        g.pose().translate(0, 0, 300);
                        g.fill(sx + 1, ly + 1, sx + 17, ly + 17, 0x50FF0000);
                        g.pose().popPose();
                    }
                    // Slot hover is checked only when ScrollArea.overRows accepts the cursor, then
                    // against the slot's 18 by 18 box.
                    if (details.overRows(mouseX, mouseY) && Gui.inside(mouseX, mouseY, sx, ly, 18, 18)) {
                        Gui.slotHighlight(g, sx, ly);
                        tooltip.set(List.of(slots.names().get(i),
                                Component.translatable(slots.missing().get(i)
                                                ? "dalnotor.university.cost_missing"
                                                : "dalnotor.university.cost_ok")
                                        .withStyle(slots.missing().get(i) ? ChatFormatting.RED : ChatFormatting.GREEN)));
                    }
                }
            }
            ly += line.height();
        }

        details.end(g);
    }

    /**
     * The four roles of the single button; NONE shows a disabled finished label.
     */
    private enum Action {START, CANCEL, RESET, NONE}

    /**
     * Every state other than available, in progress and finished maps to START. The button then
     * reads start but stays disabled, because canStart needs AVAILABLE, and actionReason explains
     * why with the state line.
     */
    private Action actionFor(@Nullable Node node) {
        if (node == null) {
            return Action.NONE;
        }
        return switch (node.state()) {
            case AVAILABLE -> Action.START;
            case IN_PROGRESS -> Action.CANCEL;
            case FINISHED -> resettable(node) ? Action.RESET : Action.NONE;
            default -> Action.START;
        };
    }

    /** Not immutable, not autostart, and no child research has been started. */
    private boolean resettable(Node node) {
        IGlobalResearch research = node.research();
        if (research.isImmutable() || research.isAutostart()) {
            return false;
        }
        // A child counts as started when the colony has a local entry for it in any state other
        // than not started.
        for (ResourceLocation child : research.getChildren()) {
            ILocalResearch local = Research.local(building).getResearch(branch, child);
            if (local != null && local.getState() != ResearchState.NOT_STARTED) {
                return false;
            }
        }
        return true;
    }

    private List<ItemStorage> resetCosts() {
        // Without a loaded level, the list is empty.
        return minecraft == null || minecraft.level == null ? List.of() : tree.getResearchResetCosts(minecraft.level.registryAccess());
    }

    /** Creative players can always reset; others need every reset cost in their main inventory. */
    private boolean canPayReset() {
        if (minecraft == null || minecraft.player == null) {
            return false;
        }
        if (minecraft.player.isCreative()) {
            return true;
        }
        // Each cost is summed over every matching stack in the main inventory, so 10 of an item
        // split as 6 and 4 pays a cost of 10.
        for (ItemStorage cost : resetCosts()) {
            int count = 0;
            for (ItemStack stack : minecraft.player.getInventory().items) {
                if (!stack.isEmpty() && ItemStack.isSameItem(stack, cost.getItemStack())) {
                    count += stack.getCount();
                }
            }
            if (count < cost.getAmount()) {
                return false;
            }
        }
        return true;
    }

    private boolean canStart(Node node) {
        // Three conditions: the node is available, the colony has no local entry for it yet, and
        // fewer research are running than the building level.
        return node.state() == Research.State.AVAILABLE
                && Research.local(building, node.research()) == null
                && Research.local(building).getResearchInProgress().size() < building.getBuildingLevel();
    }

    private void updateAction() {
        // Null until init creates the button.
        if (action == null) {
            return;
        }
        Node node = selectedNode();
        Action kind = actionFor(node);

        // Hidden when nothing is selected; the label and active flag are still set below from
        // NONE.
        action.visible = node != null;
        switch (kind) {
            case START -> {
                action.setMessage(Component.translatable("dalnotor.university.start"));
                action.active = canStart(node);
            }
            case CANCEL -> {
                action.setMessage(Component.translatable("dalnotor.university.cancel"));
                action.active = true;
            }
            case RESET -> {
                action.setMessage(Component.translatable("dalnotor.university.reset"));
                action.active = canPayReset();
            }
            case NONE -> {
                action.setMessage(Component.translatable("dalnotor.university.state.finished"));
                action.active = false;
            }
        }
    }

    /** Why the action button is disabled, shown as its tooltip. */
    private List<Component> actionReason() {
        Node node = selectedNode();
        if (node == null) {
            return List.of();
        }
        return switch (actionFor(node)) {
            // For START, the reasons follow canStart's checks in order: the state line when the
            // research is not available, a waiting note when a local entry already exists,
            // otherwise the full slots message.
            case START -> node.state() != Research.State.AVAILABLE
                    ? List.of(stateLine(node))
                    : Research.local(building, node.research()) != null
                            ? List.of(Component.translatable("dalnotor.university.waiting").withStyle(ChatFormatting.GRAY))
                            : List.of(Component.translatable("com.minecolonies.coremod.research.research.toomanyinprogress.1").withStyle(ChatFormatting.RED),
                                    Component.translatable("dalnotor.university.slots_hint").withStyle(ChatFormatting.GRAY));
            case RESET -> List.of(Component.translatable("com.minecolonies.coremod.research.research.notenoughresources").withStyle(ChatFormatting.RED));
            case NONE -> node.research().isImmutable() || node.research().isAutostart()
                    ? List.of(Component.translatable("com.minecolonies.coremod.research.limit.immutable").withStyle(ChatFormatting.RED))
                    : List.of(Component.translatable("dalnotor.university.children_started").withStyle(ChatFormatting.GRAY));
            // CANCEL is always active, so it never needs a reason.
            default -> List.of();
        };
    }

    private void act() {
        Node node = selectedNode();
        if (node == null) {
            return;
        }
        IGlobalResearch research = node.research();

        /* Local state is updated right away, so the button reflects the request before the server answers. */
        switch (actionFor(node)) {
            // START checks canStart again because the button state may be up to a second old. The
            // research is started on the local copy, then requested from the server with false.
            case START -> {
                if (canStart(node)) {
                    research.startResearch(Research.local(building));
                    new TryResearchMessage(building, research.getId(), research.getBranch(), false).sendToServer();
                }
            }
            // CANCEL sets the local entry back to not started and sends the request with true, the
            // same flag RESET sends.
            case CANCEL -> {
                ILocalResearch local = Research.local(building, research);
                if (local != null) {
                    local.setState(ResearchState.NOT_STARTED);
                }
                new TryResearchMessage(building, research.getId(), research.getBranch(), true).sendToServer();
            }
            case RESET -> {
                if (canPayReset()) {
                    new TryResearchMessage(building, research.getId(), research.getBranch(), true).sendToServer();
                }
            }
            default -> {
            }
        }

        // Rebuilding right away shows the new states and button without waiting for the next
        // once-a-second refresh.
        refresh();
        updateAction();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        try {
            // Widgets get the click first, including the zoom buttons, then the details scroll
            // area.
            if (super.mouseClicked(mouseX, mouseY, button) || details.mouseClicked(mouseX, mouseY)) {
                return true;
            }
            /* The zoom buttons have to win over the drag, or a click on + starts moving the tree. */
            if (overZoomButtons(mouseX, mouseY)) {
                // A disabled zoom button does not take the click in super.mouseClicked, so this
                // check is what stops that click from reaching the tree.
                return true;
            }
            // Only left clicks inside the view select or drag. A click on a node selects it and
            // never starts a drag.
            if (button == 0 && Gui.inside(mouseX, mouseY, viewX, viewY, viewW, viewH)) {
                double mx = treeX(mouseX);
                double my = treeY(mouseY);
                for (Node node : nodes) {
                    if (Gui.inside(mx, my, node.x(), node.y(), NODE_W, NODE_H)) {
                        Gui.clickSound();
                        selected = node.research().getId();
                        updateAction();
                        return true;
                    }
                }
                // A click on empty space starts a drag that lasts until mouseReleased.
                dragging = true;
                return true;
            }
            return false;
        } catch (LinkageError | RuntimeException e) {
            fail(e);
            // The click counts as handled, so nothing else acts on a screen that fail may have
            // closed.
            return true;
        }
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (dragging) {
            /* Drag deltas are screen pixels; divide by the zoom to move in tree units. */
            scrollX -= dragX / zoom;
            scrollY -= dragY / zoom;
            clampScroll();
            return true;
        }
        // Without a tree drag, the details scroll area may be dragging its own bar.
        return details.mouseDragged(mouseY) || super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Releasing any button ends a tree drag and any drag in the details area.
        dragging = false;
        details.mouseReleased();
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollXDelta, double scrollYDelta) {
        if (Gui.inside(mouseX, mouseY, viewX, viewY, viewW, viewH)) {
            /* Ctrl zooms, shift scrolls sideways, plain scrolling moves the tree. */
            if (hasControlDown()) {
                // signum turns any wheel amount into one zoom step, anchored on the cursor.
                zoom(Math.signum(scrollYDelta), mouseX, mouseY);
                return true;
            }
            if (hasShiftDown()) {
                // 24 screen pixels per notch, divided by zoom to get tree units.
                scrollX -= scrollYDelta * 24 / zoom;
            } else {
                /* Trackpads and tilting wheels also report horizontal motion. */
                scrollY -= scrollYDelta * 24 / zoom;
                scrollX -= scrollXDelta * 24 / zoom;
            }
            clampScroll();
            return true;
        }
        // Outside the tree, the wheel scrolls the details list.
        return details.mouseScrolled(mouseX, mouseY, scrollYDelta) || super.mouseScrolled(mouseX, mouseY, scrollXDelta, scrollYDelta);
    }

    /** Zoom keys: '-' zooms out, '+' or '=' zooms in. */
    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // Matched before super, so these keys never reach a focused widget.
        if (codePoint == '-') {
            zoomAtCentre(-1);
            return true;
        }
        if (codePoint == '+' || codePoint == '=') {
            zoomAtCentre(1);
            return true;
        }
        return super.charTyped(codePoint, modifiers);
    }

    @Override
    public void onClose() {
        // Closing returns to the university's research screen through UniversityScreens. If that
        // throws, the plain close runs instead.
        try {
            Gui.clickSound();
            UniversityScreens.openResearch(building);
        } catch (LinkageError | RuntimeException e) {
            super.onClose();
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returns false, so in singleplayer the game keeps running and tick keeps refreshing
        // progress.
        return false;
    }

    /** Reports the error and closes this screen if it is still open. */
    private void fail(Throwable e) {
        UniversityScreens.report(e);
        // Closes only while this screen is still the current one, so a screen opened in the
        // meantime is left alone.
        if (minecraft != null && minecraft.screen == this) {
            super.onClose();
        }
    }
}
