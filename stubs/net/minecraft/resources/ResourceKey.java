// Stands in for Minecraft's ResourceKey: a registry id and an element id, compared by value.
package net.minecraft.resources;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;

public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {
	public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
		return new ResourceKey<>(registry.location(), location);
	}

	public static <T> Codec<ResourceKey<T>> codec(ResourceKey<? extends Registry<T>> registry) {
		return new Codec<>(key -> key.location().toString(), value -> create(registry, ResourceLocation.parse(value)));
	}
}
