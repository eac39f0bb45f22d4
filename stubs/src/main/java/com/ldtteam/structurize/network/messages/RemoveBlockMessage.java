// Stand-in for com.ldtteam.structurize.network.messages.RemoveBlockMessage (Structurize).
package com.ldtteam.structurize.network.messages;

public class RemoveBlockMessage {
}
