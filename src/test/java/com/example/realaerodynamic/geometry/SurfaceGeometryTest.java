/*
 * Checks how SurfaceGeometry turns collision boxes into surface patches. Faces shared by two boxes
 * vanish, exposed faces merge into patches, and long faces split at a tile length. Faces are
 * measured at a cell size that gets coarser as the bounding span grows, and the build is refused
 * once no cell size fits.
 */
package com.example.realaerodynamic.geometry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.example.realaerodynamic.physics.SurfacePatch;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SurfaceGeometryTest {
    /**
     * Builds a 3x3x3 block of unit boxes with x = i % 3, y = i / 3 % 3 and z = i / 9. For example,
     * i = 13 gives (1, 1, 1), the centre, which the hollow form leaves out.
     */
    private static List<CollisionBox> cube(boolean hollow) {
        final List<CollisionBox> boxes = new ArrayList<>();
        for (int i = 0; i < 27; i++) {
            if (!hollow || i != 13) {
                boxes.add(new CollisionBox(i % 3, i / 3 % 3, i / 9, i % 3 + 1, i / 3 % 3 + 1, i / 9 + 1));
            }
        }
        return boxes;
    }

    private static List<Double> areas(SurfaceGeometry surface) {
        // The patch order is kept, so comparing these lists also checks the order the surface
        // produces.
        return surface.patches().stream().map(SurfacePatch::area).toList();
    }

    @Test
    void solidCubeGivesOnePatchAFace() {
        final SurfaceGeometry surface = SurfaceGeometry.fromBoxes(cube(false));
        // Faces between neighbouring boxes drop out, so the 27 blocks leave only the six outer 3
        // by 3 faces.
        assertEquals(List.of(9.0, 9.0, 9.0, 9.0, 9.0, 9.0), areas(surface));
        // Four cells a block is the finest resolution these tests see, here for a span of 3
        // blocks.
        assertEquals(4, surface.cellsPerBlock());
    }

    @Test
    void hollowShellAlsoYieldsItsInnerFaces() {
        final SurfaceGeometry surface = SurfaceGeometry.fromBoxes(cube(true));
        // Gives 6 outer faces plus the 6 faces around the empty centre, so the total is 6 × 9 + 6
        // × 1 = 60.
        assertEquals(12, surface.patches().size());
        assertEquals(6 * 9.0 + 6 * 1.0, areas(surface).stream().mapToDouble(Double::doubleValue).sum(), 1.0E-9);
    }

    @Test
    void faceLongerThanATileSplitsAtTheTile() {
        final SurfaceGeometry surface = SurfaceGeometry.fromBoxes(List.of(new CollisionBox(0, 0, 0, 6, 1, 1)));
        final List<SurfacePatch> top = surface.patches().stream().filter(patch -> patch.normalY() == 1).toList();
        // The 6-long top face splits into lengths 4 and 2, centred at 2 and 5, the midpoints of
        // [0, 4] and [4, 6]. So these values imply a tile of 4 blocks.
        assertEquals(List.of(4.0, 2.0), top.stream().map(SurfacePatch::area).toList());
        assertEquals(List.of(2.0, 5.0), top.stream().map(SurfacePatch::centerX).toList());
    }

    @Test
    void halfBlockIsMeasuredAtQuarterBlockCells() {
        final SurfaceGeometry surface = SurfaceGeometry.fromBoxes(List.of(new CollisionBox(0, 0, 0, 1, 0.5, 1)));
        assertEquals(4, surface.cellsPerBlock());
        // The four sides are 1 by 0.5 and the top and bottom are 1 by 1. At four cells a block the
        // 0.5 edge is exactly two cells.
        assertEquals(List.of(0.5, 1.0, 0.5, 0.5, 1.0, 0.5), areas(surface));
    }

    @Test
    void largeSpansFallBackToCoarserCellsUntilNoneFits() {
        // Span 100 at 4 cells a block would be 400 cells across and drops to 2 (200 cells). Span
        // 200 drops to 1 (200 cells). Span 400 at 1 is 400 cells and fails. So the limit lies
        // between 200 and 400 cells across.
        assertEquals(2, SurfaceGeometry.fromBoxes(corners(100)).cellsPerBlock());
        assertEquals(1, SurfaceGeometry.fromBoxes(corners(200)).cellsPerBlock());
        assertThrows(IllegalArgumentException.class, () -> SurfaceGeometry.fromBoxes(corners(400)));
    }

    /** Two unit blocks at opposite corners of a cube of the given span. */
    private static List<CollisionBox> corners(int span) {
        // With only two blocks, the bounding span, not the number of faces, drives the cell count.
        return List.of(new CollisionBox(0, 0, 0, 1, 1, 1), new CollisionBox(span - 1, span - 1, span - 1, span, span, span));
    }
}
