// Stand-in for the physics library's RigidBodyHandle: a sub-level's body and its velocities.
package dev.ryanhcode.sable.api.physics.handle;

import dev.ryanhcode.sable.sublevel.SubLevel;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public class RigidBodyHandle {
    private final SubLevel subLevel;
    private final Vector3d linearVelocity = new Vector3d();
    private final Vector3d angularVelocity = new Vector3d();

    public RigidBodyHandle(SubLevel subLevel) {
        this.subLevel = subLevel;
    }

    public boolean isValid() {
        return !subLevel.isRemoved();
    }

    public Vector3d getLinearVelocity(Vector3d dest) {
        return dest.set(linearVelocity);
    }

    /** Host: the angular velocity in world axes, in radians a second. */
    public Vector3d getAngularVelocity(Vector3d dest) {
        return dest.set(angularVelocity);
    }

    public void addLinearAndAngularVelocity(Vector3dc linear, Vector3dc angular) {
        linearVelocity.add(linear);
        angularVelocity.add(angular);
    }
}
