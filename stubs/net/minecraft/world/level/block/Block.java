// Stand-in for the game's Block: a block type with its collision shape and default state.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block {
    private final VoxelShape shape;
    private final BlockState defaultState = new BlockState(this);

    public Block(VoxelShape shape) {
        this.shape = shape;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    /** Host: the block's collision shape. */
    public VoxelShape shape() {
        return shape;
    }
}
