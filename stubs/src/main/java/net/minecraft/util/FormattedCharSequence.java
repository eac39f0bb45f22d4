// Stand-in for net.minecraft.util.FormattedCharSequence (Minecraft).
package net.minecraft.util;

public interface FormattedCharSequence {
}
