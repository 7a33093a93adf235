// Stand-in for the physics library's LevelPlot: the chunks that hold a sub-level's blocks.
package dev.ryanhcode.sable.sublevel.plot;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;

import org.joml.Vector3dc;

public class LevelPlot {
    /** Host: the side of the cube of blocks a plot spans; plot centres lie this far apart. */
    public static final int SIZE = 2048;

    private final BlockPos centre;
    private final Map<ChunkPos, PlotChunkHolder> chunks = new HashMap<>();
    private final EmbeddedPlotLevelAccessor accessor = new EmbeddedPlotLevelAccessor(this);

    /** The centre must be chunk-aligned. */
    public LevelPlot(BlockPos centre) {
        this.centre = centre;
    }

    public EmbeddedPlotLevelAccessor getEmbeddedLevelAccessor() {
        return accessor;
    }

    public Collection<PlotChunkHolder> getLoadedChunks() {
        return chunks.values();
    }

    /** Host: the plot's centre, in plot coordinates. */
    public BlockPos getCentre() {
        return centre;
    }

    /** Host: whether a point, in plot coordinates, lies in this plot. */
    public boolean contains(Vector3dc point) {
        return Math.abs(point.x() - centre.getX()) < SIZE / 2
                && Math.abs(point.y() - centre.getY()) < SIZE / 2
                && Math.abs(point.z() - centre.getZ()) < SIZE / 2;
    }

    /** Host: the chunk holding a block, loaded on first use. */
    public PlotChunkHolder getChunkHolder(BlockPos pos) {
        return chunks.computeIfAbsent(new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4), PlotChunkHolder::new);
    }
}
