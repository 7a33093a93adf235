// Stand-in for the game's ResourceKey: a named key of a registry entry such as a dimension.
package net.minecraft.resources;

/**
 * The game's key also names its registry.
 */
public record ResourceKey<T>(String location) {
}
