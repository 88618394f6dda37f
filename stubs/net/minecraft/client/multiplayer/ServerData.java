// Stands in for Minecraft's ServerData: the address of the server the client joined.
package net.minecraft.client.multiplayer;

public class ServerData {
	public final String ip;

	public ServerData(String ip) {
		this.ip = ip;
	}
}
