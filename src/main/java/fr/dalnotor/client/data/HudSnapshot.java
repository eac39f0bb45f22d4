package fr.dalnotor.client.data;

import com.minecolonies.core.colony.buildings.utils.BuildingBuilderResource;

import java.util.List;

import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Immutable state of the HUD, rebuilt periodically from the MineColonies view layer.
 * The renderer only reads this snapshot.
 */
public record HudSnapshot(List<Panel> panels) {

    /**
     * Shared empty value, used on logout, when there is no player, after a failure and when
     * nothing is pinned.
     */
    public static final HudSnapshot EMPTY = new HudSnapshot(List.of());

    public boolean isEmpty() {
        return panels.isEmpty();
    }

    public enum State {
        /** The building view is resolved, data below is meaningful. */
        OK,
        /** Resolved hut, but no work order is linked to it: nothing is needed. */
        NO_WORK_ORDER,
        /** The building cannot be resolved client-side. */
        UNAVAILABLE
    }

    /**
     * For UNAVAILABLE panels and panels without resources, both percentages are -1 and there are
     * no lines.
     */
    public record Panel(
            BuilderRef ref,
            boolean pinned,
            String title,
            @Nullable String subtitle,
            State state,
            /** 0-100, -1 when unknown (no data). */
            int suppliedPercent,
            /** Builder progress, -1 when unknown (no data). */
            int usedPercent,
            List<Line> lines,
            /** Resource lines skipped above the configured limit. */
            int hiddenLines
    ) {
        /**
         * Overridden only to carry the nullability of the subtitle.
         */
        @Nullable
        public String subtitle() {
            return subtitle;
        }
    }

    /**
     * One resource row; available, carried and needed are item counts.
     */
    public record Line(
            /** Single item, already sanitised (count 1) - never the display counter. */
            ItemStack icon,
            String name,
            /** In the hut stock (BuildingBuilderResource.getAvailable). */
            int available,
            /** Carried by the player, already recalculated with the real inventory. */
            int carried,
            int needed,
            BuildingBuilderResource.RessourceAvailability status
    ) {}
}
