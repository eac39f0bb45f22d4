/*
 * Turns one colonist's client-side view into a list of reasons saying why it is blocked, slowed or
 * fine. `of` first runs the general checks: childhood, employment, pause, sickness, visible
 * status, important interactions, hunger, home and happiness. For employed colonists it then hands
 * the same list to the crafter, builder and courier helpers, each of which appends at most one
 * job-specific reason. The list is sorted by `Level`, and an OK reason is added only when nothing
 * applied. `main` reads the head of that sorted list, and `tooltip` renders every reason as a
 * coloured verdict line followed by a gray detail line.
 */
package fr.dalnotor.client.citizen;

import com.minecolonies.api.colony.ICitizenDataView;
import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.api.colony.interactionhandling.ChatPriority;
import com.minecolonies.api.colony.interactionhandling.IInteractionResponseHandler;
import com.minecolonies.api.colony.requestsystem.data.IRequestSystemCrafterJobDataStore;
import com.minecolonies.api.colony.requestsystem.data.IRequestSystemDeliveryManJobDataStore;
import com.minecolonies.api.colony.requestsystem.manager.IRequestManager;
import com.minecolonies.api.colony.requestsystem.request.IRequest;
import com.minecolonies.api.colony.requestsystem.request.RequestState;
import com.minecolonies.api.colony.requestsystem.token.IToken;
import com.minecolonies.api.colony.workorders.IWorkOrderView;
import com.minecolonies.api.crafting.IRecipeStorage;
import com.minecolonies.api.entity.citizen.VisibleCitizenStatus;
import com.minecolonies.core.colony.buildings.modules.settings.StringSetting;
import com.minecolonies.core.colony.buildings.moduleviews.BuildingResourcesModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.CraftingModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.SettingsModuleView;
import com.minecolonies.core.colony.buildings.utils.BuildingBuilderResource;
import com.minecolonies.core.colony.buildings.workerbuildings.BuildingBuilder;
import com.minecolonies.core.colony.jobs.views.CrafterJobView;
import com.minecolonies.core.colony.jobs.views.DmanJobView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * Derives the plain-language reasons a watched colonist is slow, stuck or blocked, from the
 * client-side view data. Reasons are ordered most-blocking first.
 */
public final class CitizenDiagnosis {

    /** Severity of a reason, colour-coded in the tab and tooltip. Declared most-blocking first. */
    public enum Level {
        /**
         * Declaration order is load-bearing: `of` sorts with
         * `Comparator.comparing(Reason::level)`, which uses the enum's ordinal, so BLOCKED sorts
         * before SLOWED, INFO and OK, and reordering these constants changes what `main` returns.
         */
        BLOCKED(ChatFormatting.RED),
        SLOWED(ChatFormatting.GOLD),
        INFO(ChatFormatting.WHITE),
        OK(ChatFormatting.GREEN);

        /**
         * Only the verdict line in `tooltip` takes this colour; the detail line is always gray
         * whatever the level.
         */
        private final ChatFormatting colour;

        Level(final ChatFormatting colour) {
            this.colour = colour;
        }

        public ChatFormatting colour() {
            return colour;
        }
    }

    /** One diagnosis line: {@code text} is the short verdict, {@code detail} the one-line "why". */
    public record Reason(Level level, String id, Component text, Component detail) {
    }

    /** Saturation below which a colonist counts as hungry. */
    private static final double HUNGRY = 6.0;
    /** Happiness below which a colonist counts as unhappy. */
    private static final double UNHAPPY = 4.0;
    /** Beyond 100 blocks from the builder's hut an open order is reported as too far. */
    private static final double MAX_BUILD_DISTANCE_SQ = 10_000.0;
    /** At this many waiting deliveries the courier is clearly backlogged, not just busy. */
    private static final int COURIER_BACKLOG = 10;

