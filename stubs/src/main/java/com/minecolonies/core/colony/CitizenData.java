// Stand-in for com.minecolonies.core.colony.CitizenData (the colony mod): a citizen's data on the
// server. Both generateName methods are the targets of CitizenDataMixin.
package com.minecolonies.core.colony;

import com.minecolonies.api.colony.CitizenNameFile;
import com.minecolonies.api.colony.ICitizenData;
import com.minecolonies.api.colony.IColony;
import com.minecolonies.api.colony.buildings.IBuilding;
import com.minecolonies.core.entity.citizen.citizenhandlers.CitizenFoodHandler;

import java.util.List;
import java.util.Random;

public class CitizenData implements ICitizenData {
    public String name;
    public boolean female;
    public final IColony colony;
    public IBuilding workBuilding;
    public IBuilding homeBuilding;
    public double saturation;
    public boolean justAte;
    public final CitizenFoodHandler foodHandler = new CitizenFoodHandler();

    public CitizenData(IColony colony, boolean female) {
        this.colony = colony;
        this.female = female;
    }

    /** The colony mod's own name for a new colonist or visitor: a first name and a surname from the file. */
    public static String generateName(Random random, boolean female, IColony colony, CitizenNameFile file) {
        return pick(random, female ? file.femalefirstNames : file.maleFirstNames) + " " + pick(random, file.surnames);
    }

    /** The colony mod's own name for a child: a first name from the file and the father's surname. */
    public void generateName(Random random, String father, String mother, CitizenNameFile file) {
        final String parent = father == null || father.isEmpty() ? mother : father;
        final String surname = parent == null || parent.isEmpty() ? pick(random, file.surnames)
                : parent.substring(parent.lastIndexOf(' ') + 1);
        setName(pick(random, female ? file.femalefirstNames : file.maleFirstNames) + " " + surname);
    }

    private static String pick(Random random, List<String> names) {
        return names.get(random.nextInt(names.size()));
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isFemale() {
        return female;
    }

    public IColony getColony() {
        return colony;
    }

    @Override
    public IBuilding getWorkBuilding() {
        return workBuilding;
    }

    @Override
    public IBuilding getHomeBuilding() {
        return homeBuilding;
    }

    @Override
    public double getSaturation() {
        return saturation;
    }

    @Override
    public void increaseSaturation(double amount) {
        saturation += amount;
    }

    @Override
    public void setJustAte(boolean justAte) {
        this.justAte = justAte;
    }

    @Override
    public CitizenFoodHandler getCitizenFoodHandler() {
        return foodHandler;
    }
}
