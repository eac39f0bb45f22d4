// Stand-in for com.minecolonies.core.entity.ai.minimal.EntityAIEatTask (the colony mod): a citizen's eat
// task, the target of EntityAIEatTaskMixin. The walk to the restaurant is not simulated: goToHut ends
// the task at the hut.
package com.minecolonies.core.entity.ai.minimal;

import com.minecolonies.core.entity.citizen.EntityCitizen;

public class EntityAIEatTask {
    private final EntityCitizen citizen;

    public EntityAIEatTask(EntityCitizen citizen) {
        this.citizen = citizen;
    }

    private EatingState goToHut() {
        return EatingState.DONE;
    }

    public enum EatingState {
        DONE
    }
}
