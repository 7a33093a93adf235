/*
 * Supplies the air-density factor used by drag, read for each world position from Sable's
 * dimension physics data.
 */
package com.example.realaerodynamic.physics;

import dev.ryanhcode.sable.physics.config.dimension_physics.DimensionPhysicsData;

import net.minecraft.world.level.Level;

import org.joml.Vector3dc;

/** Reads the density factor already synthesized by Sable's base physics. */
public final class AtmosphereProvider {
    private AtmosphereProvider() {
    }

    public static double pressureRatio(final Level level, final Vector3dc worldPosition) {
        final double ratio = DimensionPhysicsData.getAirPressure(level, worldPosition);
        // NaN or infinite readings become 0 and negative ones clamp to 0, so drag is simply
        // switched off there.
        return Double.isFinite(ratio) ? Math.max(0.0, ratio) : 0.0;
    }
}
