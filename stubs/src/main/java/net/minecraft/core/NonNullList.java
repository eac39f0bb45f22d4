// Stand-in for net.minecraft.core.NonNullList (Minecraft): a list that holds no nulls.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public class NonNullList<E> extends ArrayList<E> {
    @SafeVarargs
    public static <E> NonNullList<E> of(E fill, E... elements) {
        NonNullList<E> list = new NonNullList<>();
        Objects.requireNonNull(fill);
        list.addAll(Arrays.asList(elements));
        return list;
    }
}
