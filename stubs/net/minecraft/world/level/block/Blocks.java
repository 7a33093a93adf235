// Stand-in for the game's Blocks: air, with no shape, and stone, a full cube.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class Blocks {
    public static final Block AIR = new Block(new VoxelShape(List.of()));
    public static final Block STONE = new Block(new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1))));

    private Blocks() {
    }
}
