/*
 * Shows the university's research branches in sort order on the left and the colony's running
 * research on the right, each row opening that branch's tree when clicked. The branch list is
 * built once in the constructor and rebuilt every 20 ticks. Every frame, render clears the row
 * actions and their rectangles and refills both lists in step. A later click looks up the
 * rectangle it falls in and runs the action at the same index. The two scroll areas get the first
 * claim on clicks, drags and scrolls.
 */
package fr.dalnotor.client.university;

import com.minecolonies.api.research.IGlobalResearch;
import com.minecolonies.api.research.IGlobalResearchBranch;
import com.minecolonies.api.research.IGlobalResearchTree;
import com.minecolonies.api.research.ILocalResearch;
import com.minecolonies.api.research.IResearchRequirement;
import com.minecolonies.core.network.messages.server.colony.OpenInventoryMessage;

import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.IconButton;
import fr.dalnotor.client.citizen.ScrollArea;
import fr.dalnotor.client.citizen.Tooltip;
import fr.dalnotor.client.hut.HutScreen;
import fr.dalnotor.client.hut.HutTab;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/// The university's branch overview: the research branches, with how much of each is
/// finished, on the left; the colony's research in progress, with a bar apiece, on the right.
final class ResearchTab extends HutTab {

	/// One branch row on the left.
	private static final int BRANCH_ROW = 26;

	/// One running-research row on the right: name, progress bar with time left, branch name.
	private static final int RUNNING_ROW = 34;

	/**
	 * Used both as the left column's width and as the inventory button's width; the right column
	 * starts 8 pixels past it.
	 */
	private static final int LEFT_WIDTH = 140;

	private final ScrollArea branches = new ScrollArea();
	private final ScrollArea running = new ScrollArea();
	private final IGlobalResearchTree tree;

	/// A branch shown on the left, with the requirement lines that keep it locked; no lines
	/// means it is open.
	private record Branch(ResourceLocation id, List<MutableComponent> lock) {
		boolean locked() {
			return !lock.isEmpty();
		}
	}

	/**
	 * Swapped for a new list on each refresh and never changed in place, so render always reads a
	 * complete list.
	 */
	private List<Branch> branchList = List.of();

	/// Row actions recorded while drawing, run on click.
	private final List<Runnable> clicks = new ArrayList<>();

	/**
	 * Each entry is x, y, width and height of a clickable row, at the same index as its action in
	 * clicks; the two lists are cleared and filled together, so the indexes stay paired.
	 */
	private final List<int[]> clickAreas = new ArrayList<>();

	/**
	 * Only its remainder by 20 is used, to space out the rebuilds.
	 */
	private int ticks;

	ResearchTab(HutScreen screen, IGlobalResearchTree tree) {
		super(screen);
		this.tree = tree;
		// Fills the list before the first frame rather than waiting 20 ticks for the first
		// rebuild.
		refresh();
	}

	private IGlobalResearchTree tree() {
		return tree;
	}

	private void openTree(ResourceLocation branch) {
		Gui.clickSound();
		UniversityScreens.openTree(building(), branch, tree);
	}

	@Override
	protected void tick() {
		// Rebuild the branch list every 20 ticks.
		if (++ticks % 20 == 0) {
			refresh();
		}
	}

	/// Branches in sort order; locked branches marked hidden are left out.
	private void refresh() {
		List<ResourceLocation> ids = new ArrayList<>(tree().getBranches());
		// List.sort is stable, so branches with equal sort order keep the order the tree returned
		// them in.
		ids.sort(Comparator.comparingInt(id -> tree().getBranchData(id).getSortOrder()));

		List<Branch> list = new ArrayList<>();
		for (ResourceLocation id : ids) {
			List<MutableComponent> lock = lock(id);
			// Only a branch that is both locked and marked hidden is dropped; a hidden branch with
			// an open primary research is still listed.
			if (!lock.isEmpty() && tree().getBranchData(id).getHidden()) {
				continue;
			}
			list.add(new Branch(id, lock));
		}
		branchList = list;
	}

	/// The requirement lines of a branch whose primary researches are all hidden with unmet
	/// requirements, joined by "or"; empty as soon as one primary research is open.
	private List<MutableComponent> lock(ResourceLocation branch) {
		List<MutableComponent> lines = new ArrayList<>();
		// Example: if two primary researches are both hidden and unmet, the lines are the first
		// one's requirements, then "or", then the second one's. A branch with no primary research
		// yields no lines and counts as open.
		for (ResourceLocation primaryId : tree().getPrimaryResearch(branch)) {
			IGlobalResearch primary = tree().getResearch(branch, primaryId);
			if (!primary.isHidden() || tree().isResearchRequirementsFulfilled(primary.getResearchRequirements(), building().getColony())) {
				return List.of();
			}
			// The "or" line only separates groups, so it never comes before the first one.
			if (!lines.isEmpty()) {
				lines.add(Component.translatable("dalnotor.university.or").withStyle(ChatFormatting.BLUE));
			}
			for (IResearchRequirement requirement : primary.getResearchRequirements()) {
				// Requirements already met show aqua and unmet ones red, so the tooltip shows
				// which remain.
				lines.add(Component.literal("- ").append(requirement.getDesc().copy().withStyle(requirement.isFulfilled(building().getColony())
						? ChatFormatting.AQUA : ChatFormatting.RED)));
			}
		}
		return lines;
	}

