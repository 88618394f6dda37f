/*
 * Registers both halves of the grist layer exchange under network version "1": the
 * client-to-server region request and the server-to-client image reply.
 */
package com.selnenix.gristlayermap;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = GristLayerMap.MODID)
public class Payloads {
    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("1");
        // The player is cast to ServerPlayer because this handler runs on the server side of a
        // play-to-server payload.
        registrar.playToServer(
                RequestGristLayerPacket.ID,
                RequestGristLayerPacket.STREAM_CODEC,
                (packet, ctx) -> packet.execute(ctx, (ServerPlayer) ctx.player())
        );
        registrar.playToClient(
                SendGristLayerPacket.ID,
                SendGristLayerPacket.STREAM_CODEC,
                (packet, ctx) -> packet.execute(ctx)
        );
    }
}
