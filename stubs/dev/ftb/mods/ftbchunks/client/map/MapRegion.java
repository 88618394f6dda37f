// Stands in for FTB Chunks' MapRegion: a 512x512 region's chunks, its map colours (the map's own data,
// FTB Chunks' renderer is not rebuilt) and the image rendered from them.
package dev.ftb.mods.ftbchunks.client.map;

import dev.ftb.mods.ftblibrary.math.XZ;

import java.util.HashMap;
import java.util.Map;

public class MapRegion {
	public final XZ pos;
	/** Chunks by absolute chunk position. */
	public final Map<XZ, MapChunk> chunks = new HashMap<>();
	public final int[] colors = new int[512 * 512];
	public final int[] image = new int[512 * 512];

	public MapRegion(XZ pos) {
		this.pos = pos;
	}

	public MapChunk getChunkForAbsoluteChunkPos(XZ pos) {
		return chunks.get(pos);
	}

	public void setRenderedMapImageRGBA(int x, int z, int col) {
		image[x + z * 512] = col;
	}
}
