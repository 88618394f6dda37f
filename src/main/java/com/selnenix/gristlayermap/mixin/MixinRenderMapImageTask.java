/*
 * Tints each pixel that FTB Chunks writes into a rendered map region with a colour from a
 * per-region grist layer image. The wrapped call turns the region position and the pixel's local
 * ax/az into world coordinates. It then looks up a PNG for the dimension, region and configured
 * mode in the shared GristLayerMap cache. If that PNG is not cached, the region's zip is read from
 * disk, or the server is asked for it when the zip is missing or empty. The overlay colour is
 * blended in at the configured transparency before the original write runs.
 */
package com.selnenix.gristlayermap.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.selnenix.gristlayermap.FTBConfig;
import com.selnenix.gristlayermap.GristLayerMap;
import com.selnenix.gristlayermap.GristLayerMapExporter;
import com.selnenix.gristlayermap.RequestGristLayerPacket;

import dev.ftb.mods.ftbchunks.client.map.MapChunk;
import dev.ftb.mods.ftbchunks.client.map.MapRegion;
import dev.ftb.mods.ftbchunks.client.map.RenderMapImageTask;
import dev.ftb.mods.ftblibrary.math.XZ;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(RenderMapImageTask.class)
public abstract class MixinRenderMapImageTask {

	@Shadow
	@Final
	public MapRegion region;

	/**
	 * The original setter always runs; only the colour passed to it may change.
	 */
	@WrapOperation(
			method = "runMapTask",
			at = @At(value = "INVOKE", target = "Ldev/ftb/mods/ftbchunks/client/map/MapRegion;setRenderedMapImageRGBA(III)V")
	)
	private void addOverlay(MapRegion regionInstance, int x, int z, int col, Operation<Void> original,
							@Local(name="ax") int ax, @Local(name="az") int az) throws IOException {
		int color = col;
		// Regions span 512 blocks, so region x = -1 with ax = 10 gives world X = -502.
		Integer gristOverlay = getGristOverlayColor(region, region.pos.x() * 512 + ax, region.pos.z() * 512 + az);
		if (gristOverlay != null) {
			// The overlay's own alpha byte is dropped, and the configured 0-255 transparency
			// becomes the blend weight, e.g. 128 gives about 0.502.
			int overlay = gristOverlay & 0xFFFFFF;
			float alpha = FTBConfig.GRIST_LAYER_TRANSPARENCY.get() / 255.0f;
			color = blendColors(color, overlay, alpha);
		}
		original.call(regionInstance, x, z, color);
	}

	@Unique
	private int blendColors(int color, int overlay, float alpha) {
		// The map colour is unpacked with red in the low byte and blue in bits 16-23, while the
		// overlay from getRGB has red in bits 16-23. The result keeps the map's alpha and its byte
		// order. At alpha 0.5, map red 200 and overlay red 100 give 150, truncated by the cast.
		int colora = (color >> 24) & 0xFF;
		int colorblue = (color >> 16) & 0xFF;
		int colorgreen = (color >> 8) & 0xFF;
		int colorred = color & 0xFF;

		int overlayred = (overlay >> 16) & 0xFF;
		int overlaygreen = (overlay >> 8) & 0xFF;
		int overlayblue = overlay & 0xFF;

		int blendedred = (int) (colorred * (1 - alpha) + overlayred * alpha);
		int blendedgreen = (int) (colorgreen * (1 - alpha) + overlaygreen * alpha);
		int blendedblue = (int) (colorblue * (1 - alpha) + overlayblue * alpha);

		return colora << 24 | blendedblue << 16 | blendedgreen << 8 | blendedred;
	}

	@Unique
	private void loadGristZip(XZ pos, ResourceKey<Level> dim) throws IOException {
		// For example, dimension path "overworld" and region (3, -2) give "overworld_3_-2".
		String baseKey = dim.location().getPath() + "_" + pos.x() + "_" + pos.z();

		// If any variant of this region is cached (e.g. "..._common"),
		// the zip has already been read, so skip loading it again
		if (GristLayerMap.GRIST_ZIP_CACHE.keySet().stream().anyMatch(k -> k.startsWith(baseKey + "_"))) {
			return;
		}

		// add returns false when another load of this region is already in progress, so the zip is
		// not read twice at once.
		if (!GristLayerMap.GRIST_PENDING_REGIONS.add(baseKey)) {
			return;
		}

		Path zipPath = GristLayerMapExporter.getZipPath(dim, pos);

		// No image is cached on this path, so the pixel stays untinted until the server's reply
		// arrives.
		if (Files.notExists(zipPath) || Files.size(zipPath) == 0) {
			PacketDistributor.sendToServer(new RequestGristLayerPacket(dim, pos.x(), pos.z()));

			return;
		}

		try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(zipPath))) {
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				BufferedImage img = ImageIO.read(zip);
				if (img != null) {
					// An entry named "common.png" becomes the key "overworld_3_-2_common";
					// putIfAbsent keeps any image that is already cached.
					String key = baseKey + "_" + entry.getName().replace(".png", "");
					GristLayerMap.GRIST_ZIP_CACHE.putIfAbsent(key, img);
				}
				zip.closeEntry();
			}
		} finally {
			// The key is cleared even when reading throws, so a later render can retry the load.
			GristLayerMap.GRIST_PENDING_REGIONS.remove(baseKey);
		}
	}

	@Unique
	private Integer getGristOverlayColor(MapRegion region, int worldX, int worldZ) throws IOException {
		FTBConfig.GristLayerMode mode = FTBConfig.GRIST_LAYER_MODE.get();
		if (mode == FTBConfig.GristLayerMode.OFF) return null;

		XZ pos = region.pos;
		if (Minecraft.getInstance().level == null) return null;

		ResourceKey<Level> dim = Minecraft.getInstance().level.dimension();

		// An arithmetic shift floors, so world X = -1 maps to chunk -1, not 0.
		XZ chunkPos = XZ.of(worldX >> 4, worldZ >> 4);
		MapChunk chunk = region.getChunkForAbsoluteChunkPos(chunkPos);

		// if its modified == 0 then its not a real one so skip it
		if (chunk == null || chunk.getModified() <= 0) return null;

		String type = switch (mode) {
			case COMMON -> "common";
			case UNCOMMON -> "uncommon";
			case ANY -> "any";
			default -> null;
		};
		if (type == null) return null;

		String key = dim.location().getPath() + "_" + pos.x() + "_" + pos.z() + "_" + type;

		if (!GristLayerMap.GRIST_ZIP_CACHE.containsKey(key)) {
			loadGristZip(pos, dim);
		}

		BufferedImage img = GristLayerMap.GRIST_ZIP_CACHE.get(key);

		if (img == null) {
			return null;
		}

		// Masking also wraps negative coordinates: -502 & 0x1FF = 10.
		int localX = worldX & 0x1FF; // always 0-511 (regions are 512x512, such a nice number)
		int localZ = worldZ & 0x1FF;

		return img.getRGB(localX, localZ);
	}

}
