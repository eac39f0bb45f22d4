// Stand-in for com.minecolonies.core.colony.CitizenDataView (the colony mod): the client's copy of a
// citizen, whose data a run or a test fills in its public fields.
package com.minecolonies.core.colony;

import com.minecolonies.api.colony.ICitizenDataView;
import com.minecolonies.api.colony.IColonyView;
import com.minecolonies.api.colony.interactionhandling.IInteractionResponseHandler;
import com.minecolonies.api.colony.jobs.IJobView;
import com.minecolonies.api.entity.citizen.Skill;
import com.minecolonies.api.entity.citizen.VisibleCitizenStatus;
import com.minecolonies.api.entity.citizen.citizenhandlers.ICitizenHappinessHandler;
import com.minecolonies.api.entity.citizen.citizenhandlers.ICitizenSkillHandler;
import com.minecolonies.api.entity.citizen.happiness.IHappinessModifier;
import com.minecolonies.api.inventory.InventoryCitizen;
import com.minecolonies.api.util.Tuple;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class CitizenDataView implements ICitizenDataView {
    public int id;
    public String name;
    // What the citizen sheet reads; job is "" for a citizen without one, as the host sends it.
    public IColonyView colony;
    public int entityId;
    public BlockPos workBuilding;
    public BlockPos homeBuilding;
    public String job = "";
    public IJobView jobView;
    public boolean female;
    public boolean child;
    public boolean paused;
    public boolean sick;
    public double health = 20;
    public double maxHealth = 20;
    public double saturation;
    public double happiness;
    public VisibleCitizenStatus visibleStatus;
    public final Map<EquipmentSlot, ItemStack> displayArmor = new EnumMap<>(EquipmentSlot.class);
    public InventoryCitizen inventory;
    public final Map<Skill, Integer> skills = new EnumMap<>(Skill.class);
    /** Happiness modifiers by id, in the order given. */
    public final Map<String, IHappinessModifier> happinessModifiers = new LinkedHashMap<>();
    public final List<IInteractionResponseHandler> interactions = new ArrayList<>();
    public Tuple<String, String> parents;
    public Integer partner;
    public final List<Integer> siblings = new ArrayList<>();
    public final List<Integer> children = new ArrayList<>();

    // The last synced position, for locate beams.
    public BlockPos position;

    public CitizenDataView(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override public IColonyView getColony() { return colony; }
    @Override public int getColonyId() { return colony == null ? 0 : colony.getID(); }
    @Override public int getEntityId() { return entityId; }
    @Override public BlockPos getWorkBuilding() { return workBuilding; }
    @Override public BlockPos getHomeBuilding() { return homeBuilding; }
    @Override public String getJob() { return job; }
    @Override public Component getJobComponent() { return Component.translatable(job); }
    @Override public IJobView getJobView() { return jobView; }
    @Override public boolean isFemale() { return female; }
    @Override public boolean isChild() { return child; }
    @Override public boolean isPaused() { return paused; }
    @Override public boolean isSick() { return sick; }
    @Override public double getHealth() { return health; }
    @Override public double getMaxHealth() { return maxHealth; }
    @Override public double getSaturation() { return saturation; }
    @Override public double getHappiness() { return happiness; }
    @Override public VisibleCitizenStatus getVisibleStatus() { return visibleStatus; }
    @Override public ItemStack getDisplayArmor(EquipmentSlot slot) { return displayArmor.getOrDefault(slot, ItemStack.EMPTY); }
    @Override public InventoryCitizen getInventory() { return inventory; }
    @Override public ICitizenSkillHandler getCitizenSkillHandler() { return skill -> skills.getOrDefault(skill, 0); }

    @Override
    public ICitizenHappinessHandler getHappinessHandler() {
        return new ICitizenHappinessHandler() {
            @Override public Collection<String> getModifiers() { return happinessModifiers.keySet(); }
            @Override public IHappinessModifier getModifier(String id) { return happinessModifiers.get(id); }
        };
    }

    @Override public List<IInteractionResponseHandler> getOrderedInteractions() { return interactions; }
    @Override public boolean hasBlockingInteractions() {
        return interactions.stream().anyMatch(i -> i.getPriority() == com.minecolonies.api.colony.interactionhandling.ChatPriority.BLOCKING);
    }
    @Override public Tuple<String, String> getParents() { return parents; }
    @Override public Integer getPartner() { return partner; }
    @Override public List<Integer> getSiblings() { return siblings; }
    @Override public List<Integer> getChildren() { return children; }

    @Override
    public BlockPos getPosition() {
        return position;
    }

    @Override public void setHomeBuilding(BlockPos homeBuilding) { this.homeBuilding = homeBuilding; }

    @Override public void setPaused(boolean paused) { this.paused = paused; }
}
