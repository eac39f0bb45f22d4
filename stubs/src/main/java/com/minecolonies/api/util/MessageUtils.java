// Stand-in for com.minecolonies.api.util.MessageUtils (the colony mod).
package com.minecolonies.api.util;

public class MessageUtils {
}
