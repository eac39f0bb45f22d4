package fr.dalnotor.client.university;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.minecolonies.api.IMinecoloniesAPI;
import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.api.research.IGlobalResearch;
import com.minecolonies.api.research.IGlobalResearchTree;
import com.minecolonies.api.research.ILocalResearch;
import com.minecolonies.api.research.ILocalResearchTree;
import com.minecolonies.api.research.IResearchEffect;
import com.minecolonies.api.research.ResearchBranchType;
import com.minecolonies.api.research.util.ResearchConstants;
import com.minecolonies.api.research.util.ResearchState;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.crafting.SizedIngredient;
import net.neoforged.neoforgespi.language.IModFileInfo;

import org.jetbrains.annotations.Nullable;

/// Client-side helpers for one research node seen through the university building: its
/// visibility, its state, its progress and its icon.
final class Research {

	/// What this client knows of one node, as the screens show it.
	enum State {
		AVAILABLE,
		IN_PROGRESS,
		FINISHED,
		//: The node, or one of its ancestors, lost out to a sibling under an only-child parent.
		ABANDONED,
		//: The parent node is not finished.
		MISSING_PARENT,
		MISSING_REQUIREMENT,
		MISSING_COST,
		//: Deeper than the university's current level allows.
		TOO_LOW_UNIVERSITY;

		/// States that cannot be started whatever the player does right now.
		boolean locked() {
			// Only these three states block starting. A missing requirement or missing cost can
			// still be met by the player, so those two stay unlocked.
			return this == ABANDONED || this == MISSING_PARENT || this == TOO_LOW_UNIVERSITY;
		}
	}

	/// Research progress units per hour shown in the time left.
	private static final double UNITS_PER_HOUR = 144.0;

	/// Item icons resolved per research id, so the files are read once.
	private static final Map<ResourceLocation, ItemStack> ICONS = new HashMap<>();

	/// When set, the cost check is skipped and nodes are never reported as missing their cost.
	static boolean previewAffordable;

	private Research() {
	}

	/**
	 * This is the research tree of the hut's own colony, not the global tree.
	 */
	static ILocalResearchTree local(IBuildingView hut) {
		return hut.getColony().getResearchManager().getResearchTree();
	}

	/**
	 * Null while the colony has never started this node.
	 */
	@Nullable
	static ILocalResearch local(IBuildingView hut, IGlobalResearch research) {
		return local(hut).getResearch(research.getBranch(), research.getId());
	}

	/**
	 * A node with no local entry counts as not started.
	 */
	static ResearchState localState(IBuildingView hut, IGlobalResearch research) {
		ILocalResearch local = local(hut, research);
		return local == null ? ResearchState.NOT_STARTED : local.getState();
	}

	static int progress(IBuildingView hut, IGlobalResearch research) {
		ILocalResearch local = local(hut, research);
		return local == null ? 0 : local.getProgress();
	}

	/// Hidden nodes show only once their requirements are met. The working-in-rain node is
	/// also hidden while workers always work in rain, unless the colony has already started it.
	static boolean visible(IGlobalResearchTree tree, IBuildingView hut, IGlobalResearch research) {
		if (research.isHidden() && !tree.isResearchRequirementsFulfilled(research.getResearchRequirements(), hut.getColony())) {
			return false;
		}
		// If reading the config throws, the node stays visible.
		try {
			// This matches only nodes whose single effect is working in rain and that the colony
			// has no local entry for.
			if (IMinecoloniesAPI.getInstance().getConfig().getServer().workersAlwaysWorkInRain.get()
					&& research.getEffects().size() == 1
					&& research.getEffects().get(0).getId().equals(ResearchConstants.WORKING_IN_RAIN)
					&& local(hut, research) == null) {
				return false;
			}
		} catch (RuntimeException ignored) {
		}
		return true;
	}

