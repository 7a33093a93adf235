// Stand-in for the physics library's PlotChunkHolder: one loaded chunk of a plot.
package dev.ryanhcode.sable.sublevel.plot;

import dev.ryanhcode.sable.companion.math.BoundingBox3ic;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

public class PlotChunkHolder {
    private final ChunkPos pos;
    private final LevelChunk chunk = new LevelChunk();

    public PlotChunkHolder(ChunkPos pos) {
        this.pos = pos;
    }

    public LevelChunk getChunk() {
        return chunk;
    }

    public ChunkPos getPos() {
        return pos;
    }

    /** Bounds of the non-air blocks, x and z chunk-local, y absolute; inverted when there are none. */
    public BoundingBox3ic getBoundingBox() {
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;
        for (BlockPos block : chunk.blockPositions()) {
            final int x = block.getX() - pos.getMinBlockX();
            final int z = block.getZ() - pos.getMinBlockZ();
            minX = Math.min(minX, x);
            minY = Math.min(minY, block.getY());
            minZ = Math.min(minZ, z);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, block.getY());
            maxZ = Math.max(maxZ, z);
        }
        return new BoundingBox3ic(minX, minY, minZ, maxX, maxY, maxZ);
    }
}
