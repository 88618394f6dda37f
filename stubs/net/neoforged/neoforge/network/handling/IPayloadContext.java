// Stands in for NeoForge's IPayloadContext: the player of the connection a payload came through.
package net.neoforged.neoforge.network.handling;

import net.minecraft.server.level.ServerPlayer;

public interface IPayloadContext {
	ServerPlayer player();
}
