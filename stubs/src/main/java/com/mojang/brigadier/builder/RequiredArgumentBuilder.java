// Stand-in for com.mojang.brigadier.builder.RequiredArgumentBuilder (Mojang brigadier): a named node whose type parses the token.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import java.util.Map;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final String name;
    private final ArgumentType<T> type;

    private RequiredArgumentBuilder(String name, ArgumentType<T> type) { this.name = name; this.type = type; }

    public static <S, T> RequiredArgumentBuilder<S, T> argument(String name, ArgumentType<T> type) { return new RequiredArgumentBuilder<>(name, type); }

    @Override protected RequiredArgumentBuilder<S, T> getThis() { return this; }

    @Override public boolean accept(String token, Map<String, Object> arguments) {
        // A null parse counts as no match here, whereas brigadier's argument types throw
        // CommandSyntaxException.
        T value = type.parse(token);
        if (value == null) return false;
        arguments.put(name, value);
        return true;
    }
}
