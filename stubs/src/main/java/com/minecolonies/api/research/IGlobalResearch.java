// Stand-in for com.minecolonies.api.research.IGlobalResearch (the colony mod).
package com.minecolonies.api.research;

import net.neoforged.neoforge.common.crafting.SizedIngredient;
import net.minecraft.world.entity.player.Player;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.network.chat.contents.TranslatableContents;
import java.util.List;

public interface IGlobalResearch {

    ResourceLocation getId();

    ResourceLocation getBranch();

    TranslatableContents getName();

    int getDepth();

    boolean isHidden();

    List<ResourceLocation> getChildren();

    List<IResearchEffect> getEffects();

    List<IResearchRequirement> getResearchRequirements();

    /** Null for a research at the root of its branch. */
    ResourceLocation getParent();

    TranslatableContents getSubtitle();

    int getSortOrder();

    /** Only one of its children may be researched. */
    boolean hasOnlyChild();

    /** Whether the colony has started or finished one of its children. */
    boolean hasResearchedChild(ILocalResearchTree localTree);

    boolean isInstant();

    boolean isImmutable();

    boolean isAutostart();

    List<SizedIngredient> getCostList();

    /** Whether the player carries every cost. */
    boolean hasEnoughResources(Player player, BlockPos pos);

    /** Records the research as in progress in the colony's tree. */
    void startResearch(ILocalResearchTree localTree);
}
