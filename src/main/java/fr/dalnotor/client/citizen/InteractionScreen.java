package fr.dalnotor.client.citizen;

import com.ldtteam.blockui.views.BOWindow;
import com.minecolonies.api.colony.ICitizenDataView;
import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.IVisitorViewData;
import com.minecolonies.api.colony.interactionhandling.ChatPriority;
import com.minecolonies.api.colony.interactionhandling.IInteractionResponseHandler;
import com.minecolonies.api.colony.requestsystem.request.IRequest;
import com.minecolonies.api.colony.requestsystem.token.IToken;
import com.minecolonies.core.client.gui.citizen.MainWindowCitizen;
import com.minecolonies.core.colony.interactionhandling.QuestDialogueInteraction;
import com.minecolonies.core.colony.interactionhandling.RecruitmentInteraction;
import com.minecolonies.core.colony.interactionhandling.RequestBasedInteraction;
import com.minecolonies.core.network.messages.server.colony.InteractionClose;

import fr.dalnotor.MineColoniesVanillaTweaks;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The dialogue screen for a citizen's interactions: the citizen's portrait, what they say and
 * the answers to give, one message at a time.
 */
public final class InteractionScreen extends Screen {

    private static final int WIDTH = 320;
    private static final int PORTRAIT_WIDTH = 50;
    private static final int PORTRAIT_HEIGHT = 72;
    private static final int TEXT_X = 66;
    /**
     * With the widths above this is 320 - 16 - 50 - 8 = 246 pixels.
     */
    private static final int TEXT_WIDTH = WIDTH - 16 - PORTRAIT_WIDTH - 8;
    private static final int ANSWER_WIDTH = 149;
    private static final int LINE = 10;
    private static final int CLOSE_SIZE = 14;

    /** Colour of the "important" priority label. */
    private static final int IMPORTANT = 0xB86E00;

    private final ICitizenDataView citizen;
    /** The window we came from, handed to the interaction when answering. */
    @Nullable
    private final BOWindow source;
    /** The citizen's interactions, copied when the screen is made so the list does not change under it. */
    private final List<IInteractionResponseHandler> interactions;
    private final Tooltip tooltip = new Tooltip();

    /** The message being shown. */
    private int current;
    /** Whether the first init has run. */
    private boolean setUp;

    private int left;
    private int top;
    private int panelHeight;

    /*
     * The current message, laid out in prepare and read every frame after.
     */
    private List<Component> answers = List.of();
    private List<FormattedCharSequence> speech = List.of();
    /** What the request beneath the message wants, shown beside the speech (or empty). */
    private ItemStack requestItem = ItemStack.EMPTY;
    /** The recruiting fee, when the message is a recruitment with more than one answer. */
    private ItemStack recruitCost = ItemStack.EMPTY;
    private int recruitAnswer = -1;

    public InteractionScreen(ICitizenDataView citizen, @Nullable BOWindow source) {
        super(Component.literal(citizen.getName()));
        this.citizen = citizen;
        this.source = source;
        this.interactions = new ArrayList<>(citizen.getOrderedInteractions());
    }

    /** Settles on the message whose turn it is, skipping the chitchat after the first message. */
    private void setupInteraction() {
        // On exit, current is the index of the message shown, or interactions.size() when every
        // remaining one was skipped.
        while (current < interactions.size()) {
            IInteractionResponseHandler handler = interactions.get(current);
            /*
             * Chitchat is only shown as the first message; quest dialogues are always shown.
             */
            if (handler.getPriority().getPriority() <= ChatPriority.CHITCHAT.getPriority()
                && current > 0
                && !(handler instanceof QuestDialogueInteraction)) {
                current++;
                continue;
            }
            // The handler is told it was opened before its text is laid out.
            handler.onOpened(minecraft.player);
            prepare(handler);
            return;
        }

        /*
         * Nothing left to say: close, but only while this screen is still the one shown.
         */
        if (minecraft != null && minecraft.screen == this) {
            // This reopens the citizen sheet, as a click on the close button does.
            onClose();
        }
    }

