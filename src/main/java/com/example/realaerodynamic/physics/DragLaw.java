/*
 * Pure drag formulas for one surface patch: projectedArea scales a patch's area by how squarely it
 * faces the oncoming air, and forceMagnitude turns that area into a quadratic drag force.
 */
package com.example.realaerodynamic.physics;

/** Analytical drag law based on projected area. */
public final class DragLaw {
    public static final double REFERENCE_AIR_DENSITY = 1.225;

    private DragLaw() {
    }

    /**
     * Area of a patch facing the local relative wind. Back-facing patches
     * contribute nothing.
     */
    public static double projectedArea(final SurfacePatch patch, final double velocityX,
                                       final double velocityY, final double velocityZ) {
        final double speed = Math.sqrt(velocityX * velocityX + velocityY * velocityY + velocityZ * velocityZ);
        if (speed <= 1.0E-9 || !Double.isFinite(speed)) {
            return 0.0;
        }

        // Cosine between the outward normal and the reversed flow; for normal +X and flow
        // (-20,0,0) it is -(1*-20)/20 = 1, giving the full area.
        final double incidence = -(patch.normalX() * velocityX
                + patch.normalY() * velocityY
                + patch.normalZ() * velocityZ) / speed;
        return Math.max(0.0, incidence) * patch.area();
    }

    /** Quadratic drag: 0.5 * rho_reference * density_ratio * Cd * area * speed^2. */
    public static double forceMagnitude(final double projectedArea, final double pressureRatio,
                                        final double speed, final double dragCoefficient) {
        // Any non-positive or non-finite input yields zero force rather than a negative or NaN
        // push.
        if (projectedArea <= 0.0 || pressureRatio <= 0.0 || speed <= 0.0 || dragCoefficient <= 0.0
                || !Double.isFinite(projectedArea) || !Double.isFinite(pressureRatio)
                || !Double.isFinite(speed) || !Double.isFinite(dragCoefficient)) {
            return 0.0;
        }
        final double force = 0.5 * REFERENCE_AIR_DENSITY * pressureRatio
                * dragCoefficient * projectedArea * speed * speed;
        // A product that overflows to infinity is also reported as no force.
        return Double.isFinite(force) ? force : 0.0;
    }
}
