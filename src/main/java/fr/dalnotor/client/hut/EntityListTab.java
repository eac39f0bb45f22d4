/*
 * Shows a searchable, checkbox-per-row list of monster types for an entity list module and edits
 * the module's allowed set. The constructor loads every monster once, from previewMonsters when
 * set or else the compatibility manager. Typing in the search box arms a short tick timer, and
 * tick calls refresh when it runs out; refresh filters by name or registry ID and sorts checked
 * rows first. Clicking a row toggles that entity in the module, and the reset button removes every
 * allowed entity. Row order is only recomputed by refresh, so toggling does not move rows until
 * the next search change.
 */
package fr.dalnotor.client.hut;

import com.minecolonies.api.colony.IColonyManager;
import com.minecolonies.api.colony.buildings.modules.IEntityListModuleView;

import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.ScrollArea;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;

import org.jetbrains.annotations.Nullable;

/**
 * Page for an entity list module: a searchable list of monsters with a checkbox each,
 * plus a button that clears the list.
 */
final class EntityListTab extends HutTab
{
    /**
     * Row height in pixels, used both to lay out rows and to map a click height back to a row
     * index.
     */
    private static final int ROW = 20;
    private static final int BUTTON_HEIGHT = 20;
    /**
     * Pixel width of the reset button; the search box width is reduced by this plus a gap.
     */
    private static final int RESET_WIDTH = 90;
    private static final int BOX = 13;

    /**
     * Module ID that switches the texts to the hostile-mob wording.
     */
    private static final String HOSTILES = "hostiles";

    /** When non-null, rows and counts read from here instead of the monster registry. */
    @Nullable
    static Collection<ResourceLocation> previewMonsters;

    private final IEntityListModuleView module;
    private final ScrollArea list = new ScrollArea();

    /** Monsters the registry reports, in no particular order. */
    private final List<ResourceLocation> all = new ArrayList<>();

    /** One icon per type, made once: rows redraw every frame. */
    private final Map<ResourceLocation, ItemStack> icons = new HashMap<>();

    private List<ResourceLocation> shown = List.of();
    private String filter = "";
    /**
     * Ticks left before a pending search is applied; zero means nothing is pending.
     */
    private int filterTimer;

    EntityListTab(final HutScreen screen, final IEntityListModuleView module)
    {
        super(screen);
        this.module = module;
        // Filled once here, so monsters added later are not picked up while this tab exists.
        all.addAll(previewMonsters != null ? previewMonsters : IColonyManager.getInstance().getCompatibilityManager().getAllMonsters());
        refresh();
    }

    /** Whether this module is the hostile-mob list. */
    private boolean hostiles() { return HOSTILES.equals(module.getId()); }

    /** Allowed state, flipped for inverted lists. */
    private boolean enabled(final ResourceLocation entity) { return module.isAllowedEntity(entity) != module.isInverted(); }

    private static Component name(final ResourceLocation entity)
    {
        return BuiltInRegistries.ENTITY_TYPE.get(entity).getDescription();
    }

    private ItemStack icon(final ResourceLocation entity)
    {
        // Each type's icon is built once: its spawn egg when one exists, otherwise a spawner item.
        return icons.computeIfAbsent(entity, id -> {
            final EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(id);
            final SpawnEggItem egg = SpawnEggItem.byId(type);
            return new ItemStack(egg != null ? egg : Items.SPAWNER);
        });
    }

    @Override
    protected void init()
    {
        // Leaves RESET_WIDTH plus 10 px at the right for the reset button and a gap.
        final EditBox search = add(new EditBox(font, x + 1, y + 1, width - RESET_WIDTH - 8 - 2, 18, Component.translatable("dalnotor.hut.search")));
        search.setHint(Component.translatable("dalnotor.hut.search").withStyle(ChatFormatting.DARK_GRAY));
        search.setMaxLength(50);
        // Restores the current filter when widgets are rebuilt. The responder is attached
        // afterwards, so this does not re-arm the timer.
        search.setValue(filter);
        search.setResponder(text -> {
            // Each change restarts a 5-tick delay, so refresh runs once typing has paused for 5
            // ticks instead of on every keystroke.
            if (!text.equals(filter)) { filter = text; filterTimer = 5; }
        });

        final Button reset = add(Button.builder(Component.translatable("dalnotor.hut.list.reset"), b -> reset())
            .bounds(x + width - RESET_WIDTH, y, RESET_WIDTH, BUTTON_HEIGHT).build());
        reset.setTooltip(Tooltip.create(
            Component.translatable(hostiles() ? "dalnotor.hut.entity.reset_hostiles" : "com.minecolonies.coremod.gui.workerhuts.resetdefault")));
    }

    @Override
    protected void tick()
    {
        // Decrements only while a search is pending and refreshes exactly when the count reaches
        // zero.
        if (filterTimer > 0 && --filterTimer == 0) refresh();
    }

    private void refresh()
    {
        // Lower-cased and trimmed; an empty search keeps every monster.
        final String search = filter.toLowerCase(Locale.ROOT).trim();

        final List<ResourceLocation> result = new ArrayList<>();

        for (final ResourceLocation entity : all)
        {
            // A monster stays if the search appears in its lower-cased display name or in its
            // registry ID string.
            if (!search.isEmpty() && !name(entity).getString().toLowerCase(Locale.ROOT).contains(search)
                && !entity.toString().contains(search)) continue;
            result.add(entity);
        }

        // Sorting by !enabled puts checked rows (false) before unchecked ones (true), then orders
        // by display name.
        result.sort(Comparator.comparing((ResourceLocation entity) -> !enabled(entity)).thenComparing(entity -> name(entity).getString()));

        shown = result;
    }

