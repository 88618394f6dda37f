/*
 * Resets the grist layer mode to OFF on every client login, so no layer renders until it is
 * switched back on; it relies on the config fields having been set in the mod constructor.
 */
package com.selnenix.gristlayermap;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;

@EventBusSubscriber(modid = GristLayerMap.MODID, value = Dist.CLIENT)
public class MinimapSafetyEvent {

    @SubscribeEvent
    public static void onWorldLoad(ClientPlayerNetworkEvent.LoggingIn event) {
        //Turn off grist layer rendering when a player logs in
        FTBConfig.GRIST_LAYER_MODE.set(FTBConfig.GristLayerMode.OFF);
    }


}
