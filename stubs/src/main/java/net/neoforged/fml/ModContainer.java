package net.neoforged.fml;

/** Stand-in for NeoForge's ModContainer: the loader's handle on one mod. */
public class ModContainer {
}
