package fr.dalnotor.client.data;

import com.google.common.collect.ImmutableList;
import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.api.colony.permissions.Action;
import com.minecolonies.api.colony.requestsystem.manager.IRequestManager;
import com.minecolonies.api.colony.requestsystem.request.IRequest;
import com.minecolonies.api.colony.requestsystem.requestable.deliveryman.Delivery;
import com.minecolonies.api.colony.requestsystem.token.IToken;
import com.minecolonies.api.colony.workorders.IWorkOrderView;
import com.minecolonies.api.util.InventoryUtils;
import com.minecolonies.api.util.ItemStackUtils;
import com.minecolonies.core.colony.buildings.moduleviews.BuildingResourcesModuleView;
import com.minecolonies.core.colony.buildings.utils.BuildingBuilderResource;
import com.minecolonies.core.colony.buildings.workerbuildings.BuildingBuilder;
import com.minecolonies.core.network.messages.server.colony.building.MarkBuildingDirtyMessage;

import fr.dalnotor.MineColoniesVanillaTweaks;
import fr.dalnotor.client.KeyBindings;
import fr.dalnotor.client.ModSettings;
import fr.dalnotor.client.PinnedBuilders;
import fr.dalnotor.client.hud.HudLayoutScreen;
import fr.dalnotor.config.HudConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.items.wrapper.InvWrapper;

import org.jetbrains.annotations.Nullable;

/**
 * Builds, polls and hands out the data behind the resource HUD, watching
 * {@link ClientTickEvent.Post}. The keybindings handled here:
 *
 * <ul>
 *   <li><b>Held scroll</b> - show / hide the overlay and pin the resources of the scroll
 *       held in hand.</li>
 *   <li><b>Interfaces</b> - opening the settings screen or the HUD layout editor.</li>
 * </ul>
 *
 * Any unexpected runtime failure of the HUD (data contract changed, renamed field...) disables
 * the feature for the rest of the session instead of crashing the game loop.
 */
public final class ResourceHudTracker {

    /** 10 ticks = twice per second. */
    private static final int SNAPSHOT_INTERVAL_TICKS = 10;

    /**
     * Availability ranking handed to the sort in buildPanel; reordering this array changes the
     * line order.
     */
    private static final BuildingBuilderResource.ResourceComparator COMPARATOR
            = new BuildingBuilderResource.ResourceComparator(new BuildingBuilderResource.RessourceAvailability[]{
            BuildingBuilderResource.RessourceAvailability.NOT_NEEDED,
            BuildingBuilderResource.RessourceAvailability.HAVE_ENOUGH,
            BuildingBuilderResource.RessourceAvailability.IN_DELIVERY,
            BuildingBuilderResource.RessourceAvailability.NEED_MORE,
            BuildingBuilderResource.RessourceAvailability.DONT_HAVE});

    /** Per-hut time of the last refresh request - not to spam the server while the order is open. */
    private static final Map<BuilderRef, Long> LAST_REFRESH_REQUEST = new HashMap<>();

    /**
     * Last built snapshot; the renderer reads it between rebuilds.
     */
    private static HudSnapshot snapshot = HudSnapshot.EMPTY;
    private static boolean visible = true;
    private static boolean disabled;
    /**
     * Ticks since the last rebuild.
     */
    private static int ticks;

    /** Scroll held in hand: the pointer, and its custom name when set in an anvil. */
    private record HeldScroll(BuilderRef ref, @Nullable String label) {
        @Nullable
        public String label() {
            return label;
        }
    }

    private ResourceHudTracker() {
    }

    public static HudSnapshot snapshot() {
        return snapshot;
    }

    public static boolean isVisible() {
        return visible && !disabled;
    }

    /** True once an unexpected failure has disabled the HUD for this session. */
    public static boolean isDisabled() {
        return disabled;
    }

