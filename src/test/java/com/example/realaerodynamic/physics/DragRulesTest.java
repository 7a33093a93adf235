/*
 * Checks that the drag law and the air-pressure ratio give exactly zero, never a negative or
 * non-finite value. This covers faces turned away from the given vector and any single zero,
 * negative, NaN or infinite input.
 */
package com.example.realaerodynamic.physics;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.ryanhcode.sable.physics.config.dimension_physics.DimensionPhysicsData;

import net.minecraft.server.level.ServerLevel;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class DragRulesTest {
    /**
     * Its normal is +X (the 1, 0, 0 arguments) and its area is 2.
     */
    private static final SurfacePatch FACING_PLUS_X = new SurfacePatch(0.0, 0.0, 0.0, 1, 0, 0, 2.0);

    @Test
    void dragLawGivesNothingForBackFacesOrBadInputs() {
        // A vector along the normal counts as a back face. A zero vector and a NaN component also
        // give zero area.
        assertEquals(0.0, DragLaw.projectedArea(FACING_PLUS_X, 3.0, 0.0, 0.0));
        assertEquals(0.0, DragLaw.projectedArea(FACING_PLUS_X, 0.0, 0.0, 0.0));
        assertEquals(0.0, DragLaw.projectedArea(FACING_PLUS_X, Double.NaN, 0.0, 0.0));

        // Each of the four arguments is swapped in turn for each bad value while the others stay
        // valid. So any one bad input must zero the force.
        for (double bad : new double[] {0.0, -1.0, Double.NaN, Double.POSITIVE_INFINITY}) {
            assertEquals(0.0, DragLaw.forceMagnitude(bad, 1.0, 20.0, 0.1));
            assertEquals(0.0, DragLaw.forceMagnitude(1.0, bad, 20.0, 0.1));
            assertEquals(0.0, DragLaw.forceMagnitude(1.0, 1.0, bad, 0.1));
            assertEquals(0.0, DragLaw.forceMagnitude(1.0, 1.0, 20.0, bad));
        }
    }

    @Test
    void pressureRatioIsZeroForNegativeOrNonFinitePressure() {
        final ServerLevel level = RealAerodynamicPhysicsTest.newLevel();
        for (double bad : new double[] {-0.5, Double.NaN, Double.POSITIVE_INFINITY}) {
            // Each bad pressure is written to this fresh dimension before the lookup, so no other
            // test's settings are involved.
            DimensionPhysicsData.of(level.dimension()).airPressure = bad;
            assertEquals(0.0, AtmosphereProvider.pressureRatio(level, new Vector3d()));
        }
    }
}
