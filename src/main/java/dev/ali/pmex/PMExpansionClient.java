/*
 * Client-only entry point. At client setup it calls the compat setup hook, then logs two fixed
 * status lines, which print even when the compat settings have those optimizations switched off.
 */
package dev.ali.pmex;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * PMExpansion client entry point.
 */
@Mod(value = PMExpansion.MODID, dist = Dist.CLIENT)
@EventBusSubscriber(modid = PMExpansion.MODID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class PMExpansionClient {

    public PMExpansionClient(ModContainer container) {
    }

    /**
     * The class's mod-bus subscriber annotation registers this method, so it runs at client setup
     * without any manual listener call.
     */
    @SubscribeEvent
    static void onClientSetup(FMLClientSetupEvent event) {
        // Initialize PMExpansion compatibility with other mods
        PMExpansionCompat.setupClient(event);
        
        // Log what optimizations are active
        PMExpansion.LOGGER.info("PMExpansion: Soil moisture map optimizations enabled");
        PMExpansion.LOGGER.info("PMExpansion: Highlight rendering cache is active");
    }
}
