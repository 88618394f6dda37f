// Stands in for Minecraft's server (integrated or dedicated): its save name and the levels it holds.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.WorldData;

public class MinecraftServer {
	private final String levelName;
	private final Map<ResourceKey<Level>, ServerLevel> levels = new HashMap<>();

	public MinecraftServer(String levelName, ServerLevel... levels) {
		this.levelName = levelName;
		for (ServerLevel level : levels) this.levels.put(level.dimension(), level);
	}

	public ServerLevel getLevel(ResourceKey<Level> dimension) {
		return levels.get(dimension);
	}

	public WorldData getWorldData() {
		return () -> levelName;
	}
}
