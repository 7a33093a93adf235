/*
 * Also serves as the drag-area query: projectedArea sums DragLaw's per-patch area over every
 * extracted patch for a given velocity. fromBoxes runs the whole pipeline in sequence, and nothing
 * is shared between calls. It takes world bounds, picks a resolution, fills a BitSet grid,
 * collects exposed cell faces into buckets, flood-fills each bucket into patches, and sorts the
 * patches.
 */
package com.example.realaerodynamic.geometry;

import com.example.realaerodynamic.physics.DragLaw;
import com.example.realaerodynamic.physics.SurfacePatch;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Deterministic solid-block model and Cartesian surface-patch extractor.
 *
 * <p>Collision boxes are rasterized to a cell side of 1/4, 1/2, or 1 block, using the finest
 * resolution whose grid stays within {@code MAX_GRID_CELLS}. A boolean occupancy grid
 * represents the rasterized solid union and therefore handles disjoint components, holes,
 * cavities, and concave shapes. Only air-adjacent faces within the same Cartesian orientation
 * and coplanar 4-block tile are merged. Areas are measured in square blocks, not inflated
 * voxel counts.</p>
 */
public final class SurfaceGeometry {
    /**
     * Cells per block, tried finest first; 4 means a cell side of 1/4 block.
     */
    private static final int[] CANDIDATE_RESOLUTIONS = {4, 2, 1};
    /**
     * Keeps the product nx * ny * nz small enough for the int BitSet size and index arithmetic
     * used below.
     */
    private static final int MAX_GRID_CELLS = 32_000_000;
    private static final int PATCH_TILE_BLOCKS = 4;

    /**
     * Neighbour offsets indexed by side: 0 is -X, 1 is +X, 2 is -Y, 3 is +Y, 4 is -Z, 5 is +Z. The
     * normal tables below use the same order.
     */
    private static final int[] DX = {-1, 1, 0, 0, 0, 0};
    private static final int[] DY = {0, 0, -1, 1, 0, 0};
    private static final int[] DZ = {0, 0, 0, 0, -1, 1};
    private static final int[] NX = {-1, 1, 0, 0, 0, 0};
    private static final int[] NY = {0, 0, -1, 1, 0, 0};
    private static final int[] NZ = {0, 0, 0, 0, -1, 1};

    private final List<SurfacePatch> patches;
    /**
     * The resolution actually chosen by fromBoxes, in cells per block.
     */
    private final int cellsPerBlock;

    private SurfaceGeometry(List<SurfacePatch> patches, int cellsPerBlock) {
        this.patches = List.copyOf(patches);
        this.cellsPerBlock = cellsPerBlock;
    }

    public List<SurfacePatch> patches() {
        return patches;
    }

    public int cellsPerBlock() {
        return cellsPerBlock;
    }

    /**
     * Returns 0 when there are no patches, for example when the geometry was built from an empty
     * box list.
     */
    public double projectedArea(double vx, double vy, double vz) {
        double area = 0.0D;
        for (SurfacePatch patch : patches) {
            area += DragLaw.projectedArea(patch, vx, vy, vz);
        }
        return area;
    }

