/*
 * Common mod entry point. The loader builds it with the mod event bus, and it registers a common
 * setup listener that does nothing yet, while exposing the mod id and the logger that other
 * classes share.
 */
package dev.ali.pmex;

import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.slf4j.Logger;

/**
 * PMExpansion - Performance optimizations for Xaero's map highlight rendering.
 */
@Mod(PMExpansion.MODID)
public class PMExpansion {
    public static final String MODID = "pmex";
    public static final Logger LOGGER = LogUtils.getLogger();

    public PMExpansion(IEventBus modEventBus, ModContainer modContainer) {
        // Register common setup
        modEventBus.addListener(this::commonSetup);
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
    }
}
