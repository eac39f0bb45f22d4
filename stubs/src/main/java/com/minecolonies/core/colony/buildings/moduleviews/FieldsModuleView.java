// Stand-in for com.minecolonies.core.colony.buildings.moduleviews.FieldsModuleView (the colony mod): the fields a farmer-type hut owns; assign and free change the lists.
package com.minecolonies.core.colony.buildings.moduleviews;

import com.minecolonies.api.colony.buildingextensions.IBuildingExtension;
import com.minecolonies.api.colony.buildings.modules.AbstractBuildingModuleView;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.MutableComponent;

public class FieldsModuleView extends AbstractBuildingModuleView {
    public final List<IBuildingExtension> fields = new ArrayList<>();
    public final List<IBuildingExtension> ownedFields = new ArrayList<>();
    public boolean assignFieldManually;
    public int maxFieldCount;
    public MutableComponent fieldWarningTooltip;

    public List<IBuildingExtension> getFields() {
        return fields;
    }

    public List<IBuildingExtension> getOwnedFields() {
        return ownedFields;
    }

    public int getMaxFieldCount() {
        return maxFieldCount;
    }

    public boolean assignFieldManually() {
        return assignFieldManually;
    }

    public void setAssignFieldManually(boolean manual) {
        assignFieldManually = manual;
    }

    public boolean canAssignField(IBuildingExtension field) {
        return ownedFields.size() < maxFieldCount;
    }

    public MutableComponent getFieldWarningTooltip(IBuildingExtension field) {
        return fieldWarningTooltip;
    }

    /**
     * Only adds to the local list in this stub, with no check; the colony mod's view also sends
     * the assignment to the server.
     */
    public void assignField(IBuildingExtension field) {
        ownedFields.add(field);
    }

    public void freeField(IBuildingExtension field) {
        ownedFields.remove(field);
    }
}