    /**
     * visible and disabled are kept across the relog; only session data is cleared.
     */
    public static void onLoggingOut(final ClientPlayerNetworkEvent.LoggingOut event) {
        // MineColonies views are session objects: never let them cross a relog.
        snapshot = HudSnapshot.EMPTY;
        LAST_REFRESH_REQUEST.clear();
    }

    public static void onClientTick(final ClientTickEvent.Post event) {
        final Minecraft mc = Minecraft.getInstance();
        final LocalPlayer player = mc.player;
        // Outside a world there is nothing to show, and keys are not read.
        if (player == null || mc.level == null) {
            snapshot = HudSnapshot.EMPTY;
            return;
        }

        // Keys are handled before the disabled check, so toggling and the settings screen still
        // work after a failure.
        final boolean forceRebuild = handleKeys(mc, player);

        // The layout editor shows a mock HUD on the real screen: it must be fed even when the
        // overlay is hidden.
        final boolean editing = mc.screen instanceof HudLayoutScreen;

        // While hidden, the snapshot is neither rebuilt nor cleared, and the tick counter does not
        // advance.
        if (disabled || (!visible && !editing)) {
            return;
        }

        // A forced rebuild also resets the counter, so the next periodic one comes a full interval
        // later.
        if (++ticks >= SNAPSHOT_INTERVAL_TICKS || forceRebuild) {
            ticks = 0;
            try {
                snapshot = buildSnapshot(player);
            } catch (final LinkageError | RuntimeException e) {
                // Mainly guards against the MineColonies data contract changing between versions.
                disable(e);
            }
        }
    }

    /** @return true when a press should bypass the snapshot throttle. */
    private static boolean handleKeys(final Minecraft mc, final LocalPlayer player) {
        boolean changed = false;

        // All queued presses are drained; two presses in the same tick cancel out.
        while (KeyBindings.TOGGLE_HUD.consumeClick()) {
            visible = !visible;
            player.displayClientMessage(Component.translatable(visible
                    ? "hud.dalnotor.shown"
                    : "hud.dalnotor.hidden"), true);
            changed = true;
        }

        while (KeyBindings.PIN_SCROLL.consumeClick()) {
            // Clicks are still consumed while disabled, so they do not fire once the loop exits.
            if (disabled) {
                continue;
            }
            // Pinning touches MineColonies data: a failure disables the HUD like the rest of it.
            try {
                togglePin(player);
                changed = true;
            } catch (final LinkageError | RuntimeException e) { //unexpected behaviors
                disable(e);
            }
        }

        // The settings screen stays reachable even when the HUD is disabled.
        while (KeyBindings.OPEN_SETTINGS.consumeClick()) {
            // The press is consumed even when a screen is open, so it does not fire later.
            if (mc.screen == null) {
                ModSettings.open(null);
            }
        }

        while (KeyBindings.HUD_LAYOUT.consumeClick()) {
            if (mc.screen == null) {
                mc.setScreen(new HudLayoutScreen(null));
                changed = true;
            }
        }

        return changed;
    }

    private static void togglePin(final LocalPlayer player) {
        final Optional<HeldScroll> held = heldScroll(player);
        if (held.isEmpty()) {
            player.displayClientMessage(Component.translatable("hud.dalnotor.pin.no_scroll"), true);
            return;
        }

        final BuilderRef ref = held.get().ref();
        // The returned flag is read as the new state: true means the hut is now pinned.
        final boolean pinned = PinnedBuilders.toggle(ref, held.get().label());
        // The name shown in the chat must be the one the player sees: same fallback chain as
        // the panel title, not the raw item label (which is null when the scroll is unrenamed).
        final String name = ref.resolve() instanceof BuildingBuilder.View builder
                ? panelTitle(held.get().label(), builder)
                : fallbackTitle(held.get().label(), ref);
        player.displayClientMessage(Component.translatable(pinned
                ? "hud.dalnotor.pin.added"
                : "hud.dalnotor.pin.removed", name), true);
    }

