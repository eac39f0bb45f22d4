/*
 * Draws the citizen's info window as six fixed-height rows (job, work, home, activity, diagnosis,
 * open requests) with a two-row skills window below it, all placed from the content-area origin
 * set by layout(). Each row's top is infoTop() + 2 + i * ROW. mouseClicked recomputes that same
 * top for the requests row, so the two calculations must stay in step. Tooltips are set during
 * render by hover checks. row() adds its own tooltip only when the value is clipped and a Tooltip
 * is passed in.
 */
package fr.dalnotor.client.citizen;

import com.minecolonies.api.colony.ICitizenDataView;
import com.minecolonies.api.entity.citizen.Skill;
import com.minecolonies.api.entity.citizen.VisibleCitizenStatus;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The Overview page: job, work, home, activity and the MineColonies diagnosis, then the job's
 * skills. Read-only except for one row that opens the requests tab.
 */
final class OverviewPage extends PageView {
    private static final int ROW = 14;
    private static final int TEXT_Y = 3;
    private static final int INFO_ROWS = 6;
    /**
     * Index of the clickable requests row; it must stay below INFO_ROWS so the row sits inside the
     * inset window.
     */
    private static final int REQUESTS_ROW = 5;

    OverviewPage(CitizenScreen screen) {
        super(screen);
    }

    private int infoTop() {
        return y;
    }

    private int skillsTop() { // the job-skills window, below the info window
        // The info window is INFO_ROWS * ROW + 4 = 88 pixels high; 18 more leaves room for the
        // heading drawn 11 above, so with y = 0 the skills window starts at 106.
        return infoTop() + INFO_ROWS * ROW + 4 + 18;
    }

    @Override
    void render(GuiGraphics g, int mx, int my, Tooltip tip) {
        ICitizenDataView c = citizen();
        var frame = screen.frame();
        int openRequests = frame.requestCount();

        int ih = infoTop();
        Gui.inset(g, x, ih, width, INFO_ROWS * ROW + 4);
        row(g, 0, Component.translatable("dalnotor.citizen.row.job"), CitizenInfo.jobName(c), null, mx, my, tip);
        row(g, 1, Component.translatable("dalnotor.citizen.row.work"), CitizenInfo.buildingName(c, c.getWorkBuilding(), "dalnotor.citizen.no_work"), null, mx, my, tip);
        row(g, 2, Component.translatable("dalnotor.citizen.row.home"), CitizenInfo.buildingName(c, c.getHomeBuilding(), "dalnotor.citizen.no_home"), null, mx, my, tip);
        VisibleCitizenStatus status = c.getVisibleStatus();
        row(g, 3, Component.translatable("dalnotor.citizen.row.activity"), status == null ? Component.translatable("dalnotor.citizen.activity.none") : Component.translatable(status.getTranslationKey()), VanillaIcons.status(status), mx, my, tip);

        // MineColonies' diagnosis, verdict-only; the full list is one hover away
        var reasons = CitizenDiagnosis.of(c);
        var top = CitizenDiagnosis.main(reasons);
        // The verdict is a copy of the text, so styling it leaves the component returned by main
        // untouched.
        MutableComponent verdict = top.text().copy().withStyle(top.level().colour());
        // With three reasons, for example, this appends " (+2)" in grey.
        if (reasons.size() > 1) verdict.append(Component.literal(" (+" + (reasons.size() - 1) + ")").withStyle(ChatFormatting.GRAY));
        // A null tooltip keeps row() from adding its clipped-value tooltip; the hover just below
        // shows the full reason list instead.
        row(g, 4, Component.translatable("dalnotor.citizen.row.diagnosis"), verdict, null, mx, my, null);
        // Same formula row() uses for index 4.
        int ry = ih + 2 + 4 * ROW;
        if (Gui.inside(mx, my, x + 1, ry, width - 2, ROW)) {
            g.fill(x + 1, ry, x + width - 1, ry + ROW, 0x28FFFFFF);
            tip.set(CitizenDiagnosis.tooltip(reasons));
        }

        // the open-requests count opens the requests tab; with nothing asked it says so
        // rather than showing a bare 0
        int ry2 = ih + 2 + REQUESTS_ROW * ROW;
        boolean over = Gui.inside(mx, my, x + 1, ry2, width - 2, ROW);
        if (over) {
            g.fill(x + 1, ry2, x + width - 1, ry2 + ROW, 0x28FFFFFF);
            tip.set(Component.translatable("dalnotor.citizen.requests.open_tab"));
        }
        // Any non-positive count, not only zero, takes the short "none" text.
        var requests = openRequests <= 0
                ? Component.translatable("dalnotor.citizen.requests.none_short")
                : Component.translatable("dalnotor.citizen.requests.count", openRequests);
        // A null tooltip here keeps the open-tab hint set above from being replaced.
        row(g, REQUESTS_ROW, Component.translatable("dalnotor.citizen.row.requests"), requests.copy().append(" »").withStyle(over ? ChatFormatting.YELLOW : ChatFormatting.WHITE), null, mx, my, null);

        // the job's primary + secondary skill (100 / 50 % XP share)
        heading(g, Component.translatable("dalnotor.citizen.job_skills"), skillsTop() - 11);
        Gui.inset(g, x, skillsTop(), width, 2 * ROW + 4);
        var sk = CitizenInfo.jobSkills(c);
        if (sk == null) {
            var none = Component.translatable("dalnotor.citizen.no_job_skills");
            // Placed at about the boundary between the two skill rows, so the single message sits
            // near the middle of the window.
            g.drawString(font, Gui.fit(font, none, width - 8), x + 4, skillsTop() + 2 + ROW - 4, 0xFFAAAAAA, true);
        } else {
            skill(g, 0, sk.primary(), 100, mx, my, tip);
            skill(g, 1, sk.secondary(), 50, mx, my, tip);
        }
    }

