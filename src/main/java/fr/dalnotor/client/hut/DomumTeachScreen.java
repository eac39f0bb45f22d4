/*
 * Lets the player teach Architect's Cutter recipes to a Domum Ornamentum crafting module by
 * filling material slots, seeing what they cut, and sending the result as a multi-output recipe.
 * The screen has two layouts chosen by picking: the main view with material slots, product grid
 * and learn button, and a picker view listing materials for one slot with a search box. Every
 * change of layout goes through rebuild, which re-runs init, while updateResults recomputes the
 * products whenever a slot changes. Colony requests in the left column can fill all slots at once.
 * After teach sends the recipe, tick watches the module's recipe count to show a brief learned
 * state. The static preview fields, when set, replace the live recipe, material and request data.
 */
package fr.dalnotor.client.hut;

import com.ldtteam.domumornamentum.block.IMateriallyTexturedBlock;
import com.ldtteam.domumornamentum.block.IMateriallyTexturedBlockComponent;
import com.ldtteam.domumornamentum.block.MateriallyTexturedBlockManager;
import com.ldtteam.domumornamentum.client.model.data.MaterialTextureData;
import com.ldtteam.domumornamentum.recipe.ModRecipeTypes;
import com.ldtteam.domumornamentum.recipe.architectscutter.ArchitectsCutterRecipe;
import com.ldtteam.domumornamentum.recipe.architectscutter.ArchitectsCutterRecipeInput;
import com.minecolonies.api.colony.IColonyManager;
import com.minecolonies.api.colony.buildings.views.IBuildingView;
import com.minecolonies.api.colony.requestsystem.manager.IRequestManager;
import com.minecolonies.api.colony.requestsystem.request.IRequest;
import com.minecolonies.api.colony.requestsystem.requestable.IDeliverable;
import com.minecolonies.api.colony.requestsystem.token.IToken;
import com.minecolonies.api.crafting.IRecipeStorage;
import com.minecolonies.api.crafting.ItemStorage;
import com.minecolonies.api.crafting.ModCraftingTypes;
import com.minecolonies.api.crafting.RecipeStorage;
import com.minecolonies.api.util.OptionalPredicate;
import com.minecolonies.core.colony.buildings.moduleviews.DOCraftingModuleView;
import com.minecolonies.core.network.messages.server.colony.building.worker.AddRemoveRecipeMessage;
import com.minecolonies.core.util.DomumOrnamentumUtils;

import fr.dalnotor.MineColoniesVanillaTweaks;
import fr.dalnotor.client.citizen.Gui;
import fr.dalnotor.client.citizen.IconButton;
import fr.dalnotor.client.citizen.ScrollArea;
import fr.dalnotor.client.citizen.Tooltip;
import fr.dalnotor.client.domum.DomumMaterials;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.jetbrains.annotations.Nullable;

/**
 * Teaches Architect's Cutter recipes to a Domum Ornamentum crafting module: the material slots are
 * the cutter's inputs, the grid below them shows every product they cut, and open colony requests
 * listed on the left can fill the slots.
 */
final class DomumTeachScreen extends Screen {
    /**
     * Width of the left request column; the right column starts at frameLeft + SIDE and the back
     * button spans SIDE - 16.
     */
    private static final int SIDE = 150;
    /**
     * Offset from the frame top to the content; both bottom buttons sit at frameTop + TOP + 164.
     */
    private static final int TOP = 30;
    private static final int MENU_WIDTH = 176;
    /**
     * Frame width is the two columns side by side: 150 + 176 = 326.
     */
    private static final int FRAME_WIDTH = 326;
    private static final int FRAME_HEIGHT = 220;

    /**
     * Height of one request row; clicks map to rows by dividing by this.
     */
    private static final int ROW = 24;
    /**
     * Vertical pitch of the material slots; the slot hit box is MATERIAL_ROW - 4 high so rows keep
     * a gap.
     */
    private static final int MATERIAL_ROW = 22;
    private static final int BUTTON_HEIGHT = 20;
    /**
     * Shared by the product grid (8 by 4) and the picker grid (8 by 7).
     */
    private static final int COLUMNS = 8;

    /**
     * Number of screen ticks the learn button stays in its learned, disabled state after a recipe
     * arrives.
     */
    private static final int LEARNED_TICKS = 60;

