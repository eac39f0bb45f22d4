/*
 * Builds the explanation shown for raising one building to a target level: conditions that can
 * block the request (builder hut level, research strength) and gains (university tier, restaurant
 * menu and dishes, newly unlockable research, blueprint feature differences). The constructor
 * computes the conditions and the non-blueprint gains at once. Feature counts arrive later through
 * currentBlueprint and targetBlueprint, or come from the static previewCounts if it is set before
 * construction. lines() shows a loading line until both designs are recorded, and hasBlockers
 * reports whether any condition failed.
 */
package fr.dalnotor.client.hut;

import com.ldtteam.structurize.blueprints.v1.Blueprint;
import com.ldtteam.structurize.util.BlockInfo;
import com.minecolonies.api.blocks.AbstractBlockMinecoloniesRack;
import com.minecolonies.api.colony.IColonyManager;
import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.buildings.ModBuildings;
import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.api.crafting.ItemStorage;
import com.minecolonies.api.research.IGlobalResearch;
import com.minecolonies.api.research.IGlobalResearchTree;
import com.minecolonies.api.research.ILocalResearch;
import com.minecolonies.api.research.IResearchEffect;
import com.minecolonies.api.research.IResearchRequirement;
import com.minecolonies.api.research.ResearchBranchType;
import com.minecolonies.api.research.requirements.BuildingAlternatesResearchRequirement;
import com.minecolonies.api.research.requirements.BuildingResearchRequirement;
import com.minecolonies.api.research.util.ResearchState;

import fr.dalnotor.MineColoniesVanillaTweaks;
import fr.dalnotor.client.university.UniversityScreens;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BrewingStandBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.CraftingTableBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;

import org.jetbrains.annotations.Nullable;

/**
 * Everything the tab needs to explain an upgrade: whether the request is allowed
 * (conditions) and what the new design changes (diff).
 */
final class UpgradeInfo {

    /**
     * One display row. icon is null only for headings, colour is an ARGB int, and tooltip holds
     * extra rows shown on hover.
     */
    record Line(@Nullable ItemStack icon, Component text, int colour,
                List<Component> tooltip, boolean heading) {

        static Line heading(Component text) {
            // Headings use a fixed yellow colour with no icon and no tooltip, and set the heading
            // flag so the screen can style them apart.
            return new Line(null, text, 0xFFFFFF55, List.of(), true);
        }

        static Line of(ItemStack icon, Component text, int colour, List<Component> tooltip) {
            return new Line(icon, text, colour, tooltip, false);
        }
    }

    /**
     * FAILED is more than a colour: hasBlockers finds blocking conditions by comparing against it,
     * so MET must stay a different value.
     */
    private static final int FAILED = 0xFFFF5555;
    private static final int MET = 0xFF55FF55;

    /** Countable design features, displayed in this order. */
    enum Feature {
        /**
         * Declaration order is also the index order for every counts array, through ordinal(), and
         * the order diff rows appear in. Any previewCounts arrays must follow the same order.
         */
        BEDS(Items.RED_BED),
        STORAGE(Items.BARREL),
        FURNACES(Items.FURNACE),
        CRAFTING(Items.CRAFTING_TABLE),
        BREWING(Items.BREWING_STAND),
        SIZE(Items.BRICKS);

        private final ItemStack icon;

        Feature(final net.minecraft.world.item.Item icon) {
            this.icon = new ItemStack(icon);
        }

        /**
         * For example, BEDS gives the key "dalnotor.build.gain.beds", which is translated with the
         * difference, the old count and the new count.
         */
        String key() {
            return "dalnotor.build.gain." + name().toLowerCase(Locale.ROOT);
        }
    }

    /** Precomputed counts (current, then target); when set they replace the blueprints. */
    @Nullable
    static int[][] previewCounts;

    /**
     * The building being upgraded. Its position is what hasBuilding uses to tell it apart from
     * other huts of the same type.
     */
    private final IBuildingView building;
    private final int target;
    private final List<Line> conditions = new ArrayList<>();
    private final List<Line> gains = new ArrayList<>();
    /**
     * After loading, null means that blueprint was unavailable, and lines() then shows no feature
     * diff.
     */
    @Nullable
    private int[] currentCounts;
    @Nullable
    private int[] targetCounts;
    /**
     * The loaded flags separate "not delivered yet" from "delivered as null", so a missing
     * blueprint does not leave the loading line up forever.
     */
    private boolean currentLoaded;
    private boolean targetLoaded;

