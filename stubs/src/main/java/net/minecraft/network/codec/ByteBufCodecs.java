// Stand-in for net.minecraft.network.codec.ByteBufCodecs (Minecraft): var-ints and length-prefixed UTF-8.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

/**
 * Holds only VAR_INT and stringUtf8 of the game's many codecs.
 */
public final class ByteBufCodecs {
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        @Override
        public Integer decode(ByteBuf buffer) {
            int value = 0;
            for (int shift = 0; shift < 35; shift += 7) {
                final byte b = buffer.readByte();
                value |= (b & 0x7F) << shift;
                if ((b & 0x80) == 0) {
                    return value;
                }
            }
            throw new IllegalArgumentException("VarInt too big");
        }

        @Override
        public void encode(ByteBuf buffer, Integer value) {
            int v = value;
            while ((v & ~0x7F) != 0) {
                buffer.writeByte((v & 0x7F) | 0x80);
                v >>>= 7;
            }
            buffer.writeByte(v);
        }
    };

    private ByteBufCodecs() {
    }

    /** A string of at most {@code max} characters; a longer one fails to encode or decode. */
    public static StreamCodec<ByteBuf, String> stringUtf8(int max) {
        // Fails with IllegalArgumentException, or IndexOutOfBoundsException on a short buffer; the
        // game throws netty's DecoderException on read and EncoderException on write.
        return new StreamCodec<>() {
            @Override
            public String decode(ByteBuf buffer) {
                final int length = VAR_INT.decode(buffer);
                if (length > max * 3 || length < 0) {
                    throw new IllegalArgumentException("String too long: " + length + " bytes");
                }
                final byte[] bytes = new byte[length];
                buffer.readBytes(bytes);
                final String value = new String(bytes, StandardCharsets.UTF_8);
                if (value.length() > max) {
                    throw new IllegalArgumentException("String too long: " + value.length() + " > " + max);
                }
                return value;
            }

            @Override
            public void encode(ByteBuf buffer, String value) {
                if (value.length() > max) {
                    throw new IllegalArgumentException("String too long: " + value.length() + " > " + max);
                }
                final byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
                VAR_INT.encode(buffer, bytes.length);
                buffer.writeBytes(bytes);
            }
        };
    }
}