    /** Scroll held in either hand (main hand first), if it carries a valid pointer. */
    private static Optional<HeldScroll> heldScroll(final LocalPlayer player) {
        // Enum order checks the main hand before the off hand.
        for (final InteractionHand hand : InteractionHand.values()) {
            final ItemStack stack = player.getItemInHand(hand);
            final Optional<BuilderRef> ref = BuilderRef.fromScroll(stack);
            if (ref.isPresent()) {
                // Kept as a plain string, not as the Component itself.
                final Component customName = stack.get(DataComponents.CUSTOM_NAME);
                return Optional.of(new HeldScroll(ref.get(), customName == null ? null : customName.getString()));
            }
        }
        return Optional.empty();
    }

    /**
     * Stays disabled for the rest of the session; logging out does not reset it.
     */
    private static void disable(final Throwable error) {
        disabled = true;
        snapshot = HudSnapshot.EMPTY;
        MineColoniesVanillaTweaks.LOGGER.error("Resource HUD disabled: incompatible MineColonies version or unexpected data.", error);
    }

    /**
     * Each rebuild first picks the huts to show and then builds one panel per hut.
     */
    private static HudSnapshot buildSnapshot(final LocalPlayer player) {
        // The held scroll is previewed temporarily and never written back - except to refresh
        // the saved label of an already pinned hut (see below).
        final List<BuilderRef> targets = new ArrayList<>(PinnedBuilders.refs());
        final Map<BuilderRef, String> heldLabels = new HashMap<>();

        final Optional<HeldScroll> held = heldScroll(player);
        if (held.isPresent()) {
            final BuilderRef ref = held.get().ref();
            if (targets.contains(ref)) {
                // The player renamed a pinned scroll in the anvil: keep the saved label in
                // sync instead of waiting for the next unpin/re-pin.
                PinnedBuilders.updateLabel(ref, held.get().label());
            } else if (HudConfig.SHOW_HELD_SCROLL.get()) {
                // The held preview goes first, so the cap below trims pinned huts from the end
                // instead of the preview.
                targets.add(0, ref);
                heldLabels.put(ref, held.get().label());
            }
        }

        final int maxPanels = HudConfig.MAX_PANELS.get();
        if (targets.size() > maxPanels) {
            // Panels beyond the configured maximum are dropped from the tail of the list.
            targets.subList(maxPanels, targets.size()).clear();
        }

        // Drop throttle entries of huts that are no longer shown: their state is stale and
        // they will be re-polled immediately if they come back.
        LAST_REFRESH_REQUEST.keySet().retainAll(targets);

        // Only reached when nothing is pinned and no held scroll is shown.
        if (targets.isEmpty()) {
            return HudSnapshot.EMPTY;
        }

        final List<HudSnapshot.Panel> panels = new ArrayList<>(targets.size());
        for (final BuilderRef ref : targets) {
            final Optional<PinnedBuilders.Pin> pin = PinnedBuilders.get(ref);
            final boolean pinned = pin.isPresent();
            final String label = pinned ? pin.get().label() : heldLabels.get(ref);

            final IBuildingView view = ref.resolve();
            if (view instanceof final BuildingBuilder.View builder) {
                requestRefresh(ref, builder, player);
                panels.add(buildPanel(ref, pinned, label, builder, player));
            } else {
                // Unloaded chunk, destroyed hut, hut not replicated: keep the panel visible so
                // the player knows why it shows nothing.
                panels.add(new HudSnapshot.Panel(ref, pinned, fallbackTitle(label, ref), null,
                        HudSnapshot.State.UNAVAILABLE, -1, -1, List.of(), 0));
            }
        }
        // The snapshot list is immutable, so the renderer cannot change it.
        return new HudSnapshot(List.copyOf(panels));
    }

