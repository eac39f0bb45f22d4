/*
 * Checks how HudRenderer converts a panel's position to and from a fraction of the free area (the
 * screen size minus the panel size), clamped to 0 to 1. It also checks how place puts a panel with
 * a saved fraction at that spot, while the others stack at the configured anchor.
 */
package fr.dalnotor.client.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.dalnotor.client.PinnedBuilders;
import fr.dalnotor.client.data.BuilderRef;
import fr.dalnotor.client.data.HudSnapshot;
import fr.dalnotor.config.HudConfig;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Where panels go: saved fractions of the free area, and the stack under the configured anchor. */
class HudRendererTest {

    @Test
    void fractionsOfTheFreeAreaRoundTripAndClamp() {
        // 300 − 100 leaves 200 of free area, so 150 is 150/200 = 0.75.
        assertEquals(0.75f, HudRenderer.toFraction(150, 100, 300));
        // 0.75 × 200 gives back 150.
        assertEquals(150, HudRenderer.fromFraction(0.75f, 100, 300));
        assertEquals(0f, HudRenderer.toFraction(-20, 100, 300));
        // 260 lies past the 200 of free area and clamps to 1.
        assertEquals(1f, HudRenderer.toFraction(260, 100, 300));
        // A panel wider than the screen reads as pinned to the left.
        assertEquals(0f, HudRenderer.toFraction(50, 400, 300));
        // With a negative free area any fraction maps back to 0.
        assertEquals(0, HudRenderer.fromFraction(1f, 400, 300));
    }

    @Test
    void positionedPanelsGoToTheirFractionTheOthersStackAtTheAnchor(@TempDir Path gameDir) {
        final HudWorld world = new HudWorld(gameDir);
        HudConfig.POSITION.set(HudConfig.Anchor.BOTTOM_RIGHT);
        final BuilderRef a = world.ref;
        final BuilderRef b = new BuilderRef(a.dimension(), 1, new BlockPos(0, 0, 0));
        final BuilderRef c = new BuilderRef(a.dimension(), 1, new BlockPos(1, 0, 0));
        PinnedBuilders.toggle(a, null);
        PinnedBuilders.toggle(b, null);
        // Only a gets a saved position: the middle of the free area.
        PinnedBuilders.setPosition(a, 0.5f, 0.5f);
        // Each panel is 90 x 28: the minimum width, title and one info line.
        final HudSnapshot snapshot = new HudSnapshot(List.of(panel(c, false), panel(b, true), panel(a, true)));

        // Placed on a 480 × 270 screen.
        final List<HudRenderer.Placed> placed = HudRenderer.INSTANCE.place(world.mc.font, snapshot, 480, 270);
        // a is at 0.5 × (480 − 90) = 195 and 0.5 × (270 − 28) = 121. b is at the bottom right, 4
        // px in: x 386 = 480 − 90 − 4 and y 238 = 270 − 28 − 4. c sits above b with a 3 px gap at
        // 238 − 31 = 207, even though c is not pinned.
        assertEquals(List.of(List.of(a, 195, 121), List.of(c, 386, 207), List.of(b, 386, 238)),
                placed.stream().map(p -> List.of(p.layout().ref(), p.x(), p.y())).toList());
    }

    private static HudSnapshot.Panel panel(BuilderRef ref, boolean pinned) {
        // A panel in the no-work-order state with -1 for both numbers and an empty list.
        return new HudSnapshot.Panel(ref, pinned, "Hut", null, HudSnapshot.State.NO_WORK_ORDER, -1, -1, List.of(), 0);
    }
}
