/*
 * Shows a table of the hut's settings, one row per setting, and builds widgets only for the rows
 * that fit the tab. init copies the module's shown keys, clamps the scroll offset `first`, and
 * asks row() for one control per visible key, choosing the control by the setting's type. Each
 * tick, the stored keys are compared with the module's current list: any change asks the screen to
 * rebuild, otherwise update() copies live values and active flags into the controls. Scrolling and
 * scrollbar clicks move `first` and then rebuild. render draws labels, separators, tooltips and
 * the scrollbar from the same rowY/controlX geometry the controls were placed with.
 */
package fr.dalnotor.client.hut;

import com.minecolonies.api.colony.buildings.modules.settings.ISetting;
import com.minecolonies.api.colony.buildings.modules.settings.ISettingKey;
import com.minecolonies.api.crafting.IRecipeStorage;
import com.minecolonies.api.research.util.ResearchConstants;
import com.minecolonies.core.colony.buildings.AbstractBuildingGuards;
import com.minecolonies.core.colony.buildings.modules.BuildingModules;
import com.minecolonies.core.colony.buildings.modules.settings.BeekeeperCollectionSetting;
import com.minecolonies.core.colony.buildings.modules.settings.BlockSetting;
import com.minecolonies.core.colony.buildings.modules.settings.BoolSetting;
import com.minecolonies.core.colony.buildings.modules.settings.BuilderModeSetting;
import com.minecolonies.core.colony.buildings.modules.settings.GuardPatrolModeSetting;
import com.minecolonies.core.colony.buildings.modules.settings.GuardTaskSetting;
import com.minecolonies.core.colony.buildings.modules.settings.IntSetting;
import com.minecolonies.core.colony.buildings.modules.settings.RecipeSetting;
import com.minecolonies.core.colony.buildings.modules.settings.StringSetting;
import com.minecolonies.core.colony.buildings.moduleviews.CraftingModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.SettingsModuleView;
import com.minecolonies.core.colony.buildings.moduleviews.ToolModuleView;
import com.minecolonies.core.network.messages.server.colony.building.TriggerSettingMessage;

import fr.dalnotor.client.citizen.Dropdown;
import fr.dalnotor.client.citizen.DropdownButton;
import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.IconButton;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * The hut's configurable options as a table, one row per setting in the order the module lists
 * them. Toggles switch On/Off; choices and the job recipe open a {@link Dropdown}; numbers get a
 * text field, and any other setting opens the original window. The row list is rebuilt whenever
 * the shown settings change.
 */
final class SettingsTab extends HutTab {
    /**
     * Vertical pitch of one row; a control is 20 px tall, so 6 px are left between rows for the
     * separator lines drawn in render.
     */
    private static final int ROW = 26;
    private static final int CONTROL_WIDTH = 140;
    private static final int CONTROL_HEIGHT = 20;
    private static final int SIDE_BUTTON = 20;
    /**
     * Width of the scrollbar channel; when the list scrolls, controlX moves every control left by
     * this plus a 4 px gap.
     */
    private static final int BAR = 14;
    /**
     * The one beekeeper value that allowedValues holds back until the BEEKEEP_2 research has an
     * effect.
     */
    private static final String BEEKEEPER_BOTH = "com.minecolonies.core.apiary.setting.both";

    /**
     * The setting object kept here is the one seen at build time; hint is a supplier so tooltip
     * text is computed from the setting's state when it is shown.
     */
    private record Row(ISettingKey<?> key, ISetting<?> setting, AbstractWidget control, Supplier<List<Component>> hint) {
    }

    private final SettingsModuleView module;
    private final List<Row> rows = new ArrayList<>();
    /**
     * Copy of the keys seen by the last init; tick compares it with the module's list to notice
     * additions, removals or reordering.
     */
    private List<ISettingKey<?>> keys = List.of();
    /**
     * Index of the topmost visible key, i.e. the scroll offset; init, mouseScrolled and
     * mouseClicked keep it within 0..keys.size() - visibleRows().
     */
    private int first;

