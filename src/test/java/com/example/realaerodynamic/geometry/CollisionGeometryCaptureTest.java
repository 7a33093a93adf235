/*
 * Checks that capturing a sub-level's collision geometry gives one unit box per block, in plot
 * coordinates and in a fixed order, and gives an empty list once the sub-level has been removed.
 */
package com.example.realaerodynamic.geometry;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.realaerodynamic.physics.RealAerodynamicPhysicsTest;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class CollisionGeometryCaptureTest {
    @Test
    void capturesBoxesSortedAndOffsetByTheirBlocks() {
        // Uses the physics test's helpers, so the level has its own dimension and the blocks are
        // stone.
        final ServerLevel level = RealAerodynamicPhysicsTest.newLevel();
        // The blocks lie in three chunks of the plot.
        final ServerSubLevel subLevel = RealAerodynamicPhysicsTest.spawn(level, new Vector3d(),
                new BlockPos(17, 0, 2), new BlockPos(0, 0, 0), new BlockPos(-1, 5, -3));
        // Boxes are in plot coordinates, so each X and Z offset is added to the plot centre. The
        // expected Y values leave out the centre's Y, so the test relies on plot centres sitting
        // at Y 0.
        final BlockPos c = subLevel.getPlot().getCentre();
        // List equality also checks order, so the capture must give offsets X -1, 0 and 17 in that
        // sequence. For example, the block at (17, 0, 2) becomes the box from centre + (17, 0, 2)
        // to centre + (18, 1, 3).
        assertEquals(List.of(
                new CollisionBox(c.getX() - 1, 5, c.getZ() - 3, c.getX(), 6, c.getZ() - 2),
                new CollisionBox(c.getX(), 0, c.getZ(), c.getX() + 1, 1, c.getZ() + 1),
                new CollisionBox(c.getX() + 17, 0, c.getZ() + 2, c.getX() + 18, 1, c.getZ() + 3)),
                CollisionGeometryCapture.capture(subLevel));

        // The test keeps its reference to the sub-level, but after removal the capture must return
        // an empty list and must not throw.
        SubLevelContainer.getContainer(level).removeSubLevel(subLevel);
        assertEquals(List.of(), CollisionGeometryCapture.capture(subLevel));
    }
}
