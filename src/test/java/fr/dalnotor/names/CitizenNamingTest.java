/*
 * Checks how citizens are named from name lists kept per colony owner in NamePools. The colony's
 * name file, FILE, serves as the fallback and the colony mod's own source. newName runs
 * CitizenDataMixin's static injection by reflection. If the injection cancels, its value is used;
 * otherwise the colony mod's generateName is called, as the mixin would allow. Further tests call
 * CitizenNaming.forChild and NameGenerator directly, and check how NameList cleans entries and
 * reads and writes JSON.
 */
package fr.dalnotor.names;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minecolonies.api.colony.CitizenNameFile;
import com.minecolonies.api.colony.IColony;
import com.minecolonies.core.colony.CitizenData;
import com.minecolonies.core.colony.Colony;
import com.minecolonies.core.colony.VisitorData;

import fr.dalnotor.mixin.CitizenDataMixin;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** New colonists, visitors and children are named from the colony owner's lists. */
class CitizenNamingTest {

    /**
     * One entry in each column makes every fallback result predictable, for example "Filemale
     * Filesurname".
     */
    private static final CitizenNameFile FILE = new CitizenNameFile(List.of("Filemale"), List.of("Filefemale"),
            List.of("Filesurname"));

    private MinecraftServer server;
    private Colony colony;
    private UUID owner;

    @BeforeEach
    void colony() {
        server = new MinecraftServer(new DimensionDataStorage(new HashMap<>()));
        colony = new Colony(server.overworld());
        // A colony with no lists for its owner falls back to this file.
        colony.nameFile = FILE;
        owner = UUID.randomUUID();
        // NamePools looks up lists by this owner UUID, so set(owner, ...) below applies to this
        // colony.
        colony.permissions.owner = owner;
    }

    /** Runs CitizenDataMixin's HEAD injection on the static generateName, as the mixin would. */
    private String newName(boolean female) throws Exception {
        // The injection is a private static method, so it is found by its exact parameter types
        // and invoked with a null receiver.
        final Method injection = CitizenDataMixin.class.getDeclaredMethod("dalnotor$newName", Random.class,
                boolean.class, IColony.class, CitizenNameFile.class, CallbackInfoReturnable.class);
        injection.setAccessible(true);
        // The callback is created cancellable; the injection cancels it to replace the colony
        // mod's name.
        final CallbackInfoReturnable<String> cir = new CallbackInfoReturnable<>("generateName", true);
        injection.invoke(null, new Random(7), female, colony, FILE, cir);
        // Both paths use Random(7), so a given setup always yields the same name.
        return cir.isCancelled() ? cir.getReturnValue() : CitizenData.generateName(new Random(7), female, colony, FILE);
    }

    @Test
    void aNewCivilianIsNamedFromTheOwnersListsAvoidingTakenNames() throws Exception {
        // With no lists stored, the injection does not cancel and FILE supplies the name.
        assertEquals("Filemale Filesurname", newName(false), "no lists: the colony mod names the citizen");

        // Ben is taken by a citizen, and Ann Ray by a visitor, so names used by citizens and by
        // visitors both count as taken; Ben Ray is skipped for Tom Ray.
        NamePools.get(server).set(owner, List.of(new NameList("l", "L", List.of("Ben", "Tom"), List.of("Ann"),
                List.of("Ray"))));
        final CitizenData citizen = new CitizenData(colony, false);
        citizen.setName("Ben Ray");
        colony.citizenManager.citizens.add(citizen);
        colony.visitorManager.visitors.put(1, new VisitorData("Ann Ray"));
        assertEquals("Tom Ray", newName(false));

        // A list without surnames takes them from the colony's name file.
        NamePools.get(server).set(owner, List.of(new NameList("l", "L", List.of("Max"), List.of(), List.of())));
        // The list has no surnames, so the surname comes from FILE.
        assertEquals("Max Filesurname", newName(false));
    }

    @Test
    void aChildTakesAParentsSurnameAndAFirstNameFromTheLists() {
        // Each column holds one name, so the child's first name is fixed once its sex is known.
        NamePools.get(server).set(owner, List.of(new NameList("l", "L", List.of("Leo"), List.of("Eva"), List.of("Ray"))));
        final CitizenData child = new CitizenData(colony, true);
        // As the child injection does: name it, set the name, cancel the colony mod's method.
        final String name = CitizenNaming.forChild(new Random(3), child.isFemale(), child.getColony(), "John A. Smith", "");
        // forChild takes the surname from the first parent's full name and ignores the empty
        // second parent.
        assertNotNull(name);
        child.setName(name);
        // The next checks cover edge cases. With an empty and a null parent, the child is named
        // like a new citizen: Eva from the female list, Ray from the list's surnames. A one-word
        // parent name has no surname, so forChild returns null and leaves naming to the colony
        // mod.
        assertEquals("Eva Smith", child.getName());
        // Parents without names: named like a new citizen.
        assertEquals("Eva Ray", CitizenNaming.forChild(new Random(3), true, colony, "", null));
        // A parent name without a surname is left to the colony mod.
        assertNull(CitizenNaming.forChild(new Random(3), true, colony, "Smith", ""));
    }

