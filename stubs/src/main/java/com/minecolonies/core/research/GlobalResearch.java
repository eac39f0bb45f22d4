// Stand-in for com.minecolonies.core.research.GlobalResearch (the colony mod): one research of the global
// tree, whose fields a run or a test fills.
package com.minecolonies.core.research;

import com.minecolonies.api.research.IGlobalResearch;
import com.minecolonies.api.research.ILocalResearch;
import com.minecolonies.api.research.ILocalResearchTree;
import com.minecolonies.api.research.IResearchEffect;
import com.minecolonies.api.research.IResearchRequirement;
import com.minecolonies.api.research.util.ResearchState;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.crafting.SizedIngredient;

public class GlobalResearch implements IGlobalResearch {
    public final ResourceLocation id;
    public final ResourceLocation branch;
    public ResourceLocation parent;
    public final int depth;
    public TranslatableContents name;
    public TranslatableContents subtitle = new TranslatableContents("", null, new Object[0]);
    public int sortOrder;
    public boolean hidden, onlyChild, instant, immutable, autostart;
    public final List<ResourceLocation> children = new ArrayList<>();
    public final List<IResearchEffect> effects = new ArrayList<>();
    public final List<IResearchRequirement> requirements = new ArrayList<>();
    public final List<SizedIngredient> costs = new ArrayList<>();

    public GlobalResearch(ResourceLocation id, ResourceLocation branch, ResourceLocation parent, int depth) {
        this.id = id;
        this.branch = branch;
        this.parent = parent;
        this.depth = depth;
        this.name = new TranslatableContents(id.toString(), null, new Object[0]);
    }

    @Override public ResourceLocation getId() { return id; }
    @Override public ResourceLocation getBranch() { return branch; }
    @Override public ResourceLocation getParent() { return parent; }
    @Override public TranslatableContents getName() { return name; }
    @Override public TranslatableContents getSubtitle() { return subtitle; }
    @Override public int getDepth() { return depth; }
    @Override public int getSortOrder() { return sortOrder; }
    @Override public boolean isHidden() { return hidden; }
    @Override public boolean hasOnlyChild() { return onlyChild; }
    @Override public boolean isInstant() { return instant; }
    @Override public boolean isImmutable() { return immutable; }
    @Override public boolean isAutostart() { return autostart; }
    @Override public List<ResourceLocation> getChildren() { return children; }
    @Override public List<IResearchEffect> getEffects() { return effects; }
    @Override public List<IResearchRequirement> getResearchRequirements() { return requirements; }
    @Override public List<SizedIngredient> getCostList() { return costs; }

    @Override
    public boolean hasResearchedChild(ILocalResearchTree localTree) {
        for (ResourceLocation child : children) {
            ILocalResearch local = localTree.getResearch(branch, child);
            if (local != null && local.getState() != ResearchState.NOT_STARTED) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasEnoughResources(Player player, BlockPos pos) {
        for (SizedIngredient cost : costs) {
            int count = 0;
            for (ItemStack stack : player.getInventory().items) {
                if (!stack.isEmpty() && cost.ingredient().test(stack)) {
                    count += stack.getCount();
                }
            }
            if (count < cost.count()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Casts to LocalResearchTree, so any other tree type throws, and adds a new in-progress entry
     * on every call even when the tree already holds this research, where the colony mod's version
     * adds one only when none exists.
     */
    @Override
    public void startResearch(ILocalResearchTree localTree) {
        ((LocalResearchTree) localTree).add(new LocalResearch(id, branch, ResearchState.IN_PROGRESS, 0));
    }
}