    /** Lays out a message's speech, its answers and — when it wants supplies — the item asked. */
    private void prepare(IInteractionResponseHandler handler) {
        answers = List.copyOf(handler.getPossibleResponses());
        requestItem = ItemStack.EMPTY;
        recruitCost = ItemStack.EMPTY;
        recruitAnswer = -1;

        java.util.List<Component> paragraphs = new java.util.ArrayList<>();
        paragraphs.add(handler.getInquiry(minecraft.player));
        if (handler instanceof RequestBasedInteraction) {
            requestItem = requestItem(handler);
        }
        /*
         * The recruiting cost is not in the message: the citizen data carries it. Appended when
         * the recruitment offers more than one answer.
         */
        if (handler instanceof RecruitmentInteraction && answers.size() > 1
            && citizen instanceof IVisitorViewData visitor) {
            recruitCost = visitor.getRecruitCost();
            // The fee belongs to the second answer; its button keeps 18 pixels for the fee item.
            recruitAnswer = 1;
            IColonyView colony = citizen.getColony();
            // Without a colony view the colony is taken to have room.
            boolean room = colony == null || colony.getCitizens().size() < colony.getCitizenCountLimit();
            Component line = room
                    ? Component.translatable("com.minecolonies.coremod.gui.chat.recruitcost",
                            recruitCost.getCount() + " " + recruitCost.getHoverName().getString())
                            .withStyle(net.minecraft.ChatFormatting.GREEN)
                    : Component.translatable("com.minecolonies.coremod.gui.chat.nospacerecruit",
                            recruitCost.getCount() + " " + recruitCost.getHoverName().getString())
                            .withStyle(net.minecraft.ChatFormatting.RED);
            paragraphs.add(line);
        }

        // The text keeps 6 pixels of padding on each side. The item takes 22 more, the same offset
        // renderSpeech gives the text. That leaves 212 pixels with an item and 234 without.
        int width = TEXT_WIDTH - 12 - (requestItem.isEmpty() ? 0 : 22);
        java.util.List<FormattedCharSequence> lines = new java.util.ArrayList<>();
        for (int p = 0; p < paragraphs.size(); p++) {
            // Paragraphs are separated by one blank line.
            if (p > 0) {
                lines.add(FormattedCharSequence.EMPTY);
            }
            lines.addAll(font.split(paragraphs.get(p), width));
        }
        speech = lines;
        /* Re-runs init, which lays the panel out for the new message. */
        rebuildWidgets();
    }

    /** The item a request-based message wants, when there is one and MineColonies still knows it. */
    private ItemStack requestItem(IInteractionResponseHandler handler) {
        try {
            // The token is a private field read by reflection. Any failure, or an unknown request,
            // leaves the speech without an item.
            Field token = RequestBasedInteraction.class.getDeclaredField("token");
            token.setAccessible(true);
            IColonyView colony = citizen.getColony();
            if (colony != null && token.get(handler) instanceof IToken<?> t) {
                IRequest<?> request
                        = colony.getRequestManager().getRequestForToken(t);
                if (request != null && !request.getDisplayStacks().isEmpty()) {
                    // Only the first display stack is shown.
                    return request.getDisplayStacks().get(0);
                }
            }
        } catch (ReflectiveOperationException | RuntimeException exception) {
            MineColoniesVanillaTweaks.LOGGER.debug("No request item for the interaction", exception);
        }
        return ItemStack.EMPTY;
    }

    /** Gives the answer and, when the handler accepts it, turns the page. */
    private void answer(int index) {
        if (interactions.isEmpty() || current >= interactions.size()) {
            return;
        }
        IInteractionResponseHandler handler = interactions.get(current);
        try {
            /* A true result moves on to the next message. */
            if (handler.onClientResponseTriggered(index, minecraft.player, citizen, source)) {
                current++;
            }
        } catch (Exception exception) {
            MineColoniesVanillaTweaks.LOGGER.warn("Wrong answer of interaction", exception);
        }

        // The handler may have replaced or closed this screen, and then there is nothing to set
        // up.
        if (minecraft != null && minecraft.screen == this) {
            setupInteraction();
        }
    }

    @Override
    public void removed() {
        // Nothing is reported before the first init. Nothing is reported after the last message
        // either, since current then equals the size.
        if (setUp && current < interactions.size()) {
            try {
                IInteractionResponseHandler handler = interactions.get(current);
                handler.onClosed();
                if (minecraft != null && minecraft.level != null) {
                    // The server is told which inquiry was closed, by the handler's inquiry.
                    new InteractionClose(citizen.getColonyId(), citizen.getId(),
                            minecraft.level.dimension(), handler.getInquiry()).sendToServer();
                }
            } catch (LinkageError | RuntimeException exception) {
                CitizenScreens.report(exception);
            }
        }
        super.removed();
    }

