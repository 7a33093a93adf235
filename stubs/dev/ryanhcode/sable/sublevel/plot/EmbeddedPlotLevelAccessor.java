// Stand-in for the physics library's EmbeddedPlotLevelAccessor: a plot's blocks about its centre.
package dev.ryanhcode.sable.sublevel.plot;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public class EmbeddedPlotLevelAccessor implements BlockGetter {
    private final LevelPlot plot;

    public EmbeddedPlotLevelAccessor(LevelPlot plot) {
        this.plot = plot;
    }

    /** Places a state at a position relative to the plot centre; the flags are not used here. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        final BlockPos centre = plot.getCentre();
        final BlockPos inPlot = new BlockPos(centre.getX() + pos.getX(), centre.getY() + pos.getY(),
                centre.getZ() + pos.getZ());
        plot.getChunkHolder(inPlot).getChunk().setBlockState(inPlot, state);
        return true;
    }
}
