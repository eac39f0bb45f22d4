/*
 * Static helpers that read MineColonies client-side views for the citizen screen. They cover
 * refreshing a citizen view from its colony, finding its loaded entity and work building, naming
 * job, building, condition and skills, and deriving job skills with their experience shares. They
 * also size inventory rows and flatten open requests into an indented list. Most lookups go
 * through building, which turns a missing colony or a null or zero position into null, so callers
 * test for null. openRequests and addTree rely on request to skip tokens the request manager does
 * not know.
 */
package fr.dalnotor.client.citizen;

import com.minecolonies.api.colony.ICitizenDataView;
import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.buildings.ModBuildings;
import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.api.colony.requestsystem.request.IRequest;
import com.minecolonies.api.colony.requestsystem.token.IToken;
import com.minecolonies.api.entity.citizen.Skill;
import com.minecolonies.core.colony.buildings.moduleviews.WorkerBuildingModuleView;
import com.minecolonies.core.colony.buildings.views.AbstractBuildingView;
import com.minecolonies.core.debug.DebugPlayerManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

/** Plain helpers over the MineColonies data views. */
public final class CitizenInfo {
    public static final int MAX_SKILL_LEVEL = 99;
    /**
     * Used as the maximum in the saturation tooltip of CitizenFrame.
     */
    public static final double FULL_SATURATION = 60.0;
    public static final double MAX_HAPPINESS = 10.0;

    private CitizenInfo() {
    }

    /** The colony's current view of this citizen, or the given one if the colony has none. */
    public static ICitizenDataView refresh(final ICitizenDataView citizen) {
        final IColonyView colony = citizen.getColony();
        if (colony != null) {
            // Looked up by id so a stale snapshot is swapped for the colony's current one; the
            // given view is kept when no lookup is possible.
            final ICitizenDataView current = colony.getCitizen(citizen.getId());
            if (current != null) {
                return current;
            }
        }
        return citizen;
    }