    /**
     * Asks the server to mark the hut dirty so its data is sent again, at most once per
     * configured interval per hut, and only when the player may manage huts in that colony.
     */
    private static void requestRefresh(final BuilderRef ref, final BuildingBuilder.View builder, final LocalPlayer player) {
        // Example: with REFRESH_SECONDS at 5, a hut is asked again at most every 5000 ms.
        final long now = Util.getMillis();
        final Long last = LAST_REFRESH_REQUEST.get(ref);
        if (last != null && now - last < HudConfig.REFRESH_SECONDS.get() * 1000L) {
            return;
        }
        // Recorded before the permission check, so players without permission are also throttled
        // rather than re-checked every rebuild.
        LAST_REFRESH_REQUEST.put(ref, now);

        final IColonyView colony = builder.getColony();
        if (colony != null && colony.getPermissions().hasPermission(player, Action.MANAGE_HUTS)) {
            new MarkBuildingDirtyMessage(builder).sendToServer();
        }
    }

    private static HudSnapshot.Panel buildPanel(
            final BuilderRef ref,
            final boolean pinned,
            @Nullable final String label,
            final BuildingBuilder.View builder,
            final LocalPlayer player) {

        final String title = panelTitle(label, builder);

        final BuildingResourcesModuleView module = builder.getModuleViewByType(BuildingResourcesModuleView.class);
        final IColonyView colony = builder.getColony();
        if (module == null || colony == null) {
            return new HudSnapshot.Panel(ref, pinned, title, null, HudSnapshot.State.UNAVAILABLE, -1, -1, List.of(), 0);
        }

        // Subtitle is null when the colony has no view of this work order.
        final IWorkOrderView workOrder = colony.getWorkOrder(module.getWorkOrderId());
        final String subtitle = workOrder == null ? null
                : workOrder.getDisplayName().getString().replace("\n", " ");

        final Collection<BuildingBuilderResource> source = module.getResources().values();
        if (source.isEmpty()) {
            // With no resources, the panel means "nothing needed" only when no work order is
            // linked; otherwise it is OK with unknown percentages.
            final HudSnapshot.State state = workOrder == null ? HudSnapshot.State.NO_WORK_ORDER : HudSnapshot.State.OK;
            return new HudSnapshot.Panel(ref, pinned, title, subtitle, state, -1, -1, List.of(), 0);
        }

        // Player amounts and deliveries are recomputed locally against the real player inventory.
        final List<Delivery> deliveries = collectDeliveries(builder, colony);
        final InvWrapper playerInventory = new InvWrapper(player.getInventory());
        final boolean creative = player.isCreative();

        final List<BuildingBuilderResource> resources = new ArrayList<>(source.size());
        double supplied = 0;
        double total = 0;
        for (final BuildingBuilderResource original : source) {
            // The module exposes its collection directly: never mutate those instances.
            final BuildingBuilderResource copy = new BuildingBuilderResource(
                    original.getItemStack(), original.getAmount(), original.getAvailable());

            // In creative mode the player counts as carrying the full requested amount.
            final int playerAmount = creative ? original.getAmount()
                    : InventoryUtils.getItemCountInItemHandler(playerInventory,
                    stack -> !ItemStackUtils.isEmpty(stack)
                            && ItemStackUtils.compareItemStacksIgnoreStackSize(original.getItemStack(), stack));
            copy.setPlayerAmount(playerAmount);

            int inDelivery = 0;
            for (final Delivery delivery : deliveries) {
                // Only deliveries aimed at this builder are summed, per matching item.
                if (ItemStackUtils.compareItemStacksIgnoreStackSize(original.getItemStack(), delivery.getStack(), false, true)) {
                    inDelivery += delivery.getStack().getCount();
                }
            }
            copy.setAmountInDelivery(inDelivery);

            // Stock is capped per resource, so a surplus of one item cannot hide a shortage of
            // another. Example: 15/10 plus 0/10 gives 10/20 = 50 %.
            supplied += Math.min(original.getAvailable(), original.getAmount());
            total += original.getAmount();
            resources.add(copy);
        }

        resources.sort(COMPARATOR);

        // The total > 0 check avoids dividing by zero; the cast truncates, e.g. 2/3 gives 66.
        final int suppliedPercent = total > 0 ? (int) (supplied / total * 100) : -1;
        // Builder progress, NOT resource satisfaction: surfaced separately on purpose.
        final int usedPercent = total > 0 ? module.getProgress() : -1;

        final boolean showCompleted = HudConfig.SHOW_COMPLETED.get();
        final int maxLines = HudConfig.MAX_LINES.get();
        final List<HudSnapshot.Line> lines = new ArrayList<>(Math.min(maxLines, resources.size()));
        int hidden = 0;
        // Hidden counts only lines that passed the completed filter; NOT_NEEDED lines that were
        // filtered out are not counted.
        for (final BuildingBuilderResource resource : resources) {
            final BuildingBuilderResource.RessourceAvailability status = resource.getAvailabilityStatus();
            if (!showCompleted && status == BuildingBuilderResource.RessourceAvailability.NOT_NEEDED) {
                continue;
            }
            // After maxLines, lines are only counted, so the panel can say how many more there
            // are.
            if (lines.size() >= maxLines) {
                hidden++;
                continue;
            }
            // Single item: the stack can carry a display counter, and the demand lives in resource.getAmount().
            final ItemStack icon = resource.getItemStack().copyWithCount(1);
            lines.add(new HudSnapshot.Line(icon, resource.getName(), resource.getAvailable(),
                    resource.getPlayerAmount(), resource.getAmount(), status));
        }

        return new HudSnapshot.Panel(ref, pinned, title, subtitle, HudSnapshot.State.OK, suppliedPercent, usedPercent, List.copyOf(lines), hidden);
    }