    /** Request states that still count as being waited on. */
    private static final Set<RequestState> PENDING = EnumSet.of(
            RequestState.CREATED,
            RequestState.REPORTED,
            RequestState.ASSIGNING,
            RequestState.ASSIGNED,
            RequestState.IN_PROGRESS,
            RequestState.FOLLOWUP_IN_PROGRESS);

    private CitizenDiagnosis() {
    }

    /** Every reason that applies (at least one: from "all good" to "out of work"). */
    public static List<Reason> of(final ICitizenDataView citizen) {
        // The returned list is mutable and the caller owns it; `main` and `tooltip` expect it in
        // the sorted form built here.
        final List<Reason> reasons = new ArrayList<>();
        // Children short-circuit with a single INFO reason, so none of the other checks, the sort
        // or the OK fallback run for them.
        if (citizen.isChild()) {
            reasons.add(reason(Level.INFO, "child"));
            return reasons;
        }

        // The job helpers at the end use the same employment test, so an unemployed colonist gets
        // `no_job` and never any crafter, builder or courier reason.
        if (!CitizenInfo.isEmployed(citizen)) {
            reasons.add(reason(Level.BLOCKED, "no_job"));
        }
        if (citizen.isPaused()) {
            reasons.add(reason(Level.BLOCKED, "paused"));
        }
        if (citizen.isSick()) {
            reasons.add(reason(Level.BLOCKED, "sick"));
        }

        // The else-if chain adds at most one reason from the visible status, and statuses not
        // listed here add none.
        final VisibleCitizenStatus status = citizen.getVisibleStatus();
        if (status == VisibleCitizenStatus.RAIDED) {
            reasons.add(reason(Level.BLOCKED, "raided"));
        } else if (status == VisibleCitizenStatus.MOURNING) {
            reasons.add(reason(Level.SLOWED, "mourning"));
        } else if (status == VisibleCitizenStatus.BAD_WEATHER) {
            reasons.add(reason(Level.SLOWED, "rain"));
        } else if (status == VisibleCitizenStatus.SLEEP) {
            reasons.add(reason(Level.INFO, "sleep"));
        } else if (status == VisibleCitizenStatus.EAT) {
            reasons.add(reason(Level.INFO, "eat"));
        }

        // A failure anywhere in this loop abandons the remaining interactions but keeps the
        // reasons already added, including those from earlier iterations.
        try {
            final Minecraft mc = Minecraft.getInstance();
            for (final IInteractionResponseHandler interaction : citizen.getOrderedInteractions()) {
                // With no level loaded the visibility filter is skipped, so every interaction is
                // considered.
                if (mc.level != null && !interaction.isVisible(mc.level)) {
                    continue;
                }
                final int priority = interaction.getPriority().getPriority();
                // Interactions below IMPORTANT priority are ignored; those at or above BLOCKING
                // become BLOCKED, and those in between become SLOWED. Each qualifying interaction
                // adds its own "says" reason, so this id can appear several times, each with the
                // colonist's own inquiry text.
                if (priority >= ChatPriority.IMPORTANT.getPriority()) {
                    final boolean blocking = priority >= ChatPriority.BLOCKING.getPriority();
                    reasons.add(new Reason(blocking ? Level.BLOCKED : Level.SLOWED, "says",
                            interaction.getInquiry(mc.player),
                            Component.translatable(blocking
                                    ? "dalnotor.diagnosis.says_blocking"
                                    : "dalnotor.diagnosis.says_important")));
                }
            }
        } catch (LinkageError | RuntimeException ignored) {
            // Diagnosis is decoration: skip its read rather than break the tab.
        }

        // The comparison is strict: a saturation of exactly 6.0 is not hungry, while 5.5 adds
        // `hungry`.
        if (citizen.getSaturation() < HUNGRY) {
            reasons.add(reason(Level.SLOWED, "hungry"));
        }
        // `no_home` is reported whenever the home-building lookup yields null.
        if (CitizenInfo.building(citizen, citizen.getHomeBuilding()) == null) {
            reasons.add(reason(Level.SLOWED, "no_home"));
        }
        // The comparison is strict: a happiness of exactly 4.0 is not unhappy, while 3.9 is.
        if (citizen.getHappiness() < UNHAPPY) {
            reasons.add(reason(Level.SLOWED, "unhappy"));
        }

        // Each helper tests the job or building type itself and catches its own failures, so one
        // helper throwing does not stop the next from running.
        if (CitizenInfo.isEmployed(citizen)) {
            crafter(citizen, reasons);
            builder(citizen, reasons);
            courier(citizen, reasons);
        }

        // `List.sort` is stable, so reasons of equal level keep their insertion order; for
        // example, `no_job` stays ahead of `paused` within BLOCKED.
        reasons.sort(Comparator.comparing(Reason::level));
        // OK is added only after sorting and only to an empty list, so when it appears it is the
        // sole reason.
        if (reasons.isEmpty()) {
            reasons.add(reason(Level.OK, "ok"));
        }
        return reasons;
    }

