package xaero.map.highlight;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

/** Stand-in for the map mod's DimensionHighlighterHandler: one dimension's region hashes. */
public class DimensionHighlighterHandler {
    private final ResourceKey<?> dimension;
    private final List<AbstractHighlighter> highlighters;
    private final Map<List<Integer>, Integer> hashes = new HashMap<>();

    public DimensionHighlighterHandler(ResourceKey<?> dimension, List<AbstractHighlighter> highlighters) {
        this.dimension = dimension;
        this.highlighters = highlighters;
    }

    /** The region's cached hash, else a new one, cached. */
    public int getRegionHash(int regionX, int regionZ) {
        return hashes.computeIfAbsent(List.of(regionX, regionZ), k -> recalculateHash(regionX, regionZ));
    }

    /** A hash of every highlighter's colours over the region's 32 x 32 chunks. */
    public int recalculateHash(int regionX, int regionZ) {
        int hash = 1;
        for (int x = regionX * 32; x < regionX * 32 + 32; x++) {
            for (int z = regionZ * 32; z < regionZ * 32 + 32; z++) {
                for (AbstractHighlighter highlighter : highlighters) {
                    hash = 31 * hash + Arrays.hashCode(highlighter.getChunkHighlitColor(dimension, x, z));
                }
            }
        }
        return hash;
    }

    /** Drops the region's cached hash. */
    public void clearCachedHash(int regionX, int regionZ) {
        hashes.remove(List.of(regionX, regionZ));
    }

    /** Drops every cached hash. */
    public void clearCachedHashes() {
        hashes.clear();
    }
}