	/// Reachability and start-ability of one node; `abandoned` comes from [#abandoned].
	static State state(IGlobalResearchTree tree, IBuildingView hut, IGlobalResearch research, boolean abandoned, boolean hasMax) {
		ILocalResearchTree local = local(hut);
		ResearchState localState = localState(hut, research);
		boolean parentResearched = local.hasCompletedResearch(research.getParent());
		ResearchBranchType type = tree.getBranchData(research.getBranch()).getType();

		// Abandoned is checked first, so it outranks a missing parent, finished and in progress.
		if (abandoned) {
			return State.ABANDONED;
		}
		if (!parentResearched) {
			return State.MISSING_PARENT;
		}
		if (localState == ResearchState.FINISHED) {
			return State.FINISHED;
		}
		if (localState == ResearchState.IN_PROGRESS) {
			return State.IN_PROGRESS;
		}

		int level = hut.getBuildingLevel();
		int max = hut.getBuildingMaxLevel();
		// Nodes deeper than the university's level are gated, except in the unlockables branch. A
		// node deeper than the maximum level is gated only when hasMax is set or the university is
		// below its maximum. For example, with max 5 and level 5, a depth-6 node with hasMax false
		// falls through to the checks below.
		if (research.getDepth() > level && (research.getDepth() <= max || (hasMax || level != max)) && type != ResearchBranchType.UNLOCKABLES) {
			return State.TOO_LOW_UNIVERSITY;
		}

		// A creative player skips the requirement and cost checks, but the depth check above still
		// applies.
		Minecraft mc = Minecraft.getInstance();
		if (mc.player != null && mc.player.isCreative()) {
			return State.AVAILABLE;
		}
		if (!tree.isResearchRequirementsFulfilled(research.getResearchRequirements(), hut.getColony())) {
			return State.MISSING_REQUIREMENT;
		}
		// With no player, the cost counts as unpaid unless the preview flag is set.
		if (!previewAffordable && (mc.player == null || !research.hasEnoughResources(mc.player, hut.getPosition()))) {
			return State.MISSING_COST;
		}
		return State.AVAILABLE;
	}

	/// An abandoned parent abandons its children, even at depth 1, where the node's own
	/// check never applies.
	static boolean abandoned(IGlobalResearchTree tree, IBuildingView hut, IGlobalResearch research, boolean parentAbandoned) {
		// The parent's result flows down, so one abandoned node abandons its whole subtree.
		if (parentAbandoned) {
			return true;
		}
		ResearchState state = localState(hut, research);
		// A depth-1 node has no parent to lose to. A node the colony has started or finished is
		// never abandoned by its own check.
		if (research.getDepth() == 1 || state == ResearchState.FINISHED || state == ResearchState.IN_PROGRESS) {
			return false;
		}
		IGlobalResearch parent = tree.getResearch(research.getBranch(), research.getParent());
		// A missing parent yields false. Otherwise the node is abandoned when the parent allows
		// one child and already has a researched child.
		return parent != null && parent.hasOnlyChild() && parent.hasResearchedChild(local(hut));
	}

	/// The server's research creative completion setting; false when it cannot be read.
	static boolean creativeCompletion() {
		try {
			return IMinecoloniesAPI.getInstance().getConfig().getServer().researchCreativeCompletion.get();
		} catch (RuntimeException e) {
			return false;
		}
	}

	/// Progress over the branch's base time for the node's depth, capped at 1.
	static float progressRatio(IGlobalResearchTree tree, IGlobalResearch research, int progress) {
		// A base time of zero or less reads as full. For example, base 288 with progress 143 gives
		// 144 / 288 = 0.5. Progress 287 already fills the bar.
		int base = tree.getBranchData(research.getBranch()).getBaseTime(research.getDepth());
		return base <= 0 ? 1.0F : Math.min(1.0F, (float) (progress + 1) / base);
	}

	/// Time left as hours and quarter hours. Instant nodes, and any node for a creative
	/// player with creative completion on, show zero.
	static String timeLeft(IGlobalResearchTree tree, IGlobalResearch research, int progress) {
		Minecraft mc = Minecraft.getInstance();
		boolean creative = mc.player != null && mc.player.isCreative() && creativeCompletion();
		double toGo = research.isInstant() || creative ? 0 : tree.getBranchData(research.getBranch()).getBaseTime(research.getDepth()) - progress;
		// Leftover minutes round up to the next quarter hour. For example, 300 units to go gives 2
		// hours, and 12 / 36 rounds up to 1 quarter, so "2:15". For 140 units, 140 / 36 rounds up
		// to 4 quarters, which rolls over to "1:00".
		int hours = (int) (toGo / UNITS_PER_HOUR);
		int increments = (int) Math.ceil(toGo % UNITS_PER_HOUR / (UNITS_PER_HOUR / 4));
		return increments == 4 ? String.format(Locale.ROOT, "%d:%02d", hours + 1, 0) : String.format(Locale.ROOT, "%d:%02d", hours, increments * 15);
	}

