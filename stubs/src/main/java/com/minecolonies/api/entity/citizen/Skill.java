// Stand-in for com.minecolonies.api.entity.citizen.Skill (the colony mod).
package com.minecolonies.api.entity.citizen;

public enum Skill {
    Adaptability, Agility, Athletics, Creativity, Dexterity, Focus, Intelligence, Knowledge, Mana, Stamina, Strength
}