    /** The live body, or null when it is not loaded or not alive. */
    @Nullable
    public static LivingEntity entity(final ICitizenDataView citizen) {
        final Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return null;
        }
        // Uses the citizen's entity id in the client level; a missing, non-living or dead entity
        // yields null.
        final Entity entity = mc.level.getEntity(citizen.getEntityId());
        return entity instanceof LivingEntity living && living.isAlive() ? living : null;
    }

    @Nullable
    public static IBuildingView building(final ICitizenDataView citizen, @Nullable final BlockPos pos) {
        final IColonyView colony = citizen.getColony();
        // BlockPos.ZERO is treated like a null position, meaning no building.
        return colony == null || pos == null || pos.equals(BlockPos.ZERO)
                ? null
                : colony.getClientBuildingManager().getBuilding(pos);
    }

    /** The job page needs a work building view, and is never offered for the library. */
    public static boolean hasJobPage(final ICitizenDataView citizen) {
        final IBuildingView building = building(citizen, citizen.getWorkBuilding());
        // The instanceof test also rejects a null building, so no work building means no job page.
        return building instanceof AbstractBuildingView
                && building.getBuildingType() != ModBuildings.library.get();
    }

    /** Whether the local player has MineColonies debug mode enabled. */
    public static boolean debugEnabled() {
        final Minecraft mc = Minecraft.getInstance();
        // Without a local player this is false, so the debug tab stays hidden.
        return mc.player != null && DebugPlayerManager.hasDebugEnabled(mc.player);
    }

    /** A null or blank job marks an unemployed citizen. */
    public static boolean isEmployed(final ICitizenDataView citizen) {
        final String job = citizen.getJob();
        return job != null && !job.isBlank();
    }

    /** Component form of the job name, or an unemployed label. */
    public static Component jobName(final ICitizenDataView citizen) {
        return isEmployed(citizen)
                ? citizen.getJobComponent()
                : Component.translatable("dalnotor.citizen.unemployed");
    }

    public static Component buildingName(final ICitizenDataView citizen, @Nullable final BlockPos pos,
            final String none) {
        final IBuildingView building = building(citizen, pos);
        return building == null
                ? Component.translatable(none)
                : Component.translatable("dalnotor.citizen.building",
                        Component.translatable(building.getBuildingDisplayName()), building.getBuildingLevel());
    }

    /** Health-style citizen state: sick wins, then age, then manual pause. */
    public static Component condition(final ICitizenDataView citizen) {
        final String key;
        // Checked in this order, so a sick child shows as sick and a paused child shows as child.
        if (citizen.isSick()) {
            key = "dalnotor.citizen.status.sick";
        } else if (citizen.isChild()) {
            key = "dalnotor.citizen.status.child";
        } else if (citizen.isPaused()) {
            key = "dalnotor.citizen.status.paused";
        } else {
            key = "dalnotor.citizen.status.fine";
        }
        return Component.translatable(key);
    }

    /** The in-game name of a skill. */
    public static Component skillName(final Skill skill) {
        return Component.translatable(
                "com.minecolonies.coremod.gui.citizen.skills." + skill.name().toLowerCase(Locale.US));
    }

    /**
     * Same rounding as CitizenFrame.format: 3.96 prints 4 and 2.34 prints 2.3.
     */
    public static String format(final double value) {
        final double rounded = Math.round(value * 10) / 10.0;
        return rounded == Math.rint(rounded)
                ? Integer.toString((int) rounded)
                : String.format(Locale.ROOT, "%.1f", rounded);
    }

    public static int skillLevel(final ICitizenDataView citizen, final Skill skill) {
        return citizen.getCitizenSkillHandler().getLevel(skill);
    }

    /** The two skills a citizen's job trains. */
    public record JobSkills(Skill primary, Skill secondary) {
    }

    @Nullable
    public static JobSkills jobSkills(final ICitizenDataView citizen) {
        // Needs both a job page and a job view; the job view is also used below to match the
        // worker module.
        if (!hasJobPage(citizen) || citizen.getJobView() == null) {
            return null;
        }
        final IBuildingView building = building(citizen, citizen.getWorkBuilding());
        if (building == null) {
            return null;
        }
        final WorkerBuildingModuleView module = building.getModuleViewMatching(WorkerBuildingModuleView.class,
                m -> m.getJobEntry() == citizen.getJobView().getEntry());
        // Both skills must be set, otherwise no skills are reported.
        return module != null && module.getPrimarySkill() != null && module.getSecondarySkill() != null
                ? new JobSkills(module.getPrimarySkill(), module.getSecondarySkill())
                : null;
    }

    /**
     * The experience percentages each skill receives from the job: primary 100, its complimentary
     * 10 and adverse -10; secondary 50, its complimentary 5 and adverse -5.
     */
    public static Map<Skill, List<Integer>> xpShares(@Nullable final JobSkills skills) {
        // An EnumMap lists skills in declaration order; with no skills the result is empty, not
        // null.
        final Map<Skill, List<Integer>> shares = new EnumMap<>(Skill.class);
        if (skills == null) {
            return shares;
        }
        add(shares, skills.primary(), 100);
        // Complimentary and adverse shares are added only when both exist for the skill.
        if (skills.primary().getComplimentary() != null && skills.primary().getAdverse() != null) {
            add(shares, skills.primary().getComplimentary(), 10);
            add(shares, skills.primary().getAdverse(), -10);
        }
        add(shares, skills.secondary(), 50);
        if (skills.secondary().getComplimentary() != null && skills.secondary().getAdverse() != null) {
            add(shares, skills.secondary().getComplimentary(), 5);
            add(shares, skills.secondary().getAdverse(), -5);
        }
        return shares;
    }

    private static void add(final Map<Skill, List<Integer>> shares, final Skill skill, final int percent) {
        // Each skill holds a list because one skill can receive several shares; for example, a
        // secondary skill that is also the primary's complimentary gets [10, 50].
        shares.computeIfAbsent(skill, s -> new ArrayList<>()).add(percent);
    }

    /** Inventory rows for the Items page, clamped between 3 and 8. */
    public static int inventoryRows(final ICitizenDataView citizen) {
        int rows = 3;
        try {
            if (citizen.getInventory() != null) {
                // Integer division by nine: 27 slots give 3 rows and 40 give 4. 90 slots give 10,
                // which is clamped to 8.
                rows = citizen.getInventory().getSlots() / 9;
            }
        } catch (final RuntimeException e) {
            // Inventory unavailable; keep the default.
        }
        // Applies the same 3 to 8 range to the default and to a failed read.
        return Math.max(3, Math.min(8, rows));
    }

    /** A request flattened to one row; {@code depth} indents multi-step chains. */
    public record RequestNode(IRequest<?> request, int depth) {
    }

    /**
     * The open requests of the citizen's work building that belong to the citizen or to no
     * citizen, with chain children stored inline.
     */
    public static List<RequestNode> openRequests(final ICitizenDataView citizen) {
        final IColonyView colony = citizen.getColony();
        final IBuildingView building = building(citizen, citizen.getWorkBuilding());
        if (colony == null || building == null) {
            return List.of();
        }
        final Map<Integer, Collection<IToken<?>>> byCitizen = building.getOpenRequestsByCitizen();
        final List<RequestNode> nodes = new ArrayList<>();
        // The citizen's own requests come first, then those filed under -1, which belong to no
        // citizen.
        for (final int owner : new int[] {
                citizen.getId(), -1
        }) {
            // An owner with no entry contributes nothing instead of failing.
            for (final IToken<?> token : byCitizen.getOrDefault(owner, Collections.emptyList())) {
                final IRequest<?> request = request(colony, token);
                if (request != null) {
                    addTree(colony, request, nodes, 0);
                }
            }
        }
        return nodes;
    }

    private static void addTree(final IColonyView colony, final IRequest<?> request,
            final List<RequestNode> nodes, final int depth) {
        nodes.add(new RequestNode(request, depth));
        // Descent stops at depth 16: a node at that depth is still listed but its children are
        // not, which bounds very deep or looping chains.
        if (!request.hasChildren() || depth >= 16) {
            return;
        }
        for (final IToken<?> child : request.getChildren()) {
            final IRequest<?> childRequest = request(colony, child);
            if (childRequest != null) {
                addTree(colony, childRequest, nodes, depth + 1);
            }
        }
    }

    @Nullable
    private static IRequest<?> request(final IColonyView colony, @Nullable final IToken<?> token) {
        if (token == null) {
            return null;
        }
        try {
            // An unknown token makes the manager throw IllegalArgumentException; it becomes null
            // here so one bad token does not abort the whole list.
            return colony.getRequestManager().getRequestForToken(token);
        } catch (final IllegalArgumentException e) {
            // Token not known to the request manager.
            return null;
        }
    }
}
