// Stands in for Minecraft's Level (also the client's level): a world of one dimension.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;

public class Level {
	private final ResourceKey<Level> dimension;

	public Level(ResourceKey<Level> dimension) {
		this.dimension = dimension;
	}

	public ResourceKey<Level> dimension() {
		return dimension;
	}
}