    UpgradeInfo(final IBuildingView building, final int target) {
        this.building = building;
        this.target = target;
        // The steps share one try, so an exception in an early step skips the later ones and
        // leaves the conditions and gains lists partly filled.
        try {
            builderCondition();
            researchCondition();
            universityGain();
            restaurantGain();
            researchGains();
        } catch (final LinkageError | RuntimeException e) {
            // This information is informational, a failure here must never crash the interface
            MineColoniesVanillaTweaks.LOGGER.debug("Upgrade information incomplete", e);
        }
        // Preview counts mark both designs as loaded, so later blueprint calls would overwrite
        // them rather than be waited for.
        if (previewCounts != null) {
            currentCounts = previewCounts[0];
            targetCounts = previewCounts[1];
            currentLoaded = targetLoaded = true;
        }
        // An unbuilt building has nothing yet: everything in the target design counts as new
        if (building.getBuildingLevel() == 0) {
            // This runs after the preview override, so for an unbuilt building it replaces the
            // preview's current counts with zeros.
            currentCounts = new int[Feature.values().length];
            currentLoaded = true;
        }
    }

    /** Record the statistics of the current design. */
    void currentBlueprint(@Nullable final Blueprint blueprint) {
        // A null blueprint still counts as loaded, which ends the loading state without producing
        // a diff.
        currentCounts = blueprint == null ? null : count(blueprint);
        currentLoaded = true;
    }

    void targetBlueprint(@Nullable final Blueprint blueprint) {
        targetCounts = blueprint == null ? null : count(blueprint);
        targetLoaded = true;
    }

    /**
     * Every non-air, non-structurize block adds one to SIZE, and each block adds to at most one
     * other feature. For a two-block bed, a chest and ten bricks, the result is SIZE 13, BEDS 1
     * and STORAGE 1.
     */
    static int[] count(final Blueprint blueprint) {
        final int[] counts = new int[Feature.values().length];
        for (final BlockInfo info : blueprint.getBlockInfoAsList()) {
            final BlockState state = info.getState();
            if (state == null || state.isAir()) {
                continue;
            }
            final Block block = state.getBlock();
            // Structurize placeholder blocks are not part of the built design
            if ("structurize".equals(BuiltInRegistries.BLOCK.getKey(block).getNamespace())) {
                continue;
            }
            counts[Feature.SIZE.ordinal()]++;
            // Only the head half of a bed is counted, so each two-block bed counts once.
            if (block instanceof BedBlock && state.getValue(BedBlock.PART) == BedPart.HEAD) {
                counts[Feature.BEDS.ordinal()]++;
            } else if (block instanceof AbstractBlockMinecoloniesRack
                    || block instanceof ChestBlock
                    || block instanceof BarrelBlock) {
                counts[Feature.STORAGE.ordinal()]++;
            } else if (block instanceof AbstractFurnaceBlock) {
                counts[Feature.FURNACES.ordinal()]++;
            } else if (block instanceof CraftingTableBlock) {
                counts[Feature.CRAFTING.ordinal()]++;
            } else if (block instanceof BrewingStandBlock) {
                counts[Feature.BREWING.ordinal()]++;
            }
        }
        return counts;
    }

    /**
     * No condition is added when the hut is itself a builder, or when the target is not above its
     * current level.
     */
    private void builderCondition() {
        if (building.getBuildingType() == ModBuildings.builder.get()
                || target <= building.getBuildingLevel()) {
            return;
        }
        // best is the highest level among the colony's builder huts. With builders at levels 2 and
        // 4 and a target of 3, best is 4 and the condition is met.
        int best = 0;
        final IColonyView colony = building.getColony();
        if (colony != null) {
            for (final IBuildingView view : colony.getClientBuildingManager().getBuildings().values()) {
                if (view.getBuildingType() == ModBuildings.builder.get()) {
                    best = Math.max(best, view.getBuildingLevel());
                }
            }
        }
        final ItemStack icon = new ItemStack(ModBuildings.builder.get().getBuildingBlock());
        if (best >= target) {
            conditions.add(Line.of(icon,
                    Component.translatable("dalnotor.build.cond.builder_ok", target), MET, List.of()));
        } else {
            conditions.add(Line.of(icon,
                    Component.translatable("dalnotor.build.cond.builder", target), FAILED, List.of(
                    Component.translatable(best == 0 ? "dalnotor.build.cond.builder_none"
                            : "dalnotor.build.cond.builder_best", best)
                            .withStyle(ChatFormatting.GRAY))));
        }
    }

