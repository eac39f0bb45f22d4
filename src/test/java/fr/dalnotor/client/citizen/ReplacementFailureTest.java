/*
 * Opens a citizen window for a view whose getName throws and expects the colony mod's BOScreen
 * instead of the sheet. A well-formed citizen's window opened afterwards is expected to stay
 * unreplaced too.
 */
package fr.dalnotor.client.citizen;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.ldtteam.blockui.BOScreen;
import com.minecolonies.core.client.gui.citizen.MainWindowCitizen;
import com.minecolonies.core.colony.CitizenDataView;

import org.junit.jupiter.api.Test;

/** The first failure of a replacement turns the vanilla citizen screens off for the session. */
class ReplacementFailureTest {

    @Test
    void afterOneFailureTheColonyWindowsOpenUnchanged() {
        final CitizenWorld w = new CitizenWorld();
        // getName throws on every call, so nothing built from this view can read the citizen's
        // name.
        final CitizenDataView broken = new CitizenDataView(9, "Bob") {
            @Override
            public String getName() {
                throw new IllegalStateException("view not synced");
            }
        };
        broken.colony = w.colony;
        new MainWindowCitizen(broken).open();
        assertInstanceOf(BOScreen.class, w.mc.screen);

        new MainWindowCitizen(w.alice).open();
        assertInstanceOf(MainWindowCitizen.class, ((BOScreen) w.mc.screen).getWindow());
    }
}
