package fr.dalnotor.names;

import com.minecolonies.api.colony.CitizenNameFile;
import com.minecolonies.api.colony.ICitizenData;
import com.minecolonies.api.colony.ICivilianData;
import com.minecolonies.api.colony.IColony;
import com.mojang.logging.LogUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Chooses the name of new citizens, called from {@code CitizenDataMixin}.
 *
 * <p>If the colony has no owner, the owner has no lists, or anything fails, this class answers
 * {@code null} and MineColonies names the citizen itself.
 */
public final class CitizenNaming {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Set on the first failure; custom names stay off afterwards. */
    private static boolean failed;

    private CitizenNaming() {}

    /**
     * A name for a new colonist or visitor, drawn from the colony owner's lists.
     *
     * @param random the generator MineColonies passed in
     * @param female whether the citizen is female
     * @param colony the colony of the citizen
     * @param file   MineColonies' own name file, used for the parts the lists do not provide
     * @return the name to give, or {@code null} when MineColonies has to name the citizen itself
     */
    @Nullable
    public static String forNewCivilian(final Random random, final boolean female, final IColony colony,
                                        @Nullable final CitizenNameFile file) {
        try {
            final List<NameList> lists = lists(colony);
            if (lists.isEmpty()) {
                return null;
            }

            // A missing file gives empty fallbacks, so only the lists can supply names.
            final List<String> fallbackFirsts = file == null ? List.of()
                    : female ? file.femalefirstNames : file.maleFirstNames;
            final List<String> fallbackSurnames = file == null ? List.of() : file.surnames;

            // The taken names are collected afresh on each call.
            return NameGenerator.newName(random, female, lists, fallbackFirsts, fallbackSurnames, taken(colony));
        } catch (final LinkageError | RuntimeException e) {
            fail(e);
            return null;
        }
    }

    /**
     * A name for a child: the surname of one of the parents and a first name from the lists. When
     * neither parent has a name, the child is named like a new citizen.
     *
     * @param father the name of one parent, may be empty
     * @param mother the name of the other parent, may be empty
     * @return the name to give, or {@code null} when MineColonies has to name the child itself
     */
    @Nullable
    public static String forChild(final Random random, final boolean female, final IColony colony,
                                  @Nullable final String father, @Nullable final String mother) {
        try {
            final List<NameList> lists = lists(colony);
            if (lists.isEmpty()) {
                return null;
            }

            final String name = NameGenerator.childName(random, female, lists, father, mother, taken(colony));
            if (name != null) {
                return name;
            }

            // A parent name without a readable surname is left to MineColonies.
            if ((father != null && !father.isEmpty()) || (mother != null && !mother.isEmpty())) {
                return null;
            }
            // Neither parent has a name: the child is named like a new citizen, with the colony's
            // own name file as fallback.
            return forNewCivilian(random, female, colony, colony.getCitizenNameFile());
        } catch (final LinkageError | RuntimeException e) {
            fail(e);
            return null;
        }
    }

    /**
     * The name lists of the colony owner, read on the server only. Empty when naming has failed
     * before, the colony is remote or has no owner.
     */
    private static List<NameList> lists(@Nullable final IColony colony) {
        // Checking failed here stops both entry points after the first failure; remote colonies
        // get no lists.
        if (failed || colony == null || colony.isRemote() || !(colony.getWorld() instanceof ServerLevel level)) {
            return List.of();
        }

        final UUID owner = colony.getPermissions().getOwner();
        // A colony without an owner gets no lists.
        return owner == null ? List.of() : NamePools.get(level.getServer()).lists(owner);
    }

    /** The names already used by the citizens and visitors of the colony. */
    private static java.util.Set<String> taken(final IColony colony) {
        final java.util.Set<String> taken = new java.util.HashSet<>();
        for (final ICitizenData citizen : colony.getCitizenManager().getCitizens()) {
            if (citizen != null && citizen.getName() != null) {
                taken.add(citizen.getName());
            }
        }
        for (final ICivilianData visitor : colony.getVisitorManager().getCivilianDataMap().values()) {
            if (visitor != null && visitor.getName() != null) {
                taken.add(visitor.getName());
            }
        }
        return taken;
    }

    private static void fail(final Throwable e) {
        // Only the first failure is logged.
        if (!failed) {
            failed = true;
            LOGGER.warn("Custom citizen names unavailable, MineColonies names the citizens", e);
        }
    }
}