    /**
     * The requirement comes from the research effect tied to the hut block: the research
     * with the smallest effect strength that still reaches the target level is named.
     */
    private void researchCondition() {
        // No research condition is shown without a colony, when the hut block has no effect id, or
        // when the research tree does not know that effect.
        final IColonyView colony = building.getColony();
        if (colony == null) {
            return;
        }
        final ResourceLocation effect = building.getBuildingType()
                .getBuildingBlock() == null ? null : colony.getResearchManager()
                .getResearchEffectIdFrom(building.getBuildingType().getBuildingBlock());
        final IGlobalResearchTree tree = UniversityScreens.researchTree();
        if (effect == null || !tree.hasResearchEffect(effect)) {
            return;
        }
        // The colony's present strength for the effect decides met or failed, compared directly
        // with the target level.
        final double strength = colony.getResearchManager().getResearchEffects().getEffectStrength(effect);
        IGlobalResearch needed = null;
        double neededStrength = Double.MAX_VALUE;
        // Among all research effects reaching the target, the smallest is kept. With strengths 1,
        // 2, 3 and 5 and a target of 3, the research granting 3 is named.
        for (final IGlobalResearch research : tree.getResearchForEffect(effect)) {
            for (final IResearchEffect researchEffect : research.getEffects()) {
                if (researchEffect.getId().equals(effect)
                        && researchEffect.getEffect() >= target
                        && researchEffect.getEffect() < neededStrength) {
                    needed = research;
                    neededStrength = researchEffect.getEffect();
                }
            }
        }
        // If no research reaches the target, the row falls back to a generic name and a book icon,
        // but it is still coloured by the colony's strength.
        final Component name = needed == null ? Component.translatable("dalnotor.build.cond.research_unknown")
                : MutableComponent.create(needed.getName());
        final ItemStack icon = needed == null ? new ItemStack(Items.BOOK)
                : UniversityScreens.researchIcon(needed);
        final List<Component> tooltip = needed == null ? List.of() : List.of(MutableComponent.create(
                tree.getBranchData(needed.getBranch()).getName()).withStyle(ChatFormatting.GRAY));
        if (strength >= target) {
            conditions.add(Line.of(icon, Component.translatable("dalnotor.build.cond.research_ok", name),
                    MET, tooltip));
        } else {
            conditions.add(Line.of(icon, Component.translatable("dalnotor.build.cond.research", name),
                    FAILED, tooltip));
        }
    }

    /**
     * For a university, counts research whose depth equals the target level, skipping unlockables
     * branches and hidden research, and adds a line only when the count is positive.
     */
    private void universityGain() {
        if (building.getBuildingType() != ModBuildings.university.get()) {
            return;
        }
        final IGlobalResearchTree tree = UniversityScreens.researchTree();
        int count = 0;
        for (final IGlobalResearch research : allResearch(tree)) {
            if (research.getDepth() == target
                    && tree.getBranchData(research.getBranch()).getType() != ResearchBranchType.UNLOCKABLES
                    && !research.isHidden()) {
                count++;
            }
        }
        if (count > 0) {
            gains.add(Line.of(new ItemStack(Items.BOOKSHELF),
                    Component.translatable("dalnotor.build.gain.tier", target, count), 0xFFFFFFFF, List.of()));
        }
    }