    SettingsTab(HutScreen screen, SettingsModuleView module) {
        super(screen);
        this.module = module;
    }

    private int visibleRows() {
        // The last row needs only CONTROL_HEIGHT, not a full ROW, so the spare 6 px are added
        // before dividing: a height of 124 gives (124 + 6) / 26 = 5 rows, and never fewer than 1.
        return Math.max(1, (this.height + ROW - CONTROL_HEIGHT) / ROW);
    }

    private boolean scrolls() {
        return this.keys.size() > visibleRows();
    }

    private int rowY(int index) {
        // Only indexes from `first` onward are passed in, so the result starts at this.y and grows
        // by ROW.
        return this.y + (index - this.first) * ROW;
    }

    /**
     * The control column's left edge, past the scrollbar's channel when there is one: every row
     * shares it, so they stay aligned and mouse input hits exactly what was drawn.
     */
    private int controlX() {
        return this.x + this.width - CONTROL_WIDTH - (scrolls() ? BAR + 4 : 0);
    }

    @Override
    protected void init() {
        this.rows.clear();
        // A new list is built from the module's keys, so the snapshot does not share the module's
        // list and tick can detect a change by comparing contents.
        this.keys = new ArrayList<>(this.module.getSettingsToShow());
        // Clamps the offset when the list shrinks: 10 keys with 5 visible rows and first = 7
        // becomes 5; with fewer keys than rows the upper bound goes negative and max(0, …) gives
        // 0.
        this.first = Math.max(0, Math.min(this.first, this.keys.size() - visibleRows()));
        for (int i = this.first; i < Math.min(this.keys.size(), this.first + visibleRows()); i++) {
            ISettingKey<?> key = this.keys.get(i);
            ISetting<?> setting = setting(key);
            // A key with no setting gets no control, but render still draws its label; rowOf then
            // returns null and no hint is shown for it.
            if (setting != null) {
                this.rows.add(row(key, setting, controlX(), rowY(i)));
            }
        }
        // Runs update once now so active flags and texts are right before the first tick.
        update();
    }