    public static SurfaceGeometry fromBoxes(List<CollisionBox> input) {
        if (input.isEmpty()) {
            return new SurfaceGeometry(List.of(), CANDIDATE_RESOLUTIONS[0]);
        }

        // Sorting makes a copy, so the caller's list is left unchanged.
        List<CollisionBox> boxes = input.stream().sorted().toList();
        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double minZ = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        double maxZ = Double.NEGATIVE_INFINITY;
        for (CollisionBox box : boxes) {
            minX = Math.min(minX, box.minX());
            minY = Math.min(minY, box.minY());
            minZ = Math.min(minZ, box.minZ());
            maxX = Math.max(maxX, box.maxX());
            maxY = Math.max(maxY, box.maxY());
            maxZ = Math.max(maxZ, box.maxZ());
        }

        int resolution = 0;
        int gx0 = 0;
        int gy0 = 0;
        int gz0 = 0;
        int nx = 0;
        int ny = 0;
        int nz = 0;

        // Example: a 100-block cube needs 400^3 = 64 million cells at resolution 4, which is over
        // the cap. At resolution 2 it needs 200^3 = 8 million, so 2 is chosen.
        for (int candidate : CANDIDATE_RESOLUTIONS) {
            int tx0 = floorScaled(minX, candidate);
            int ty0 = floorScaled(minY, candidate);
            int tz0 = floorScaled(minZ, candidate);
            int tx1 = ceilScaled(maxX, candidate);
            int ty1 = ceilScaled(maxY, candidate);
            int tz1 = ceilScaled(maxZ, candidate);
            // The product is computed in long so that huge bounds cannot overflow before they are
            // compared with the cap.
            long cellCount = (long) (tx1 - tx0) * (ty1 - ty0) * (tz1 - tz0);
            if (cellCount > 0L && cellCount <= MAX_GRID_CELLS) {
                resolution = candidate;
                gx0 = tx0;
                gy0 = ty0;
                gz0 = tz0;
                nx = tx1 - tx0;
                ny = ty1 - ty0;
                nz = tz1 - tz0;
                break;
            }
        }
        if (resolution == 0) {
            throw new IllegalArgumentException("Structure bounds exceed the 32 million-cell surface extraction limit");
        }

        BitSet solid = new BitSet(nx * ny * nz);
        for (CollisionBox box : boxes) {
            // Any cell a box touches is marked fully solid. For example, at resolution 4 a box
            // from 0.1 to 0.9 covers floor(0.4) = 0 to ceil(3.6) = 4, which is cells 0 to 3, the
            // whole block. The clamps keep indices inside the grid.
            int x0 = Math.max(0, floorScaled(box.minX(), resolution) - gx0);
            int x1 = Math.min(nx, ceilScaled(box.maxX(), resolution) - gx0);
            int y0 = Math.max(0, floorScaled(box.minY(), resolution) - gy0);
            int y1 = Math.min(ny, ceilScaled(box.maxY(), resolution) - gy0);
            int z0 = Math.max(0, floorScaled(box.minZ(), resolution) - gz0);
            int z1 = Math.min(nz, ceilScaled(box.maxZ(), resolution) - gz0);
            for (int z = z0; z < z1; z++) {
                for (int y = y0; y < y1; y++) {
                    int from = index(x0, y, z, nx, ny);
                    int to = index(x1, y, z, nx, ny);
                    // X varies fastest in the index, so each row along X is one contiguous bit
                    // range.
                    solid.set(from, to);
                }
            }
        }

        Map<FaceBucket, Set<Long>> faces = new HashMap<>();
        int tileCells = PATCH_TILE_BLOCKS * resolution;
        for (int bit = solid.nextSetBit(0); bit >= 0; bit = solid.nextSetBit(bit + 1)) {
            int x = bit % nx;
            int yz = bit / nx;
            int y = yz % ny;
            int z = yz / ny;

            for (int side = 0; side < 6; side++) {
                int nearX = x + DX[side];
                int nearY = y + DY[side];
                int nearZ = z + DZ[side];
                // Neighbours outside the grid count as air, so faces on the grid boundary are
                // always exposed.
                boolean occupied = nearX >= 0 && nearX < nx
                        && nearY >= 0 && nearY < ny
                        && nearZ >= 0 && nearZ < nz
                        && solid.get(index(nearX, nearY, nearZ, nx, ny));
                if (occupied) {
                    continue;
                }

                // plane is the cell-boundary index along the normal axis, x for the minus face and
                // x + 1 for the plus face. u and v are the cell's other two coordinates.
                int plane;
                int u;
                int v;
                if (side < 2) {
                    plane = x + (side == 1 ? 1 : 0);
                    u = y;
                    v = z;
                } else if (side < 4) {
                    plane = y + (side == 3 ? 1 : 0);
                    u = x;
                    v = z;
                } else {
                    plane = z + (side == 5 ? 1 : 0);
                    u = x;
                    v = y;
                }
                // The coordinates are non-negative, so division rounds down. At resolution 4,
                // tileCells is 16 and u = 17 falls in tile 1. Faces merge only inside one side,
                // plane and tile.
                FaceBucket key = new FaceBucket(side, plane, u / tileCells, v / tileCells);
                faces.computeIfAbsent(key, ignored -> new HashSet<>()).add(pack(u, v));
            }
        }

        double ox = gx0 / (double) resolution;
        double oy = gy0 / (double) resolution;
        double oz = gz0 / (double) resolution;
        // For example, resolution 2 gives cells of 0.25 square blocks.
        double cellArea = 1.0D / (resolution * resolution);
        List<SurfacePatch> patches = new ArrayList<>();

        for (Map.Entry<FaceBucket, Set<Long>> entry : faces.entrySet()) {
            FaceBucket key = entry.getKey();
            Set<Long> remaining = entry.getValue();
            // Faces are removed from the set when they are queued, so each face is visited once.
            // Regions in the same bucket that are not 4-connected become separate patches.
            while (!remaining.isEmpty()) {
                long seed = remaining.iterator().next();
                remaining.remove(seed);
                ArrayDeque<Long> queue = new ArrayDeque<>();
                queue.add(seed);

                int count = 0;
                double sumX = 0.0D;
                double sumY = 0.0D;
                double sumZ = 0.0D;
                while (!queue.isEmpty()) {
                    long packed = queue.removeFirst();
                    int u = unpackU(packed);
                    int v = unpackV(packed);
                    double[] center = faceCenter(key.side, key.plane, u, v, resolution, ox, oy, oz);
                    count++;
                    sumX += center[0];
                    sumY += center[1];
                    sumZ += center[2];

                    addIfPresent(remaining, queue, u - 1, v);
                    addIfPresent(remaining, queue, u + 1, v);
                    addIfPresent(remaining, queue, u, v - 1);
                    addIfPresent(remaining, queue, u, v + 1);
                }

                // The center is the mean of the face centers, and the area is the face count times
                // cellArea. For example, 16 faces at resolution 4 give 1 square block.
                patches.add(new SurfacePatch(
                        sumX / count,
                        sumY / count,
                        sumZ / count,
                        NX[key.side],
                        NY[key.side],
                        NZ[key.side],
                        count * cellArea
                ));
            }
        }

        // HashMap iteration order is unspecified, so sorting by normal and then center gives a
        // reproducible patch order.
        patches.sort(Comparator
                .comparingInt(SurfacePatch::normalX)
                .thenComparingInt(SurfacePatch::normalY)
                .thenComparingInt(SurfacePatch::normalZ)
                .thenComparingDouble(SurfacePatch::centerX)
                .thenComparingDouble(SurfacePatch::centerY)
                .thenComparingDouble(SurfacePatch::centerZ));
        return new SurfaceGeometry(patches, resolution);
    }

