// Stand-in for com.mojang.brigadier.CommandDispatcher (Mojang brigadier): keeps the registered command trees; execute() walks them token by token (literals by name, arguments by their type) and runs the command at the last node.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) { roots.add(command); }

    /** Throws IllegalArgumentException for an unknown or incomplete command. */
    public int execute(String input, S source) {
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> level = roots;
        ArgumentBuilder<S, ?> node = null;
        for (String token : input.trim().split(" +")) {
            node = null;
            for (ArgumentBuilder<S, ?> child : level) {
                if (child.accept(token, arguments)) { node = child; break; }
            }
            if (node == null) throw new IllegalArgumentException("Unknown command at '" + token + "': " + input);
            level = node.children;
        }
        if (node == null || node.command == null) throw new IllegalArgumentException("Incomplete command: " + input);
        return node.command.run(new CommandContext<>(source, arguments));
    }
}