    /**
     * Chooses the control by type, in this order: toggle button, dropdown for string choices
     * (GuardTaskSetting included), digits-only field, recipe dropdown, and otherwise a button that
     * opens the module's own window.
     */
    private Row row(ISettingKey<?> key, ISetting<?> setting, int cx, int cy) {
        if (setting instanceof BoolSetting bool) {
            Button button = add(Button.builder(onOff(bool), b -> {
                this.module.trigger(key);
                // The label is read back from the setting after the trigger, so it shows whatever
                // value the trigger left.
                b.setMessage(onOff(bool));
            }).bounds(cx, cy, CONTROL_WIDTH, CONTROL_HEIGHT).build());
            return new Row(key, setting, button, () -> hint(key, setting));
        }
        if (setting instanceof StringSetting string) {
            int width = CONTROL_WIDTH;
            // When the guard task uses positions, a 20 px map button opens the guard tool and the
            // dropdown narrows by 22 px; with the dropdown's x at cx + 140 - width, it starts at
            // cx + 22, right of the button.
            if (setting instanceof GuardTaskSetting task && needsPositions(task)) {
                width -= SIDE_BUTTON + 2;
                IconButton positions = add(new IconButton(cx, cy, SIDE_BUTTON, CONTROL_HEIGHT,
                        new ItemStack(Items.FILLED_MAP), Component.empty(), b -> openGuardTool()));
                positions.setTooltip(Tooltip.create(Component.translatable("dalnotor.hut.guard_positions")));
            }
            // The supplied index is -1 when the current value is not among the allowed ones; a
            // picked index is mapped back through allowedValues, which is recomputed when the pick
            // happens.
            DropdownButton dropdown = dropdown(cx + CONTROL_WIDTH - width, cy, width, valueText(string, string.getValue()),
                    () -> choices(string), () -> allowedValues(string).indexOf(string.getValue()),
                    index -> pick(key, string, allowedValues(string).get(index)));
            // The hint is chosen when shown: for the patrol-mine task it names the assigned mine
            // or asks for one, otherwise it is the usual hint.
            return new Row(key, setting, dropdown, () -> setting instanceof GuardTaskSetting
                    && "com.minecolonies.core.guard.setting.patrol_mine".equals(string.getValue())
                    ? List.of(minePatrolHint()) : hint(key, setting));
        }
        if (setting instanceof IntSetting number) {
            // Inset by 1 px on each side, so the field and its border stay inside the 140 × 20
            // cell the other controls use.
            EditBox box = add(new EditBox(this.font, cx + 1, cy + 1, CONTROL_WIDTH - 2, CONTROL_HEIGHT - 2, Component.empty()));
            // At most 9 digits, so the largest value, 999999999, still fits in an int for
            // parseInt.
            box.setMaxLength(9);
            box.setFilter(text -> text.matches("\\d*"));
            // The value is filled in before the responder is attached, so the initial fill
            // triggers nothing.
            box.setValue(String.valueOf(number.getValue()));
            box.setResponder(text -> {
                // An emptied field counts as 0. Only a value that differs from the current one is
                // triggered.
                if (text.isEmpty()) {
                    if (number.getValue() != 0) {
                        number.setValue(0);
                        this.module.trigger(key);
                    }
                } else {
                    try {
                        int value = Integer.parseInt(text);
                        if (value != number.getValue()) {
                            number.setValue(value);
                            this.module.trigger(key);
                        }
                    } catch (NumberFormatException ignored) {
                    }
                }
            });
            return new Row(key, setting, box, () -> hint(key, setting));
        }
        if (setting instanceof RecipeSetting recipe) {
            DropdownButton dropdown = dropdown(cx, cy, CONTROL_WIDTH, recipeText(recipe), () -> {
                List<Dropdown.Entry> entries = new ArrayList<>();
                for (IRecipeStorage storage : recipes()) {
                    entries.add(new Dropdown.Entry(storage.getPrimaryOutput().getHoverName()));
                }
                return entries;
            }, () -> recipeIndex(recipe), index -> {
                // The recipe list is read again on pick and the index is bounds-checked, because
                // it may differ from the list the entries were built from.
                List<IRecipeStorage> list = recipes();
                if (index < list.size()) {
                    recipe.set(list.get(index));
                    this.module.trigger(key);
                    // Rebuilt so the dropdown is recreated with the new recipe's name.
                    this.screen.rebuild();
                }
            });
            return new Row(key, setting, dropdown, () -> hint(key, setting));
        }
        // A BlockSetting with a block shows that block as its icon; every other fallback setting
        // shows a writable book.
        ItemStack icon = setting instanceof BlockSetting block && block.getValue() != null
                ? new ItemStack(block.getValue()) : new ItemStack(Items.WRITABLE_BOOK);
        IconButton button = add(new IconButton(cx, cy, CONTROL_WIDTH, CONTROL_HEIGHT, icon,
                Component.translatable("dalnotor.hut.setting_edit"),
                b -> HutScreens.openOriginal(this.module.getWindow())));
        return new Row(key, setting, button, () -> {
            // The usual hint plus a gray line, so the hover text also explains that clicking opens
            // the module's window.
            List<Component> lines = new ArrayList<>(hint(key, setting));
            lines.add(Component.translatable("dalnotor.hut.setting_original").withStyle(ChatFormatting.GRAY));
            return lines;
        });
    }

    @Override
    protected void tick() {
        /* The shown settings changed: rebuild the rows. */
        if (!this.keys.equals(this.module.getSettingsToShow())) {
            this.screen.rebuild();
            // Returns before update, so the old rows, whose keys no longer match the list, are not
            // refreshed.
            return;
        }
        update();
    }

