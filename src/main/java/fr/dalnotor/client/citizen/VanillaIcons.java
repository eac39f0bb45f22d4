/*
 * Chooses vanilla items to stand in as citizen-sheet icons: a fixed stack for each mapped skill,
 * an item per visible status looked up by the last segment of its translation key, and a request
 * icon picked by keywords in its path. The skill and status tables are filled in a static block.
 * Status stacks are built lazily and cached by name. item draws any of these stacks at a given
 * size, and the Mood enum turns a happiness factor into a vanilla status-effect icon that mood
 * draws.
 */
package fr.dalnotor.client.citizen;

import com.minecolonies.api.entity.citizen.Skill;
import com.minecolonies.api.entity.citizen.VisibleCitizenStatus;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * Vanilla items standing in for the icons of the citizen sheet — skills,
 * visible statuses and request categories — plus the vanilla status-effect
 * icon textures for the happiness faces.
 *
 * <p>An unmapped status shows the clock, an unknown request category a chest.
 */
public final class VanillaIcons {

    /**
     * One stack per skill, created once and passed out for every draw.
     */
    private static final Map<Skill, ItemStack> SKILLS = new EnumMap<>(Skill.class);
    /**
     * Raw items keyed by lower-case name; status() wraps them in stacks on demand.
     */
    private static final Map<String, Item> STATUSES = new HashMap<>();

    /** One stack per status, built once on first use. */
    private static final Map<String, ItemStack> STATUS_STACKS = new HashMap<>();

    static {
        SKILLS.put(Skill.Athletics, new ItemStack(Items.LEATHER_BOOTS));
        SKILLS.put(Skill.Dexterity, new ItemStack(Items.SHEARS));
        SKILLS.put(Skill.Strength, new ItemStack(Items.ANVIL));
        SKILLS.put(Skill.Agility, new ItemStack(Items.FEATHER));
        SKILLS.put(Skill.Stamina, new ItemStack(Items.COOKED_BEEF));
        SKILLS.put(Skill.Mana, new ItemStack(Items.LAPIS_LAZULI));
        SKILLS.put(Skill.Adaptability, new ItemStack(Items.COMPASS));
        SKILLS.put(Skill.Focus, new ItemStack(Items.SPYGLASS));
        SKILLS.put(Skill.Creativity, new ItemStack(Items.PAINTING));
        SKILLS.put(Skill.Knowledge, new ItemStack(Items.BOOK));
        SKILLS.put(Skill.Intelligence, new ItemStack(Items.ENCHANTED_BOOK));

        /* keyed by the last segment of each status's translation key */
        STATUSES.put("archer_combat", Items.BOW);
        STATUSES.put("archer_uni", Items.TARGET);
        STATUSES.put("baker", Items.BREAD);
        STATUSES.put("burying", Items.IRON_SHOVEL);
        STATUSES.put("chickenherder", Items.EGG);
        STATUSES.put("composter", Items.COMPOSTER);
        STATUSES.put("cook", Items.COOKED_BEEF);
        STATUSES.put("cowboy", Items.MILK_BUCKET);
        STATUSES.put("crusher", Items.GRAVEL);
        STATUSES.put("delivery", Items.CHEST);
        // Values may repeat across keys, as with the shovel here and for burying.
        STATUSES.put("digging", Items.IRON_SHOVEL);
        STATUSES.put("eat", Items.BREAD);
        STATUSES.put("emptying", Items.HOPPER);
        STATUSES.put("farmer", Items.WHEAT);
        STATUSES.put("florist", Items.POPPY);
        STATUSES.put("idle", Items.OAK_DOOR);
        STATUSES.put("knight_combat", Items.IRON_SWORD);
        STATUSES.put("lumberjack_search", Items.IRON_AXE);
        STATUSES.put("miner", Items.IRON_PICKAXE);
        STATUSES.put("mourn", Items.WITHER_ROSE);
        STATUSES.put("raid", Items.CROSSBOW);
        STATUSES.put("rain", Items.WATER_BUCKET);
        STATUSES.put("sawmill", Items.OAK_PLANKS);
        STATUSES.put("sick", Items.FERMENTED_SPIDER_EYE);
        STATUSES.put("sleep", Items.RED_BED);
        STATUSES.put("smelting", Items.FURNACE);
        STATUSES.put("stablemaster", Items.SADDLE);
        STATUSES.put("teacher_student", Items.BOOK);
        STATUSES.put("working", Items.IRON_PICKAXE);
    }

