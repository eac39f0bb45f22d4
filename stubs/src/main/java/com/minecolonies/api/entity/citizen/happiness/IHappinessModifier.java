// Stand-in for com.minecolonies.api.entity.citizen.happiness.IHappinessModifier (the colony mod).
package com.minecolonies.api.entity.citizen.happiness;

public interface IHappinessModifier {
}
