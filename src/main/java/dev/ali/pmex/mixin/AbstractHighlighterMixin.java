package dev.ali.pmex.mixin;

import dev.ali.pmex.PMExpansionCompat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin into AbstractHighlighter's getChunkHighlitColor method.
 * 
 * At most once per check interval, returns no highlight color when the
 * soil moisture map is disabled.
 */
@Mixin(targets = "xaero.map.highlight.AbstractHighlighter", priority = 999)
public class AbstractHighlighterMixin {

    /**
     * Static, so one window is shared by every highlighter instance, dimension and chunk.
     */
    @Unique
    private static long pmex$lastOptimizationCheck = 0;
    
    @Unique
    private static final long pmex$OPTIMIZATION_CHECK_INTERVAL = 500; // ms
    
    /**
     * Early-return for getChunkHighlitColor when the soil moisture map is disabled
     */
    @Inject(
        method = "getChunkHighlitColor(Lnet/minecraft/resources/ResourceKey;II)[I",
        at = @At("HEAD"),
        remap = false,
        cancellable = true
    )
    @SuppressWarnings("unused")
    private void onGetChunkHighlitColor(
            Object dimension,
            int chunkX, int chunkZ,
            CallbackInfoReturnable<int[]> cir) {
        
        // Only check the setting once per interval
        long now = System.currentTimeMillis();
        // Starts at 0, so the first call passes. Only the call that crosses the 500 ms window
        // reads the setting. Calls inside the window run the original method even when the map is
        // disabled.
        if (now - pmex$lastOptimizationCheck > pmex$OPTIMIZATION_CHECK_INTERVAL) {
            pmex$lastOptimizationCheck = now;
            if (!PMExpansionCompat.isSoilMoistureMapEnabled()) {
                // Cancels the original method; that caller gets null instead of a color array.
                cir.setReturnValue(null);
            }
        }
    }
}
