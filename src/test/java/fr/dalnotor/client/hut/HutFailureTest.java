/*
 * Opens a hut name window for a building whose getBuildingType throws, then the rig's own hut
 * window, and checks that both stay the colony mod's BOScreen. After the first failure, HutScreens
 * stops replacing this family of windows for the rest of the session, even for a hut that would
 * otherwise work.
 */
package fr.dalnotor.client.hut;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.ldtteam.blockui.BOScreen;
import com.minecolonies.api.colony.buildings.registry.BuildingEntry;
import com.minecolonies.core.client.gui.WindowHutNameEntry;
import com.minecolonies.core.colony.buildings.views.AbstractBuildingView;

import org.junit.jupiter.api.Test;

class HutFailureTest {
    /** The first failure keeps the colony mod's window, and every later one, for the session. */
    @Test
    void firstFailureTurnsTheFamilyOff() {
        HutRig rig = new HutRig();
        AbstractBuildingView broken = new AbstractBuildingView() {
            @Override
            public BuildingEntry getBuildingType() {
                throw new IllegalStateException("registry gone");
            }
        };
        broken.colony = rig.colony;
        new WindowHutNameEntry(broken).open();
        assertInstanceOf(BOScreen.class, rig.mc.screen);
        rig.hut.window.open();
        assertInstanceOf(BOScreen.class, rig.mc.screen);
    }
}
