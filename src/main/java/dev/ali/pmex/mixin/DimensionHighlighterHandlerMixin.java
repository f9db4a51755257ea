package dev.ali.pmex.mixin;

import java.util.HashMap;
import java.util.Map;

import dev.ali.pmex.PMExpansionCompat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin into DimensionHighlighterHandler's region hash lookup.
 * 
 * Clears the highlight cache at most once per cache timeout.
 */
@Mixin(targets = "xaero.map.highlight.DimensionHighlighterHandler", priority = 999)
public class DimensionHighlighterHandlerMixin {

    /**
     * Static, so one map is shared by every handler instance.
     */
    @Unique
    private static final Map<Long, int[]> pmex$highlightCache = new HashMap<>();
    
    @Unique
    private static long pmex$lastCacheClear = 0;
    
    /**
     * Inject at cache lookup to clear the highlight cache periodically
     */
    @Inject(
        method = "getRegionHash(II)I",
        at = @At("HEAD"),
        remap = false,
        cancellable = false
    )
    @SuppressWarnings("unused")
    private void onGetRegionHash(int regionX, int regionZ, CallbackInfoReturnable<Integer> cir) {
        // Periodically clear caches to prevent memory leaks
        long now = System.currentTimeMillis();
        // Starts at 0, so the first call clears. After that it clears at most once per highlight
        // cache timeout. The return value is never changed.
        if (now - pmex$lastCacheClear > PMExpansionCompat.getHighlightCacheTimeout()) {
            pmex$highlightCache.clear();
            pmex$lastCacheClear = now;
        }
    }
}
