/*
 * Builds recovery-compass icon buttons driven by two suppliers, one asking whether the target is
 * located and one toggling it through LocateBeams. Each render calls update, which recomputes the
 * located state and, for hut buttons, the occupant count. The tooltip, label and active flag are
 * rebuilt only when one of these changes. When a toggle returns true, meaning a target was added,
 * the current screen is closed; errors from the toggle are logged instead of thrown.
 */
package fr.dalnotor.client.locate;

import com.minecolonies.api.colony.ICitizenDataView;
import com.minecolonies.api.colony.buildings.views.IBuildingView;

import fr.dalnotor.MineColoniesVanillaTweaks;
import fr.dalnotor.client.citizen.IconButton;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * A compass button that toggles a locate beam.
 *
 * When a hut has nobody to locate, the button is disabled and its tooltip
 * says so.
 */
public final class LocateButton extends IconButton {

    public static final int SIZE = 20;

    /**
     * Asked on every render to decide between the "locate" and "stop" wording.
     */
    private final BooleanSupplier located;
    /** Whether to show "Locate"/"Stop" or just the compass. */
    private final boolean labelled;
    /**
     * The located state behind the current tooltip; null forces the next update to rebuild.
     */
    private Boolean shown;
    /** The hut this tracks the occupants of, so a new citizen moving in is noticed. */
    private IBuildingView occupantsOf;
    /**
     * Stays −1 for non-hut buttons, so the count check in update always matches for them.
     */
    private int occupants = -1;

    private LocateButton(int x, int y, int width, boolean labelled, BooleanSupplier located,
                         BooleanSupplier toggle) {
        super(x, y, width, SIZE, new ItemStack(Items.RECOVERY_COMPASS), Component.empty(), b -> {
            try {
                if (toggle.getAsBoolean()) Minecraft.getInstance().setScreen(null);
            } catch (LinkageError | RuntimeException e) {
                MineColoniesVanillaTweaks.LOGGER.warn("Could not locate", e);
            }
        });
        this.located = located;
        this.labelled = labelled;
        update();
    }

    public static LocateButton citizen(int x, int y, ICitizenDataView citizen) {
        return new LocateButton(x, y, SIZE, false,
                () -> LocateBeams.isLocated(citizen), () -> LocateBeams.toggle(citizen));
    }

    public static LocateButton occupants(int x, int y, IBuildingView building) {
        LocateButton button = new LocateButton(x, y, SIZE, false,
                () -> LocateBeams.anyLocated(LocateBeams.occupants(building)),
                () -> LocateBeams.toggle(LocateBeams.occupants(building)));
        button.occupantsOf = building;
        // The constructor's update ran before occupantsOf was set; clearing shown makes this
        // second update take the occupant count into account, e.g. disabling the button for an
        // empty hut.
        button.shown = null;
        button.update();
        return button;
    }

    /** A button of the given width naming what it does. The citizen is resolved
     *  afresh each time. */
    public static LocateButton citizen(int x, int y, int width,
                                       Supplier<ICitizenDataView> citizen) {
        // The supplier is called again on each check and on each toggle, so the button follows
        // whichever citizen it currently returns and does nothing while it returns null.
        return new LocateButton(x, y, width, true,
                () -> citizen.get() != null && LocateBeams.isLocated(citizen.get()),
                () -> citizen.get() != null && LocateBeams.toggle(citizen.get()));
    }

    private void update() {
        boolean now = located.getAsBoolean();
        int count = occupantsOf == null ? -1 : LocateBeams.occupants(occupantsOf).size();
        // Nothing changed since the last rebuild, so no new tooltip is made.
        if (shown != null && shown == now && count == occupants) return;
        shown = now;
        occupants = count;

        // Only hut buttons can reach a count of 0; the button is disabled and keeps its earlier
        // label.
        if (count == 0) {
            active = false;
            setTooltip(Tooltip.create(Component.translatable("dalnotor.locate.nobody")));
            return;
        }
        active = true;
        // "Stop" takes precedence when located; otherwise hut buttons get the occupants wording
        // and others the plain one.
        Component title = Component.translatable(now ? "dalnotor.locate.stop"
                : occupantsOf != null ? "dalnotor.locate.occupants"
                : "dalnotor.locate.button");
        if (labelled) setMessage(title);
        // The grey hint line is added only when the next click would locate.
        setTooltip(Tooltip.create(now ? title : title.copy().append("\n")
                .append(Component.translatable("dalnotor.locate.hint")
                        .withStyle(ChatFormatting.GRAY))));
    }

    @Override
    public void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Updating every frame lets the button follow changes made elsewhere, such as a target
        // expiring or being reached during the tick.
        update();
        super.renderWidget(g, mouseX, mouseY, partialTick);
    }
}
