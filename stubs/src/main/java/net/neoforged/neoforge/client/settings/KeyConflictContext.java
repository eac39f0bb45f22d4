// Stand-in for net.neoforged.neoforge.client.settings.KeyConflictContext (NeoForge).
package net.neoforged.neoforge.client.settings;

public enum KeyConflictContext {
    IN_GAME
}
