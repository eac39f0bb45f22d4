// Stand-in for com.minecolonies.api.entity.citizen.Skill (the colony mod): a citizen skill; training one
// also trains its complimentary skill and lowers its adverse one (pairs chosen here for the stand-in).
package com.minecolonies.api.entity.citizen;

public enum Skill {
    Adaptability, Agility, Athletics, Creativity, Dexterity, Focus, Intelligence, Knowledge, Mana, Stamina, Strength;

    public Skill getComplimentary() { return values()[(ordinal() + 1) % values().length]; }

    public Skill getAdverse() { return values()[(ordinal() + values().length - 1) % values().length]; }
}
