// Stand-in for com.minecolonies.core.colony.buildings.modules.settings.RecipeSetting (the colony mod): the
// recipe a job uses, kept as the recipe's token.
package com.minecolonies.core.colony.buildings.modules.settings;

import com.minecolonies.api.colony.buildings.modules.settings.ISetting;
import com.minecolonies.api.colony.buildings.modules.settings.ISettingsModuleView;
import com.minecolonies.api.colony.requestsystem.token.IToken;
import com.minecolonies.api.crafting.IRecipeStorage;
import net.minecraft.network.chat.Component;

public class RecipeSetting implements ISetting<IToken<?>> {
    public IToken<?> value;
    public boolean active = true;
    public Component inactiveReason;
    public Component toolTipText;

    public IToken<?> getValue() { return value; }

    public void set(IRecipeStorage recipe) { value = recipe.getToken(); }

    public boolean isActive(ISettingsModuleView module) { return active; }

    public Component getInactiveReason() { return inactiveReason; }

    public Component getToolTipText() { return toolTipText; }
}
