// Stands in for Minecraft's client: its game folder, level, the server it plays on, and its tick that carries packets.
package net.minecraft.client;

import java.io.File;

import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

public class Minecraft {
	private static final Minecraft INSTANCE = new Minecraft();
	public File gameDirectory = new File(".");
	public Level level;
	public MinecraftServer singleplayerServer;
	public ServerData currentServer;

	public static Minecraft getInstance() {
		return INSTANCE;
	}

	public boolean isLocalServer() {
		return singleplayerServer != null;
	}

	public MinecraftServer getSingleplayerServer() {
		return singleplayerServer;
	}

	public ServerData getCurrentServer() {
		return currentServer;
	}

	/** One game tick: the server and the client handle every packet waiting in the connection. */
	public void tick() {
		for (Runnable packet; (packet = PacketDistributor.CONNECTION.poll()) != null; ) packet.run();
	}
}
