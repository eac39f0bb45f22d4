// Stand-in for com.ldtteam.common.network.AbstractServerPlayMessage (the ldtteam mods' network base of
// the colony mod's and Structurize's client-to-server messages): sendToServer() puts the message in
// the stand-in server's inbox.
package com.ldtteam.common.network;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractServerPlayMessage {
    /** The stand-in server's inbox: every message sent, oldest first. */
    public static final List<AbstractServerPlayMessage> SENT = new ArrayList<>();

    public void sendToServer() {
        SENT.add(this);
    }
}
