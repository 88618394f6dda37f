/*
 * Client-side handler for the server's reply, which carries one region's three layers as PNG
 * bytes. It decodes them, saves them to a local ZIP through
 * GristLayerMapExporter.createRegionImage, then stores the decoded images in the shared cache and
 * clears the region from the pending set.
 */
package com.selnenix.gristlayermap;

import dev.ftb.mods.ftblibrary.math.XZ;

import io.netty.buffer.ByteBuf;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SendGristLayerPacket(
        ResourceKey<Level> dim,
        int regionX,
        int regionZ,
        byte[] commonImage, byte[] uncommonImage, byte[] anyImage
) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<SendGristLayerPacket> ID =
            new CustomPacketPayload.Type<>(GristLayerMap.id("region_export_client"));

    /**
     * Field order must match the record constructor: dimension, region X and Z, then the common,
     * uncommon and any PNG arrays.
     */
    public static final StreamCodec<ByteBuf, SendGristLayerPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.fromCodec(ResourceKey.codec(Registries.DIMENSION)),
                    SendGristLayerPacket::dim,
                    ByteBufCodecs.INT,
                    SendGristLayerPacket::regionX,
                    ByteBufCodecs.INT,
                    SendGristLayerPacket::regionZ,
                    ByteBufCodecs.BYTE_ARRAY,
                    SendGristLayerPacket::commonImage,
                    ByteBufCodecs.BYTE_ARRAY,
                    SendGristLayerPacket::uncommonImage,
                    ByteBufCodecs.BYTE_ARRAY,
                    SendGristLayerPacket::anyImage,
                    SendGristLayerPacket::new
            );


    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }

    public void execute(IPayloadContext context) {
        Minecraft mc = Minecraft.getInstance();
        try {
            var common = ImageIO.read(new ByteArrayInputStream(commonImage));
            var uncommon = ImageIO.read(new ByteArrayInputStream(uncommonImage));
            var any = ImageIO.read(new ByteArrayInputStream(anyImage));
            XZ pos = XZ.of(regionX, regionZ);
            // The ZIP is written before the cache is touched, so if writing throws, the cache
            // keeps its old entries and the region stays pending.
            GristLayerMapExporter.createRegionImage(mc, dim, pos, common, uncommon, any);
            // The key uses only the dimension path, not its namespace; for minecraft:overworld at
            // region (3, -2) it is overworld_3_-2, and cache entries add a layer suffix such as
            // _common.
            String key = dim.location().getPath() + "_" + regionX + "_" + regionZ;
            GristLayerMap.GRIST_ZIP_CACHE.put(key + "_common", common);
            GristLayerMap.GRIST_ZIP_CACHE.put(key + "_uncommon", uncommon);
            GristLayerMap.GRIST_ZIP_CACHE.put(key + "_any", any);
            // Removal comes last, after all three layers are in the cache.
            GristLayerMap.GRIST_PENDING_REGIONS.remove(key);

        } catch (IOException e) {
            GristLayerMapExporter.LOGGER.error("Failed to create local grist layer ZIP for region {}",
                    regionX + ", " + regionZ, e);
        }
    }
}
