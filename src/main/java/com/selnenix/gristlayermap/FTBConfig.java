package com.selnenix.gristlayermap;

import dev.ftb.mods.ftbchunks.client.FTBChunksClientConfig;
import dev.ftb.mods.ftblibrary.config.NameMap;
import dev.ftb.mods.ftblibrary.snbt.config.EnumValue;
import dev.ftb.mods.ftblibrary.snbt.config.IntValue;
import dev.ftb.mods.ftblibrary.snbt.config.SNBTConfig;

public class FTBConfig {

    public static EnumValue<GristLayerMode> GRIST_LAYER_MODE;
    public static IntValue GRIST_LAYER_TRANSPARENCY;

    /**
     * Must run before anything reads the two fields above, which stay null until then. Adds a
     * "gristlayermap" group to the FTB Chunks client config.
     */
    public static void addConfig() {
        SNBTConfig group = FTBChunksClientConfig.CONFIG.addGroup("gristlayermap", 99);
        GRIST_LAYER_MODE = group.addEnum("gristlayer", GristLayerMode.NAME_MAP)
                .comment("Which grist layer to render.");
        // Default 180, limited to the range 0 to 255.
        GRIST_LAYER_TRANSPARENCY = group.addInt("gristlayertransparency", 180, 0, 255)
                .comment("Transparency of grist layer.");
    }

    public enum GristLayerMode {
        OFF,
        UNCOMMON,
        COMMON,
        ANY;

        /**
         * OFF is the default value of the mode.
         */
        public static final NameMap<GristLayerMode> NAME_MAP = NameMap.of(OFF, values()).baseNameKey("gristlayermap.gristlayer").create();
    }
}
