/*
 * Mod entry point that registers the FTB Chunks client config in its constructor and holds two
 * concurrent collections shared with the packet handlers, which fill the image cache and clear
 * pending regions as server replies arrive.
 */
package com.selnenix.gristlayermap;

import java.awt.image.BufferedImage;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod(GristLayerMap.MODID)
public class GristLayerMap {
    public static final String MODID = "gristlayermap";

    // Map of loaded ZIP images keyed by: dimension path + "_" + regionX + "_" + regionZ + "_" + layer name
    public static final Map<String, BufferedImage> GRIST_ZIP_CACHE = new ConcurrentHashMap<>();
    /**
     * Region keys without a layer suffix; the client reply handler removes an entry once all three
     * of that region's images are cached.
     */
    public static final Set<String> GRIST_PENDING_REGIONS = ConcurrentHashMap.newKeySet();

    public GristLayerMap(IEventBus modEventBus) {
        FTBConfig.addConfig();
    }

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }
}
