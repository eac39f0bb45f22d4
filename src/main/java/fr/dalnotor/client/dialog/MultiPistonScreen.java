/*
 * A client-side editor for a multi-piston block's input face, output face, range and speed. `of`
 * reads the block position from a BlockUI window and copies the block entity's current settings
 * into a new screen. `init` lays out two face buttons that share one Dropdown, two sliders that
 * write range and speed straight into fields, and Cancel and Done buttons. Picking a face rebuilds
 * the widgets so the buttons show the new faces. `confirm` writes the edited values into the
 * client's block entity, sends a MultiPistonChangeMessage to the server, then closes the screen.
 */
package fr.dalnotor.client.dialog;

import com.ldtteam.blockui.views.BOWindow;
import com.ldtteam.multipiston.TileEntityMultiPiston;
import com.ldtteam.multipiston.network.MultiPistonChangeMessage;

import fr.dalnotor.client.citizen.Dropdown;
import fr.dalnotor.client.citizen.DropdownButton;
import fr.dalnotor.client.citizen.Gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;
import java.util.function.IntFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

/**
 * A dialog editor for the Multi-Piston's settings. Every option is in one view, so it's a fixed,
 * non-scrolling card.
 */
public final class MultiPistonScreen extends Screen {
    /**
     * The card has a fixed size. `init` centres it on the screen, and every widget and label is
     * placed by offsets from its corner.
     */
    private static final int WIDTH = 220;
    private static final int HEIGHT = 168;

    /** The range cap. */
    private static final int MAX_RANGE = 10;

    /**
     * Upper bound for the speed slider and for the speed clamp in the constructor. The lower bound
     * is 1 in both places.
     */
    private static final int MAX_SPEED = 3;

    /** The six faces, in a fixed order the dropdown indexes back into. */
    private static final Direction[] FACES = {Direction.UP, Direction.DOWN, Direction.NORTH, Direction.EAST,
        Direction.SOUTH, Direction.WEST};

    /**
     * The block being edited. The four fields below are the screen's working copy, and they only
     * reach the block in `confirm`.
     */
    private final BlockPos pos;
    /**
     * One dropdown serves both face buttons. `init` closes it, so every rebuild, including the one
     * after a pick, starts with it shut.
     */
    private final Dropdown dropdown = new Dropdown();
    private Direction input;
    private Direction output;
    private int range;
    private int speed;

    /**
     * The card's top-left corner, recomputed in `init` whenever the screen size changes. The
     * background and `render` draw from it.
     */
    private int left;
    private int top;

    public MultiPistonScreen(final BlockPos pos, final Direction input, final Direction output, final int range,
        final int speed) {
        // Range is clamped to 1..10 and speed to 1..3 so the sliders start inside their bounds.
        // For example, a range of 0 becomes 1 and a speed of 5 becomes 3. The faces are kept as
        // given.
        super(Component.translatable("dalnotor.multipiston.title"));
        this.pos = pos;
        this.input = input;
        this.output = output;
        this.range = Mth.clamp(range, 1, MAX_RANGE);
        this.speed = Mth.clamp(speed, 1, MAX_SPEED);
    }

    /**
     * Build the dialog from the given window, reading its stored position (kept in a field) and
     * the multi-piston there. {@code null} if there is no multi-piston to read.
     */
    @Nullable
    static Screen of(final BOWindow guide) throws ReflectiveOperationException {
        // Reflective read of the window's `pos` field. Reflection failures propagate to the caller
        // as ReflectiveOperationException.
        final BlockPos pos = (BlockPos) DialogScreens.field(guide, "pos");
        final Minecraft mc = Minecraft.getInstance();
        // With no position or no client level the entity is null, so the instanceof check fails
        // and the method returns null.
        final BlockEntity entity = pos == null || mc.level == null ? null : mc.level.getBlockEntity(pos);
        if (entity instanceof TileEntityMultiPiston piston) {
            return new MultiPistonScreen(pos, piston.getInput(), piston.getOutput(), piston.getRange(),
                piston.getSpeed());
        }
        return null;
    }

