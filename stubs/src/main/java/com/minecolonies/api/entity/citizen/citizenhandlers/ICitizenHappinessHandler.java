// Stand-in for com.minecolonies.api.entity.citizen.citizenhandlers.ICitizenHappinessHandler (the
// colony mod): what makes a citizen happy or not, by modifier id.
package com.minecolonies.api.entity.citizen.citizenhandlers;

import com.minecolonies.api.entity.citizen.happiness.IHappinessModifier;
import java.util.Collection;

public interface ICitizenHappinessHandler {
    Collection<String> getModifiers();
    IHappinessModifier getModifier(String id);
}