	/// Left edge of the right column.
	private int rightX() {
		return x + LEFT_WIDTH + 8;
	}

	@Override
	protected void init() {
		// The button fills the bottom 20 pixels of the left column; the branch list's height stops
		// 24 pixels above the bottom to leave room for it.
		add(new IconButton(x, y + height - 20, LEFT_WIDTH, 20, new ItemStack(Items.CHEST),
				Component.translatable("dalnotor.university.inventory"),
				b -> new OpenInventoryMessage(building()).sendToServer()));
	}

	@Override
	protected void render(GuiGraphics g, int mouseX, int mouseY, Tooltip tooltip) {
		// Clearing first means only rows drawn in the latest frame can be clicked.
		clicks.clear();
		clickAreas.clear();
		renderBranches(g, mouseX, mouseY, tooltip);
		renderRunning(g, mouseX, mouseY, tooltip);
	}

	private void renderBranches(GuiGraphics g, int mouseX, int mouseY, Tooltip tooltip) {
		heading(g, Component.translatable("dalnotor.university.branches"), x, y, LEFT_WIDTH);

		int top = y + 12;
		// The content height is one row per branch, so 5 branches give 130 pixels to scroll
		// through.
		branches.set(x, top, LEFT_WIDTH, y + height - 24 - top, branchList.size() * BRANCH_ROW, BRANCH_ROW);
		branches.begin(g);
		for (int i = 0; i < branchList.size(); i++) {
			int rowY = branches.listY() + i * BRANCH_ROW;
			// A row wholly outside the visible window is neither drawn nor registered as
			// clickable.
			if (rowY + BRANCH_ROW < branches.visibleTop() || rowY > branches.visibleBottom()) {
				continue;
			}
			Branch branch = branchList.get(i);
			IGlobalResearchBranch data = tree().getBranchData(branch.id());
			boolean hovered = branches.hover(g, mouseX, mouseY, rowY, BRANCH_ROW);

			g.renderItem(Research.branchIcon(branch.id()), branches.listX() + 3, rowY + 5);
			int tx = branches.listX() + 23;
			int tw = branches.listWidth() - 27;
			Component name = MutableComponent.create(data.getName());
			// A locked row gets a grey name and a red locked line, and registers no click action,
			// so it cannot open its tree.
			if (branch.locked()) {
				g.drawString(font, Gui.fit(font, name, tw), tx, rowY + 4, 0xFFAAAAAA, true);
				g.drawString(font, Gui.fit(font, Component.translatable("dalnotor.university.locked"), tw), tx, rowY + 14, 0xFFFF5555, true);
			} else {
				g.drawString(font, Gui.fit(font, name, tw), tx, rowY + 4, 0xFFFFFFFF, true);
				g.drawString(font, Gui.fit(font, progressLine(branch.id()), tw), tx, rowY + 14, 0xFFAAAAAA, true);
				// An action is only recorded while the pointer was over the list area during this
				// frame, so clicks outside the visible rows never match a row.
				if (branches.overRows(mouseX, mouseY)) {
					clicks.add(() -> openTree(branch.id()));
					clickAreas.add(new int[]{branches.listX(), rowY, branches.listWidth(), BRANCH_ROW});
				}
			}
			if (hovered) {
				List<Component> lines = new ArrayList<>();
				lines.add(name);
				// The subtitle line is added only when its translation key is not empty.
				if (!data.getSubtitle().getKey().isEmpty()) {
					lines.add(MutableComponent.create(data.getSubtitle()).withStyle(ChatFormatting.GRAY));
				}
				if (branch.locked()) {
					lines.addAll(branch.lock());
				} else {
					lines.add(Component.translatable("dalnotor.university.open_tree").withStyle(ChatFormatting.YELLOW));
				}
				tooltip.setAround(lines, mouseX, rowY, rowY + BRANCH_ROW);
			}
		}
		branches.end(g);
	}

	/// Finished over visible researches of a branch.
	private Component progressLine(ResourceLocation branch) {
		// Index 0 counts finished researches and index 1 counts visible ones.
		int[] counts = new int[2];
		count(branch, tree().getPrimaryResearch(branch), counts);
		return Component.translatable("dalnotor.university.branch_progress", counts[0], counts[1]);
	}

	/**
	 * Walks depth-first from the primary researches through their children. The visibility check
	 * comes before the recursion, so a hidden or missing node is skipped along with its whole
	 * subtree. Example: a visible finished primary with two visible children, one finished, gives
	 * 2 of 3.
	 */
	private void count(ResourceLocation branch, List<ResourceLocation> ids, int[] counts) {
		for (ResourceLocation id : ids) {
			IGlobalResearch research = tree().getResearch(branch, id);
			if (research == null || !Research.visible(tree(), building(), research)) {
				continue;
			}
			counts[1]++;
			if (Research.local(building()).isComplete(id)) {
				counts[0]++;
			}
			count(branch, research.getChildren(), counts);
		}
	}

