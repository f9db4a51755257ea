/*
 * Drives the Mixins through the map classes as the agent loads them, using highlighters that
 * colour chunk 0,0, which lies in region 0,0. Each test checks what the transformed
 * getChunkHighlitColor, recalculateHash or getRegionHash returns. The tests share static state in
 * PMExpansionCompat and in the Mixin, so a test that changes a setting puts it back afterwards.
 */
package dev.ali.pmex.mixin;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;

import dev.ali.pmex.PMExpansionCompat;
import net.minecraft.resources.ResourceKey;
import xaero.map.highlight.AbstractHighlighter;
import xaero.map.highlight.DimensionHighlighterHandler;

/** The three Mixins, through the map classes as the agent transforms them. */
public class HighlightMixinsTest {
    private static final ResourceKey<?> OVERWORLD = new ResourceKey<>("minecraft:overworld");

    /** Colours chunk 0,0. */
    private static AbstractHighlighter highlighter(int color) {
        AbstractHighlighter highlighter = new AbstractHighlighter() { };
        highlighter.colors.put(List.of(0, 0), new int[] {color});
        return highlighter;
    }

    @Test
    public void soilMoistureQuickReturn() throws Exception {
        AbstractHighlighter highlighter = highlighter(7);
        PMExpansionCompat.setSoilMoistureMapEnabled(false);
        // Each 510 ms sleep comes before the reads that rely on the new setting, so the test
        // expects a change to show within that time. The two null reads in a row check that the
        // quick return still holds on a repeat call.
        Thread.sleep(510);
        assertNull(highlighter.getChunkHighlitColor(OVERWORLD, 0, 0));
        assertNull(highlighter.getChunkHighlitColor(OVERWORLD, 0, 0));
        PMExpansionCompat.setSoilMoistureMapEnabled(true);
        Thread.sleep(510);
        assertArrayEquals(new int[] {7}, highlighter.getChunkHighlitColor(OVERWORLD, 0, 0));
    }

    /** recalculateHash's hash answers while fresh, not after either clear or 2 s. */
    @Test
    public void regionHashCache() throws Exception {
        AbstractHighlighter highlighter = highlighter(1);
        DimensionHighlighterHandler handler = new DimensionHighlighterHandler(OVERWORLD, List.of(highlighter));
        // In the stub only getRegionHash fills the cache, so getting stored back after the colour
        // becomes 2 shows that the Mixin caches recalculateHash's result.
        int stored = handler.recalculateHash(0, 0);
        highlighter.colors.put(List.of(0, 0), new int[] {2});
        assertEquals(stored, handler.getRegionHash(0, 0));
        handler.clearCachedHash(0, 0);
        int changed = handler.getRegionHash(0, 0);
        assertNotEquals(stored, changed);
        highlighter.colors.put(List.of(0, 0), new int[] {1});
        handler.clearCachedHashes();
        assertEquals(stored, handler.getRegionHash(0, 0));
        handler.clearCachedHash(0, 0);
        handler.recalculateHash(0, 0);
        highlighter.colors.put(List.of(0, 0), new int[] {2});
        // The entry cached from colour 1 is now older than 2 s, so getRegionHash recomputes with
        // colour 2 and gives changed.
        Thread.sleep(2010);
        assertEquals(changed, handler.getRegionHash(0, 0));
    }

    @Test
    public void dimensionsKeepTheirOwnHashes() {
        DimensionHighlighterHandler overworld = new DimensionHighlighterHandler(OVERWORLD, List.of(highlighter(1)));
        DimensionHighlighterHandler nether = new DimensionHighlighterHandler(
                new ResourceKey<>("minecraft:the_nether"), List.of(highlighter(2)));
        // Overworld's hash for region 0,0 is cached first, so a cache keyed by region alone would
        // hand nether the overworld hash.
        assertNotEquals(overworld.recalculateHash(0, 0), nether.getRegionHash(0, 0));
    }

    @Test
    public void periodicClearFollowsTimeout() throws Exception {
        Field lastClear = DimensionHighlighterHandler.class.getDeclaredField("pmex$lastCacheClear");
        lastClear.setAccessible(true);
        DimensionHighlighterHandler handler = new DimensionHighlighterHandler(OVERWORLD, List.of());
        // With a timeout of 0, every getRegionHash call is due a periodic clear, so the call made
        // 5 ms later must move the stored clear time forward.
        PMExpansionCompat.setHighlightCacheTimeout(0);
        handler.getRegionHash(0, 0);
        long first = lastClear.getLong(null);
        Thread.sleep(5);
        handler.getRegionHash(1, 0);
        // The timeout is set back before the assertion, so a failing assertion cannot leave it at
        // 0 for later tests.
        PMExpansionCompat.setHighlightCacheTimeout(1000);
        assertTrue(lastClear.getLong(null) > first);
    }
}
