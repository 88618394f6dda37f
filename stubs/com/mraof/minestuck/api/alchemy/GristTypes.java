// Stands in for Minestuck's GristTypes: one instance of each grist type.
package com.mraof.minestuck.api.alchemy;

import java.util.function.Supplier;

public final class GristTypes {
	public static final Supplier<GristType> COBALT = type("cobalt"), MARBLE = type("marble"),
			MERCURY = type("mercury"), QUARTZ = type("quartz"), SULFUR = type("sulfur"), AMETHYST = type("amethyst"),
			GARNET = type("garnet"), RUBY = type("ruby"), RUST = type("rust"), DIAMOND = type("diamond"),
			GOLD = type("gold"), URANIUM = type("uranium"), AMBER = type("amber"), SHALE = type("shale"),
			TAR = type("tar"), IODINE = type("iodine"), CAULK = type("caulk"), CHALK = type("chalk");

	/**
	 * Suppliers return instances made at class load, not Minestuck's registry entries.
	 */
	private static Supplier<GristType> type(String name) {
		GristType type = new GristType(name);
		return () -> type;
	}
}