    /**
     * Reads each setting fresh through setting() instead of using row.setting(). A number field is
     * overwritten only when it is not focused and its text differs, so text the player is typing
     * is not replaced.
     */
    private void update() {
        for (Row row : this.rows) {
            ISetting<?> setting = setting(row.key());
            if (setting == null) {
                continue;
            }
            row.control().active = setting.isActive(this.module);
            if (setting instanceof BoolSetting bool) {
                row.control().setMessage(onOff(bool));
            } else if (setting instanceof StringSetting string) {
                row.control().setMessage(valueText(string, string.getValue()));
            } else if (setting instanceof IntSetting number && row.control() instanceof EditBox box
                    && !box.isFocused() && !box.getValue().equals(String.valueOf(number.getValue()))) {
                box.setValue(String.valueOf(number.getValue()));
            } else if (setting instanceof RecipeSetting recipe) {
                row.control().setMessage(recipeText(recipe));
            }
        }
    }

    private static Component onOff(BoolSetting setting) {
        return Component.translatable(setting.getValue()
                ? "com.minecolonies.coremod.gui.workerhuts.retrieveon" : "com.minecolonies.coremod.gui.workerhuts.retrieveoff");
    }

    /** Builder modes are StructurIze iterator types. */
    private static Component valueText(StringSetting setting, String value) {
        // The test is on the Object-widened reference, so the compiler does not reject it based on
        // the two declared types.
        return (Object) setting instanceof BuilderModeSetting
                ? Component.translatable("com.ldtteam.structurize.iterators." + value)
                : Component.translatable(value);
    }

    /** The values the dropdown may pick; the beekeeper's "both" only once its research is done. */
    private List<String> allowedValues(StringSetting setting) {
        List<String> values = new ArrayList<>();
        List<String> all = setting.getSettings();
        for (int i = 0; i < all.size(); i++) {
            // For the beekeeper setting, only the "both" value is gated, and only by research;
            // other settings use their own per-index allowance.
            boolean allowed = (Object) setting instanceof BeekeeperCollectionSetting
                    ? !BEEKEEPER_BOTH.equals(all.get(i)) || research(ResearchConstants.BEEKEEP_2)
                    : setting.isIndexAllowed(i);
            if (allowed) {
                values.add(all.get(i));
            }
        }
        return values;
    }

    private boolean research(ResourceLocation effect) {
        // Any positive effect strength counts as having the research.
        return building().getColony().getResearchManager().getResearchEffects().getEffectStrength(effect) > 0;
    }

    private List<Dropdown.Entry> choices(StringSetting setting) {
        List<Dropdown.Entry> entries = new ArrayList<>();
        for (String value : allowedValues(setting)) {
            entries.add(new Dropdown.Entry(valueText(setting, value)));
        }
        return entries;
    }

    /** Sets the value locally and sends it to the server with a {@link TriggerSettingMessage}. */
    private void pick(ISettingKey<?> key, StringSetting setting, String value) {
        // An inactive setting or a repeat of the current value does nothing, so no message is
        // sent.
        if (!setting.isActive(this.module) || value.equals(setting.getValue())) {
            return;
        }
        setting.set(value);
        // Unlike the other controls, this sends the change directly with the producer's runtime ID
        // and the building's position instead of calling module.trigger; the raw casts satisfy the
        // message's generic parameters.
        new TriggerSettingMessage(this.module.getColony(), (ISettingKey) key, (ISetting) setting,
                this.module.getProducer().getRuntimeID(), building().getPosition()).sendToServer();
        this.screen.rebuild();
    }

    private List<IRecipeStorage> recipes() {
        CraftingModuleView crafting = building().getModuleViewByType(CraftingModuleView.class);
        // A building without a crafting module yields an empty list, so the recipe dropdown has no
        // entries and recipeIndex returns -1.
        return crafting == null ? List.of() : crafting.getRecipes();
    }