    private VanillaIcons() {
    }

    public static ItemStack skill(final Skill skill) {
        // An unmapped skill returns EMPTY, which item() draws as nothing.
        return SKILLS.getOrDefault(skill, ItemStack.EMPTY);
    }

    /**
     * Returns the {@link ItemStack} for the given status, built once per
     * distinct status and cached.
     */
    public static ItemStack status(@Nullable final VisibleCitizenStatus status) {
        // A null status has no icon and is drawn as nothing.
        if (status == null) return ItemStack.EMPTY;
        // A null key is replaced, so the substring call below cannot fail, and it ends on the
        // clock icon.
        final String key = status.getTranslationKey() == null ? "" : status.getTranslationKey();
        // lastIndexOf gives -1 when there is no dot, so a key with no dot is used whole;
        // "x.y.Farmer" becomes "farmer" and so wheat.
        final String name = key.substring(key.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        // Unmapped names are cached too, each with its own clock stack, so a distinct name builds
        // its stack only once.
        return STATUS_STACKS.computeIfAbsent(name, k -> new ItemStack(STATUSES.getOrDefault(k, Items.CLOCK)));
    }

    /** A category icon, chosen by keywords in the icon path. */
    public static ItemStack request(final ResourceLocation icon) {
        final String path = icon.getPath();
        // Tests run in order and the first match wins, so a path with both "food" and "armor"
        // gives bread; each call builds a new stack, unlike the cached status stacks.
        if (path.contains("food")) {
            return new ItemStack(Items.BREAD);
        } else if (path.contains("armor")) {
            return new ItemStack(Items.IRON_CHESTPLATE);
        } else if (path.contains("weapon") || path.contains("sword")) {
            return new ItemStack(Items.IRON_SWORD);
        } else if (path.contains("tool") || path.contains("pick")) {
            return new ItemStack(Items.IRON_PICKAXE);
        }
        return new ItemStack(Items.CHEST);
    }

    /**
     * Draw an item as a {@code size}×{@code size} icon, scaling the 16-pixel
     * item model when needed.
     */
    public static void item(final GuiGraphics g, final ItemStack stack, final int x, final int y, final int size) {
        // Empty stacks are skipped before any pose change.
        if (stack.isEmpty()) {
            return;
        }
        // Item models are 16 pixels, so this size needs no transform.
        if (size == 16) {
            g.renderItem(stack, x, y);
            return;
        }
        // The push/pop pair keeps the translate and scale from reaching later draws; translating
        // before scaling keeps x and y in unscaled GUI pixels, so at size 10 the model scales by
        // 0.625 to fill 10 pixels.
        g.pose().pushPose();
        g.pose().translate(x, y, 0);
        g.pose().scale(size / 16f, size / 16f, 1);
        g.renderItem(stack, 0, 0);
        g.pose().popPose();
    }

    /** The happiness trend face: a vanilla status-effect icon. */
    public enum Mood {
        HAPPY(MobEffects.HERO_OF_THE_VILLAGE),
        SATISFIED(MobEffects.LUCK),
        UNSATISFIED(MobEffects.UNLUCK),
        UNHAPPY(MobEffects.BAD_OMEN);

        private final Holder<MobEffect> effect;

        Mood(final Holder<MobEffect> effect) {
            this.effect = effect;
        }

        public static Mood ofFactor(final double factor) {
            // Above 1.0 is happy, exactly 1.0 is satisfied, above 0.75 is unsatisfied, and 0.75 or
            // less is unhappy: 0.9 gives UNSATISFIED and 0.75 gives UNHAPPY.
            if (factor > 1.0) {
                return HAPPY;
            } else if (factor == 1.0) {
                return SATISFIED;
            }
            // A NaN factor fails every comparison and falls through to UNHAPPY.
            return factor > 0.75 ? UNSATISFIED : UNHAPPY;
        }
    }

    public static void mood(final GuiGraphics g, final Mood mood, final int x, final int y, final int size) {
        // Looks up the effect's sprite in the client's mob-effect texture atlas and draws it size
        // pixels square at x, y.
        g.blit(x, y, 0, size, size, Minecraft.getInstance().getMobEffectTextures().get(mood.effect));
    }
}
