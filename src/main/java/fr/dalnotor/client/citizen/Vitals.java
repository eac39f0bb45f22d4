/*
 * Draws citizen vitals as rows of the vanilla heart and food HUD sprites and a happiness bar, each
 * overload taking either a citizen view or a raw value. Hearts stack in tiers of 20 health, food
 * draws one icon per 6 saturation, and happiness becomes a 0-1 fraction.
 */
package fr.dalnotor.client.citizen;

import com.minecolonies.api.colony.ICitizenDataView;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * Health, food, etc... icons imitation
 */
public final class Vitals {

    private Vitals() {
    }

    public static void hearts(final GuiGraphics g, final ICitizenDataView citizen, final int x, final int y) {

        hearts(g, citizen.getHealth(), x, y);
    }

    /**
     * Draws ten containers 8 px apart, then fills them with the current tier plus the partial next
     * one. For example, health 45 gives layer 2 and rest 5: icons 0-1 show tier 3, icon 2 shows
     * tier 2 under a tier 3 half, and the rest show tier 2.
     */
    public static void hearts(final GuiGraphics g, final double citizenHealth, final int x, final int y) {
        final int health = Math.max(0, (int) citizenHealth);
        final int layer = Math.min(health / 20, 4); // Each layer of hearts is 20 health. 4 is the max layers
        // At the top layer the remainder is dropped, so the tier passed on never goes above 4.
        final int rest = layer >= 4 ? 0 : health % 20;
        for (int i = 0; i < 10; ++i) {
            final int hx = x + i * 8;
            g.blitSprite(HEART_CONTAINER, hx, y, 9, 9);
            if (i < rest / 2) {
                heart(g, hx, y, layer + 1, false);
            } else {
                heart(g, hx, y, layer, false);
                if (i == rest / 2 && rest % 2 == 1) {
                    heart(g, hx, y, layer + 1, true);
                }
            }
        }
    }

    private static void heart(final GuiGraphics g, final int x, final int y, final int tier, final boolean half) {
        // Tier 0 leaves just the empty container.
        if (tier <= 0) return;
        if (tier <= 2) { // Tiers 1-2 use the plain and absorbing sprites, tiers 3-4 the poisoned and frozen ones.
            g.blitSprite(half ? HEART_HALF[tier - 1] : HEART_FULL[tier - 1], x, y, 9, 9);
        } else {
            g.blitSprite(half ? EXTRA_HALF[tier - 3] : EXTRA_FULL[tier - 3], x, y, 9, 9);
        }
    }

    public static void food(final GuiGraphics g, final ICitizenDataView citizen, final int x, final int y) {
        food(g, citizen.getSaturation(), x, y);
    }

    public static void food(final GuiGraphics g, final double saturation, final int x, final int y) {
        // Each icon stands for 6 saturation, and any leftover fraction shows as a half. For
        // example, 15 gives 2.5: two full icons and then a half.
        final double units = Math.max(0, saturation) / 6.0;
        final int full = (int) units;
        final boolean half = units - full > 0;
        for (int i = 0; i < 10; ++i) {
            final int fx = x + i * 8;
            g.blitSprite(FOOD_EMPTY, fx, y, 9, 9);
            if (i < full) {
                g.blitSprite(FOOD_FULL, fx, y, 9, 9);
            } else if (i == full && half) {
                g.blitSprite(FOOD_HALF, fx, y, 9, 9);
            }
        }
    }

    /**
     * Ten 9 px icons at an 8 px step span 9 * 8 + 9 = 81 px.
     */
    public static final int WIDTH = 81;

    public static void happiness(final GuiGraphics g, final double happiness, final int x, final int y) {
        happiness(g, happiness, x, y, WIDTH);
    }

    public static void happiness(final GuiGraphics g, final double happiness, final int x, final int y, final int width) {
        // Happiness is clamped to 0-10 before scaling, so the fill fraction stays between 0 and 1.
        Gui.bar(g, x, y + 2, width, (float) (Math.max(0.0, Math.min(10.0, happiness)) / 10.0));
    }

    private static final ResourceLocation
            HEART_CONTAINER = ResourceLocation.withDefaultNamespace("hud/heart/container"),
            FOOD_EMPTY = ResourceLocation.withDefaultNamespace("hud/food_empty"),
            FOOD_HALF = ResourceLocation.withDefaultNamespace("hud/food_half"),
            FOOD_FULL = ResourceLocation.withDefaultNamespace("hud/food_full");

    /**
     * Indexed by tier: tiers 1-2 use the heart arrays at tier - 1, and tiers 3-4 use the extra
     * arrays at tier - 3.
     */
    private static final ResourceLocation[]
            HEART_FULL = {
            ResourceLocation.withDefaultNamespace("hud/heart/full"),
            ResourceLocation.withDefaultNamespace("hud/heart/absorbing_full")}, HEART_HALF = {
            ResourceLocation.withDefaultNamespace("hud/heart/half"),
            ResourceLocation.withDefaultNamespace("hud/heart/absorbing_half")},
            EXTRA_FULL = {
                    ResourceLocation.withDefaultNamespace("hud/heart/poisoned_full"),
                    ResourceLocation.withDefaultNamespace("hud/heart/frozen_full")},
            EXTRA_HALF = {
                    ResourceLocation.withDefaultNamespace("hud/heart/poisoned_half"),
                    ResourceLocation.withDefaultNamespace("hud/heart/frozen_half")};
}