    /** Whether the citizen has any interaction visible in the given level. */
    static boolean hasSomethingToSay(ICitizenDataView citizen, @Nullable Level level) {
        // This reads the citizen's live list rather than a screen's copy.
        for (IInteractionResponseHandler handler : citizen.getOrderedInteractions()) {
            if (handler.isVisible(level)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClose() {
        // Clearing the screen runs removed() first, so the open message is reported closed before
        // the sheet opens.
        super.onClose();
        /*
         * Back to the citizen sheet.
         */
        try {
            if (citizen.getColony() != null) {
                new MainWindowCitizen(citizen).open();
            }
        } catch (LinkageError | RuntimeException exception) {
            CitizenScreens.report(exception);
        }
    }

    /** The height of an answer's button, growing for the ones that wrap to a second line. */
    private int answerHeight(Component text) {
        // The comparison is by identity, so only the instance at recruitAnswer is narrowed for its
        // fee item.
        int lines = font.split(text, ANSWER_WIDTH - 8
                - (text == answerText(recruitAnswer) ? 18 : 0)).size();
        // Rendering shows at most two lines, so a button never grows past 30.
        return lines > 1 ? 30 : 20;
    }

    @Nullable
    private Component answerText(int index) {
        return index >= 0 && index < answers.size() ? answers.get(index) : null;
    }

    /** The height of each row of answers, two answers to a row. */
    private int[] rowHeights() {
        // Two answers to a row: 3 answers give 2 rows, and none gives an empty array.
        int[] rows = new int[(answers.size() + 1) / 2];
        for (int i = 0; i < answers.size(); i++) {
            rows[i / 2] = Math.max(rows[i / 2], answerHeight(answers.get(i)));
        }
        return rows;
    }

    /** The height of the speech box, growing with its lines. */
    private int speechHeight() {
        // The box is never under 46 pixels; it grows from four lines on, so 5 lines give 60.
        return Math.max(Math.max(46, 30), speech.size() * LINE + 10);
    }

    /** Where the answers start : below the portrait and below the speech box. */
    private int answersTop() {
        // This is the taller of the portrait area (8 + 72 = 80) and the speech box, plus an
        // 8-pixel gap. A 46-pixel speech box gives top + 88.
        return top + Math.max(80, 30 + speechHeight()) + 8;
    }

    private int answerX(int index) {
        /* The last one alone, a message with an odd count of answers, goes to the middle. */
        if (index == answers.size() - 1 && index % 2 == 0) {
            // (320 - 149) / 2 = 85, which centres one button in the panel.
            return left + 85;
        }
        // The columns sit at 8 and 163; the right button ends at 312, leaving the same 8-pixel
        // margin.
        return left + 8 + index % 2 * 155;
    }

    private int answerY(int index) {
        int[] rows = rowHeights();
        int y = answersTop();
        for (int r = 0; r < index / 2; r++) {
            // Rows are 4 pixels apart.
            y += rows[r] + 4;
        }
        return y;
    }

    private int answerAt(double mouseX, double mouseY) {
        int[] rows = rowHeights();
        for (int i = 0; i < answers.size(); i++) {
            // The hit area uses the row height, the same height the button is drawn with.
            if (Gui.inside(mouseX, mouseY, answerX(i), answerY(i), ANSWER_WIDTH, rows[i / 2])) {
                return i;
            }
        }
        return -1;
    }

    private int closeX() {
        // 320 - 6 - 14 puts the close button 6 pixels from the right edge.
        return left + WIDTH - 6 - CLOSE_SIZE;
    }

    @Override
    protected void init() {
        // The first call only picks the message. The layout comes from the init that prepare
        // triggers through rebuildWidgets.
        if (!setUp) {
            // This is set before setup so that the nested init takes the layout path instead of
            // setting up again.
            setUp = true;
            try {
                /* Drop the interactions that are no longer visible. */
                interactions.removeIf(interaction -> !interaction.isVisible(minecraft.level));
                setupInteraction();
            } catch (LinkageError | RuntimeException exception) {
                fail(exception);
            }
            return;
        }
        // Each row counts its 4-pixel gap. With a 46-pixel speech box and two 20-pixel rows this
        // gives contentTop 88, total 48 and a panel of 140.
        int total = 0;
        for (int height : rowHeights()) {
            total += height + 4;
        }
        left = (width - WIDTH) / 2;
        int contentTop = Math.max(80, 30 + speechHeight()) + 8;
        panelHeight = contentTop + total + 4;
        top = (height - panelHeight) / 2;
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderTransparentBackground(graphics);
        Gui.panel(graphics, left, top, WIDTH, panelHeight);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // The tooltip is refilled every frame, so it only shows what is hovered now.
        tooltip.clear();
        // Past the last message only the panel is drawn, while the screen closes.
        if (current >= interactions.size()) {
            return;
        }
        try {
            renderPortrait(graphics, mouseX, mouseY);
            renderHead(graphics, mouseX, mouseY);
            renderSpeech(graphics, mouseX, mouseY);
            renderAnswers(graphics, mouseX, mouseY);
        } catch (LinkageError | RuntimeException exception) {
            fail(exception);
            return;
        }
        // The tooltip is drawn last so it sits above everything.
        tooltip.render(graphics, font, mouseX, mouseY);
    }

    /*
     * The portrait is the live entity. hideGui is set while it renders and restored afterwards,
     * whatever the render call throws.
     */
    private void renderPortrait(GuiGraphics graphics, int mouseX, int mouseY) {
        int x = left + 8;
        int y = top + 8;
        Gui.inset(graphics, x, y, PORTRAIT_WIDTH, PORTRAIT_HEIGHT, 0xFF000000);

        LivingEntity entity = CitizenInfo.entity(citizen);
        if (entity == null) {
            Component away = Component.translatable("dalnotor.citizen.away");
            graphics.drawString(font, away, x + (PORTRAIT_WIDTH - font.width(away)) / 2, y + 32,
                    0xFFAAAAAA, true);
            return;
        }

        boolean hideGui = minecraft.options.hideGui;
        minecraft.options.hideGui = true;
        try {
            InventoryScreen.renderEntityInInventoryFollowsMouse(graphics,
                    x + 1, y + 1, x + PORTRAIT_WIDTH - 1, y + PORTRAIT_HEIGHT - 1, 30,
                    0.0625F, mouseX, mouseY, entity);
        } finally {
            minecraft.options.hideGui = hideGui;
        }
    }

    private void renderHead(GuiGraphics graphics, int mouseX, int mouseY) {
        int x = left + TEXT_X;

        boolean overClose = Gui.inside(mouseX, mouseY, closeX(), top + 6, CLOSE_SIZE, CLOSE_SIZE);
        Gui.textButton(graphics, font, closeX(), top + 6, CLOSE_SIZE, CLOSE_SIZE, "x", true, overClose);
        if (overClose) {
            tooltip.set(Component.translatable("dalnotor.interaction.close"));
        }

        IInteractionResponseHandler handler = interactions.get(current);

        /*
         * The right part of the line is reserved first, the name gets what is left.
         */
        int right = closeX() - 6;
        if (interactions.size() > 1) {
            // Integer addition runs before concatenation: current 0 of 3 gives "1/3".
            String queue = current + 1 + "/" + interactions.size();
            right -= font.width(queue);
            graphics.drawString(font, queue, right, top + 9, 0xFF555555, false);
            // The hover area reaches one pixel beyond the text on each side.
            if (Gui.inside(mouseX, mouseY, right - 1, top + 9 - 2, font.width(queue) + 2, 11)) {
                tooltip.set(Component.translatable("dalnotor.interaction.queue",
                        current + 1, interactions.size()));
            }
            // A 6-pixel gap separates each part of the line.
            right -= 6;
        }

        /*
         * Blocking and important messages are marked.
         */
        Component priority = priority(handler);
        if (priority != null) {
            right -= font.width(priority);
            graphics.drawString(font, priority, right, top + 9, 0xFF404040, false);
            right -= 6;
        }

        // The name is cut to whatever width the queue and priority left.
        graphics.drawString(font, Gui.fit(font, Component.literal(citizen.getName()), right - x), x, top + 9,
                0xFF404040, false);

        /* The job, or unemployed, cut to the text width. */
        Component job = CitizenInfo.isEmployed(citizen)
                ? CitizenInfo.jobName(citizen)
                : Component.translatable("com.minecolonies.coremod.gui.townhall.citizens.unemployed");
        graphics.drawString(font, Gui.fit(font, job, TEXT_WIDTH), x, top + 20, 0xFF555555, false);
    }

    /**
     * The label for a blocking or important message, or null for the rest.
     */
    @Nullable
    private static Component priority(IInteractionResponseHandler handler) {
        int priority = handler.getPriority().getPriority();
        // Labels are checked from blocking down, so a message reaching both thresholds is labelled
        // blocking.
        if (priority >= ChatPriority.BLOCKING.getPriority()) {
            return Component.translatable("dalnotor.interaction.blocking")
                    .withStyle(net.minecraft.ChatFormatting.DARK_RED);
        }
        if (priority >= ChatPriority.IMPORTANT.getPriority()) {
            return Component.translatable("dalnotor.interaction.important")
                    .withColor(IMPORTANT);
        }
        return null;
    }

    /** The inquiry, wrapped, with the request's item beside it when there is one. */
    private void renderSpeech(GuiGraphics graphics, int mouseX, int mouseY) {
        int x = left + TEXT_X;
        int y = top + 32;
        int height = speechHeight();
        Gui.inset(graphics, x, y, TEXT_WIDTH, height);

        int textX = x + 6;
        if (!requestItem.isEmpty()) {
            Gui.slot(graphics, textX - 1, y + 4);
            graphics.renderItem(requestItem, textX, y + 5);
            graphics.renderItemDecorations(font, requestItem, textX, y + 5);
            if (Gui.inside(mouseX, mouseY, textX - 1, y + 4, 18, 18)) {
                tooltip.set(requestItem);
            }
            // This is the same 22 pixels prepare reserved when it wrapped the speech.
            textX += 22;
        }

        int ty = y + 6;
        for (FormattedCharSequence line : speech) {
            graphics.drawString(font, line, textX, ty, 0xFFFFFFFF, true);
            ty += LINE;
        }
    }

    private void renderAnswers(GuiGraphics graphics, int mouseX, int mouseY) {
        int[] rows = rowHeights();
        int hovered = answerAt(mouseX, mouseY);

        for (int i = 0; i < answers.size(); i++) {
            int x = answerX(i);
            int y = answerY(i);
            int height = rows[i / 2];
            Gui.button(graphics, x, y, ANSWER_WIDTH, height, true, i == hovered);

            boolean cost = i == recruitAnswer && !recruitCost.isEmpty();
            int textWidth = ANSWER_WIDTH - 8 - (cost ? 18 : 0);
            List<FormattedCharSequence> lines = font.split(answers.get(i), textWidth);
            // At most two lines fit; longer replies are shown whole in the tooltip below.
            int shown = Math.min(2, lines.size());
            // The lines are centred vertically: one line in a 20-pixel button starts at y + 6.
            int ty = y + (height - shown * LINE) / 2 + 1;
            for (int l = 0; l < shown; l++) {
                FormattedCharSequence line = lines.get(l);
                // Each line is centred within the text width.
                graphics.drawString(font, line, x + 4 + (textWidth - font.width(line)) / 2, ty,
                        i == hovered ? 0xFFFFFF55 : 0xFFFFFFFF, true);
                ty += LINE;
            }
            /*
             * The fee sits beside the answer that asks it.
             */
            if (cost) {
                // The fee item sits 20 pixels from the right edge, centred vertically.
                graphics.renderItem(recruitCost, x + ANSWER_WIDTH - 20, y + (height - 16) / 2);
                graphics.renderItemDecorations(font, recruitCost, x + ANSWER_WIDTH - 20, y + (height - 16) / 2);
            }

            /* A reply too long for its button, or one with a fee, is shown whole in a tooltip. */
            if (i == hovered && (lines.size() > 2 || cost)) {
                List<Component> tip = new java.util.ArrayList<>();
                tip.add(answers.get(i));
                if (cost) {
                    tip.add(Component.translatable("dalnotor.interaction.cost",
                            recruitCost.getCount(), recruitCost.getHoverName())
                            .withStyle(net.minecraft.ChatFormatting.GRAY));
                }
                tooltip.set(tip);
            }
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button answers or closes.
        if (button == 0) {
            // The close button is checked before the answers.
            if (Gui.inside(mouseX, mouseY, closeX(), top + 6, CLOSE_SIZE, CLOSE_SIZE)) {
                Gui.clickSound();
                onClose();
                return true;
            }
            int answer = answerAt(mouseX, mouseY);
            if (answer >= 0) {
                Gui.clickSound();
                answer(answer);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private void fail(Throwable throwable) {
        CitizenScreens.report(throwable);
        if (minecraft != null && minecraft.screen == this) {
            // The parent close is used so a failing screen does not reopen the citizen sheet.
            super.onClose();
        }
    }
}