    /** Crafter-specific verdicts from live state: working an order is normal, waiting is the story. */
    private static void crafter(final ICitizenDataView citizen, final List<Reason> reasons) {
        try {
            // The pattern match both filters out non-crafter jobs and binds the typed view needed
            // for the data store.
            if (!(citizen.getJobView() instanceof CrafterJobView job)) {
                return;
            }
            final IBuildingView building = CitizenInfo.building(citizen, citizen.getWorkBuilding());
            final IRequestSystemCrafterJobDataStore store = job.getDataStore();
            // Without a work building or a data store nothing can be said, so no reason is added.
            if (building == null || store == null) {
                return;
            }
            final List<IToken<?>> queue = store.getQueue();
            // An empty queue is explained by `crafterIdle`, which looks at the hut's recipes
            // instead of at requests.
            if (queue.isEmpty()) {
                reasons.add(crafterIdle(building));
                return;
            }
            final IRequestManager manager = citizen.getColony().getRequestManager();
            // The head of the queue is treated as the order being worked. If the manager or that
            // request is missing, `order` and `missing` stay null and the code falls through to
            // the plain order count.
            final IRequest<?> order = manager == null ? null : manager.getRequestForToken(queue.get(0));
            final IRequest<?> missing = order == null ? null : pendingChild(manager, order);
            if (missing != null) {
                // Drops the white formatting code from the display string so the item name takes
                // the colour of the surrounding translated text.
                final Component item = Component
                        .literal(missing.getShortDisplayString().getString().replace("§f", ""));
                // A request held by the player resolver or the retrying resolver needs the player
                // to act, so it is BLOCKED; otherwise the colony is expected to supply it and the
                // reason is only SLOWED.
                final boolean player = manager.getPlayerResolver().getAllAssignedRequests().contains(missing.getId())
                        || manager.getRetryingRequestResolver().getAllAssignedRequests().contains(missing.getId());
                reasons.add(new Reason(player ? Level.BLOCKED : Level.SLOWED, "crafter_waiting",
                        Component.translatable("dalnotor.diagnosis.crafter_waiting", item),
                        Component.translatable(player
                                ? "dalnotor.diagnosis.crafter_waiting.player"
                                : "dalnotor.diagnosis.crafter_waiting.detail")));
                // Returning here keeps a waiting crafter from also getting the `crafter_orders`
                // reason.
                return;
            }
            // Orders are queued and no child request is pending, so this is normal work and is
            // reported as INFO with the queue length.
            reasons.add(new Reason(Level.INFO, "crafter_orders",
                    Component.translatable("dalnotor.diagnosis.crafter_orders", queue.size()),
                    Component.translatable("dalnotor.diagnosis.crafter_orders.detail")));
        } catch (LinkageError | RuntimeException ignored) {
            // Diagnosis is decoration: skip its read rather than break the tab.
        }
    }

