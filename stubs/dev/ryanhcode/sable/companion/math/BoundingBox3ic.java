// Stand-in for the physics library's BoundingBox3ic: an inclusive integer box.
package dev.ryanhcode.sable.companion.math;

public record BoundingBox3ic(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
}
