// Stand-in for com.ldtteam.structurize.network.messages.RemoveEntityMessage (Structurize).
package com.ldtteam.structurize.network.messages;

public class RemoveEntityMessage {
}
