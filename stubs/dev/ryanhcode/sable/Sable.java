// Stand-in for the physics library's Sable entry point: its HELPER answers velocity look-ups.
package dev.ryanhcode.sable;

import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.minecraft.server.level.ServerLevel;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class Sable {
    public static final Sable HELPER = new Sable();

    private Sable() {
    }

    /**
     * The world velocity of a point, given in plot coordinates, of the sub-level whose plot holds
     * it, less the wind (none here); zero for a point in no plot.
     */
    public Vector3d getVelocityRelativeToAir(ServerLevel level, Vector3dc point, Vector3d dest) {
        final ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        for (ServerSubLevel subLevel : container.getAllSubLevels()) {
            if (subLevel.getPlot().contains(point)) {
                final RigidBodyHandle body = container.physicsSystem().getPhysicsHandle(subLevel);
                final Pose3d pose = subLevel.logicalPose();
                final Vector3d lever = pose.transformPosition(point, new Vector3d()).sub(pose.position());
                return body.getAngularVelocity(dest).cross(lever).add(body.getLinearVelocity(new Vector3d()));
            }
        }
        return dest.zero();
    }
}
