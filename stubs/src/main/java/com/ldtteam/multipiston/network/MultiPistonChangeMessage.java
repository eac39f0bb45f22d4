// Stand-in for com.ldtteam.multipiston.network.MultiPistonChangeMessage (MultiPiston).
package com.ldtteam.multipiston.network;

public class MultiPistonChangeMessage {
}
