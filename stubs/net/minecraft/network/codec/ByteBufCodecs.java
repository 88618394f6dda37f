// Stands in for Minecraft's ByteBufCodecs: ints, length-prefixed byte arrays, and values of a Codec.
package net.minecraft.network.codec;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public interface ByteBufCodecs {
	StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
	/**
	 * Prefixes a four-byte int length; Minecraft's BYTE_ARRAY uses a VarInt prefix.
	 */
	StreamCodec<ByteBuf, byte[]> BYTE_ARRAY = StreamCodec.of(
			(buf, bytes) -> buf.writeInt(bytes.length).writeBytes(bytes),
			buf -> {
				byte[] bytes = new byte[buf.readInt()];
				buf.readBytes(bytes);
				return bytes;
			});

	static <T> StreamCodec<ByteBuf, T> fromCodec(Codec<T> codec) {
		return StreamCodec.of(
				(buf, value) -> BYTE_ARRAY.encode(buf, codec.encode().apply(value).getBytes(StandardCharsets.UTF_8)),
				buf -> codec.decode().apply(new String(BYTE_ARRAY.decode(buf), StandardCharsets.UTF_8)));
	}
}
