// Stand-in for com.mojang.brigadier.arguments.IntegerArgumentType (Mojang brigadier): a whole number argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public class IntegerArgumentType implements ArgumentType<Integer> {
    public static IntegerArgumentType integer() { return new IntegerArgumentType(); }

    public static int getInteger(CommandContext<?> context, String name) { return context.getArgument(name, Integer.class); }

    @Override public Integer parse(String token) {
        try {
            return Integer.parseInt(token);
        } catch (NumberFormatException e) {
            // A token that is not a number gives null here; brigadier throws a
            // CommandSyntaxException instead.
            return null;
        }
    }
}
