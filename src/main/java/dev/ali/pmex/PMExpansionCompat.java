package dev.ali.pmex;

import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * PMExpansion Compatibility - settings for the highlight optimizations.
 */
public class PMExpansionCompat {
    
    // Track if highlight optimizations are active
    private static boolean enableHighlightOptimizations = true;
    
    // Cache timeout for highlight cache (milliseconds)
    private static long highlightCacheTimeout = 1000;
    
    // Enable/disable soil moisture map quick-return
    private static boolean enableSoilMoistureMap = true;
    
    /**
     * Called from PMExpansionClient.onClientSetup and leaves the defaults above unchanged.
     */
    public static void setupClient(FMLClientSetupEvent event) {
    }
    
    /**
     * Check if highlight optimizations are enabled
     */
    public static boolean isHighlightOptimizationEnabled() {
        return enableHighlightOptimizations;
    }
    
    /**
     * Set whether to enable highlight optimizations
     */
    public static void setHighlightOptimizationEnabled(boolean enabled) {
        // Static and unsynchronized, so there is one value for the whole client.
        enableHighlightOptimizations = enabled;
    }
    
    /**
     * Get the current highlight cache timeout
     */
    public static long getHighlightCacheTimeout() {
        return highlightCacheTimeout;
    }
    
    /**
     * Set the highlight cache timeout (milliseconds)
     */
    public static void setHighlightCacheTimeout(long timeout) {
        // No range check: zero or negative values are stored as given.
        highlightCacheTimeout = timeout;
    }
    
    /**
     * Check if soil moisture map optimization is enabled
     */
    public static boolean isSoilMoistureMapEnabled() {
        return enableSoilMoistureMap;
    }
    
    /**
     * Set whether to enable soil moisture map optimizations
     */
    public static void setSoilMoistureMapEnabled(boolean enabled) {
        // AbstractHighlighterMixin reads this only on a call that falls after its 500 ms window,
        // so a change is not seen at once.
        enableSoilMoistureMap = enabled;
    }
}
