// Stand-in for com.ldtteam.structurize.blueprints.v1.BlueprintTagUtils (Structurize).
package com.ldtteam.structurize.blueprints.v1;

public class BlueprintTagUtils {
}
