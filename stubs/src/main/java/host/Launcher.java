/*
 * Scans every .class under the mods.toml's root and constructs each @Mod class with this modId
 * that is marked for the client. It registers client mod-bus subscribers, then posts common setup
 * and then client setup. Classes are loaded without initialisation, but loading alone lets the
 * agent transform them. main then prints region hashes for two dimensions.
 */
package host;

import java.net.URI;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import xaero.map.highlight.AbstractHighlighter;
import xaero.map.highlight.DimensionHighlighterHandler;

/** Stand-in for the NeoForge loader's client start. */
public class Launcher {
    /** Starts the mod on the client, from the folder or jar that holds the mods.toml. */
    public static void start() throws Exception {
        String modId = HostMixinService.modsToml().get("modId");
        URI toml = ClassLoader.getSystemResource(HostMixinService.MODS_TOML).toURI();
        if (toml.getScheme().equals("jar")) {
            FileSystems.newFileSystem(toml, Map.of());
        }
        Path root = Path.of(toml).getParent().getParent();
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(root)) {
            files = walk.filter(file -> file.toString().endsWith(".class")).toList();
        }
        for (Path file : files) {
            String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
            Class<?> type = Class.forName(name.substring(0, name.length() - 6), false, Launcher.class.getClassLoader());
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId) && Arrays.asList(mod.dist()).contains(Dist.CLIENT)) {
                // Each constructor parameter is filled by its type.
                var constructor = type.getConstructors()[0];
                constructor.newInstance(Arrays.stream(constructor.getParameterTypes())
                        .map(parameter -> parameter == IEventBus.class ? modBus : container).toArray());
            }
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && subscriber.bus() == EventBusSubscriber.Bus.MOD
                    && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                modBus.register(type);
            }
        }
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
    }

    /** Starts the client, then has the map make one short pass over two dimensions and prints what came back. */
    public static void main(String[] args) throws Exception {
        start();
        AbstractHighlighter highlighter = new AbstractHighlighter() { };
        highlighter.colors.put(List.of(0, 0), new int[] {0x3366FF});
        ResourceKey<?> overworld = new ResourceKey<>("minecraft:overworld");
        DimensionHighlighterHandler handler = new DimensionHighlighterHandler(overworld, List.of(highlighter));
        DimensionHighlighterHandler nether = new DimensionHighlighterHandler(new ResourceKey<>("minecraft:the_nether"), List.of());
        System.out.println("overworld region hash " + handler.getRegionHash(0, 0) + ", again " + handler.getRegionHash(0, 0)
                + "; nether " + nether.getRegionHash(0, 0));
        handler.clearCachedHash(0, 0);
        System.out.println("overworld after clearCachedHash " + handler.getRegionHash(0, 0) + "; chunk colours "
                + Arrays.toString(highlighter.getChunkHighlitColor(overworld, 0, 0)));
    }
}
