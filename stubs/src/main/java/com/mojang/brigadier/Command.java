// Stand-in for com.mojang.brigadier.Command (Mojang brigadier): what an executable node runs.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;

@FunctionalInterface
public interface Command<S> {
    int run(CommandContext<S> context);
}