    /**
     * Only for cook buildings. The menu line passes target times five, for example 15 at level 3,
     * along with the step of five.
     */
    private void restaurantGain() {
        if (building.getBuildingType() != ModBuildings.cook.get()) {
            return;
        }
        // Menu size grows by 5 per level
        gains.add(Line.of(new ItemStack(Items.BOWL),
                Component.translatable("dalnotor.build.gain.menu", target * 5, 5),
                0xFFFFFFFF, List.of()));
        // Dishes edible at the target level that were not at the current one
        final Set<Item> before = new HashSet<>();
        // getEdibles is called with level minus one. At level 0 the set stays empty, so every
        // edible at the target level counts as new.
        if (building.getBuildingLevel() > 0) {
            for (final ItemStorage storage : IColonyManager.getInstance().getCompatibilityManager()
                    .getEdibles(building.getBuildingLevel() - 1)) {
                before.add(storage.getItem());
            }
        }
        final List<Component> names = new ArrayList<>();
        ItemStack first = ItemStack.EMPTY;
        // Edibles already available at the current level are skipped, and the first new one
        // becomes the row's icon as a single-item stack.
        for (final ItemStorage storage : IColonyManager.getInstance().getCompatibilityManager()
                .getEdibles(target - 1)) {
            if (before.contains(storage.getItem())) {
                continue;
            }
            names.add(storage.getItemStack().getHoverName().copy().withStyle(ChatFormatting.GRAY));
            if (first.isEmpty()) {
                first = storage.getItemStack().copyWithCount(1);
            }
        }
        if (!names.isEmpty()) {
            // The row's number uses the full count of new dishes, while the tooltip lists at most
            // the first twenty names.
            gains.add(Line.of(first,
                    Component.translatable("dalnotor.build.gain.dishes", names.size()), 0xFFFFFFFF,
                    names.size() > 20 ? List.copyOf(names.subList(0, 20)) : names));
        }
    }

    /**
     * The unfinished research that this specific upgrade unlocks: only building
     * requirements that flip from unmet to met at this exact level count.
     */
    private void researchGains() {
        // A research is listed when one of its building requirements mentions this building type
        // and fails with current levels but passes once this building is at the target. Finished
        // research is skipped.
        final IColonyView colony = building.getColony();
        if (colony == null) {
            return;
        }
        final ResourceLocation type = building.getBuildingType().getRegistryName();
        final IGlobalResearchTree tree = UniversityScreens.researchTree();
        // Keyed by research id, so a research with several qualifying requirements appears once,
        // in traversal order.
        final Map<ResourceLocation, IGlobalResearch> unlocked = new LinkedHashMap<>();
        for (final IGlobalResearch research : allResearch(tree)) {
            final ILocalResearch local = colony.getResearchManager().getResearchTree()
                    .getResearch(research.getBranch(), research.getId());
            if (local != null && local.getState() == ResearchState.FINISHED) {
                continue;
            }
            for (final IResearchRequirement requirement : research.getResearchRequirements()) {
                if (requirement instanceof final BuildingResearchRequirement single) {
                    if (single.getBuilding().equals(type)
                            && !hasBuilding(colony, type, single.getBuildingLevel(), isSingle(single), false)
                            && hasBuilding(colony, type, single.getBuildingLevel(), isSingle(single), true)) {
                        unlocked.put(research.getId(), research);
                    }
                } else if (requirement instanceof final BuildingAlternatesResearchRequirement alternates
                        && alternates.getBuildings().contains(type)
                        && !anyBuilding(colony, alternates, false)
                        && anyBuilding(colony, alternates, true)) {
                    unlocked.put(research.getId(), research);
                }
            }
        }
        for (final IGlobalResearch research : unlocked.values()) {
            // The tooltip starts with the branch name, followed by the description of every
            // requirement of the research, not only the building ones.
            final List<Component> tooltip = new ArrayList<>();
            tooltip.add(MutableComponent.create(tree.getBranchData(research.getBranch()).getName())
                    .withStyle(ChatFormatting.GRAY));
            for (final IResearchRequirement requirement : research.getResearchRequirements()) {
                tooltip.add(requirement.getDesc().copy().withStyle(ChatFormatting.GRAY));
            }
            gains.add(Line.of(UniversityScreens.researchIcon(research),
                    Component.translatable("dalnotor.build.gain.research", MutableComponent.create(research.getName())),
                    0xFFFFFFFF, tooltip));
        }
    }

    /**
     * Reads the requirement's private singleBuilding flag by reflection. If the field cannot be
     * read, it answers true, meaning one building must reach the level on its own.
     */
    private static boolean isSingle(final BuildingResearchRequirement requirement) {
        try {
            Field field = BuildingResearchRequirement.class.getDeclaredField("singleBuilding");
            field.setAccessible(true);
            return field.getBoolean(requirement);
        } catch (final ReflectiveOperationException e) {
            // Unreadable field: fall back to requiring a single building at the level
            return true;
        }
    }

