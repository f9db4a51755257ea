package net.minecraft.resources;

/** Stand-in for Minecraft's ResourceKey, here the key of a dimension. */
public record ResourceKey<T>(String location) {
}