    /** Preview overrides; when set they replace the live data. */
    @Nullable
    static List<ItemStack> previewMaterials;
    @Nullable
    static List<ItemStack> previewResults;
    /**
     * Slot index to open the picker on; -1 opens the main view.
     */
    static int previewPicker = -1;
    @Nullable
    static List<ItemStack> previewCandidates;
    @Nullable
    static List<ItemStack> previewRequests;

    /** What a citizen is waiting on, how many, and who asked. */
    private record Wanted(ItemStack stack, int count, Component requester) {}

    private final IBuildingView building;
    private final DOCraftingModuleView module;
    /**
     * One slot per texturable component, sized to the largest component count the block manager
     * knows, so any block's materials fit.
     */
    private final SimpleContainer inputs;
    private final Tooltip tooltip = new Tooltip();
    private final ScrollArea list = new ScrollArea();
    private final ItemGrid resultGrid = new ItemGrid();
    /** Materials offered for the slot being picked. */
    private final ItemGrid pickerGrid = new ItemGrid();

    private List<Wanted> requests = List.of();
    /**
     * Cutter products for the current slots; index 0 becomes the primary output when taught.
     */
    private List<ItemStack> results = List.of();
    /**
     * Slot being picked, or -1; decides the layout built in init, what render draws and where
     * clicks, drags and scrolls go.
     */
    private int picking = -1;

    private String filter = "";
    /** Materials for the slot being picked, after the search filter. */
    private List<ItemStack> candidates = List.of();
    /**
     * Assigned only when init builds the main view; updateLearn does nothing while it is null.
     */
    private Button learn;
    private int frameLeft;
    private int frameTop;
    private int left;
    /**
     * Screen ticks counted since opening; the learned window and the request refresh are measured
     * in it.
     */
    private int ticks;
    /**
     * Recipe count seen when teach sent a recipe, or -1 when no recipe is awaited.
     */
    private int countBefore = -1;
    /**
     * Tick number until which the learned label shows and teaching is blocked.
     */
    private int learnedUntil;

    /**
     * State is built here before init runs, so results and requests are ready for the first
     * layout.
     */
    DomumTeachScreen(DOCraftingModuleView module) {
        super(Component.translatable("dalnotor.teach.title"));
        this.module = module;
        this.building = module.getBuildingView();
        this.inputs = new SimpleContainer(MateriallyTexturedBlockManager.getInstance().getMaxTexturableComponentCount());
        // Preview materials are copied only up to the smaller of the two sizes, so a longer
        // preview list is cut off.
        if (previewMaterials != null) {
            for (int i = 0; i < previewMaterials.size() && i < inputs.getContainerSize(); i++) {
                inputs.setItem(i, previewMaterials.get(i));
            }
        }
        this.picking = previewPicker;
        // Uses Minecraft.getInstance through minecraft(), since the screen's own minecraft field
        // is not set until init.
        updateResults();
        refreshRequests();
    }

    /**
     * Counts filled slots; updateResults matches this against each product's component count.
     */
    private int inputCount() {
        int count = 0;
        for (int i = 0; i < inputs.getContainerSize(); i++) {
            if (!inputs.getItem(i).isEmpty()) {
                count++;
            }
        }
        return count;
    }

    /** Every product the materials in the input slots cut at the Architect's Cutter. */
    private void updateResults() {
        // Preview results are shown as given, without a recipe lookup or a scroll reset.
        if (previewResults != null) {
            this.results = previewResults;
            resultGrid.setItems(results);
            return;
        }

        List<ItemStack> found = new ArrayList<>();
        Level level = minecraft().level;
        // With no level or all slots empty the product list stays empty.
        if (level != null && !inputs.isEmpty()) {
            ArchitectsCutterRecipeInput input = new ArchitectsCutterRecipeInput(inputs);
            int count = inputCount();
            // Every cutter recipe matching the slot contents is assembled; the copy keeps the grid
            // from sharing the recipe's stack.
            for (RecipeHolder<ArchitectsCutterRecipe> recipe : level.getRecipeManager().getRecipesFor(ModRecipeTypes.ARCHITECTS_CUTTER.get(), input, level)) {
                ItemStack result = recipe.value().assemble(input, level.registryAccess()).copy();
                // Keep only blocks whose component count matches the filled slots.
                IMateriallyTexturedBlock block = DomumOrnamentumUtils.getBlock(result);
                // For example, with two filled slots a three-component product is dropped even if
                // the recipe matches; a product that is not a materially textured block is dropped
                // too.
                if (block != null && block.getComponents().size() == count) {
                    found.add(result);
                }
            }
        }
        this.results = found;
        resultGrid.setItems(results);
        // A new product set starts at the first row.
        resultGrid.scrollToTop();
    }

