/*
 * Drives the grist-layer map mod through the stubbed loader, client, server and packet queue. Each
 * test starts the mod afresh with its static ZIP cache and pending set emptied, gives a Land level
 * three rule-based grist layers, and joins that level on an integrated server saving under a
 * temporary game folder. Tests then queue region requests and run a client tick to carry both
 * request and answer, or render map regions through FTB Chunks' mixed-in task and read back
 * pixels.
 */
package com.selnenix.gristlayermap;

import static org.junit.jupiter.api.Assertions.*;

import com.mraof.minestuck.api.alchemy.GristType;
import com.mraof.minestuck.api.alchemy.GristTypes;
import com.mraof.minestuck.world.lands.GristLayerInfo;

import dev.ftb.mods.ftbchunks.client.FTBChunksClientConfig;
import dev.ftb.mods.ftbchunks.client.map.MapChunk;
import dev.ftb.mods.ftbchunks.client.map.MapRegion;
import dev.ftb.mods.ftblibrary.math.XZ;
import dev.ftb.mods.ftblibrary.snbt.config.SNBTConfig;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GristLayerMapTest {
	static final GristType COBALT = GristTypes.COBALT.get();
	static final int MAP = 0xFF204060;
	/** MAP under cobalt at transparency 180: red 96 and 13 give 37, green 64 and 87 give 80, blue 32 and 222 give 166. */
	static final int MAP_UNDER_COBALT = 0xFFA65025;

	/**
	 * A fresh folder per test, so ZIPs exported by one test are never found on disk by the next.
	 */
	@TempDir
	Path gameDir;
	/**
	 * One client instance is shared by every test; startAndJoin resets its game folder, and join
	 * resets its level and servers each time.
	 */
	final Minecraft mc = Minecraft.getInstance();
	final ServerLevel land = level("minestuck:land_1"), overworld = level("minecraft:overworld");
	MinecraftServer server;

	static ServerLevel level(String id) {
		return new ServerLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(id)));
	}

	@BeforeEach
	void startAndJoin() throws Exception {
		ModLoader.start();
		// Both are static and outlive ModLoader.start, so they are emptied by hand to keep tests
		// apart.
		GristLayerMap.GRIST_ZIP_CACHE.clear();
		GristLayerMap.GRIST_PENDING_REGIONS.clear();
		mc.gameDirectory = gameDir.toFile();
		// Common: cobalt west of x -1000, ruby east. Uncommon: gold north of z 256, none south. Any: a type with no colour.
		new GristLayerInfo(land, (x, z) -> x < -1000 ? COBALT : GristTypes.RUBY.get(),
				(x, z) -> z < 256 ? GristTypes.GOLD.get() : null, (x, z) -> new GristType("artifact"));
		server = new MinecraftServer(gameDir.resolve("saves/Test World"), land, overworld);
		ModLoader.join(server, land);
	}

	/** A region whose chunks were all modified, its map all one colour. */
	static MapRegion region(int x, int z) {
		MapRegion region = new MapRegion(XZ.of(x, z));
		// Chunk c maps to column c % 32 and row c / 32, e.g. region (-2, 0) with c = 33 gives
		// chunk (-63, 1); modified time 1 marks each chunk as changed.
		for (int c = 0; c < 32 * 32; c++) region.chunks.put(XZ.of(x * 32 + c % 32, z * 32 + c / 32), new MapChunk(1));
		Arrays.fill(region.colors, MAP);
		return region;
	}

	@Test
	void startAddsConfigGroupWithDefaults() {
		SNBTConfig group = (SNBTConfig) FTBChunksClientConfig.CONFIG.get("gristlayermap");
		assertSame(FTBConfig.GRIST_LAYER_MODE, group.get("gristlayer"));
		assertSame(FTBConfig.GRIST_LAYER_TRANSPARENCY, group.get("gristlayertransparency"));
		assertEquals(FTBConfig.GristLayerMode.OFF, FTBConfig.GRIST_LAYER_MODE.get());
		assertEquals(180, FTBConfig.GRIST_LAYER_TRANSPARENCY.get());
	}

	@Test
	void loginTurnsLayerOff() {
		FTBConfig.GRIST_LAYER_MODE.set(FTBConfig.GristLayerMode.COMMON);
		// Joining again posts a new login, which must reset the mode set just before.
		ModLoader.join(server, land);
		assertEquals(FTBConfig.GristLayerMode.OFF, FTBConfig.GRIST_LAYER_MODE.get());
	}

	@Test
	void requestedRegionIsExportedAndStored() throws Exception {
		// The key is the dimension path, then region x and z; the answer should remove it again.
		GristLayerMap.GRIST_PENDING_REGIONS.add("land_1_-2_0");
		PacketDistributor.sendToServer(new RequestGristLayerPacket(land.dimension(), -2, 0));
		// The tick keeps polling until the queue is empty, so the server's reply queued by the
		// request runs in this same tick.
		mc.tick();

		Map<String, BufferedImage> layers = new HashMap<>();
		try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(gameDir.resolve("local/gristlayermap/Test World/minestuck_land_1/-2_0.zip")))) {
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) layers.put(entry.getName(), ImageIO.read(zip));
		}
		// Pixel (0, 0) is block (-1024, 0); pixel (100, 300) is block (-924, 300).
		assertEquals(0xFF0D57DE, layers.get("common.png").getRGB(0, 0));
		assertEquals(0xFFFF5747, layers.get("common.png").getRGB(100, 300));
		assertEquals(0xFFFFFF10, layers.get("uncommon.png").getRGB(0, 0));
		// z 300 is not below 256, so the uncommon rule gives null and the pixel stays fully
		// transparent.
		assertEquals(0, layers.get("uncommon.png").getRGB(100, 300));
		assertEquals(0, layers.get("any.png").getRGB(0, 0));
		assertEquals(Set.of("land_1_-2_0_common", "land_1_-2_0_uncommon", "land_1_-2_0_any"), GristLayerMap.GRIST_ZIP_CACHE.keySet());
		assertTrue(GristLayerMap.GRIST_PENDING_REGIONS.isEmpty());
	}

	@Test
	void noReplyForUnknownDimensionOrLevelWithoutGristLayers() {
		PacketDistributor.sendToServer(new RequestGristLayerPacket(overworld.dimension(), 0, 0));
		PacketDistributor.sendToServer(new RequestGristLayerPacket(level("minestuck:land_2").dimension(), 0, 0));
		mc.tick();
		// Overworld has no grist layers and land_2 is not on the server, so no folder is written.
		assertFalse(Files.exists(gameDir.resolve("local")));
	}

	@Test
	void worldFolderIsServerAddressOrUnknownOutsideSingleplayer() {
		mc.singleplayerServer = null;
		mc.currentServer = new ServerData("mc.example.org:25565");
		// The dots and the colon of the address become underscores.
		assertEquals(gameDir.resolve("local/gristlayermap/mc_example_org_25565/minestuck_land_1"), GristLayerMapExporter.getDimFolder(land.dimension()));
		mc.currentServer = null;
		assertEquals(gameDir.resolve("local/gristlayermap/unknown/minestuck_land_1"), GristLayerMapExporter.getDimFolder(land.dimension()));
	}

	@Test
	void missingRegionIsRequestedOnceThenDrawnFromTheAnswer() throws Exception {
		FTBConfig.GRIST_LAYER_MODE.set(FTBConfig.GristLayerMode.COMMON);
		MapRegion region = region(-2, 0);
		ModLoader.renderMapImage(region);
		// The second render finds the region already pending and sends nothing more.
		ModLoader.renderMapImage(region);
		assertEquals(1, PacketDistributor.CONNECTION.size());
		// Without layer data the map is drawn unchanged.
		assertEquals(MAP, region.image[0]);

		mc.tick();
		ModLoader.renderMapImage(region);
		assertEquals(MAP_UNDER_COBALT, region.image[0]);
	}

	@Test
	void overlayFromZipOnDiskOnlyOnModifiedChunksWhileModeIsOnAndALevelIsLoaded() throws Exception {
		BufferedImage cobalt = new BufferedImage(512, 512, BufferedImage.TYPE_INT_ARGB);
		int[] pixels = new int[512 * 512];
		Arrays.fill(pixels, GristLayerMapExporter.colorFor(COBALT));
		cobalt.setRGB(0, 0, 512, 512, pixels, 0, 512);
		GristLayerMapExporter.createRegionImage(mc, land.dimension(), XZ.of(0, 0), cobalt, cobalt, cobalt);
		Files.createFile(GristLayerMapExporter.getZipPath(land.dimension(), XZ.of(1, 0)));
		// Uncommon now comes from the ZIP, which is all cobalt, not from the gold rule set up for
		// this level.
		FTBConfig.GRIST_LAYER_MODE.set(FTBConfig.GristLayerMode.UNCOMMON);
		MapRegion region = region(0, 0);
		// Pixel (20, 20) falls in chunk (1, 1), now never modified; pixel (40, 40) falls in chunk
		// (2, 2), now absent.
		region.chunks.put(XZ.of(1, 1), new MapChunk(0));
		region.chunks.remove(XZ.of(2, 2));
		ModLoader.renderMapImage(region);
		assertTrue(PacketDistributor.CONNECTION.isEmpty());
		// Pixel (10, 20) is in chunk (0, 1), still modified, so it gets the cobalt blend.
		assertEquals(MAP_UNDER_COBALT, region.image[10 + 20 * 512]);
		assertEquals(MAP, region.image[20 + 20 * 512], "chunk never modified");
		assertEquals(MAP, region.image[40 + 40 * 512], "chunk missing");
		ModLoader.renderMapImage(region(1, 0));
		assertEquals(1, PacketDistributor.CONNECTION.size(), "an empty ZIP is asked for");

		// With no client level nothing is overlaid, even though the ZIP is on disk.
		mc.level = null;
		ModLoader.renderMapImage(region);
		assertEquals(MAP, region.image[10 + 20 * 512]);
		mc.level = land;
		FTBConfig.GRIST_LAYER_MODE.set(FTBConfig.GristLayerMode.OFF);
		ModLoader.renderMapImage(region);
		assertEquals(MAP, region.image[10 + 20 * 512]);
	}
}
