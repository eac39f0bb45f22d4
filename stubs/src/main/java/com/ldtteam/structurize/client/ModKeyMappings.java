// Stand-in for com.ldtteam.structurize.client.ModKeyMappings (Structurize).
package com.ldtteam.structurize.client;

public class ModKeyMappings {
}
