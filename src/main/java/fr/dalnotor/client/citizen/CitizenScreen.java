/*
 * Shows one citizen page as a vanilla screen: a CitizenFrame draws the surrounding panel and the
 * tabs, and a PageView chosen once from the page draws the content. Clicks reach the tabs first,
 * then the view and then the default widgets. Each tick rechecks the citizen's inventory row count
 * and lays the screen out again if the frame height would change. A linkage or runtime error in
 * tick, render or a click goes to fail, which reports it, then reopens the source MineColonies
 * window or closes the screen.
 */
package fr.dalnotor.client.citizen;

import com.minecolonies.api.colony.ICitizenDataView;
import com.minecolonies.core.client.gui.citizen.AbstractWindowCitizen;
import com.minecolonies.core.client.gui.citizen.RequestWindowCitizen;

import fr.dalnotor.client.locate.LocateButton;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/// A citizen's page drawn as a vanilla screen, framed with the page tabs.
public final class CitizenScreen extends Screen {
    private final CitizenFrame frame;

    /// The MineColonies window this screen replaces, reopened if the screen fails; `null`
    /// when there is none.
    @Nullable
    private final AbstractWindowCitizen source;

    private final PageView view;

    private final Tooltip tooltip = new Tooltip();

    private LocateButton locate;

    CitizenScreen(final ICitizenDataView citizen, final CitizenPage page, @Nullable final AbstractWindowCitizen source) {
        super(Component.literal(citizen.getName()));
        this.frame = new CitizenFrame(citizen, page, CitizenInfo.inventoryRows(citizen));
        this.source = source;
        // INVENTORY, OVERVIEW and DEBUG all fall to the default and get the overview view. The
        // requests view receives the source window only when it is a RequestWindowCitizen.
        this.view = switch (page) {
            case SKILLS -> new SkillsPage(this);
            case REQUESTS -> new RequestsPage(this, source instanceof RequestWindowCitizen requests ? requests : null);
            case HAPPINESS -> new HappinessPage(this);
            case FAMILY -> new FamilyPage(this);
            default -> new OverviewPage(this);
        };
    }

    CitizenFrame frame() {
        return this.frame;
    }

    @Nullable
    AbstractWindowCitizen source() {
        return this.source;
    }

    void open(final CitizenPage page) {
        CitizenScreens.open(this.frame.citizen(), page, this.source);
    }

    @Override
    protected void init() {
        this.frame.layout(this.width, this.height);
        // init is also called directly from tick, so the previous locate button is removed before
        // a new one is added, keeping only one.
        if (this.locate != null) {
            this.removeWidget(this.locate);
        }
        this.locate = this.addRenderableWidget(
            LocateButton.citizen(this.frame.locateX(), this.frame.locateY(), this.frame.citizen()));
        // The content area is inset 7 pixels from the frame's left edge and 34 from its top, is
        // 162 wide, and runs to 7 pixels above the frame's bottom.
        this.view.layout(this.frame.left() + 7, this.frame.top() + 34,
            162,
            this.frame.height() - 34 - 7);
    }

    @Override
    public void tick() {
        try {
            this.frame.tick();

            // Lays the screen out again when the citizen's inventory row count changes.
            final int rows = CitizenInfo.inventoryRows(this.frame.citizen());
            // Only a change in the computed frame height triggers setRows and a new layout; a row
            // change that keeps the same height does nothing.
            if (CitizenFrame.height(rows) != this.frame.height()) {
                this.frame.setRows(rows);
                this.init();
            }

            this.view.tick();
        } catch (LinkageError | RuntimeException e) {
            this.fail(e);
        }
    }

    @Override
    public void renderBackground(final GuiGraphics g, final int mouseX, final int mouseY, final float partialTick) {
        // The world behind is dimmed first and then the frame is drawn; super.render calls this
        // before the widgets.
        this.renderTransparentBackground(g);
        this.frame.renderBackground(g);
    }

    @Override
    public void render(final GuiGraphics g, final int mouseX, final int mouseY, final float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        this.tooltip.clear();
        try {
            this.frame.renderForeground(g, mouseX, mouseY, false);
            // The view's tooltip takes precedence over the frame's.
            this.view.render(g, mouseX, mouseY, this.tooltip);
            if (this.tooltip.isEmpty()) {
                this.frame.collectTooltip(this.tooltip, mouseX, mouseY, false);
            }
        } catch (LinkageError | RuntimeException e) {
            this.fail(e);
            // After a failure the tooltip is not drawn.
            return;
        }
        this.tooltip.render(g, this.font, mouseX, mouseY);
    }

    // The tabs take the clicks before the page view.
    @Override
    public boolean mouseClicked(final double mouseX, final double mouseY, final int button) {
        try {
            final CitizenPage tab = this.frame.tabAt(mouseX, mouseY);
            if (tab != null) {
                // Only a left click on another page's tab opens it. Any click on a tab is
                // consumed, including one on the current page.
                if (tab != this.frame.page() && button == 0) {
                    this.open(tab);
                }
                return true;
            }
            if (this.view.mouseClicked(mouseX, mouseY, button)) {
                return true;
            }
        } catch (LinkageError | RuntimeException e) {
            this.fail(e);
            // The click is consumed after a failure, so it does not reach the default widgets.
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(final double mouseX, final double mouseY, final int button,
        final double dragX, final double dragY) {
        // The view gets the drag first and receives only the pointer position.
        return this.view.mouseDragged(mouseX, mouseY) || super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(final double mouseX, final double mouseY, final int button) {
        // The view is told of every release, whatever the button, before the default handling
        // runs.
        this.view.mouseReleased();
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(final double mouseX, final double mouseY, final double scrollX, final double scrollY) {
        // Only the vertical scroll amount is passed to the view.
        return this.view.mouseScrolled(mouseX, mouseY, scrollY) || super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(final int keyCode, final int scanCode, final int modifiers) {
        // The inventory key closes the screen, as it does on vanilla container screens.
        if (this.minecraft != null && this.minecraft.options.keyInventory.matches(keyCode, scanCode)) {
            this.onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this screen is open.
        return false;
    }

    private void fail(final Throwable e) {
        CitizenScreens.report(e);
        // Nothing is replaced unless this screen is still the one shown, so a failure after
        // another screen has opened leaves that screen in place.
        if (this.minecraft != null && this.minecraft.screen == this) {
            if (this.source != null) {
                this.source.open();
            } else {
                this.onClose();
            }
        }
    }
}