	static ItemStack icon(IGlobalResearch research) {
		// Fallback icons are cached too, and nothing here clears the map. A node keeps its first
		// resolved icon for the session.
		return ICONS.computeIfAbsent(research.getId(), id -> readIcon(research).orElseGet(() -> fallback(research)));
	}

	/// Reads the "`icon`" key of the research's own JSON file in its mod: an item id, or a
	/// texture path that [#texture] maps to a stand-in item.
	private static Optional<ItemStack> readIcon(IGlobalResearch research) {
		try {
			ResourceLocation id = research.getId();
			// The research id's namespace must name a loaded mod file, otherwise there is no icon.
			IModFileInfo file = ModList.get().getModFileById(id.getNamespace());
			if (file == null) {
				return Optional.empty();
			}
			// findResource takes the path as separate segments, hence the split.
			Path path = file.getFile().findResource(("data/" + id.getNamespace() + "/researches/" + id.getPath() + ".json").split("/"));
			if (!Files.exists(path)) {
				return Optional.empty();
			}
			try (Reader reader = Files.newBufferedReader(path)) {
				JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
				if (!json.has("icon")) {
					return Optional.empty();
				}
				String icon = json.get("icon").getAsString();
				// Any slash marks a texture path rather than an item id.
				if (icon.contains("/")) {
					return Optional.of(texture(icon));
				}
				// Only the first two colon parts are kept. For example, "minecraft:book:3" becomes
				// "minecraft:book".
				String[] parts = icon.split(":");
				ResourceLocation itemId = ResourceLocation.tryParse(parts.length >= 2 ? parts[0] + ":" + parts[1] : icon);
				// The item registry answers AIR for unknown ids, so AIR is treated the same as no
				// icon.
				Item item = itemId == null ? Items.AIR : BuiltInRegistries.ITEM.get(itemId);
				return item == Items.AIR ? Optional.empty() : Optional.of(new ItemStack(item));
			}
		} catch (Exception | LinkageError e) {
			return Optional.empty();
		}
	}

	/// A fitting stand-in item for a texture path, chosen by the texture's file name.
	private static ItemStack texture(String icon) {
		// Only the file name after the last slash is matched, by prefix, so suffixes and
		// extensions do not matter.
		String name = icon.substring(icon.lastIndexOf('/') + 1);
		if (name.startsWith("hp")) {
			return new ItemStack(Items.GOLDEN_APPLE);
		}
		if (name.startsWith("speed")) {
			return new ItemStack(Items.SUGAR);
		}
		if (name.startsWith("regeneration")) {
			return new ItemStack(Items.GHAST_TEAR);
		}
		if (name.startsWith("saturation")) {
			return new ItemStack(Items.COOKED_BEEF);
		}
		if (name.startsWith("xpgain")) {
			return new ItemStack(Items.EXPERIENCE_BOTTLE);
		}
		if (name.startsWith("happy")) {
			return new ItemStack(Items.CAKE);
		}
		if (name.startsWith("childgrowth")) {
			return new ItemStack(Items.EGG);
		}
		return new ItemStack(Items.BOOK);
	}

	/// When no icon can be read: the first cost item, else what the node
	/// is about, else the branch's own mark.
	private static ItemStack fallback(IGlobalResearch research) {
		// The first cost ingredient with any matching item is used. A count of 1 keeps a stack
		// size from being drawn on the icon.
		for (SizedIngredient cost : research.getCostList()) {
			ItemStack[] items = cost.ingredient().getItems();
			if (items.length > 0) {
				return items[0].copyWithCount(1);
			}
		}
		for (IResearchEffect effect : research.getEffects()) {
			String path = effect.getId().getPath();
			if (path.contains("armor") || path.contains("leather")) {
				return new ItemStack(Items.IRON_CHESTPLATE);
			}
		}
		return branchIcon(research.getBranch());
	}

	/**
	 * The first substring match wins, so a path containing both "civil" and "combat" gets bread.
	 */
	static ItemStack branchIcon(ResourceLocation branch) {
		String path = branch.getPath();
		if (path.contains("civil")) {
			return new ItemStack(Items.BREAD);
		}
		if (path.contains("combat")) {
			return new ItemStack(Items.IRON_SWORD);
		}
		if (path.contains("tech")) {
			return new ItemStack(Items.REDSTONE);
		}
		if (path.contains("unlock")) {
			return new ItemStack(Items.TRIPWIRE_HOOK);
		}
		return new ItemStack(Items.BOOK);
	}
}
