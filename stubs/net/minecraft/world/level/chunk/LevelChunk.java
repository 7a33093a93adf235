// Stand-in for the game's LevelChunk: the blocks of one chunk column, air where none is set.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /** Host: places a state, where air clears the position. */
    public void setBlockState(BlockPos pos, BlockState state) {
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(new BlockPos(pos.getX(), pos.getY(), pos.getZ()), state);
        }
    }

    /** Host: the positions of the chunk's non-air blocks. */
    public Iterable<BlockPos> blockPositions() {
        return blocks.keySet();
    }
}