    @SuppressWarnings({"resource", "deprecation"})
    private Minecraft minecraft() {
        return Minecraft.getInstance();
    }

    /** One of each placed material, as recipe inputs. */
    private List<ItemStorage> recipeInputs() {
        List<ItemStorage> list = new ArrayList<>();
        for (int i = 0; i < inputs.getContainerSize(); i++) {
            ItemStack stack = inputs.getItem(i).copy();
            if (!stack.isEmpty()) {
                stack.setCount(1);
                list.add(new ItemStorage(stack));
            }
        }
        return list;
    }

    /**
     * Does nothing unless canTeach holds, which also guarantees results has at least one entry for
     * the get(0) below.
     */
    private void teach() {
        if (!canTeach()) {
            return;
        }
        // The first product is the primary output, the rest are alternates.
        IRecipeStorage storage = RecipeStorage.builder()
                .withInputs(recipeInputs())
                .withPrimaryOutput(results.get(0).copy())
                .withAlternateOutputs(results.subList(1, results.size()).stream().map(ItemStack::copy).toList())
                .withGridSize(3)
                .withRecipeType(com.minecolonies.api.crafting.ModRecipeTypes.MULTI_OUTPUT_ID)
                .build();
        // Recorded before sending so tick can see the count grow once the server adds the recipe.
        countBefore = module.getRecipes().size();
        new AddRemoveRecipeMessage(building, false, storage, module.getProducer().getRuntimeID()).sendToServer();
    }

    /** Whether the module takes a cutter recipe and the current results are new. */
    private boolean canTeach() {
        // The last condition keeps the button off during the learned window, so one click cannot
        // be repeated while the new recipe appears.
        return module.canLearn(ModCraftingTypes.ARCHITECTS_CUTTER.get())
                && !results.isEmpty()
                && !alreadyKnown()
                && ticks >= learnedUntil;
    }

