// Stand-in for com.mojang.datafixers.util.Pair (datafixerupper).
package com.mojang.datafixers.util;

public class Pair<F, S> {
}