    @Test
    void generatorRules() {
        // A middle initial such as "A." is not part of the surname, but a full middle word is:
        // "Mary Ann Lee" gives "Ann Lee".
        assertEquals("Smith", NameGenerator.surnameOf("John A. Smith"));
        assertEquals("Ann Lee", NameGenerator.surnameOf("Mary Ann Lee"));
        // A single word or a blank string has no surname and gives null.
        assertNull(NameGenerator.surnameOf("Smith"));
        assertNull(NameGenerator.surnameOf("  "));

        // No first names and no surnames in the lists: no name, even with fallbacks.
        final NameList empty = new NameList("e", "E", List.of(), List.of(), List.of());
        // The fallback lists are not enough on their own: with no first names and no surnames in
        // any list, newName returns null.
        assertNull(NameGenerator.newName(new Random(1), false, List.of(empty), List.of("F"), List.of("S"), java.util.Set.of()));
        // Only surnames: the first name comes from the fallback.
        final NameList surnames = new NameList("s", "S", List.of(), List.of(), List.of("Ray"));
        // The last argument is the set of taken names. Here the first name comes from the fallback
        // "F" and the surname "Ray" from the list.
        assertEquals("F Ray", NameGenerator.newName(new Random(1), false, List.of(surnames), List.of("F"), List.of(), java.util.Set.of()));
        // Every first name used: a free full name with a used first name is still given.
        final NameList one = new NameList("o", "O", List.of("Bob"), List.of(), List.of("Ray", "Lee"));
        // Bob is the only first name and "Bob Ray" is taken, so the free full name "Bob Lee" is
        // given rather than none.
        final String name = NameGenerator.newName(new Random(1), false, List.of(one), List.of(), List.of(), java.util.Set.of("Bob Ray"));
        assertEquals("Bob Lee", name);
        // A child needs first names for its sex.
        assertNull(NameGenerator.childName(new Random(1), true, List.of(one), "Tom Ray", null, java.util.Set.of()));
        // childName has no fallback first names, so a female child from a list without female
        // names gets null. A male child gets Bob and a parent's surname.
        assertTrue(NameGenerator.childName(new Random(1), false, List.of(one), "Tom Ray", "Eve Lee", java.util.Set.of()).startsWith("Bob "));
    }

    @Test
    void listCleaningAndReading() {
        // For first names, runs of spaces inside a name become one hyphen and outer spaces are
        // trimmed.
        assertEquals("Jean-Luc", NameList.clean(NameList.Column.MALE, "  Jean   Luc "));
        // For surnames, inner runs of spaces collapse to one space.
        assertEquals("Van Der Berg", NameList.clean(NameList.Column.SURNAMES, " Van  Der Berg"));
        assertNull(NameList.clean(NameList.Column.FEMALE, "   "));
        // A value longer than MAX_LENGTH is cut to exactly MAX_LENGTH.
        assertEquals(NameList.MAX_LENGTH, NameList.clean(NameList.Column.SURNAMES, "x".repeat(50)).length());

        // The JSON has no id, so the fallback id is used. Its male entries check, in order, that a
        // duplicate found after trimming, an object and an empty string are dropped while the
        // number 3 is kept as text, and that a 101-character icon is dropped.
        final NameList list = NameList.fromJson(com.google.gson.JsonParser.parseString(
                "{\"name\":\"N\",\"male\":[\"Ann\",\" Ann \",{},3,\"\"],\"icon\":\"" + "i".repeat(101) + "\"}")
                .getAsJsonObject(), "fallback");
        assertEquals("fallback", list.id());
        assertEquals(List.of("Ann", "3"), list.male());
        assertEquals("", list.icon());
        // A missing surnames column reads as an empty list.
        assertEquals(List.of(), list.surnames());
        // The id is written by toJson, so reading it back ignores the new fallback and gives an
        // equal list.
        assertEquals(list, NameList.fromJson(list.toJson(), "other"));
    }
}