    private void row(GuiGraphics g, int i, Component label, Component value, @Nullable ItemStack icon, int mx, int my, @Nullable Tooltip tip) {
        // Shares the row-top formula with render's hover checks and mouseClicked.
        int ry = infoTop() + 2 + i * ROW;
        int ty = ry + TEXT_Y;
        g.drawString(font, label, x + 4, ty, 0xFFAAAAAA, true);
        // the value, clipped against its own room — the label keeps its space
        int pre = font.width(label) + 8;
        // Ten pixels of icon plus a two-pixel gap; a null or empty stack takes no room.
        int iconW = icon == null || icon.isEmpty() ? 0 : 12;
        // With width 200, a 30-pixel label (pre 38) and no icon, room is 154. A 60-pixel value
        // then starts at x + 136 and ends at x + 196, right-aligned.
        int room = width - 8 - pre - iconW;
        int valueW = Math.min(font.width(value), room);
        int valueX = x + width - 4 - valueW;
        if (iconW > 0) VanillaIcons.item(g, icon, valueX - iconW, ty - 1, 10);
        g.drawString(font, Gui.fit(font, value, room), valueX, ty, 0xFFFFFFFF, true);
        // The label and full value appear only when the value was actually cut and the cursor is
        // over this row.
        if (tip != null && Gui.isCut(font, value, room) && Gui.inside(mx, my, x + 1, ry, width - 2, ROW))
            tip.set(List.of(label, value));
    }

    private void skill(GuiGraphics g, int i, Skill s, int share, int mx, int my, Tooltip tip) {
        int ry = skillsTop() + 2 + i * ROW;
        int ty = ry + TEXT_Y;
        VanillaIcons.item(g, VanillaIcons.skill(s), x + 3, ty - 1, 10);
        // name clamped, the level right next to it, the XP share pushed to the right edge
        var name = CitizenInfo.skillName(s);
        g.drawString(font, Gui.fit(font, name, 80), x + 16, ty, 0xFFFFFFFF, true);
        String lv = Integer.toString(CitizenInfo.skillLevel(citizen(), s));
        // The level is right-aligned so its last digit ends at x + 118, whatever its width.
        g.drawString(font, lv, x + 118 - font.width(lv), ty, 0xFFFFFFFF, true);
        String share$ = share + "%";
        // The 100 % primary share is drawn in gold, and any other share in yellow.
        g.drawString(font, share$, x + width - 4 - font.width(share$), ty, share == 100 ? 0xFFFFAA00 : 0xFFFFFF55, true);
        if (Gui.inside(mx, my, x + 1, ry, width - 2, ROW))
            tip.set(List.of(name,
                    Component.translatable("dalnotor.citizen.skill_level", lv, 99).withStyle(ChatFormatting.GRAY),
                    Component.translatable(i == 0 ? "dalnotor.citizen.primary" : "dalnotor.citizen.secondary").withStyle(ChatFormatting.GRAY),
                    Component.translatable("dalnotor.citizen.xp_share", share$).withStyle(ChatFormatting.GRAY)));
    }

    @Override
    boolean mouseClicked(double mx, double my, int button) {
        int ry2 = infoTop() + 2 + REQUESTS_ROW * ROW;
        // Only the primary button (0) on the requests row acts; any other click is left for others
        // to handle.
        if (button != 0 || !Gui.inside(mx, my, x + 1, ry2, width - 2, ROW)) return false;
        Gui.clickSound();
        screen.open(CitizenPage.REQUESTS);
        return true;
    }
}
