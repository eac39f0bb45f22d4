// Stand-in for com.ldtteam.structurize.Structurize (Structurize).
package com.ldtteam.structurize;

public class Structurize {
}
