package xaero.map.highlight;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

/** Stand-in for the map mod's AbstractHighlighter: one kind of chunk highlight. */
public abstract class AbstractHighlighter {
    /** Highlight colours by chunk, keyed by List.of(chunkX, chunkZ). */
    public final Map<List<Integer>, int[]> colors = new HashMap<>();

    /** The chunk's highlight colours, or null where it has none. */
    public int[] getChunkHighlitColor(ResourceKey<?> dimension, int chunkX, int chunkZ) {
        return colors.get(List.of(chunkX, chunkZ));
    }
}
