// Stands in for DataFixerUpper's Codec, only as far as ResourceKey.codec and ByteBufCodecs.fromCodec need: to and from a string.
package com.mojang.serialization;

import java.util.function.Function;

public record Codec<A>(Function<A, String> encode, Function<String, A> decode) {
}
