// Stand-in for net.neoforged.neoforge.common.Tags (NeoForge).
package net.neoforged.neoforge.common;

public class Tags {

    public static class Items {
    }
}
