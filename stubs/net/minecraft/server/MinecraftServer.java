// Stands in for Minecraft's server (integrated or dedicated): its save's folder and the levels it holds.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
	private final Path folder;
	private final Map<ResourceKey<Level>, ServerLevel> levels = new HashMap<>();

	/**
	 * Given folder and levels directly; Minecraft's server builds its levels from save storage.
	 */
	public MinecraftServer(Path folder, ServerLevel... levels) {
		this.folder = folder;
		for (ServerLevel level : levels) this.levels.put(level.dimension(), level);
	}

	public ServerLevel getLevel(ResourceKey<Level> dimension) {
		return levels.get(dimension);
	}

	public Path getWorldPath(LevelResource resource) {
		return folder.resolve(resource.id());
	}
}