    private record FaceBucket(int side, int plane, int tileU, int tileV) {
    }

    /**
     * The tiny epsilon moves toward the box interior, so a coordinate sitting a rounding error
     * past a cell boundary does not claim an extra cell. ceilScaled does the same from the other
     * side.
     */
    private static int floorScaled(double value, int resolution) {
        return (int) Math.floor(value * resolution + 1.0E-9D);
    }

    private static int ceilScaled(double value, int resolution) {
        return (int) Math.ceil(value * resolution - 1.0E-9D);
    }

    private static int index(int x, int y, int z, int nx, int ny) {
        return (z * ny + y) * nx + x;
    }

    /**
     * v is masked to 32 bits so that a negative v cannot sign-extend over u.
     */
    private static long pack(int u, int v) {
        return ((long) u << 32) | (v & 0xFFFFFFFFL);
    }

    private static int unpackU(long value) {
        return (int) (value >> 32);
    }

    private static int unpackV(long value) {
        return (int) value;
    }

    private static void addIfPresent(Set<Long> remaining, ArrayDeque<Long> queue, int u, int v) {
        long key = pack(u, v);
        // remove both checks whether the face is unvisited and claims it, so no face is queued
        // twice.
        if (remaining.remove(key)) {
            queue.addLast(key);
        }
    }

    private static double[] faceCenter(
            int side,
            int plane,
            int u,
            int v,
            int resolution,
            double ox,
            double oy,
            double oz
    ) {
        // p puts the face on its boundary plane, while a and b are cell midpoints. For example,
        // side 1 at plane 3, u = 0, v = 0, resolution 4 gives (ox + 0.75, oy + 0.125, oz + 0.125).
        double p = plane / (double) resolution;
        double a = (u + 0.5D) / resolution;
        double b = (v + 0.5D) / resolution;
        if (side < 2) {
            return new double[] {ox + p, oy + a, oz + b};
        }
        if (side < 4) {
            return new double[] {ox + a, oy + p, oz + b};
        }
        return new double[] {ox + a, oy + b, oz + p};
    }
}
