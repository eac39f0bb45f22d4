// Stand-in for com.minecolonies.api.colony.permissions.Rank (the colony mod).
package com.minecolonies.api.colony.permissions;

/** Ranks sort by id. */
public class Rank implements Comparable<Rank> {
    public int id;
    public String name;
    public boolean initial;
    public boolean colonyManager;
    public boolean hostile;

    public Rank(int id, String name, boolean initial) {
        this.id = id;
        this.name = name;
        this.initial = initial;
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public boolean isInitial() { return initial; }
    public boolean isColonyManager() { return colonyManager; }
    public boolean isHostile() { return hostile; }
    public void setColonyManager(boolean colonyManager) { this.colonyManager = colonyManager; }
    public void setHostile(boolean hostile) { this.hostile = hostile; }

    @Override
    public int compareTo(Rank other) { return Integer.compare(id, other.id); }
}
