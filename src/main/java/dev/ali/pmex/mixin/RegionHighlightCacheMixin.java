package dev.ali.pmex.mixin;

import java.util.HashMap;
import java.util.Map;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin to cache region highlight hashes at the DimensionHighlighterHandler level
 * 
 * Cached hashes are returned from getRegionHash for a short time instead of
 * being looked up again.
 */
@Mixin(targets = "xaero.map.highlight.DimensionHighlighterHandler", priority = 999)
public class RegionHighlightCacheMixin {

    /**
     * One per handler, so each dimension keeps its own; the key holds only region coordinates.
     */
    @Unique
    private final Map<Long, Integer> pmex$regionHashCache = new HashMap<>();
    
    @Unique
    private final Map<Long, Long> pmex$regionHashTimestamps = new HashMap<>();
    
    @Unique
    private static final long pmex$REGION_CACHE_TTL = 2000; // 2 seconds
    
    /**
     * Cache region hashes to avoid recomputation
     */
    @Inject(
        method = "recalculateHash(II)I",
        at = @At("RETURN"),
        remap = false,
        cancellable = false
    )
    @SuppressWarnings("unused")
    private void cacheRegionHash(int regionX, int regionZ, CallbackInfoReturnable<Integer> cir) {
        // Store in cache for 2 seconds
        long regionKey = getRegionKey(regionX, regionZ);
        // Runs on every return of recalculateHash, overwriting any older entry and restarting its
        // two-second age.
        int hash = cir.getReturnValue();
        
        pmex$regionHashCache.put(regionKey, hash);
        pmex$regionHashTimestamps.put(regionKey, System.currentTimeMillis());
    }
    
    /**
     * Return cached hash if available and fresh
     */
    @Inject(
        method = "getRegionHash(II)I",
        at = @At("HEAD"),
        remap = false,
        cancellable = true
    )
    @SuppressWarnings("unused")
    private void getCachedRegionHash(int regionX, int regionZ, CallbackInfoReturnable<Integer> cir) {
        long regionKey = getRegionKey(regionX, regionZ);
        
        // Check if we have a cached value
        if (pmex$regionHashCache.containsKey(regionKey)) {
            // Both maps are always written, removed and cleared together, so a key found above has
            // a timestamp here.
            Long timestamp = pmex$regionHashTimestamps.get(regionKey);
            long now = System.currentTimeMillis();
            
            // If cache is still valid, return it
            if (now - timestamp < pmex$REGION_CACHE_TTL) {
                // Fresh means under 2000 ms since recalculateHash stored it. Setting the value
                // cancels the original lookup.
                cir.setReturnValue(pmex$regionHashCache.get(regionKey));
            } else {
                // Cache expired, remove it
                pmex$regionHashCache.remove(regionKey);
                // Expired entries are dropped only when looked up again. A region never asked for
                // again stays until a clear.
                pmex$regionHashTimestamps.remove(regionKey);
            }
        }
    }
    
    /**
     * Clear cache for a region when it's updated
     */
    @Inject(
        method = "clearCachedHash(II)V",
        at = @At("TAIL"),
        remap = false,
        cancellable = false
    )
    @SuppressWarnings("unused")
    private void clearRegionHashCache(int regionX, int regionZ, CallbackInfo ci) {
        long regionKey = getRegionKey(regionX, regionZ);
        // Runs after the handler drops its own hash, so the next getRegionHash misses here and
        // falls through to the original.
        pmex$regionHashCache.remove(regionKey);
        pmex$regionHashTimestamps.remove(regionKey);
    }
    
    /**
     * Clear all cached hashes when the handler clears its own
     */
    @Inject(
        method = "clearCachedHashes()V",
        at = @At("TAIL"),
        remap = false,
        cancellable = false
    )
    @SuppressWarnings("unused")
    private void clearAllRegionHashCache(CallbackInfo ci) {
        // Empties both maps together to keep them in step.
        pmex$regionHashCache.clear();
        pmex$regionHashTimestamps.clear();
    }
    
    /**
     * Generate a unique cache key for a region
     */
    @Unique
    private static long getRegionKey(int regionX, int regionZ) {
        // X fills the high 32 bits and Z the low 32. Masking Z stops its sign bits from
        // overwriting X. (1, -1) gives 0x00000001FFFFFFFF, and every pair gives a distinct key.
        return ((long) regionX << 32) | (regionZ & 0xFFFFFFFFL);
    }
}
