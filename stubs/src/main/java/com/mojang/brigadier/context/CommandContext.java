// Stand-in for com.mojang.brigadier.context.CommandContext (Mojang brigadier).
package com.mojang.brigadier.context;

public class CommandContext<S> {
}
