// Stands in for Minestuck's GristLayerInfo: a Land level's three grist layers. Each layer is a rule that whoever
// creates the level supplies; Minestuck's own layer generation is not rebuilt.
package com.mraof.minestuck.world.lands;

import com.mraof.minestuck.api.alchemy.GristType;

import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;

public class GristLayerInfo {
	private static final Map<ServerLevel, GristLayerInfo> LEVELS = new WeakHashMap<>();
	private final Layer common;
	private final Layer uncommon;
	private final Layer any;

	public GristLayerInfo(ServerLevel level, Layer common, Layer uncommon, Layer any) {
		this.common = common;
		this.uncommon = uncommon;
		this.any = any;
		LEVELS.put(level, this);
	}

	public static Optional<GristLayerInfo> get(ServerLevel level) {
		return Optional.ofNullable(LEVELS.get(level));
	}

	public Layer getCommonGristLayer() {
		return common;
	}

	public Layer getUncommonGristLayer() {
		return uncommon;
	}

	public Layer getAnyGristLayer() {
		return any;
	}

	public interface Layer {
		GristType getTypeAt(int x, int z);
	}
}
