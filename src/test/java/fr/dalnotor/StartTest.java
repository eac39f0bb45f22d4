package fr.dalnotor;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.dalnotor.client.townhall.TownHallScreen;

import java.util.List;

import net.neoforged.fml.startup.Start;

import org.junit.jupiter.api.Test;

/** The start constructs the mod, and the town hall it opens is the mod's screen, drawn. */
class StartTest {

    @Test
    void theStartShowsTheReplacedTownHall() throws Exception {
        Start.main(new String[0]);
        assertNotNull(MineColoniesVanillaTweaks.container());
        assertInstanceOf(TownHallScreen.class, Start.MC.screen);
        List<String> texts = Start.print(Start.MC.screen);
        assertTrue(texts.containsAll(List.of("Dalnotor", "2 / 2 citizens")), texts.toString());
    }
}
