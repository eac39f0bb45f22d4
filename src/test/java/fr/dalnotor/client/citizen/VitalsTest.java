/*
 * Checks that Vitals.hearts and Vitals.food turn a health or saturation value into the right row
 * of sprite icons. Each assertion draws into a fresh GuiGraphics through icons, which reduces
 * every drawn sprite to its bare name and drops the background sprites. Only the filled icons are
 * left, in the order they were drawn.
 */
package fr.dalnotor.client.citizen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.client.gui.GuiGraphics;

import org.junit.jupiter.api.Test;

/** Hearts and food: two health a heart in layers of twenty, six saturation a drumstick. */
class VitalsTest {

    private static List<String> icons(Consumer<GuiGraphics> draw) {
        final GuiGraphics g = new GuiGraphics();
        draw.accept(g);
        // Stripping the "hud/" and "heart/" prefixes lets heart and food icons be compared by bare
        // name. Dropping container and food_empty leaves only what the value filled.
        return g.drawn.stream().map(d -> d.id().getPath().replace("hud/", "").replace("heart/", ""))
                .filter(id -> !id.equals("container") && !id.equals("food_empty")).toList();
    }

    private static List<String> times(int n, String icon) {
        // Shorthand for a run of one icon; it is joined with other runs by Stream.flatMap in the
        // assertions.
        return Collections.nCopies(n, icon);
    }

    @Test
    void heartsStackInLayersOfTwenty() {
        // 0.9 health is under the 1 that half a heart needs, so nothing is filled.
        assertEquals(List.of(), icons(g -> Vitals.hearts(g, 0.9, 0, 0)));
        // 7 health: three full hearts take 6, and the remaining 1 shows as a half.
        assertEquals(Stream.of(times(3, "full"), List.of("half")).flatMap(List::stream).toList(), icons(g -> Vitals.hearts(g, 7, 0, 0)));
        // 47: layer 2 with 7 over it, three poisoned hearts and a poisoned half over the absorbing ones.
        assertEquals(Stream.of(times(3, "poisoned_full"), List.of("absorbing_full", "poisoned_half"), times(6, "absorbing_full"))
                .flatMap(List::stream).toList(), icons(g -> Vitals.hearts(g, 47, 0, 0)));
        // 99 health fills the whole row with frozen_full instead of showing a partial top layer.
        assertEquals(times(10, "frozen_full"), icons(g -> Vitals.hearts(g, 99, 0, 0)));
    }

    @Test
    void foodShowsSixSaturationAnIconAndAHalfForAnyRest() {
        // 15 saturation: two icons take 12, and the remaining 3 shows as a half.
        assertEquals(List.of("food_full", "food_full", "food_half"), icons(g -> Vitals.food(g, 15, 0, 0)));
        // Any rest above zero, even 0.5, still draws a half.
        assertEquals(List.of("food_half"), icons(g -> Vitals.food(g, 0.5, 0, 0)));
        // 75 would make twelve icons; the row stops at ten.
        assertEquals(times(10, "food_full"), icons(g -> Vitals.food(g, 75, 0, 0)));
        // A negative value draws nothing at all.
        assertEquals(List.of(), icons(g -> Vitals.food(g, -4, 0, 0)));
    }
}