    /** Custom name of the scroll if set, else the colony worker name, else the hut name. */
    private static String panelTitle(@Nullable final String label, final BuildingBuilder.View builder) {
        // Blank labels fall through, just like missing ones.
        if (label != null && !label.isBlank()) {
            return label;
        }
        final String worker = builder.getWorkerName();
        if (worker != null && !worker.isBlank()) {
            return worker.trim();
        }
        return Component.translatable(builder.getBuildingDisplayName()).getString();
    }

    /** Title for huts that cannot be resolved: label if any, otherwise the position. */
    private static String fallbackTitle(@Nullable final String label, final BuilderRef ref) {
        if (label != null && !label.isBlank()) {
            return label;
        }
        return Component.translatable("hud.dalnotor.builder_at", ref.pos().toShortString()).getString();
    }

    /**
     * Walks the deliveries targeting the builder among its open requests and their children.
     */
    public static List<Delivery> collectDeliveries(final BuildingBuilder.View builder, final IColonyView colony) {
        final List<Delivery> deliveries = new ArrayList<>();

        // Without a request manager, no deliveries are counted, so every in-delivery amount is 0.
        final IRequestManager requestManager = colony.getRequestManager();
        if (requestManager == null) {
            return deliveries;
        }

        for (final Collection<IToken<?>> tokens : builder.getOpenRequestsByCitizen().values()) {
            // Tokens are copied before walking them, and only deliveries whose target is this
            // hut's position are kept.
            addDeliveries(deliveries, requestManager, builder.getID(), ImmutableList.copyOf(tokens));
        }
        return deliveries;
    }

    /**
     * Recurses into child requests, because deliveries can sit below the request that the builder
     * opened.
     */
    private static void addDeliveries(final List<Delivery> out, final IRequestManager requestManager, final BlockPos target, final Collection<IToken<?>> tokens) {
        for (final IToken<?> token : tokens) {
            final IRequest<?> request;
            try {
                request = requestManager.getRequestForToken(token);
            } catch (final IllegalArgumentException e) {
                // Token unknown to the client: skip it.
                continue;
            }
            if (request == null) {
                continue;
            }
            if (request.getRequest() instanceof final Delivery delivery
                    && delivery.getTarget() != null
                    && target.equals(delivery.getTarget().getInDimensionLocation())) {
                out.add(delivery);
            }
            if (request.hasChildren()) {
                addDeliveries(out, requestManager, target, request.getChildren());
            }
        }
    }
}