    /**
     * Each alternative type is checked with summed levels, and any one type passing satisfies the
     * requirement.
     */
    private boolean anyBuilding(final IColonyView colony,
                                final BuildingAlternatesResearchRequirement requirement,
                                final boolean asTarget) {
        for (final ResourceLocation id : requirement.getBuildings()) {
            if (hasBuilding(colony, id, requirement.getBuildingLevel(), false, asTarget)) {
                return true;
            }
        }
        return false;
    }

    /**
     * In single mode, one building of the type must reach the required level. Otherwise levels are
     * summed across all buildings of that type: two huts at level 2 meet a required 4 when summed,
     * but not in single mode. When asTarget is set, this building's level is replaced by the
     * target.
     */
    private boolean hasBuilding(final IColonyView colony, final ResourceLocation type,
                                final int required, final boolean single, final boolean asTarget) {
        int total = 0;
        for (final IBuildingView view : colony.getClientBuildingManager().getBuildings().values()) {
            if (!view.getBuildingType().getRegistryName().equals(type)) {
                continue;
            }
            final int level = asTarget && view.getPosition().equals(building.getPosition())
                    ? target : view.getBuildingLevel();
            if (single) {
                if (level >= required) {
                    return true;
                }
            } else if ((total += level) >= required) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks each branch breadth-first from its primary research through the children. The seen set
     * stops research reachable by several paths from being listed twice, and ids without research
     * are dropped without following children.
     */
    private static List<IGlobalResearch> allResearch(final IGlobalResearchTree tree) {
        final List<IGlobalResearch> list = new ArrayList<>();
        for (final ResourceLocation branch : tree.getBranches()) {
            final Deque<ResourceLocation> queue =
                    new ArrayDeque<>(tree.getPrimaryResearch(branch));
            final Set<ResourceLocation> seen = new HashSet<>();
            while (!queue.isEmpty()) {
                final ResourceLocation id = queue.poll();
                if (!seen.add(id)) {
                    continue;
                }
                final IGlobalResearch research = tree.getResearch(branch, id);
                if (research != null) {
                    list.add(research);
                    queue.addAll(research.getChildren());
                }
            }
        }
        return list;
    }

    /**
     * True when any condition row carries the FAILED colour. Gain rows are not consulted.
     */
    boolean hasBlockers() {
        return conditions.stream().anyMatch(line -> line.colour() == FAILED);
    }

    /** The two sections, each with a heading: what is blocking, then what the design does. */
    List<Line> lines() {
        final List<Line> lines = new ArrayList<>();
        // The conditions section and its heading appear only when at least one condition was
        // produced.
        if (!conditions.isEmpty()) {
            lines.add(Line.heading(Component.translatable("dalnotor.build.cond.title")));
            lines.addAll(conditions);
        }
        lines.add(Line.heading(Component.translatable("dalnotor.build.gain.title", target)));
        // before marks where the gains section starts, so the code can tell later whether anything
        // was added under its heading.
        final int before = lines.size();
        if (!currentLoaded || !targetLoaded) {
            // Shown until both designs have been counted
            lines.add(Line.of(new ItemStack(Items.MAP),
                    Component.translatable("dalnotor.build.gain.loading"), 0xFFAAAAAA, List.of()));
        } else if (currentCounts != null && targetCounts != null) {
            // Unchanged features are left out, so only differences become rows.
            for (final Feature feature : Feature.values()) {
                final int from = currentCounts[feature.ordinal()];
                final int to = targetCounts[feature.ordinal()];
                if (to == from) {
                    continue;
                }
                // Going from 3 to 5 gives "+2", and going from 5 to 3 gives "-2" from the
                // integer's own sign. Decreases are drawn in grey.
                final String diff = (to > from ? "+" : "") + (to - from);
                lines.add(Line.of(feature.icon,
                        Component.translatable(feature.key(), diff, from, to),
                        to > from ? 0xFFFFFFFF : 0xFFAAAAAA, List.of()));
            }
        }
        lines.addAll(gains);
        // The "none" row appears only when no diff, loading or gain row was added. While the
        // designs are still loading, the loading row prevents it.
        if (lines.size() == before) {
            lines.add(Line.of(new ItemStack(Items.PAPER),
                    Component.translatable("dalnotor.build.gain.none"), 0xFFAAAAAA, List.of()));
        }
        return lines;
    }
}