    private int recipeIndex(RecipeSetting setting) {
        List<IRecipeStorage> list = recipes();
        for (int i = 0; i < list.size(); i++) {
            // Recipes are matched to the setting by token, not by position.
            if (list.get(i).getToken().equals(setting.getValue())) {
                return i;
            }
        }
        return -1;
    }

    private Component recipeText(RecipeSetting setting) {
        int index = recipeIndex(setting);
        List<IRecipeStorage> list = recipes();
        // When the stored token matches no recipe, the first recipe's output name is shown; when
        // there are no recipes, nothing is shown.
        return index >= 0 ? list.get(index).getPrimaryOutput().getHoverName()
                : (list.isEmpty() ? Component.empty() : list.get(0).getPrimaryOutput().getHoverName());
    }

    /** The current setting object for the key, fetched from the module each time. */
    @Nullable
    private ISetting<?> setting(ISettingKey<?> key) {
        return this.module.getSetting(key);
    }

    /**
     * Hover text: an inactive setting's reason when it has one, else the translated tooltip key
     * when it exists, else an active setting's own tooltip text.
     */
    private List<Component> hint(ISettingKey<?> key, ISetting<?> setting) {
        String tooltipKey = "com.minecolonies.coremod.setting.tooltip." + key.getUniqueId();
        boolean active = setting.isActive(this.module);
        // An inactive setting's reason takes precedence over any other text; an inactive setting
        // without a reason falls through to the translated key.
        if (!active && setting.getInactiveReason() != null) {
            return List.of(setting.getInactiveReason());
        }
        if (I18n.exists(tooltipKey)) {
            return List.of(Component.translatable(tooltipKey));
        }
        // The setting's own text is used only while it is active, so an inactive setting without a
        // reason or translation gets no hint.
        Component text = active ? setting.getToolTipText() : null;
        return text == null ? List.of() : List.of(text);
    }

    /** Whether the guard task uses positions from the guard tool: guarding, or patrolling in manual mode. */
    private boolean needsPositions(GuardTaskSetting task) {
        // Without a guard tool module there is nothing to open, so the map button is never added.
        if (building().getModuleView(BuildingModules.GUARD_TOOL) == null) {
            return false;
        }
        if ("com.minecolonies.core.guard.setting.guard".equals(task.getValue())) {
            return true;
        }
        if ("com.minecolonies.core.guard.setting.patrol".equals(task.getValue())) {
            // Patrolling needs positions only in manual patrol mode; a missing patrol-mode setting
            // counts as not manual.
            GuardPatrolModeSetting mode = this.module.getSetting(AbstractBuildingGuards.PATROL_MODE);
            return mode != null && "com.minecolonies.core.guard.setting.patrol.manual".equals(mode.getValue());
        }
        return false;
    }

    private void openGuardTool() {
        ToolModuleView tool = building().getModuleView(BuildingModules.GUARD_TOOL);
        if (tool != null) {
            tool.getWindow().open();
        }
    }

    /** The patrol-mine hint: the assigned mine when there is one, the request to assign one otherwise. */
    private Component minePatrolHint() {
        if (building() instanceof AbstractBuildingGuards.View guards && guards.getMinePos() != null) {
            return Component.translatable("com.minecolonies.coremod.gui.worherhuts.patrollingmine",
                    guards.getMinePos().toShortString());
        }
        return Component.translatable("com.minecolonies.coremod.job.guard.assignmine");
    }

    private static Component label(ISettingKey<?> key) {
        String text = Component.translatable("com.minecolonies.coremod.setting." + key.getUniqueId()).getString();
        // Strips a trailing colon and the whitespace around it, so "Mode : " becomes "Mode", since
        // the label stands in its own column.
        return Component.literal(text.replaceAll("\\s*:\\s*$", ""));
    }