    @Override
    protected void init() {
        dropdown.close();
        this.left = (width - WIDTH) / 2;
        this.top = (height - HEIGHT) / 2;

        // The button column starts after the wider of the two labels, so both buttons line up. For
        // a 40px label, bx is left + 57 and bw is 220 - 8 - 57 = 155.
        final int labels = Math.max(font.width(Component.translatable("dalnotor.multipiston.input")),
            font.width(Component.translatable("dalnotor.multipiston.output")));
        final int bx = left + 9 + labels + 8;
        final int bw = left + WIDTH - 8 - bx;

        // Each lambda captures the face as it was at this `init`. Every pick calls
        // `rebuildWidgets`, so the captured face stays current.
        addRenderableWidget(new FaceButton(bx, top + 30, bw, input, b -> openFaces(b, input, this::pickInput)));
        addRenderableWidget(new FaceButton(bx, top + 52, bw, output, b -> openFaces(b, output, this::pickOutput)));

        // Each slider writes its field live through the lambda. The field is sent on only if Done
        // is pressed.
        addRenderableWidget(new IntSlider(left + 8, top + 88, WIDTH - 16, 1, MAX_RANGE, range,
            value -> range = value, MultiPistonScreen::rangeLabel));
        addRenderableWidget(new IntSlider(left + 8, top + 112, WIDTH - 16, 1, MAX_SPEED, speed,
            value -> speed = value, MultiPistonScreen::speedLabel));

        // half is 100, so Cancel spans left+8..108 and Done spans left+112..212, leaving a 4px
        // gap.
        final int half = (WIDTH - 20) / 2;
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> onClose())
            .bounds(left + 8, top + HEIGHT - 28, half, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> confirm())
            .bounds(left + WIDTH - 8 - half, top + HEIGHT - 28, half, 20).build());
    }

    /** Open the face dropdown for one of the two faces; {@code onPick} commits the choice. */
    private void openFaces(final Button anchor, final Direction current, final IntConsumer onPick) {
        // Entries follow FACES order, so the index the dropdown hands to `onPick` is a FACES
        // index. `selected` stays -1 if `current` matches no face.
        final List<Dropdown.Entry> entries = new ArrayList<>();
        int selected = -1;
        for (int i = 0; i < FACES.length; i++) {
            entries.add(new Dropdown.Entry(faceName(FACES[i]), swatch(FACES[i])));
            if (FACES[i] == current) {
                selected = i;
            }
        }
        dropdown.open(anchor.getX(), anchor.getY(), anchor.getWidth(), anchor.getHeight(), entries,
            selected, onPick, height);
    }

    private void pickInput(final int index) {
        // Input and output stay distinct: picking the other side's face swaps the two.
        if (FACES[index] == output) {
            // For example, with input UP and output DOWN, picking DOWN for input sets output to UP
            // and input to DOWN.
            output = input;
        }
        input = FACES[index];
        rebuildWidgets();
    }

    private void pickOutput(final int index) {
        // Mirror of `pickInput`: choosing the input's face for the output moves the old output to
        // the input.
        if (FACES[index] == input) {
            input = output;
        }
        output = FACES[index];
        rebuildWidgets();
    }

    /** Save the card: write the live block entity optimistically, then tell the server. */
    private void confirm() {
        try {
            final Minecraft mc = Minecraft.getInstance();
            // The local block entity is updated only if it is still at `pos`. The message is sent
            // either way.
            if (mc.level != null && mc.level.getBlockEntity(pos) instanceof TileEntityMultiPiston piston) {
                piston.setSpeed(speed);
                piston.setRange(range);
                piston.setOutput(output);
                piston.setInput(input);
            }
            new MultiPistonChangeMessage(pos, input, output, range, speed).sendToServer();
        } catch (final LinkageError | RuntimeException e) {
            DialogScreens.report(e);
        }
        onClose();
    }

    private static Component faceName(final Direction face) {
        // The key is built from the face's serialized name, e.g. NORTH gives
        // "dalnotor.multipiston.face.north".
        return Component.translatable("dalnotor.multipiston.face." + face.getSerializedName());
    }

    /** The colour key for each face, shown as a swatch next to its name. */
    private static int swatch(final Direction face) {
        // Opaque ARGB colours. The switch covers all six Direction values, so it needs no default.
        return switch (face) {
            case UP -> 0xFFF0AF15;
            case DOWN -> 0xFFE06100;
            case NORTH -> 0xFF2D2F8F;
            case EAST -> 0xFF495B24;
            case SOUTH -> 0xFF8E2020;
            case WEST -> 0xFF64209C;
        };
    }

    private static Component rangeLabel(final int value) {
        // A value of 1 uses the singular key. Any other value uses the general key with the number
        // as its argument.
        return Component.translatable(value == 1 ? "dalnotor.multipiston.range.one"
            : "dalnotor.multipiston.range", value);
    }

    private static Component speedLabel(final int value) {
        // The numbered key is nested in the speed label. For example, value 2 inserts the text of
        // "dalnotor.multipiston.speed.2".
        return Component.translatable("dalnotor.multipiston.speed",
            Component.translatable("dalnotor.multipiston.speed." + value));
    }

    /** The block's own item if it is registered, else a vanilla piston. */
    private static ItemStack icon() {
        // The registry is looked up on every frame that draws the icon.
        final ResourceLocation id = ResourceLocation.fromNamespaceAndPath("multipiston", "multipistonblock");
        return BuiltInRegistries.ITEM.containsKey(id) ? new ItemStack(BuiltInRegistries.ITEM.get(id))
            : new ItemStack(Items.PISTON);
    }

    @Override
    public void renderBackground(final GuiGraphics g, final int mouseX, final int mouseY, final float partialTick) {
        // Dims the world, then draws the card panel under the widgets.
        renderTransparentBackground(g);
        Gui.panel(g, left, top, WIDTH, HEIGHT);
    }

    @Override
    public void render(final GuiGraphics g, final int mouseX, final int mouseY, final float partialTick) {
        final int realMouseX = mouseX;
        final int realMouseY = mouseY;

        // While the dropdown is open, the widgets beneath it get no hover.
        final int m = dropdown.isOpen() ? -1000 : mouseX;
        final int mm = dropdown.isOpen() ? -1000 : mouseY;
        super.render(g, m, mm, partialTick);

        g.renderItem(icon(), left + 8, top + 7);
        g.drawString(font, Gui.fit(font, getTitle(), WIDTH - 36), left + 28, top + 11, 0xFF404040, false);

        g.drawString(font, Component.translatable("dalnotor.multipiston.input"), left + 9, top + 34,
            0xFF404040, false);
        g.drawString(font, Component.translatable("dalnotor.multipiston.output"), left + 9, top + 56,
            0xFF404040, false);

        g.drawString(font, Gui.fit(font, Component.translatable("dalnotor.multipiston.colours"),
            WIDTH - 18), left + 9, top + 74, 0xFF555555, false);

        dropdown.render(g, font, realMouseX, realMouseY);
    }

    @Override
    public boolean mouseClicked(final double mouseX, final double mouseY, final int button) {
        // The dropdown sees each click first. A click it consumes never reaches the widgets
        // beneath.
        return dropdown.mouseClicked(mouseX, mouseY, button) || super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(final double mouseX, final double mouseY, final double scrollX, final double scrollY) {
        // Scrolling goes to the dropdown first, and only the vertical amount is passed to it.
        return dropdown.mouseScrolled(mouseX, mouseY, scrollY) || super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(final int key, final int scanCode, final int modifiers) {
        // The dropdown gets first refusal on key presses as well.
        return dropdown.keyPressed(key) || super.keyPressed(key, scanCode, modifiers);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the screen is open.
        return false;
    }

    /** A face button: a swatch of the face's colour, then its name and a dropdown arrow. */
    private static final class FaceButton extends DropdownButton {
        private final int colour;

        FaceButton(final int x, final int y, final int width, final Direction face, final OnPress onPress) {
            super(x, y, width, 16, faceName(face), onPress);
            this.colour = swatch(face);
        }

        @Override
        public void renderString(final GuiGraphics g, final Font font, final int textColour) {
            // sy centres an 8px text line on the button. The swatch is a 9x9 black frame around a
            // 7x7 colour square. The name scrolls between x+18 and 14px from the right edge,
            // leaving room for the arrow.
            final int sy = getY() + (getHeight() - 8) / 2;
            g.fill(getX() + 5, sy - 1, getX() + 14, sy + 8, 0xFF000000);
            g.fill(getX() + 6, sy, getX() + 13, sy + 7, colour);
            renderScrollingString(g, font, getMessage(), getX() + 18, getY(), getX() + getWidth() - 14,
                getY() + getHeight(), textColour);
            Gui.dropdownArrow(g, getX() + getWidth() - 12, getY() + (getHeight() - 4) / 2, textColour);
        }
    }

    /** A slider over a small integer range, committed live as it moves. */
    private static final class IntSlider extends AbstractSliderButton {
        private final int min;
        private final int max;
        private final IntConsumer onChange;
        private final IntFunction<Component> label;

        IntSlider(final int x, final int y, final int width, final int min, final int max, final int initial,
            final IntConsumer onChange, final IntFunction<Component> label) {
            // Maps the starting integer to the slider's 0..1 value. For example, range 4 on 1..10
            // gives 3/9 ≈ 0.333.
            super(x, y, width, 20, Component.empty(), (double) (initial - min) / (max - min));
            this.min = min;
            this.max = max;
            this.onChange = onChange;
            this.label = label;
            // The parent constructor was given an empty message, so the label is set here from the
            // starting value.
            this.updateMessage();
        }

        private int current() {
            // Rounds the fraction to the nearest step. For example, 0.333 * 9 ≈ 3 gives range 4,
            // and on 1..3 a value of 0.6 gives 1 + round(1.2) = 2.
            return min + (int) Math.round(value * (max - min));
        }

        @Override
        protected void updateMessage() {
            setMessage(label.apply(current()));
        }

        @Override
        protected void applyValue() {
            // Called by the slider when its value changes. It passes the rounded integer to the
            // screen's field.
            onChange.accept(current());
        }
    }
}