	private void renderRunning(GuiGraphics g, int mouseX, int mouseY, Tooltip tooltip) {
		List<ILocalResearch> list = new ArrayList<>(Research.local(building()).getResearchInProgress());
		int rx = rightX();
		int rw = x + width - rx;

		// The heading shows the number of running researches next to the university's building
		// level.
		heading(g, Component.translatable("dalnotor.university.running", list.size(), building().getBuildingLevel()), rx, y, rw);

		int top = y + 12;
		// Unlike the left column, this list runs the full height, since no button sits beneath it.
		running.set(rx, top, rw, y + height - top, list.size() * RUNNING_ROW, RUNNING_ROW);
		running.begin(g);
		// `ly += 12` moves before each hint line is drawn, so the first wrapped line sits 12
		// pixels below the message.
		if (list.isEmpty()) {
			int tw = running.listWidth() - 8;
			int ly = running.visibleTop() + 6;
			g.drawString(font, Gui.fit(font, Component.translatable("dalnotor.university.none_running"), tw), running.listX() + 4, ly, 0xFFAAAAAA, true);
			for (FormattedCharSequence line : font.split(Component.translatable("dalnotor.university.none_running_hint"), tw)) {
				g.drawString(font, line, running.listX() + 4, ly += 12, 0xFFAAAAAA, true);
			}
		}
		for (int i = 0; i < list.size(); i++) {
			int rowY = running.listY() + i * RUNNING_ROW;
			if (rowY + RUNNING_ROW < running.visibleTop() || rowY > running.visibleBottom()) {
				continue;
			}
			ILocalResearch local = list.get(i);
			IGlobalResearch research = tree().getResearch(local.getBranch(), local.getId());
			// A running entry with no matching global research is skipped, but its row space stays
			// reserved, leaving a blank gap.
			if (research == null) {
				continue;
			}
			boolean hovered = running.hover(g, mouseX, mouseY, rowY, RUNNING_ROW);

			g.renderItem(Research.icon(research), running.listX() + 3, rowY + 4);
			int tx = running.listX() + 23;
			int tw = running.listWidth() - 27;
			Component name = MutableComponent.create(research.getName());
			g.drawString(font, Gui.fit(font, name, tw), tx, rowY + 3, 0xFFFFFFFF, true);

			// Progress bar with the time left beside it.
			String time = Research.timeLeft(tree(), research, local.getProgress());
			// The bar shrinks to fit the time text and a gap. Example: tw 200 and a 22-pixel
			// "1:30" give a 172-pixel bar, with the text at tx + 177.
			int barWidth = tw - font.width(time) - 6;
			Gui.bar(g, tx, rowY + 16, barWidth, Research.progressRatio(tree(), research, local.getProgress()));
			g.drawString(font, time, tx + barWidth + 5, rowY + 14, 0xFFAAAAAA, true);

			g.drawString(font, Gui.fit(font, MutableComponent.create(tree().getBranchData(local.getBranch()).getName()), tw), tx, rowY + 23, 0xFFAAAAAA, true);
			// Clicking a running research opens the tree of the branch it belongs to.
			if (running.overRows(mouseX, mouseY)) {
				clicks.add(() -> openTree(local.getBranch()));
				clickAreas.add(new int[]{running.listX(), rowY, running.listWidth(), RUNNING_ROW});
			}

			if (hovered) {
				tooltip.setAround(List.of(name,
						Component.translatable("dalnotor.university.time_left", time).withStyle(ChatFormatting.GRAY),
						Component.translatable("dalnotor.university.open_tree").withStyle(ChatFormatting.YELLOW)), mouseX, rowY, rowY + RUNNING_ROW);
			}
		}
		running.end(g);
	}

	@Override
	protected boolean mouseClicked(double mouseX, double mouseY, int button) {
		// The scroll areas take any button first; only after they decline does a left click,
		// button 0, reach the row actions.
		if (branches.mouseClicked(mouseX, mouseY) || running.mouseClicked(mouseX, mouseY)) {
			return true;
		}
		if (button != 0) {
			return false;
		}
		for (int i = 0; i < clickAreas.size(); i++) {
			int[] area = clickAreas.get(i);
			if (Gui.inside(mouseX, mouseY, area[0], area[1], area[2], area[3])) {
				clicks.get(i).run();
				return true;
			}
		}
		return false;
	}

	@Override
	protected boolean mouseDragged(double mouseX, double mouseY) {
		// Only the vertical position is passed on, since both lists scroll vertically only.
		return branches.mouseDragged(mouseY) || running.mouseDragged(mouseY);
	}

	@Override
	protected void mouseReleased() {
		// Both are released, so a drag that started in either column ends.
		branches.mouseReleased();
		running.mouseReleased();
	}

	@Override
	protected boolean mouseScrolled(double mouseX, double mouseY, double delta) {
		// The branch list gets the scroll first; the running list sees it only if the branch list
		// does not consume it.
		return branches.mouseScrolled(mouseX, mouseY, delta) || running.mouseScrolled(mouseX, mouseY, delta);
	}
}
