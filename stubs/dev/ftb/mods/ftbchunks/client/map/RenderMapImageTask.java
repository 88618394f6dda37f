// Stands in for FTB Chunks' RenderMapImageTask: renders each block column of a region from its map colours.
package dev.ftb.mods.ftbchunks.client.map;

public class RenderMapImageTask {
	public final MapRegion region;

	public RenderMapImageTask(MapRegion region) {
		this.region = region;
	}

	public void runMapTask() {
		for (int az = 0; az < 512; az++) {
			for (int ax = 0; ax < 512; ax++) {
				region.setRenderedMapImageRGBA(ax, az, region.colors[ax + az * 512]);
			}
		}
	}
}
