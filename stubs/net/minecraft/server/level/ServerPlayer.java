// Stands in for Minecraft's ServerPlayer: a player connected to a server.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;

public class ServerPlayer {
	private final MinecraftServer server;

	public ServerPlayer(MinecraftServer server) {
		this.server = server;
	}

	public MinecraftServer getServer() {
		return server;
	}
}
