// Stand-in for com.minecolonies.api.util.OptionalPredicate (the colony mod): a test that may have no answer.
package com.minecolonies.api.util;

import java.util.Optional;

@FunctionalInterface
public interface OptionalPredicate<T> {
    Optional<Boolean> test(T value);
}
