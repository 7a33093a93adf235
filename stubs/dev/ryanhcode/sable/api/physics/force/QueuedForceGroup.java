// Stand-in for the physics library's QueuedForceGroup: impulses queued on a body until its next step.
package dev.ryanhcode.sable.api.physics.force;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public class QueuedForceGroup {
    private final ForceTotal forceTotal = new ForceTotal();
    private final List<Map.Entry<Vector3dc, Vector3dc>> pointForces = new ArrayList<>();

    public ForceTotal getForceTotal() {
        return forceTotal;
    }

    /** Adds the impulse to the total and records it with its point, both in the body's frame. */
    public void applyAndRecordPointForce(Vector3dc point, Vector3dc impulse) {
        forceTotal.applyLinearImpulse(impulse);
        pointForces.add(Map.entry(new Vector3d(point), new Vector3d(impulse)));
    }

    /** Host: each recorded point with its impulse. */
    public List<Map.Entry<Vector3dc, Vector3dc>> getRecordedPointForces() {
        return pointForces;
    }
}
