// Stand-in for com.mojang.brigadier.arguments.ArgumentType (Mojang brigadier): parses one token, null when it does not fit.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
    T parse(String token);
}
