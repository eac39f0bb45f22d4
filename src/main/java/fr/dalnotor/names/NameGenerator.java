package fr.dalnotor.names;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * Picks citizen names from name lists: pure functions, data in and a name out.
 */
public final class NameGenerator {

    /** Draws tried before settling for a name whose first name is already used. */
    private static final int TRIES = 40;

    private NameGenerator() {}

    /**
     * The name of a new colonist or visitor. The first name comes from a list drawn in proportion to
     * its first names for the sex, the surname from that same list, else from any list, else from the
     * fallback. Draws are repeated to avoid names, and then first names, already used in the colony.
     *
     * @return the name, or {@code null} when the lists hold neither first names nor surnames, or when
     *         no part of a name could be picked
     */
    @Nullable
    public static String newName(final Random random, final boolean female, final List<NameList> lists,
            final List<String> fallbackFirstNames, final List<String> fallbackSurnames, final Set<String> taken) {
        // A name needs at least a first name or a surname from the lists; the fallbacks alone are
        // not enough.
        final boolean hasFirst = lists.stream().anyMatch(list -> !list.firstNames(female).isEmpty());
        final boolean hasSurname = lists.stream().anyMatch(list -> !list.surnames().isEmpty());
        if (!hasFirst && !hasSurname) {
            return null;
        }

        final List<String> allSurnames = new ArrayList<>();
        lists.forEach(list -> allSurnames.addAll(list.surnames()));
        final Set<String> usedFirsts = firstNames(taken);

        String name = null;
        // First free name whose first name is already in use, kept in case nothing better turns up.
        String fallback = null;
        for (int attempt = 0; attempt < TRIES; attempt++) {
            // pickList is only called when some list has first names, because it draws with
            // nextInt on their total, which throws on 0.
            final NameList chosen = hasFirst ? pickList(random, lists, female) : null;
            final String first = pick(random, chosen == null ? fallbackFirstNames : chosen.firstNames(female));
            // The surname comes from the chosen list, else from all lists pooled, else from the
            // fallback.
            final String surname = chosen != null && !chosen.surnames().isEmpty()
                    ? pick(random, chosen.surnames())
                    : !allSurnames.isEmpty() ? pick(random, allSurnames) : pick(random, fallbackSurnames);
            name = join(first, surname);

            // Empty only when neither part could be picked.
            if (name.isEmpty()) {
                return null;
            }
            // A full name already in use is drawn again.
            if (taken.contains(name)) {
                continue;
            }
            // A name whose first name is unused wins at once; otherwise the first such candidate
            // is kept.
            if (!usedFirsts.contains(first)) {
                return name;
            }
            if (fallback == null) {
                fallback = name;
            }
        }
        // After TRIES draws: the kept candidate, else the last draw, which may be a name already
        // taken.
        return fallback != null ? fallback : name;
    }

    /**
     * The name of a child: the surname of one of the parents, picked at random, and a first name from
     * the lists for the sex.
     *
     * @param taken the names already used in the colony
     * @return the name, or {@code null} when no parent surname can be read or the lists hold no first
     *         name for the sex
     */
    @Nullable
    public static String childName(final Random random, final boolean female, final List<NameList> lists,
            @Nullable final String father, @Nullable final String mother, final Set<String> taken) {
        final List<String> surnames = new ArrayList<>(2);
        for (final String parent : new String[] {father, mother}) {
            final String surname = surnameOf(parent);
            if (surname != null) {
                surnames.add(surname);
            }
        }
        // With no first names, pickList would draw with nextInt(0) and throw.
        if (surnames.isEmpty() || lists.stream().allMatch(list -> list.firstNames(female).isEmpty())) {
            return null;
        }

        // One surname is picked once and kept for every draw.
        final String surname = surnames.get(random.nextInt(surnames.size()));
        final Set<String> usedFirsts = firstNames(taken);
        String fallback = null;
        String name = null;
        for (int attempt = 0; attempt < TRIES; attempt++) {
            final String first = pick(random, pickList(random, lists, female).firstNames(female));
            name = join(first, surname);
            if (taken.contains(name)) {
                continue;
            }
            if (!usedFirsts.contains(first)) {
                return name;
            }
            if (fallback == null) {
                fallback = name;
            }
        }
        return fallback != null ? fallback : name;
    }

    /**
     * The surname in a full name: every word after the first, skipping a middle initial such as
     * "A.". {@code null} when the name has no surname.
     */
    @Nullable
    public static String surnameOf(@Nullable final String name) {
        if (name == null) {
            return null;
        }

        // An empty or blank name gives one word and so no surname.
        final String[] words = name.strip().split("\\s+");
        // A two-character second word ending in "." is skipped when more words follow. Examples:
        // "John A. Smith" gives "Smith", "Mary Ann Lee" gives "Ann Lee", "Smith" gives null.
        final int from = words.length > 2 && words[1].length() == 2 && words[1].endsWith(".") ? 2 : 1;
        return words.length > from ? String.join(" ", List.of(words).subList(from, words.length)) : null;
    }

    /** The first names of the given names: everything before the first space. */
    private static Set<String> firstNames(final Set<String> taken) {
        final Set<String> result = new HashSet<>();
        for (final String name : taken) {
            final int space = name.indexOf(' ');
            // Matches NameList.clean, which turns spaces in first names into hyphens.
            result.add(space < 0 ? name : name.substring(0, space));
        }
        return result;
    }

    /** A list drawn with a chance proportional to its number of first names for the sex. */
    private static NameList pickList(final Random random, final List<NameList> lists, final boolean female) {
        int total = 0;
        for (final NameList list : lists) {
            total += list.firstNames(female).size();
        }

        // total must be above 0. Example: lists with 3 and 1 names give total 4; ranks 0 to 2 pick
        // the first list, rank 3 the second.
        int rank = random.nextInt(total);
        for (final NameList list : lists) {
            rank -= list.firstNames(female).size();
            if (rank < 0) {
                return list;
            }
        }
        // Only reached if the drawn rank outlasts every list.
        return lists.getLast();
    }

    @Nullable
    private static String pick(final Random random, final List<String> names) {
        return names.isEmpty() ? null : names.get(random.nextInt(names.size()));
    }

    /** "First Surname", or whichever part is present; empty when neither is. */
    private static String join(@Nullable final String first, @Nullable final String surname) {
        if (first == null) {
            return surname == null ? "" : surname;
        }
        return surname == null ? first : first + ' ' + surname;
    }
}
