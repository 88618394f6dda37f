// Stands in for FTB Chunks' client config.
package dev.ftb.mods.ftbchunks.client;

import dev.ftb.mods.ftblibrary.snbt.config.SNBTConfig;

public class FTBChunksClientConfig {
	public static final SNBTConfig CONFIG = new SNBTConfig();
}
