// Stand-in for com.ldtteam.structurize.client.BlueprintHandler (Structurize).
package com.ldtteam.structurize.client;

public class BlueprintHandler {
}
