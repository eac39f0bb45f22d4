/*
 * Drives the hut's worker and resident windows through HutRig by clicking labelled widgets. After
 * each click it checks two things: the client-side views and the server messages the click sent.
 * JUnit builds a new instance per test method, so each test gets its own rig, buildings and
 * citizens. The steps run in order, each acting on what the earlier clicks left.
 */
package fr.dalnotor.client.hut;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minecolonies.api.colony.buildings.HiringMode;
import com.minecolonies.api.colony.jobs.registry.JobEntry;
import com.minecolonies.core.client.gui.WindowAssignCitizen;
import com.minecolonies.core.client.gui.WindowHireWorker;
import com.minecolonies.core.colony.CitizenDataView;
import com.minecolonies.core.colony.buildings.moduleviews.WorkerBuildingModuleView;
import com.minecolonies.core.colony.buildings.views.LivingBuildingView;
import com.minecolonies.core.network.messages.server.colony.building.home.AssignUnassignMessage;
import com.minecolonies.core.network.messages.server.colony.citizen.PauseCitizenMessage;
import com.minecolonies.core.network.messages.server.colony.citizen.RestartCitizenMessage;

import java.util.List;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

class WorkersTabTest {
    private final HutRig rig = new HutRig();

    /** Choose the job, hire, pause, restart, fire, set the hiring mode. */
    @Test
    void workersPage() {
        WorkerBuildingModuleView helpers = new WorkerBuildingModuleView();
        // A helper module with one place sits beside the rig's bakers, so the job list offers both
        // and the helper entry reads 0/1.
        helpers.jobEntry = new JobEntry("minecolonies:helper", "job.helper");
        helpers.maxInhabitants = 1;
        rig.module(rig.hut, helpers);
        CitizenDataView bob = rig.citizen(2, "Bob");
        new WindowHireWorker(rig.colony, HutRig.POS).open();

        // The job button opens on the bakers. Choosing the helper job makes Hire fill that module,
        // and the final check confirms that the bakers stay empty.
        rig.press("job.baker (0/2)");
        rig.clickText("job.helper (0/1)");
        rig.clickText("Hire");
        assertEquals(List.of(2), helpers.assigned);
        rig.clickText("Pause");
        // 2 is Bob's id from the rig, so Pause and Restart act on the worker just hired. Pause
        // also sets his paused flag locally.
        assertEquals(2, rig.sent(PauseCitizenMessage.class).citizenId);
        assertTrue(bob.paused);
        rig.clickText("Restart");
        assertEquals(2, rig.sent(RestartCitizenMessage.class).citizenId);
        rig.clickText("Fire");
        assertTrue(helpers.assigned.isEmpty());
        // The hiring-mode button is changed on the chosen helper module, not on the bakers.
        rig.press("Default");
        rig.clickText("Manual");
        assertEquals(HiringMode.MANUAL, helpers.hiringMode);
        assertTrue(rig.bakers.assigned.isEmpty());
    }

    /** Residents move in and out, and the housing mode is set. */
    @Test
    void residentsPage() {
        LivingBuildingView home = rig.building(new LivingBuildingView(), "home", new BlockPos(90, 64, 90), 1);
        home.max = 2;
        CitizenDataView ann = rig.citizen(1, "Ann");
        new WindowAssignCitizen(rig.colony, home).open();

        // One click sends the message with assign set and also updates the view locally: the home
        // lists Ann, and her home points back to it.
        rig.clickText("Assign");
        assertTrue(rig.sent(AssignUnassignMessage.class).assign);
        assertEquals(List.of(1), home.residents);
        assertEquals(home.id, ann.homeBuilding);
        // Unassign sends the same message type with assign cleared and undoes both local links.
        rig.clickText("Unassign");
        assertFalse(rig.sent(AssignUnassignMessage.class).assign);
        assertTrue(home.residents.isEmpty());
        assertNull(ann.homeBuilding);
        rig.press("Default");
        rig.clickText("Automatic");
        assertEquals(HiringMode.AUTO, home.hiringMode);
    }
}
