package dev.ali.pmex.mixin;

import dev.ali.pmex.PMExpansionCompat;

import net.minecraft.resources.ResourceKey;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin into AbstractHighlighter's getChunkHighlitColor method.
 * 
 * Returns no highlight color while the soil moisture map is disabled, reading
 * the setting at most once per check interval.
 */
@Mixin(targets = "xaero.map.highlight.AbstractHighlighter", priority = 999)
public class AbstractHighlighterMixin {

    /**
     * Static, so one window is shared by every highlighter instance, dimension and chunk.
     */
    @Unique
    private static long pmex$lastOptimizationCheck = 0;

    /**
     * The setting as last read.
     */
    @Unique
    private static boolean pmex$soilMoistureMapEnabled = true;
    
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
            ResourceKey<?> dimension,
            int chunkX, int chunkZ,
            CallbackInfoReturnable<int[]> cir) {
        
        // Only check the setting once per interval
        long now = System.currentTimeMillis();
        // Starts at 0, so the first call reads the setting. Calls inside the 500 ms window use what
        // was read last.
        if (now - pmex$lastOptimizationCheck > pmex$OPTIMIZATION_CHECK_INTERVAL) {
            pmex$lastOptimizationCheck = now;
            pmex$soilMoistureMapEnabled = PMExpansionCompat.isSoilMoistureMapEnabled();
        }
        if (!pmex$soilMoistureMapEnabled) {
            // Cancels the original method; the caller gets null instead of a color array.
            cir.setReturnValue(null);
        }
    }
}
