// Stand-in for the physics library's DimensionPhysicsData: each dimension's gravity, drag and air.
package dev.ryanhcode.sable.physics.config.dimension_physics;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class DimensionPhysicsData {
    private static final Map<ResourceKey<Level>, DimensionPhysicsData> DIMENSIONS = new HashMap<>();

    /** Host: each value may be set per dimension. */
    public final Vector3d gravity = new Vector3d(0.0, -9.81, 0.0);
    public double universalDrag;
    public double airPressure = 1.0;

    private DimensionPhysicsData() {
    }

    /** Host: the settings of a dimension, made with the defaults on first use. */
    public static DimensionPhysicsData of(ResourceKey<Level> dimension) {
        return DIMENSIONS.computeIfAbsent(dimension, ignored -> new DimensionPhysicsData());
    }

    public static Vector3d getGravity(Level level) {
        return new Vector3d(of(level.dimension()).gravity);
    }

    public static double getUniversalDrag(Level level) {
        return of(level.dimension()).universalDrag;
    }

    public static double getAirPressure(Level level, Vector3dc position) {
        return of(level.dimension()).airPressure;
    }
}
