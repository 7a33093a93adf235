// Stand-in for the physics library's force total of a queued group: the summed linear impulse.
package dev.ryanhcode.sable.api.physics.force;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public class ForceTotal {
    private final Vector3d linearImpulse = new Vector3d();

    public void applyLinearImpulse(Vector3dc impulse) {
        linearImpulse.add(impulse);
    }

    /** Host: the impulse summed so far, in the body's local frame. */
    public Vector3dc getLinearImpulse() {
        return linearImpulse;
    }
}
