// Stands in for Minecraft's client launch, for one singleplayer session: the README's start example.
package net.minecraft.client.main;

import com.mraof.minestuck.api.alchemy.GristType;
import com.mraof.minestuck.api.alchemy.GristTypes;
import com.mraof.minestuck.world.lands.GristLayerInfo;
import com.selnenix.gristlayermap.FTBConfig;
import com.selnenix.gristlayermap.GristLayerMapExporter;

import dev.ftb.mods.ftbchunks.client.map.MapChunk;
import dev.ftb.mods.ftbchunks.client.map.MapRegion;
import dev.ftb.mods.ftblibrary.math.XZ;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.IntFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.PacketDistributor;

public class Main {
	/**
	 * Unlike Minecraft's launcher, which reads named options and opens the game, this takes four
	 * positional arguments, runs one scripted singleplayer render and prints the results to the
	 * console.
	 */
	public static void main(String[] args) throws Exception {
		FTBConfig.GristLayerMode mode;
		int transparency, regionX, regionZ;
		try {
			mode = FTBConfig.GristLayerMode.valueOf(args[0].toUpperCase());
			transparency = Integer.parseInt(args[1]);
			regionX = Integer.parseInt(args[2]);
			regionZ = Integer.parseInt(args[3]);
		} catch (RuntimeException e) {
			System.out.println("usage: <OFF|UNCOMMON|COMMON|ANY> <transparency 0-255> <regionX> <regionZ>");
			return;
		}
		ModLoader.start();
		Minecraft mc = Minecraft.getInstance();
		mc.gameDirectory = new File("target/run");
		ServerLevel land = new ServerLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("minestuck", "land_1")));
		// Diagonal bands of grist 100 blocks wide, each layer one band off the last.
		GristType[] types = {GristTypes.COBALT.get(), GristTypes.RUBY.get(), GristTypes.URANIUM.get(), GristTypes.CHALK.get()};
		IntFunction<GristLayerInfo.Layer> bands = shift -> (x, z) -> types[Math.floorMod(Math.floorDiv(x + z, 100) + shift, 4)];
		new GristLayerInfo(land, bands.apply(0), bands.apply(1), bands.apply(2));
		ModLoader.join(new MinecraftServer(mc.gameDirectory.toPath().resolve("saves/New World"), land), land);
		System.out.println("Mode after login: " + FTBConfig.GRIST_LAYER_MODE.get());
		FTBConfig.GRIST_LAYER_MODE.set(mode);
		FTBConfig.GRIST_LAYER_TRANSPARENCY.set(transparency);

		MapRegion region = new MapRegion(XZ.of(regionX, regionZ));
		for (int c = 0; c < 32 * 32; c++) region.chunks.put(XZ.of(regionX * 32 + c % 32, regionZ * 32 + c / 32), new MapChunk(1));
		Arrays.fill(region.colors, 0xFF3C8C50);
		ModLoader.renderMapImage(region);
		System.out.println("First render: " + PacketDistributor.CONNECTION.size() + " request(s) sent to the server");
		mc.tick();
		Path zip = GristLayerMapExporter.getZipPath(land.dimension(), region.pos);
		System.out.println("Region ZIP " + zip + (Files.exists(zip) ? " is on disk" : " is missing"));
		ModLoader.renderMapImage(region);
		for (int i = 0; i < 4; i++) {
			int ax = 64 + i * 128, az = 32 + i * 128, x = regionX * 512 + ax, z = regionZ * 512 + az;
			System.out.printf("Block (%d, %d): common %s, uncommon %s, any %s; map colour %08X -> %08X%n", x, z, bands.apply(0).getTypeAt(x, z).name(),
					bands.apply(1).getTypeAt(x, z).name(), bands.apply(2).getTypeAt(x, z).name(), region.colors[ax + az * 512], region.image[ax + az * 512]);
		}
	}
}
