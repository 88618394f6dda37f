/*
 * Server-side handler for a client's request for one 512 by 512 block region of a dimension's
 * grist layers. It samples the common, uncommon and any layers at every block column, colours each
 * through GristLayerMapExporter.colorFor, PNG-encodes the three images in memory and replies to
 * the requesting player with a SendGristLayerPacket.
 */
package com.selnenix.gristlayermap;

import com.mraof.minestuck.world.lands.GristLayerInfo;

import dev.ftb.mods.ftblibrary.math.XZ;

import io.netty.buffer.ByteBuf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Optional;

import javax.imageio.ImageIO;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record RequestGristLayerPacket(
        ResourceKey<Level> dim,
        int regionX,
        int regionZ
) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<RequestGristLayerPacket> ID =
            new CustomPacketPayload.Type<>(GristLayerMap.id("region_export_server"));

    /**
     * Encodes the dimension key, then the two region ints; the field order here must match the
     * record's constructor order.
     */
    public static final StreamCodec<ByteBuf, RequestGristLayerPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.fromCodec(ResourceKey.codec(Registries.DIMENSION)),
                    RequestGristLayerPacket::dim,
                    ByteBufCodecs.INT,
                    RequestGristLayerPacket::regionX,
                    ByteBufCodecs.INT,
                    RequestGristLayerPacket::regionZ,
                    RequestGristLayerPacket::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }

    public void execute(IPayloadContext context, ServerPlayer player) {
        ServerLevel level = player.getServer().getLevel(dim);
        // An unknown dimension ends the request without any reply to the client.
        if (level == null) return;

        XZ pos = XZ.of(regionX, regionZ);

        try {
            Optional<GristLayerInfo> opt = GristLayerInfo.get(level);
            // Levels without grist layer data also get no reply.
            if (opt.isEmpty()) return;
            GristLayerInfo info = opt.get();

            // Shifting by 9 multiplies by 512, the region width in blocks: region -1 starts at
            // block -512 and covers -512 to -1.
            int startX = pos.x() << 9;
            int startZ = pos.z() << 9;

            BufferedImage commonImg = new BufferedImage(512, 512, BufferedImage.TYPE_INT_ARGB);
            BufferedImage uncommonImg = new BufferedImage(512, 512, BufferedImage.TYPE_INT_ARGB);
            BufferedImage anyImg = new BufferedImage(512, 512, BufferedImage.TYPE_INT_ARGB);

            // Z runs in the outer loop and maps to the image row, so image row z is world row
            // startZ + z; that is 262,144 pixels per image and three layer lookups for each.
            for (int z = 0; z < 512; z++) {
                for (int x = 0; x < 512; x++) {
                    int worldX = startX + x;
                    int worldZ = startZ + z;

                    var common = info.getCommonGristLayer().getTypeAt(worldX, worldZ);
                    var uncommon = info.getUncommonGristLayer().getTypeAt(worldX, worldZ);
                    var any = info.getAnyGristLayer().getTypeAt(worldX, worldZ);

                    commonImg.setRGB(x, z, GristLayerMapExporter.colorFor(common));
                    uncommonImg.setRGB(x, z, GristLayerMapExporter.colorFor(uncommon));
                    anyImg.setRGB(x, z, GristLayerMapExporter.colorFor(any));
                }
            }
            // Each image is encoded to PNG bytes in memory because the reply packet carries byte
            // arrays, not images.
            var baosCommon = new ByteArrayOutputStream();
            ImageIO.write(commonImg, "PNG", baosCommon);
            var baosUncommon = new ByteArrayOutputStream();
            ImageIO.write(uncommonImg, "PNG", baosUncommon);
            var baosAny = new ByteArrayOutputStream();
            ImageIO.write(anyImg, "PNG", baosAny);

            var packet = new SendGristLayerPacket(dim, regionX, regionZ,
                    baosCommon.toByteArray(),
                    baosUncommon.toByteArray(),
                    baosAny.toByteArray());
            // Only the requesting player receives the images.
            PacketDistributor.sendToPlayer(player, packet);

        } catch (IOException e) {
            // A PNG encoding failure is logged and nothing is sent.
            GristLayerMapExporter.LOGGER.error("Failed to export grist layer region {} for dimension {}", pos, dim.location(), e);
        }
    }
}