    @Override
    protected void render(GuiGraphics g, int mouseX, int mouseY, fr.dalnotor.client.citizen.Tooltip tooltip) {
        if (this.keys.isEmpty()) {
            // With no settings to show, only a message is drawn, and no separators or scrollbar.
            heading(g, Component.translatable("dalnotor.hut.no_settings"), this.x, this.y + 6, this.width);
            return;
        }
        // Labels stop 8 px before the control column, so their width shrinks when the scrollbar
        // takes space.
        int labelWidth = controlX() - 8 - this.x;
        for (int i = this.first; i < Math.min(this.keys.size(), this.first + visibleRows()); i++) {
            int ry = rowY(i);
            // Separators go only between rows: a dark line then a white line, 4 and 3 px above the
            // row, inside the 6 px gap.
            if (i > this.first) {
                g.fill(this.x, ry - 4, controlX() + CONTROL_WIDTH, ry - 3, -7631989);
                g.fill(this.x, ry - 3, controlX() + CONTROL_WIDTH, ry - 2, -1);
            }
            Component label = label(this.keys.get(i));
            g.drawString(this.font, Gui.fit(this.font, label, labelWidth), this.x + 1, ry + 6, -12566464, false);
            // Hovering a label shows the label and the row's hint in gray, but only when there is
            // a hint or the label was cut to fit.
            if (Gui.inside(mouseX, mouseY, this.x, ry, labelWidth, CONTROL_HEIGHT)) {
                List<Component> lines = new ArrayList<>();
                lines.add(label);
                Row row = rowOf(this.keys.get(i));
                if (row != null) {
                    for (Component line : row.hint().get()) {
                        lines.add(line.copy().withStyle(ChatFormatting.GRAY));
                    }
                }
                if (lines.size() > 1 || Gui.isCut(this.font, label, labelWidth)) {
                    tooltip.set(lines);
                }
            }
        }
        for (Row row : this.rows) {
            // Hovering a control shows its hint unchanged; the label area ends before the control
            // column, so this does not overlap the label tooltip.
            if (row.control().isHovered() && !row.hint().get().isEmpty()) {
                tooltip.set(row.hint().get());
            }
        }
        if (scrolls()) {
            int max = this.keys.size() - visibleRows();
            // The thumb position is first / max: with 9 keys and 5 rows, max is 4, and first = 2
            // gives 0.5. The bar ends at the last visible control's bottom edge.
            Gui.scrollbar(g, this.x + this.width - BAR, this.y, visibleRows() * ROW - 6,
                    (float) this.first / max, true);
        }
    }

    @Nullable
    private Row rowOf(ISettingKey<?> key) {
        for (Row row : this.rows) {
            if (row.key().equals(key)) {
                return row;
            }
        }
        return null;
    }

    @Override
    protected boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        if (scrolls() && Gui.inside(mouseX, mouseY, this.x, this.y, this.width, this.height)) {
            // signum moves exactly one row per wheel event whatever the delta size; a positive
            // delta (scrolling up) lowers first.
            int next = Math.max(0, Math.min(this.keys.size() - visibleRows(), this.first - (int) Math.signum(delta)));
            if (next != this.first) {
                this.first = next;
                // Rebuilt because controls exist only for the visible rows and must be recreated
                // at the new positions.
                this.screen.rebuild();
            }
            // A scroll over the tab is consumed even at either end of the list.
            return true;
        }
        return false;
    }

    @Override
    protected boolean mouseClicked(double mouseX, double mouseY, int button) {
        int barHeight = visibleRows() * ROW - 6;
        if (scrolls() && Gui.inside(mouseX, mouseY, this.x + this.width - BAR, this.y, BAR, barHeight)) {
            int max = this.keys.size() - visibleRows();
            // Maps the click's fraction of the bar to an offset: a click 62 px down a 124 px bar
            // with max 5 gives round(2.5) = 3.
            this.first = Math.max(0, Math.min(max, (int) Math.round((mouseY - this.y) / barHeight * max)));
            this.screen.rebuild();
            return true;
        }
        return false;
    }
}
