// Stand-in for com.minecolonies.api.util.Tuple (the colony mod).
package com.minecolonies.api.util;

public class Tuple<A, B> {
}