    private void toggle(final ResourceLocation entity)
    {
        // Works on the raw allowed state rather than enabled(), so on an inverted list the
        // checkbox still flips with each click.
        if (module.isAllowedEntity(entity)) module.removeEntity(entity);
        else module.addEntity(entity);
    }

    /** Removes every known monster that is currently allowed. */
    private void reset()
    {
        // On an inverted list, removing every allowed entry leaves every row shown as checked.
        for (final ResourceLocation entity : all)
            if (module.isAllowedEntity(entity)) module.removeEntity(entity);
    }

    @Override
    protected void render(final GuiGraphics g, final int mouseX, final int mouseY, final fr.dalnotor.client.citizen.Tooltip tooltip)
    {
        // Counted over all monsters rather than the filtered rows, so the header total ignores the
        // search.
        final long on = all.stream().filter(this::enabled).count();

        final Component count = Component.translatable(hostiles() ? "dalnotor.hut.entity.count_hostiles" : "dalnotor.hut.list.count", on, all.size());
        g.drawString(font, count, x + 1, y + BUTTON_HEIGHT + 8, 0xFF404040, false);

        if (hostiles())
        {
            // The hint starts 12 px after the count text and is fitted into the remaining width.
            final int hintX = x + font.width(count) + 12;
            g.drawString(font, Gui.fit(font, Component.literal("· ").append(Component.translatable("dalnotor.hut.entity.hostiles_hint")), x + width - hintX), hintX, y + BUTTON_HEIGHT + 8, 0xFF555555, false);
        }

        final int top = y + BUTTON_HEIGHT + 22;
        // Rows start 22 px below the button row, and the content height is one ROW per shown
        // entity.
        list.set(x, top, width, y + height - top, shown.size() * ROW, ROW);
        list.begin(g);

        // Distinguishes having no monsters at all from a search that matched none.
        if (shown.isEmpty())
            g.drawString(font, Component.translatable(all.isEmpty() ? "dalnotor.hut.list.empty" : "dalnotor.hut.search_none"), list.listX() + 4, list.visibleTop() + 6, 0xFFAAAAAA, true);

        for (int i = 0; i < shown.size(); i++)
        {
            final int rowY = list.listY() + i * ROW;
            // Skips rows wholly outside the visible band.
            if (rowY + ROW < list.visibleTop() || rowY > list.visibleBottom()) continue;

            final ResourceLocation entity = shown.get(i);
            final boolean hovered = list.hover(g, mouseX, mouseY, rowY, ROW);
            final boolean enabled = enabled(entity);

            g.renderItem(icon(entity), list.listX() + 3, rowY + 2);

            final int boxX = list.listX() + list.listWidth() - BOX - 5;
            g.blitSprite(Gui.checkbox(enabled, hovered), boxX, rowY + 3, BOX, BOX);

            final int textX = list.listX() + 24;
            g.drawString(font, Gui.fit(font, name(entity), boxX - 6 - textX), textX, rowY + 6, enabled ? 0xFFFFFFFF : 0xFFAAAAAA, true);

            if (hovered)
            {
                final List<Component> lines = new ArrayList<>();
                lines.add(name(entity));

                // Registry name.
                lines.add(Component.literal(entity.toString()).withStyle(ChatFormatting.GRAY));

                // The status line uses attacked or ignored wording for the hostile list and
                // retrieve wording otherwise.
                if (hostiles())
                {
                    lines.add(Component.translatable(enabled ? "dalnotor.hut.entity.attacked" : "dalnotor.hut.entity.ignored")
                        .withStyle(enabled ? ChatFormatting.GREEN : ChatFormatting.RED));
                }
                else
                {
                    lines.add(Component.translatable(enabled ? "com.minecolonies.coremod.gui.workerhuts.retrieveon" : "com.minecolonies.coremod.gui.workerhuts.retrieveoff")
                        .withStyle(enabled ? ChatFormatting.GREEN : ChatFormatting.RED));
                }

                lines.add(Component.translatable("dalnotor.hut.list.click").withStyle(ChatFormatting.GRAY));
                tooltip.setAround(lines, mouseX, rowY, rowY + ROW);
            }
        }

        list.end(g);
    }

    @Override
    protected boolean mouseClicked(final double mouseX, final double mouseY, final int button)
    {
        // The scroll area gets the click first; a consumed click toggles nothing.
        if (list.mouseClicked(mouseX, mouseY)) return true;
        if (button != 0 || !list.overRows(mouseX, mouseY)) return false;

        // Row i is drawn at listY + i * ROW, so for example a click 45 px below listY gives
        // floor(45 / 20) = 2.
        final int index = (int) Math.floor((mouseY - list.listY()) / (double) ROW);

        // Rejects clicks outside the filtered rows, such as empty space below the last one.
        if (index < 0 || index >= shown.size()) return false;

        Gui.clickSound();
        toggle(shown.get(index));
        return true;
    }

    @Override
    protected boolean mouseDragged(final double mouseX, final double mouseY) { return list.mouseDragged(mouseY); }
    @Override
    protected void mouseReleased() { list.mouseReleased(); }
    @Override
    protected boolean mouseScrolled(final double mouseX, final double mouseY, final double delta)
    {
        return list.mouseScrolled(mouseX, mouseY, delta);
    }
}
