// Stand-in for com.ldtteam.structurize.network.messages.AddRemoveTagMessage (Structurize).
package com.ldtteam.structurize.network.messages;

public class AddRemoveTagMessage {
}