    /** Builder-specific verdicts, worst first: the build goes first, only then ask why it idles. */
    private static void builder(final ICitizenDataView citizen, final List<Reason> reasons) {
        try {
            final IBuildingView building = CitizenInfo.building(citizen, citizen.getWorkBuilding());
            // Only builder huts go on; `instanceof` also rejects a null building.
            if (!(building instanceof BuildingBuilder.View)) {
                return;
            }
            final BuildingResourcesModuleView resources = building.getModuleViewByType(BuildingResourcesModuleView.class);
            final IColonyView colony = citizen.getColony();
            if (resources == null || colony == null) {
                return;
            }
            // A negative work-order id means no order, so the colony lookup is skipped.
            final IWorkOrderView order = resources.getWorkOrderId() < 0
                    ? null : colony.getWorkOrder(resources.getWorkOrderId());
            // Both "no id" and "id not found in the colony" lead to `builderIdle`.
            if (order == null) {
                reasons.add(builderIdle(building, colony));
                return;
            }
            // Work-order display names can span lines, so newlines are flattened to keep the
            // verdict on one row.
            final Component site = Component.literal(order.getDisplayName().getString().replace("\n", " "));

            // A request only the player can fill blocks the build until it is handed over.
            final IRequestManager manager = colony.getRequestManager();
            if (manager != null) {
                // The first open request held by the player or retrying resolver wins, and the
                // return skips the missing-resource check, so a builder gets exactly one reason.
                for (final CitizenInfo.RequestNode node : CitizenInfo.openRequests(citizen)) {
                    final IToken<?> id = node.request().getId();
                    if (manager.getPlayerResolver().getAllAssignedRequests().contains(id)
                            || manager.getRetryingRequestResolver().getAllAssignedRequests().contains(id)) {
                        reasons.add(new Reason(Level.BLOCKED, "builder_player",
                                Component.translatable("dalnotor.diagnosis.builder_player", Component
                                        .literal(node.request().getShortDisplayString().getString().replace("§f", ""))),
                                Component.translatable("dalnotor.diagnosis.builder_player.detail", site)));
                        return;
                    }
                }
            }
            // Counts every resource short of its required amount but keeps only the first one met,
            // in the map's iteration order, for the message.
            BuildingBuilderResource first = null;
            int missing = 0;
            for (final BuildingBuilderResource resource : resources.getResources().values()) {
                if (resource.getAvailable() < resource.getAmount()) {
                    missing++;
                    if (first == null) {
                        first = resource;
                    }
                }
            }
            if (first != null) {
                // Example: amount 64 with 40 available gives "24 " followed by the item name; with
                // three short resources, `builder_missing_more` receives that item and 2.
                final Component item = Component.literal((first.getAmount() - first.getAvailable()) + " ")
                        .append(first.getItemStack().getHoverName());
                reasons.add(new Reason(Level.SLOWED, "builder_missing",
                        missing > 1
                                ? Component.translatable("dalnotor.diagnosis.builder_missing_more", item, missing - 1)
                                : Component.translatable("dalnotor.diagnosis.builder_missing", item),
                        Component.translatable("dalnotor.diagnosis.builder_missing.detail", site)));
                return;
            }
            // An order with every resource covered and no player request is just a site being
            // built, so it is reported as INFO.
            reasons.add(new Reason(Level.INFO, "builder_site",
                    Component.translatable("dalnotor.diagnosis.builder_site", site),
                    Component.translatable("dalnotor.diagnosis.builder_site.detail")));
        } catch (LinkageError | RuntimeException ignored) {
            // Diagnosis is decoration: skip its read rather than break the tab.
        }
    }

