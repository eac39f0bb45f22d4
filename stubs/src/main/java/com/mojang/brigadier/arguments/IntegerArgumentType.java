// Stand-in for com.mojang.brigadier.arguments.IntegerArgumentType (Mojang brigadier).
package com.mojang.brigadier.arguments;

public class IntegerArgumentType {
}
