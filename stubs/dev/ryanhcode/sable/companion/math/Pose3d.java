// Stand-in for the physics library's Pose3d: places a body's plot coordinates in the world.
package dev.ryanhcode.sable.companion.math;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/** The rotation point, in plot coordinates, sits at the world position, turned by the orientation. */
public record Pose3d(Vector3d position, Quaterniond orientation, Vector3d rotationPoint) {
    public Vector3d transformPosition(Vector3dc local, Vector3d dest) {
        return orientation.transform(dest.set(local).sub(rotationPoint)).add(position);
    }

    public Vector3d transformNormalInverse(Vector3dc world, Vector3d dest) {
        return orientation.transformInverse(dest.set(world));
    }
}
