// Stands in for FTB Chunks' MapChunk: one chunk of map data and when it last changed.
package dev.ftb.mods.ftbchunks.client.map;

public class MapChunk {
	private final long modified;

	public MapChunk(long modified) {
		this.modified = modified;
	}

	public long getModified() {
		return modified;
	}
}
