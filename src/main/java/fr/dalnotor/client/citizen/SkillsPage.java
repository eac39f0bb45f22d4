/*
 * Shows one row per Skill value with its icon, name and level, then either a level bar or, in
 * creative, a pair of -/+ buttons, plus a coloured percentage for each skill the job feeds xp to.
 * The job skills and their xp shares are read once on construction and again every 20 ticks, and
 * each frame draws from that cached state. render and mouseClicked compute rows and buttons from
 * the same listTop, ROW, minusX and plusX, so clicks land on the buttons as drawn. A click on a
 * button sends AdjustSkillCitizenMessage with a delta of -1 or +1 and fires a trigger named after
 * the skill.
 */
package fr.dalnotor.client.citizen;

import com.minecolonies.api.colony.ICitizenDataView;
import com.minecolonies.api.entity.citizen.Skill;
import com.minecolonies.core.network.messages.server.colony.citizen.AdjustSkillCitizenMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * The citizen sheet's "Skills" tab : each skill with its icon, name, level and
 * the share of job xp it earns — primary skills 100 %, secondary 50 %,
 * negative when the job penalises it.
 *
 * <p>Creative adds a {@code [-][+]} pair to each row to adjust skills through
 * {@link AdjustSkillCitizenMessage}.
 */
final class SkillsPage extends PageView {

    /** One row per skill. */
    private static final int ROW = 12;
    /**
     * Side of the square -/+ buttons: minusX is x + 104 and plusX is x + 115, so the pair ends at
     * x + 125, inside the span the 28-pixel bar covers from x + 102.
     */
    private static final int BUTTON = 10;

    /* full-width layout : skill icon, name, level, the skill bar and
       the {@code -}/{@code +} pair in its place (creative only) */
    private static final int NAME_WIDTH = 68;
    /**
     * Level text is right-aligned to this offset: a string 12 pixels wide starts at x + 86.
     */
    private static final int LEVEL_RIGHT = 98;
    private static final int BAR_X = 102;
    private static final int BAR_WIDTH = 28;

    /** The citizen's job skills; {@code null} shows the no-job note. */
    private CitizenInfo.JobSkills jobSkills;

    /** The share of job xp earned per skill, in percent. */
    private Map<Skill, List<Integer>> shares = Map.of();

    /**
     * Counts tick calls; it is incremented before the modulo, so the first re-read happens on the
     * 20th tick.
     */
    private int ticks;

    SkillsPage(final CitizenScreen screen) {
        super(screen);
        // Reads the data before the first render, so the page never draws with empty shares.
        refresh();
    }

    @Override
    void tick() {
        if (++ticks % 20 == 0) {
            /* re-read the job skills once every 20 ticks */
            refresh();
        }
    }

    private void refresh() {
        jobSkills = CitizenInfo.jobSkills(citizen());
        // Shares are derived from jobSkills, so jobSkills must be read first; a null jobSkills
        // leads render to show the no-job legend.
        shares = CitizenInfo.xpShares(jobSkills);
    }

    private static boolean creative() {
        final LocalPlayer player = Minecraft.getInstance().player;
        // With no local player this returns false, so no buttons are drawn and clicks are ignored.
        return player != null && player.isCreative();
    }

    private int listTop() {
        return y;
    }

    private int minusX() {
        return x + BAR_X + 2;
    }

    private int plusX() {
        return minusX() + BUTTON + 1;
    }

    @Override
    void render(final GuiGraphics g, final int mouseX, final int mouseY, final Tooltip tooltip) {
        final ICitizenDataView citizen = citizen();
        final Skill[] skills = Skill.values();

        // Two pixels of padding above the first row and two below the last: with 11 skills the
        // inset is 11 × 12 + 4 = 136 pixels tall.
        Gui.inset(g, x, listTop(), width, skills.length * ROW + 4);
        final boolean creative = creative();
        for (int i = 0; i < skills.length; i++) {
            final Skill skill = skills[i];
            final int rowY = listTop() + 2 + i * ROW;
            // The hover area spans the row minus the inset's one-pixel border on each side.
            final boolean hovered = Gui.inside(mouseX, mouseY, x + 1, rowY, width - 2, ROW);
            final List<Integer> share = shares.getOrDefault(skill, List.of());
            // A skill with no entry in shares gets an empty list, which skips the tint, the tag
            // and the share lines of the tooltip.
            if (!share.isEmpty()) {
                /* a faint tint on the skills the job feeds */
                g.fill(x + 1, rowY, x + width - 1, rowY + ROW, 0x18FFFFFF);
            }
            if (hovered) {
                // Drawn after the job tint, so a hovered job skill gets both fills stacked.
                g.fill(x + 1, rowY, x + width - 1, rowY + ROW, 0x28FFFFFF);
            }
            VanillaIcons.item(g, VanillaIcons.skill(skill), x + 2, rowY + 1, 10);
            g.drawString(font, Gui.fit(font, CitizenInfo.skillName(skill), NAME_WIDTH), x + 15, rowY + 2, 0xFFFFFFFF, true);
            final int levelValue = CitizenInfo.skillLevel(citizen, skill);
            final String level = Integer.toString(levelValue);
            g.drawString(font, level, x + LEVEL_RIGHT - font.width(level), rowY + 2, 0xFFFFFFFF, true);
            // In creative the buttons replace the bar and take its place in the row.
            if (creative) {
                Gui.textButton(g, font, minusX(), rowY + 1, BUTTON, BUTTON, "-", true,
                        Gui.inside(mouseX, mouseY, minusX(), rowY + 1, BUTTON, BUTTON));
                Gui.textButton(g, font, plusX(), rowY + 1, BUTTON, BUTTON, "+", true,
                        Gui.inside(mouseX, mouseY, plusX(), rowY + 1, BUTTON, BUTTON));
            } else {
                /* the skill bar, full at level 99 */
                Gui.bar(g, x + BAR_X, rowY + 3, BAR_WIDTH, levelValue / 99.0F);
            }
            // The tag is right-aligned 4 pixels from the row's right edge.
            if (!share.isEmpty()) {
                final Component tag = tag(share);
                g.drawString(font, tag, x + width - 4 - font.width(tag), rowY + 2, 0xFFFFFFFF, true);
            }
            if (hovered) {
                tooltip.set(tooltip(skill, level, share));
            }
        }
        /* the xp split legend, by what the skills are worth */
        final Component legend = Component.translatable(jobSkills == null
                ? "dalnotor.citizen.no_job_skills" : "dalnotor.citizen.skills_legend");
        // Placed at n × ROW + 10 below the list top, six pixels under the inset's bottom edge at n
        // × ROW + 4.
        g.drawString(font, Gui.fit(font, legend, width - 2), x + 1,
                listTop() + skills.length * ROW + 10, 0xFF404040, false);
    }

