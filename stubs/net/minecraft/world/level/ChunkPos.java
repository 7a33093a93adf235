// Stand-in for the game's ChunkPos: the column of 16x16 blocks at chunk coordinates (x, z).
package net.minecraft.world.level;

public record ChunkPos(int x, int z) {
    public int getMinBlockX() {
        return x << 4;
    }

    public int getMinBlockZ() {
        return z << 4;
    }
}
