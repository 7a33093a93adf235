/*
 * Immutable axis-aligned box given by its two corners. The constructor only accepts boxes with
 * positive extent on every axis. Boxes order lexicographically by minX, minY, minZ, then maxX,
 * maxY, maxZ, which gives a full ordering for deterministic sorting.
 */
package com.example.realaerodynamic.geometry;

public record CollisionBox(
        double minX,
        double minY,
        double minZ,
        double maxX,
        double maxY,
        double maxZ
) implements Comparable<CollisionBox> {
    public CollisionBox {
        // The check is written as a negation so that NaN coordinates, which fail every <
        // comparison, are rejected along with flat or inverted boxes.
        if (!(minX < maxX && minY < maxY && minZ < maxZ)) {
            throw new IllegalArgumentException("Empty collision box");
        }
    }

    @Override
    public int compareTo(CollisionBox other) {
        // Double.compare is used instead of < so that -0.0 and 0.0 sort in a fixed order and the
        // ordering stays total.
        int result = Double.compare(this.minX, other.minX);
        if (result != 0) {
            return result;
        }
        result = Double.compare(this.minY, other.minY);
        if (result != 0) {
            return result;
        }
        result = Double.compare(this.minZ, other.minZ);
        if (result != 0) {
            return result;
        }
        result = Double.compare(this.maxX, other.maxX);
        if (result != 0) {
            return result;
        }
        result = Double.compare(this.maxY, other.maxY);
        if (result != 0) {
            return result;
        }
        return Double.compare(this.maxZ, other.maxZ);
    }
}
