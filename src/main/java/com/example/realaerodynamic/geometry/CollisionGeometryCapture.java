/*
 * Collects the block collision geometry of a server sub-level as a sorted, immutable list of
 * boxes. It walks the bounding box of every loaded chunk in the sub-level's plot and skips air
 * blocks. Each block's collision shape is split into boxes, and each box is moved by the block's
 * position. A removed sub-level gives an empty list.
 */
package com.example.realaerodynamic.geometry;

import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.plot.EmbeddedPlotLevelAccessor;
import dev.ryanhcode.sable.sublevel.plot.PlotChunkHolder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class CollisionGeometryCapture {
    private CollisionGeometryCapture() {
    }

    public static List<CollisionBox> capture(ServerSubLevel subLevel) {
        if (subLevel.isRemoved()) {
            return List.of();
        }

        // The shape lookup below is resolved against the plot's embedded level accessor, not a
        // world level.
        EmbeddedPlotLevelAccessor accessor = subLevel.getPlot().getEmbeddedLevelAccessor();
        // One mutable position is reused for every block. Each CollisionBox copies plain doubles
        // from it, so reusing it does not change boxes that were already stored.
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        List<CollisionBox> boxes = new ArrayList<>();

        for (PlotChunkHolder holder : subLevel.getPlot().getLoadedChunks()) {
            BoundingBox3ic local = holder.getBoundingBox();
            // A chunk with no bounding box, or one whose max is below its min on any axis, has
            // nothing to scan.
            if (local == null
                    || local.maxX() < local.minX()
                    || local.maxY() < local.minY()
                    || local.maxZ() < local.minZ()) {
                continue;
            }
            LevelChunk chunk = holder.getChunk();
            ChunkPos chunkPos = holder.getPos();
            for (int y = local.minY(); y <= local.maxY(); y++) {
                for (int z = local.minZ(); z <= local.maxZ(); z++) {
                    for (int x = local.minX(); x <= local.maxX(); x++) {
                        // The X and Z bounds are offsets within the chunk, so the chunk's minimum
                        // block coordinate is added to them. For example, a chunk whose minimum
                        // block X is 32 with local x 3 gives a block X of 35. Y is used as it is.
                        cursor.set(chunkPos.getMinBlockX() + x, y, chunkPos.getMinBlockZ() + z);
                        BlockState state = chunk.getBlockState(cursor);
                        if (state.isAir()) {
                            continue;
                        }
                        // An empty collision context asks for the shape without any
                        // entity-specific context. Blocks with no collision shape yield no boxes.
                        VoxelShape shape = state.getCollisionShape(accessor, cursor, CollisionContext.empty());
                        for (AABB box : shape.toAabbs()) {
                            boxes.add(new CollisionBox(
                                    cursor.getX() + box.minX,
                                    cursor.getY() + box.minY,
                                    cursor.getZ() + box.minZ,
                                    cursor.getX() + box.maxX,
                                    cursor.getY() + box.maxY,
                                    cursor.getZ() + box.maxZ
                            ));
                        }
                    }
                }
            }
        }

        // Passing null sorts by CollisionBox's natural ordering. This makes the output order
        // depend only on the geometry, not on the order in which chunks were visited.
        boxes.sort(null);
        return List.copyOf(boxes);
    }
}
