// Stand-in for com.minecolonies.api.colony.ICitizenDataView (the colony mod): the client's copy of a
// citizen; its data holder is com.minecolonies.core.colony.CitizenDataView.
package com.minecolonies.api.colony;

import com.minecolonies.api.colony.interactionhandling.IInteractionResponseHandler;
import com.minecolonies.api.colony.jobs.IJobView;
import com.minecolonies.api.entity.citizen.VisibleCitizenStatus;
import com.minecolonies.api.entity.citizen.citizenhandlers.ICitizenHappinessHandler;
import com.minecolonies.api.entity.citizen.citizenhandlers.ICitizenSkillHandler;
import com.minecolonies.api.inventory.InventoryCitizen;
import com.minecolonies.api.util.Tuple;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public interface ICitizenDataView extends ICitizen {
    int getId();

    String getName();

    // The last synced position, null or the origin when unknown.
    BlockPos getPosition();

    // What the citizen sheet reads.
    IColonyView getColony();

    int getColonyId();

    int getEntityId();

    BlockPos getWorkBuilding();

    BlockPos getHomeBuilding();

    /** The job's translation key; null or blank when unemployed. */
    String getJob();

    Component getJobComponent();

    IJobView getJobView();

    boolean isFemale();

    boolean isChild();

    boolean isPaused();

    boolean isSick();

    double getHealth();

    double getMaxHealth();

    double getSaturation();

    double getHappiness();

    VisibleCitizenStatus getVisibleStatus();

    ItemStack getDisplayArmor(EquipmentSlot slot);

    InventoryCitizen getInventory();

    ICitizenSkillHandler getCitizenSkillHandler();

    ICitizenHappinessHandler getHappinessHandler();

    /** The citizen's messages for the player, most urgent first. */
    List<IInteractionResponseHandler> getOrderedInteractions();

    /** Whether an interaction waiting for the player blocks the citizen's work. */
    boolean hasBlockingInteractions();

    Tuple<String, String> getParents();

    Integer getPartner();

    List<Integer> getSiblings();

    List<Integer> getChildren();

    void setHomeBuilding(BlockPos homeBuilding);

    void setPaused(boolean paused);
}
