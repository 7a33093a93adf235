/*
 * Drag patch with a center, an integer normal along exactly one axis, and a positive area; a NaN
 * area or any other normal is rejected.
 */
package com.example.realaerodynamic.physics;

public record SurfacePatch(double centerX, double centerY, double centerZ,
                           int normalX, int normalY, int normalZ,
                           double area) {
    public SurfacePatch {
        if (!(area > 0.0) || Math.abs(normalX) + Math.abs(normalY) + Math.abs(normalZ) != 1) {
            throw new IllegalArgumentException("Invalid surface patch");
        }
    }
}