    /** Why a builder without a work order has nothing to do: next order, manual mode, too far or too low a level. */
    private static Reason builderIdle(final IBuildingView builder, final IColonyView colony) {
        // The hut position is the origin for the distance test and is also passed to the level
        // test.
        final BlockPos here = builder.getPosition();
        final SettingsModuleView settings = builder.getModuleViewByType(SettingsModuleView.class);
        final StringSetting mode = settings == null ? null : settings.getSetting(BuildingBuilder.MODE);
        // Manual mode is detected by matching the setting's value against the manual key; a
        // missing settings module or setting counts as automatic.
        final boolean manual = mode != null && "com.minecolonies.core.builder.setting.manual".equals(mode.getValue());
        IWorkOrderView tooLow = null;
        IWorkOrderView tooFar = null;
        // Only unclaimed orders (claimed by `BlockPos.ZERO`) that this builder's view should list
        // are examined.
        for (final IWorkOrderView order : colony.getWorkOrders()) {
            if (!BlockPos.ZERO.equals(order.getClaimedBy()) || !order.shouldShowIn(builder)) {
                continue;
            }
            final Component name = Component.literal(order.getDisplayName().getString().replace("\n", " "));
            // Per order, the level test runs first, then manual mode, then distance. A manual
            // match or a near, buildable order returns at once, while too-low and too-far orders
            // only remember the first one found and scanning goes on for a better answer.
            if (!order.canBuildIgnoringDistance(here, builder.getBuildingLevel())) {
                tooLow = tooLow == null ? order : tooLow;
            } else if (manual) {
                return new Reason(Level.SLOWED, "builder_manual",
                        Component.translatable("dalnotor.diagnosis.builder_manual", name),
                        Component.translatable("dalnotor.diagnosis.builder_manual.detail"));
            } else if (here.distSqr(order.getLocation()) > MAX_BUILD_DISTANCE_SQ) {
                tooFar = tooFar == null ? order : tooFar;
            } else {
                return new Reason(Level.INFO, "builder_next",
                        Component.translatable("dalnotor.diagnosis.builder_next", name),
                        Component.translatable("dalnotor.diagnosis.builder_next.detail"));
            }
        }
        // When both kinds were found, the too-far verdict takes precedence over the too-low one.
        if (tooFar != null) {
            return new Reason(Level.SLOWED, "builder_far",
                    Component.translatable("dalnotor.diagnosis.builder_far",
                            Component.literal(tooFar.getDisplayName().getString().replace("\n", " "))),
                    Component.translatable("dalnotor.diagnosis.builder_far.detail",
                            (int) Math.sqrt(here.distSqr(tooFar.getLocation()))));
        }
        if (tooLow != null) {
            return new Reason(Level.SLOWED, "builder_level",
                    Component.translatable("dalnotor.diagnosis.builder_level",
                            Component.literal(tooLow.getDisplayName().getString().replace("\n", " "))),
                    Component.translatable("dalnotor.diagnosis.builder_level.detail",
                            builder.getBuildingLevel()));
        }
        // Reached only when no visible unclaimed order exists for this builder.
        return reason(Level.INFO, "builder_idle");
    }

    /** Courier verdicts: an empty queue means no colonist needs anything delivered right now. */
    private static void courier(final ICitizenDataView citizen, final List<Reason> reasons) {
        try {
            // Non-courier jobs return here without adding anything.
            if (!(citizen.getJobView() instanceof DmanJobView job)) {
                return;
            }
            final IRequestSystemDeliveryManJobDataStore store = job.getDataStore();
            if (store == null) {
                return;
            }
            final List<IToken<?>> queue = store.getQueue();
            // An empty queue gives INFO idle, 10 or more entries give SLOWED busy, and 1 to 9
            // entries give INFO naming the first delivery.
            if (queue.isEmpty()) {
                reasons.add(reason(Level.INFO, "courier_idle"));
            } else if (queue.size() >= COURIER_BACKLOG) {
                reasons.add(new Reason(Level.SLOWED, "courier_busy",
                        Component.translatable("dalnotor.diagnosis.courier_busy", queue.size()),
                        Component.translatable("dalnotor.diagnosis.courier_busy.detail")));
            } else {
                final IRequestManager manager = citizen.getColony().getRequestManager();
                // If the manager or the head request cannot be found, the detail gets an empty
                // component in place of the item.
                final IRequest<?> first = manager == null ? null : manager.getRequestForToken(queue.get(0));
                final Component what = first == null ? Component.empty()
                        : Component.literal(first.getShortDisplayString().getString().replace("§f", ""));
                reasons.add(new Reason(Level.INFO, "courier_work",
                        Component.translatable("dalnotor.diagnosis.courier_work", queue.size()),
                        Component.translatable("dalnotor.diagnosis.courier_work.detail", what)));
            }
        } catch (LinkageError | RuntimeException ignored) {
            // Diagnosis is decoration: skip its read rather than break the tab.
        }
    }