    private static int total(final List<Integer> share) {
        // An empty list sums to 0.
        return share.stream().mapToInt(Integer::intValue).sum();
    }

    /** The right-edge percentage of the row, coloured by its size and sign. */
    private static MutableComponent tag(final List<Integer> share) {
        final int percent = total(share);
        // Colour by the summed share: [100, 50] gives 150, gold; [25] gives green; [-50] gives
        // red; a non-empty list summing to 0 gives gray.
        final ChatFormatting colour = percent >= 100 ? ChatFormatting.GOLD
                : percent >= 50 ? ChatFormatting.YELLOW
                        : percent > 0 ? ChatFormatting.GREEN
                                : percent < 0 ? ChatFormatting.RED : ChatFormatting.GRAY;
        return Component.literal(percent + "%").withStyle(colour);
    }

    private static List<Component> tooltip(final Skill skill, final String level, final List<Integer> share) {
        final List<Component> lines = new ArrayList<>();
        lines.add(CitizenInfo.skillName(skill));
        lines.add(Component.translatable("dalnotor.citizen.skill_level", level, 99)
                .withStyle(ChatFormatting.GRAY));
        for (final int percent : share) {
            // 100 reads as primary and 50 as secondary; any other positive value is complementary,
            // and zero or negative is adverse and coloured red.
            final String key = switch (percent) {
                case 100 -> "dalnotor.citizen.primary";
                case 50 -> "dalnotor.citizen.secondary";
                default -> percent > 0 ? "dalnotor.citizen.complementary" : "dalnotor.citizen.adverse";
            };
            lines.add(Component.translatable(key).append(" : ")
                    .append(Component.translatable("dalnotor.citizen.xp_share", percent + "%"))
                    .withStyle(percent > 0 ? ChatFormatting.GRAY : ChatFormatting.RED));
        }
        // The total line is only added when the skill gets more than one share.
        if (share.size() > 1) {
            lines.add(Component.translatable("dalnotor.citizen.xp_share_total", total(share) + "%")
                    .withStyle(ChatFormatting.GRAY));
        }
        return lines;
    }

    @Override
    boolean mouseClicked(final double mouseX, final double mouseY, final int button) {
        // Only the left button is handled, and only in creative.
        if (button != 0 || !creative()) {
            return false;
        }
        final Skill[] skills = Skill.values();
        for (int i = 0; i < skills.length; i++) {
            final int rowY = listTop() + 2 + i * ROW;
            // The minus button is tested first and gives -1, the plus button +1, and any other
            // point 0.
            final int delta = Gui.inside(mouseX, mouseY, minusX(), rowY + 1, BUTTON, BUTTON) ? -1
                    : Gui.inside(mouseX, mouseY, plusX(), rowY + 1, BUTTON, BUTTON) ? 1 : 0;
            if (delta != 0) {
                Gui.clickSound();
                /* ask the server to adjust the skill by one level */
                final ICitizenDataView citizen = citizen();
                new AdjustSkillCitizenMessage(citizen.getColony(), citizen, delta, skills[i]).sendToServer();
                // With delta 1 on Skill.Athletics the trigger name is "plus_athletics"; Locale.US
                // keeps the lower-casing the same whatever the system locale is.
                CitizenScreens.trigger((delta > 0 ? "plus_" : "minus_") + skills[i].name().toLowerCase(Locale.US),
                        screen.source() == null ? null : screen.source().getXmlResourceLocation());
                // Returning true consumes the click, so at most one skill is adjusted per click.
                return true;
            }
        }
        return false;
    }
}
