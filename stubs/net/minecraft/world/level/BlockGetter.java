// Stand-in for the game's BlockGetter: anything that holds blocks, handed to shape look-ups.
package net.minecraft.world.level;

/**
 * No methods here, unlike the game's.
 */
public interface BlockGetter {
}