    /**
     * Why a crafter with an empty queue waits, read from its crafting modules: no recipes
     * configured, every recipe disabled, or simply no order yet.
     */
    public static Reason crafterIdle(final IBuildingView building) {
        int recipes = 0;
        int enabled = 0;
        // Tallies every recipe across all of the hut's crafting modules, counting separately those
        // the owning module does not mark disabled.
        for (final CraftingModuleView module : building.getModuleViews(CraftingModuleView.class)) {
            for (final IRecipeStorage recipe : module.getRecipes()) {
                recipes++;
                enabled += module.isDisabled(recipe) ? 0 : 1;
            }
        }
        // Precedence: no recipes at all, then every recipe disabled, else the crafter is simply
        // waiting for an order.
        if (recipes == 0) {
            return reason(Level.SLOWED, "crafter_no_recipe");
        }
        if (enabled == 0) {
            return reason(Level.SLOWED, "crafter_disabled");
        }
        return reason(Level.INFO, "crafter_no_order");
    }

    /** The deepest descendant still waiting on supply: where the "missing item" story ends. */
    @Nullable
    private static IRequest<?> pendingChild(final IRequestManager manager, final IRequest<?> request) {
        // Walks depth-first but follows only the first child whose state is in PENDING at each
        // level, skipping unknown or finished children. It returns that child's deepest pending
        // descendant, or the child itself, and the state of the starting request is never checked.
        if (!request.hasChildren()) {
            return null;
        }
        for (final IToken<?> token : request.getChildren()) {
            final IRequest<?> child = manager.getRequestForToken(token);
            if (child != null && PENDING.contains(child.getState())) {
                final IRequest<?> deeper = pendingChild(manager, child);
                return deeper != null ? deeper : child;
            }
        }
        return null;
    }

    /**
     * The key serves as the reason id and builds both translation keys:
     * "dalnotor.diagnosis.<key>" and the same with ".detail".
     */
    private static Reason reason(final Level level, final String key) {
        // The key doubles as the reason id, so ids from this helper always match their translation
        // keys.
        return new Reason(level, key,
                Component.translatable("dalnotor.diagnosis." + key),
                Component.translatable("dalnotor.diagnosis." + key + ".detail"));
    }

    /** The reason worth a row suffix: the first, and so most blocking, of the list. */
    public static Reason main(final List<Reason> reasons) {
        // Relies on the list being sorted and non-empty, which `of` guarantees; an empty list
        // would throw `IndexOutOfBoundsException`.
        return reasons.get(0);
    }

    /** The reason list as a header tooltip: each verdict with its plain-language why. */
    public static List<Component> tooltip(final List<Reason> reasons) {
        final List<Component> lines = new ArrayList<>();
        for (final Reason reason : reasons) {
            // Copies before styling so the stored components keep their style; each reason yields
            // exactly two lines, verdict then detail.
            lines.add(reason.text().copy().withStyle(reason.level().colour()));
            lines.add(reason.detail().copy().withStyle(ChatFormatting.GRAY));
        }
        return lines;
    }
}
