// Stand-in for com.mojang.brigadier.builder.ArgumentBuilder (Mojang brigadier): a node of a command tree with its children and command.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    public final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    public Command<S> command;

    public T then(ArgumentBuilder<S, ?> child) { children.add(child); return getThis(); }
    public T executes(Command<S> command) { this.command = command; return getThis(); }

    protected abstract T getThis();

    /** Whether this node takes the token; an argument puts its parsed value into arguments. */
    public abstract boolean accept(String token, Map<String, Object> arguments);
}
