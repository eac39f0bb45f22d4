// Stand-in for com.ldtteam.structurize.network.messages.BuildToolPlacementMessage (Structurize).
package com.ldtteam.structurize.network.messages;

public class BuildToolPlacementMessage {

    public enum HandlerType {
        Survival, Complete, Pretty
    }
}
