// Stand-in for com.minecolonies.api.colony.CitizenNameFile (the colony mod): the colony's name lists.
package com.minecolonies.api.colony;

import java.util.List;

public class CitizenNameFile {
    public final List<String> maleFirstNames;
    public final List<String> femalefirstNames;
    public final List<String> surnames;

    public CitizenNameFile(List<String> maleFirstNames, List<String> femalefirstNames, List<String> surnames) {
        this.maleFirstNames = maleFirstNames;
        this.femalefirstNames = femalefirstNames;
        this.surnames = surnames;
    }
}