    /** Whether a known recipe has the same primary output and the same input items. */
    private boolean alreadyKnown() {
        // Compares sets of input items, ignoring counts and slot order: oak and stone placed match
        // a known recipe with stone and oak and the same primary output.
        if (results.isEmpty()) {
            return false;
        }
        Set<Item> placed = new HashSet<>();
        for (ItemStorage input : recipeInputs()) {
            placed.add(input.getItem());
        }
        for (IRecipeStorage recipe : module.getRecipes()) {
            // Output is matched on item and data components, so the same shape with other textures
            // is a different recipe.
            if (!ItemStack.isSameItemSameComponents(recipe.getPrimaryOutput(), results.get(0))) {
                continue;
            }
            Set<Item> known = new HashSet<>();
            for (ItemStorage input : recipe.getCleanedInput()) {
                known.add(input.getItem());
            }
            if (known.equals(placed)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the module's worker accepts the material; empty when unknown. */
    private Optional<Boolean> worked(ItemStack material) {
        // An empty result means unknown: display and sorting read it with orElse(true), treating
        // unknown as accepted, while matches reads it with orElse(false).
        try {
            OptionalPredicate<ItemStack> validator = module.getIngredientValidator();
            return validator == null ? Optional.empty() : validator.test(material);
        } catch (RuntimeException e) {
            return Optional.empty();
        }
    }

    /**
     * Open Domum requests from the colony's request system whose materials this worker accepts.
     * Failures leave the section empty.
     */
    private void refreshRequests() {
        List<Wanted> found = new ArrayList<>();

        // Preview requests take their amount from the stack count and a fixed requester name.
        if (previewRequests != null) {
            for (ItemStack stack : previewRequests) {
                found.add(new Wanted(stack.copyWithCount(1), stack.getCount(), Component.literal("Builder's Hut")));
            }
            requests = found;
            return;
        }

        try {
            IRequestManager manager = building.getColony().getRequestManager();
            Set<IToken<?>> tokens = new HashSet<>();
            // Only requests assigned to the player resolver and the retrying resolver are
            // considered.
            tokens.addAll(manager.getPlayerResolver().getAllAssignedRequests());
            tokens.addAll(manager.getRetryingRequestResolver().getAllAssignedRequests());
            // Each request is walked up through its parents; several tokens can share a chain,
            // so ids are visited once.
            Set<IToken<?>> seen = new HashSet<>();
            for (IToken<?> token : tokens) {
                IRequest<?> request = manager.getRequestForToken(token);
                // seen.add returns false for an id already walked, which ends this chain and keeps
                // shared parents from being read twice.
                while (request != null && seen.add(request.getId())) {
                    ItemStack stack = DomumOrnamentumUtils.getRequestedStack(request);
                    // Requests for the same item and components are merged; the first one found
                    // keeps its count and requester.
                    if (!stack.isEmpty() && matches(stack) && found.stream().noneMatch(w -> ItemStack.isSameItemSameComponents(w.stack(), stack))) {
                        // Deliverable requests give the requested amount; others fall back to the
                        // stack count.
                        int count = request.getRequest() instanceof IDeliverable deliverable ? deliverable.getCount() : stack.getCount();
                        found.add(new Wanted(stack.copyWithCount(1), count, requester(manager, request)));
                    }
                    // Moves to the parent request, or ends the chain when there is none.
                    request = request.hasParent() ? manager.getRequestForToken(request.getParent()) : null;
                }
            }
        } catch (LinkageError | RuntimeException e) {
            MineColoniesVanillaTweaks.LOGGER.debug("Domum teaching requests unavailable", e);
        }

        requests = found;
    }

    /** Whether the worker accepts any of the materials this request is textured with. */
    private boolean matches(ItemStack stack) {
        // A stack without texture data never matches; otherwise one accepted component material is
        // enough.
        MaterialTextureData data = MaterialTextureData.readFromItemStack(stack);
        if (data.isEmpty()) {
            return false;
        }
        for (Block block : data.getTexturedComponents().values()) {
            // An unknown answer counts as not accepted here, so requests are only listed when the
            // worker is known to take a material.
            if (worked(new ItemStack(block)).orElse(false)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Falls back to an empty name if the requester cannot describe itself.
     */
    private static Component requester(IRequestManager manager, IRequest<?> request) {
        try {
            return request.getRequester().getRequesterDisplayName(manager, request);
        } catch (RuntimeException e) {
            return Component.empty();
        }
    }

    /** Fills the material slots from a request's textures, so the product grid shows what it asks for. */
    private void use(Wanted wanted) {
        // If the stack is not a textured block or has no textures, the slots are left as they are.
        IMateriallyTexturedBlock block = DomumOrnamentumUtils.getBlock(wanted.stack());
        MaterialTextureData data = MaterialTextureData.readFromItemStack(wanted.stack());
        if (block == null || data.isEmpty()) {
            return;
        }

        int slot = 0;
        // Components fill slots in the block's order; a component without a texture gets an air
        // stack, which is empty, so that slot shows as empty.
        for (IMateriallyTexturedBlockComponent component : block.getComponents()) {
            if (slot < inputs.getContainerSize()) {
                inputs.setItem(slot++, new ItemStack(data.getTexturedComponents().getOrDefault(component.getId(), Blocks.AIR)));
            }
        }
        // Clear the slots the block has no component for.
        while (slot < inputs.getContainerSize()) {
            inputs.setItem(slot++, ItemStack.EMPTY);
        }
        // Leaves the picker if it was open, then rebuilds the main layout before the products are
        // recomputed.
        picking = -1;
        rebuild();

        updateResults();
    }

    /**
     * The search text resets for each slot; rebuild runs init, which calls updateCandidates.
     */
    private void openPicker(int slot) {
        this.picking = slot;
        this.filter = "";
        rebuild();
    }

    /** Lists the materials that fit the slot being picked, filtered by the search text. */
    private void updateCandidates() {
        // slotItems returns null on failure, which gives an empty picker showing the no-results
        // message.
        List<ItemStack> all = previewCandidates != null ? previewCandidates : slotItems(picking);
        if (all == null) {
            candidates = List.of();
            pickerGrid.setItems(candidates);
            return;
        }

        // Case-insensitive substring match on the display name; a blank search keeps every
        // material.
        String search = filter.toLowerCase(Locale.ROOT).trim();
        List<ItemStack> shown = new ArrayList<>();
        for (ItemStack stack : all) {
            if (!search.isEmpty() && !stack.getHoverName().getString().toLowerCase(Locale.ROOT).contains(search)) {
                continue;
            }
            shown.add(stack);
        }

        // Materials the worker accepts come first, then by name.
        shown.sort(Comparator
                .comparingInt((ItemStack stack) -> worked(stack).orElse(true) ? 0 : 1)
                .thenComparing(stack -> stack.getHoverName().getString()));
        candidates = shown;
        pickerGrid.setItems(candidates);
        pickerGrid.scrollToTop();
    }

    /** Items that can texture the given slot. */
    @SuppressWarnings({"UnstableApiUsage", "deprecation"})
    @Nullable
    private static List<ItemStack> slotItems(int slot) {
        try {
            return IColonyManager.getInstance().getCompatibilityManager().getListOfMatchingItems(
                    stack -> MateriallyTexturedBlockManager.getInstance().doesItemStackContainsMaterialForSlot(slot, stack));
        } catch (LinkageError | RuntimeException e) {
            MineColoniesVanillaTweaks.LOGGER.debug("Domum materials list unavailable", e);
            return null;
        }
    }

    /**
     * Only reached from the picker view, so picking is a valid slot; one item is stored whatever
     * the clicked count.
     */
    private void pick(ItemStack stack) {
        Gui.clickSound();
        inputs.setItem(picking, stack.copyWithCount(1));
        picking = -1;
        rebuild();
        updateResults();
    }

    /** Re-creates the widgets once the screen has been initialised. */
    private void rebuild() {
        // minecraft is null before the screen is first initialised, and rebuilding then would lay
        // out widgets with no size.
        if (minecraft != null) {
            rebuildWidgets();
        }
    }

    @Override
    protected void init() {
        // Centres the frame; on a 640 wide screen frameLeft is (640 - 326) / 2 = 157.
        frameLeft = (width - FRAME_WIDTH) / 2;
        frameTop = (height - FRAME_HEIGHT) / 2;
        left = frameLeft + SIDE;

        int buttonY = frameTop + TOP + 164;
        addRenderableWidget(new IconButton(frameLeft + 8, buttonY, SIDE - 16, BUTTON_HEIGHT, HutScreen.moduleIcon(module),
                Component.translatable("dalnotor.teach.back"), b -> back()));

        if (picking >= 0) {
            EditBox search = addRenderableWidget(new EditBox(font, left + 9, frameTop + TOP + 15, MENU_WIDTH - 18, 16,
                    Component.translatable("dalnotor.hut.search")));
            search.setHint(Component.translatable("dalnotor.hut.search").withStyle(ChatFormatting.DARK_GRAY));
            search.setMaxLength(50);
            search.setValue(filter);
            // Every keystroke updates the filter and re-filters the picker list.
            search.setResponder(text -> {
                filter = text;
                updateCandidates();
            });
            setInitialFocus(search);
            addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> {
                picking = -1;
                rebuild();
            }).bounds(left + 8, buttonY, MENU_WIDTH - 16, BUTTON_HEIGHT).build());

            // Candidates are filled before the grid is sized so the first render already has
            // items.
            updateCandidates();
            pickerGrid.set(left + 8, frameTop + TOP + 36, COLUMNS, 7);
            // Each material's hover lines are a yellow pick hint, or a red not-worked line when
            // the worker rejects it.
            pickerGrid.setCounts(null, stack -> worked(stack).orElse(true)
                    ? List.of(Component.translatable("dalnotor.teach.domum.pick_hint").withStyle(ChatFormatting.YELLOW))
                    : List.of(Component.translatable("dalnotor.teach.domum.not_worked").withStyle(ChatFormatting.RED)));
            // The picker view has no learn button or product grid.
            return;
        }

        learn = addRenderableWidget(Button.builder(Component.empty(), b -> teach())
                .bounds(left + 8, buttonY, MENU_WIDTH - 16, BUTTON_HEIGHT).build());
        // The product grid starts just under the heading drawn at resultsTop.
        resultGrid.set(left + 8, resultsTop() + 12, COLUMNS, 4);
        // Product counts are shown in the grid.
        resultGrid.setCounts(ItemStack::getCount, null);
        // Sets the new button's label and state at once instead of waiting for the next tick.
        updateLearn();
    }

    private int materialsTop() {
        return frameTop + TOP + 4;
    }

    /** Below the whole material list. */
    private int resultsTop() {
        // Below every slot, not just the filled ones; with three slots this is materialsTop + 3 *
        // 22 + 4.
        return materialsTop() + inputs.getContainerSize() * MATERIAL_ROW + 4;
    }

    /**
     * Returns to the module's own window; if that fails the screen just closes.
     */
    private void back() {
        try {
            module.getWindow().open();
        } catch (LinkageError | RuntimeException e) {
            MineColoniesVanillaTweaks.LOGGER.debug("Recipes page unavailable", e);
            onClose();
        }
    }

    /**
     * Branches are checked in order and the first match sets the label, so the learned state
     * outranks a full module, which outranks an empty or known result.
     */
    private void updateLearn() {
        if (learn == null) {
            return;
        }
        Component hint = null;
        Component label;
        if (ticks < learnedUntil) {
            label = Component.translatable("dalnotor.teach.learned").withStyle(ChatFormatting.GREEN);
        } else if (!module.canLearn(ModCraftingTypes.ARCHITECTS_CUTTER.get())) {
            label = Component.translatable("dalnotor.teach.full", module.getRecipes().size(), module.getMaxRecipes());
            hint = Component.translatable("dalnotor.teach.full_hint");
        } else if (results.isEmpty()) {
            // Empty slots ask the player to choose materials; filled slots with no products say
            // nothing is cut.
            label = Component.translatable(inputs.isEmpty() ? "dalnotor.teach.domum.choose" : "dalnotor.teach.domum.nothing");
        } else if (alreadyKnown()) {
            label = Component.translatable("dalnotor.teach.known");
        } else {
            label = Component.translatable("dalnotor.teach.learn", results.get(0).getHoverName());
            hint = Component.translatable("dalnotor.teach.domum.learn_hint", results.size());
        }
        learn.setMessage(label);
        // Enabled state comes from canTeach, so it follows the same rules as the label.
        learn.active = canTeach();
        learn.setTooltip(hint == null ? null : net.minecraft.client.gui.components.Tooltip.create(hint));
    }

    /**
     * If the module gained a recipe since teach, the learned window starts: countBefore 5 and six
     * recipes now sets learnedUntil to ticks + 60.
     */
    @Override
    public void tick() {
        ticks++;
        if (countBefore >= 0 && module.getRecipes().size() > countBefore) {
            countBefore = -1;
            learnedUntil = ticks + LEARNED_TICKS;
        }
        // Requests change while the screen is open, so they are re-read every 40 ticks.
        if (ticks % 40 == 0) {
            refreshRequests();
        }
        // Called every tick so the label follows recipe count and learned window changes.
        updateLearn();
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        tooltip.clear();
        renderBackground(g, mouseX, mouseY, partialTick);
        Gui.panel(g, frameLeft, frameTop, FRAME_WIDTH, FRAME_HEIGHT);

        renderHeader(g);
        renderRequests(g, mouseX, mouseY);
        if (picking >= 0) {
            renderPicker(g, mouseX, mouseY);
        } else {
            renderMaterials(g, mouseX, mouseY);
            renderResults(g, mouseX, mouseY);
        }

        for (Renderable child : renderables) {
            child.render(g, mouseX, mouseY, partialTick);
        }
        tooltip.render(g, font, mouseX, mouseY);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Only dims the world behind the panel, without the menu blur.
        renderTransparentBackground(g);
    }

    /**
     * The title is cut to the space left of the recipe count; the count turns red when the module
     * cannot learn a cutter recipe.
     */
    private void renderHeader(GuiGraphics g) {
        int x = left + 8;
        int right = left + MENU_WIDTH - 8;

        Component count = Component.translatable("dalnotor.teach.count",
                module.getRecipes().size(), module.getMaxRecipes());
        int countWidth = font.width(count);
        g.drawString(font, Gui.fit(font, title, right - countWidth - 6 - x), x, frameTop + 6, 0xFF404040, false);
        g.drawString(font, count, right - countWidth, frameTop + 6,
                module.canLearn(ModCraftingTypes.ARCHITECTS_CUTTER.get()) ? 0xFF555555 : 0xFFAA0000, false);

        Component sub = Component.translatable(building.getBuildingDisplayName()).append(" · ")
                .append(Component.translatable("dalnotor.teach.station.cutter"));
        g.drawString(font, Gui.fit(font, sub, right - x), x, frameTop + 17, 0xFF555555, false);
    }

    private void renderRequests(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(font, Component.translatable("dalnotor.teach.requests"), frameLeft + 9, frameTop + 6, 0xFF404040, false);

        int top = frameTop + 18;
        // The list runs from frameTop + 18 down to the back button, 30 + 158 - 18 = 170 high, with
        // content height of 24 per request.
        list.set(frameLeft + 8, top, SIDE - 12, frameTop + TOP + 158 - top, requests.size() * ROW, ROW);
        list.begin(g);
        if (requests.isEmpty()) {
            // The empty message is wrapped to the list width, 10 pixels per line.
            int ty = list.visibleTop() + 6;
            for (FormattedCharSequence line : font.split(Component.translatable("dalnotor.teach.requests_none"), list.listWidth() - 8)) {
                g.drawString(font, line, list.listX() + 4, ty, 0xFFAAAAAA, true);
                ty += 10;
            }
        }
        for (int i = 0; i < requests.size(); i++) {
            int rowY = list.listY() + i * ROW;
            // Rows wholly outside the visible part are skipped.
            if (rowY + ROW < list.visibleTop() || rowY > list.visibleBottom()) {
                continue;
            }
            Wanted wanted = requests.get(i);
            boolean hovered = list.hover(g, mouseX, mouseY, rowY, ROW);
            g.renderItem(wanted.stack(), list.listX() + 3, rowY + 4);

            int textX = list.listX() + 23;
            int textWidth = list.listWidth() - 27;
            // Whether the current results already include this request's item.
            boolean inPlace = results.stream().anyMatch(r -> ItemStack.isSameItemSameComponents(r.copyWithCount(1), wanted.stack()));
            g.drawString(font, Gui.fit(font, wanted.stack().getHoverName(), textWidth), textX, rowY + 3,
                    inPlace ? 0xFF55FF55 : 0xFFFFFFFF, true);

            // When the material description is unavailable, the second line shows the amount
            // instead.
            Component materials = DomumMaterials.describe(wanted.stack());
            Component detail = materials != null
                    ? materials
                    : Component.translatable("dalnotor.teach.amount", wanted.count());
            g.drawString(font, Gui.fit(font, detail, textWidth), textX, rowY + 13, 0xFFAAAAAA, true);

            if (hovered) {
                List<Component> lines = new ArrayList<>();
                lines.add(wanted.stack().getHoverName());
                lines.add(Component.translatable("dalnotor.teach.amount", wanted.count()).withStyle(ChatFormatting.GRAY));
                if (materials != null) {
                    lines.add(materials.copy().withStyle(ChatFormatting.GRAY));
                }
                lines.add(Component.translatable("dalnotor.teach.requested_by", wanted.requester()).withStyle(ChatFormatting.GRAY));
                lines.add(Component.translatable(inPlace
                        ? "dalnotor.teach.domum.in_place"
                        : "dalnotor.teach.domum.use_hint").withStyle(inPlace ? ChatFormatting.GREEN : ChatFormatting.YELLOW));
                tooltip.setAround(lines, mouseX, rowY, rowY + ROW);
            }
        }
        list.end(g);
    }

    /**
     * Each slot is drawn whether filled or not, numbered from 1; filled slots show their material
     * in red when the worker rejects it.
     */
    private void renderMaterials(GuiGraphics g, int mouseX, int mouseY) {
        for (int i = 0; i < inputs.getContainerSize(); i++) {
            int sx = left + 8;
            int sy = materialsTop() + i * MATERIAL_ROW;
            Gui.slot(g, sx, sy);

            ItemStack stack = inputs.getItem(i);
            boolean over = Gui.inside(mouseX, mouseY, sx, sy, MENU_WIDTH - 16, MATERIAL_ROW - 4);

            Component label;
            int colour;
            if (stack.isEmpty()) {
                label = Component.translatable("dalnotor.teach.domum.material_empty", i + 1);
                colour = 0xFF555555;
            } else {
                g.renderItem(stack, sx + 1, sy + 1);
                label = Component.translatable("dalnotor.teach.domum.material", i + 1, stack.getHoverName());
                colour = worked(stack).orElse(true) ? 0xFF404040 : 0xFFAA0000;
            }

            if (over) {
                Gui.slotHighlight(g, sx, sy);
                List<Component> lines = new ArrayList<>();
                if (!stack.isEmpty()) {
                    lines.add(stack.getHoverName());
                    if (!worked(stack).orElse(true)) {
                        lines.add(Component.translatable("dalnotor.teach.domum.not_worked").withStyle(ChatFormatting.RED));
                    }
                }
                lines.add(Component.translatable("dalnotor.teach.domum.slot_hint").withStyle(ChatFormatting.YELLOW));
                if (!stack.isEmpty()) {
                    lines.add(Component.translatable("dalnotor.teach.domum.clear_hint").withStyle(ChatFormatting.GRAY));
                }
                tooltip.set(lines);
            }

            // The label leaves room for the 23 pixel icon offset and the right padding.
            g.drawString(font, Gui.fit(font, label, MENU_WIDTH - 40), sx + 23, sy + 5, colour, false);
        }
    }

    private void renderResults(GuiGraphics g, int mouseX, int mouseY) {
        Component heading = results.isEmpty()
                ? Component.translatable("dalnotor.teach.domum.results_none")
                : Component.translatable("dalnotor.teach.domum.results", results.size());
        g.drawString(font, Gui.fit(font, heading, MENU_WIDTH - 16), left + 9, resultsTop() + 1, 0xFF404040, false);
        // The primary output is found by reference, so only the first entry of results is marked,
        // not equal stacks elsewhere.
        resultGrid.render(g, font, mouseX, mouseY, tooltip, stack -> !results.isEmpty() && stack == results.get(0));
    }

    private void renderPicker(GuiGraphics g, int mouseX, int mouseY) {
        // Slot numbers are shown from 1 while picking is zero-based.
        g.drawString(font, Component.translatable("dalnotor.teach.domum.pick", picking + 1), left + 9, frameTop + TOP + 4, 0xFF404040, false);
        pickerGrid.render(g, font, mouseX, mouseY, tooltip, stack -> false);

        List<ItemStack> items = pickerGrid.items();
        if (candidates.isEmpty()) {
            g.drawString(font, Component.translatable("dalnotor.hut.search_none"), left + 12, frameTop + TOP + 41, 0xFF555555, false);
        }
        // Materials the worker does not accept get a dim overlay, drawn above the item icons.
        for (int i = 0; i < items.size(); i++) {
            if (worked(items.get(i)).orElse(true)) {
                continue;
            }
            int[] pos = pickerGrid.slotPos(i);
            if (pos != null) {
                g.pose().pushPose();
                g.pose().translate(0, 0, 300);
                // Dims the 16 by 16 icon area inside the slot border.
                g.fill(pos[0] + 1, pos[1] + 1, pos[0] + 17, pos[1] + 17, 0x90000000);
                g.pose().popPose();
            }
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (super.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        if (list.mouseClicked(mouseX, mouseY)) {
            return true;
        }
        if (button == 0 && list.overRows(mouseX, mouseY)) {
            // A click 50 pixels below the list top gives row floor(50 / 24) = 2.
            int index = (int) Math.floor((mouseY - list.listY()) / (double) ROW);
            if (index >= 0 && index < requests.size()) {
                Gui.clickSound();
                use(requests.get(index));
                return true;
            }
        }
        // In the picker view the material slots and product grid take no clicks.
        if (picking >= 0) {
            if (pickerGrid.mouseClicked(mouseX, mouseY)) {
                return true;
            }
            ItemStack stack = pickerGrid.itemAt(mouseX, mouseY);
            if (button == 0 && stack != null && !stack.isEmpty()) {
                pick(stack);
                return true;
            }
            return false;
        }
        for (int i = 0; i < inputs.getContainerSize(); i++) {
            if (Gui.inside(mouseX, mouseY, left + 8, materialsTop() + i * MATERIAL_ROW, MENU_WIDTH - 16, MATERIAL_ROW - 4)) {
                Gui.clickSound();
                // Right-click empties the slot and recomputes products; any other button opens the
                // picker for it.
                if (button == 1) {
                    inputs.setItem(i, ItemStack.EMPTY);
                    updateResults();
                } else {
                    openPicker(i);
                }
                return true;
            }
        }
        return resultGrid.mouseClicked(mouseX, mouseY);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (list.mouseDragged(mouseY)) {
            return true;
        }
        // Only the grid of the current layout receives the drag.
        if (picking >= 0 ? pickerGrid.mouseDragged(mouseY) : resultGrid.mouseDragged(mouseY)) {
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // All three are released whatever the layout, so a drag never stays active after a layout
        // change.
        list.mouseReleased();
        pickerGrid.mouseReleased();
        resultGrid.mouseReleased();
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (list.mouseScrolled(mouseX, mouseY, scrollY)) {
            return true;
        }
        if (picking >= 0 ? pickerGrid.mouseScrolled(mouseX, mouseY, scrollY) : resultGrid.mouseScrolled(mouseX, mouseY, scrollY)) {
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        if (picking >= 0 && key == 256) { // Escape closes the picker, not the whole window.
            picking = -1;
            rebuild();
            return true;
        }
        return super.keyPressed(key, scanCode, modifiers);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
