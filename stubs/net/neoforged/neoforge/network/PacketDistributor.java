// Stands in for NeoForge's PacketDistributor and the connection under it: a payload is encoded with its registered
// codec and waits in the connection until the next tick, when the other side decodes and handles it.
package net.neoforged.neoforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class PacketDistributor {
	public static final Map<CustomPacketPayload.Type<?>, Channel<?>> TO_SERVER = new HashMap<>();
	public static final Map<CustomPacketPayload.Type<?>, Channel<?>> TO_CLIENT = new HashMap<>();
	public static final Queue<Runnable> CONNECTION = new ConcurrentLinkedQueue<>();
	/** The player this client is connected as, on the server. */
	public static ServerPlayer player;

	public record Channel<T extends CustomPacketPayload>(String version, StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
	}

	public static void sendToServer(CustomPacketPayload payload) {
		send(TO_SERVER, player, payload);
	}

	public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
		send(TO_CLIENT, player, payload);
	}

	@SuppressWarnings("unchecked")
	private static void send(Map<CustomPacketPayload.Type<?>, Channel<?>> channels, ServerPlayer player, CustomPacketPayload payload) {
		Channel<CustomPacketPayload> channel = (Channel<CustomPacketPayload>) channels.get(payload.type());
		if (channel == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
		ByteBuf buf = Unpooled.buffer();
		channel.codec().encode(buf, payload);
		CONNECTION.add(() -> channel.handler().handle(channel.codec().decode(buf), () -> player));
	}
}
