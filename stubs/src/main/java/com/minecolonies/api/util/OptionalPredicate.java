// Stand-in for com.minecolonies.api.util.OptionalPredicate (the colony mod).
package com.minecolonies.api.util;

public class OptionalPredicate<T> {
}
