// Stand-in for the physics library's SubLevelPhysicsSystem: moves each sub-level's body a step.
package dev.ryanhcode.sable.sublevel.system;

import dev.ryanhcode.sable.api.physics.force.QueuedForceGroup;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.neoforge.event.ForgeSablePrePhysicsTickEvent;
import dev.ryanhcode.sable.physics.config.dimension_physics.DimensionPhysicsData;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public class SubLevelPhysicsSystem {
    private final ServerLevel level;
    private final ServerSubLevelContainer container;
    private final Map<ServerSubLevel, RigidBodyHandle> bodies = new IdentityHashMap<>();

    public SubLevelPhysicsSystem(ServerLevel level, ServerSubLevelContainer container) {
        this.level = level;
        this.container = container;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public RigidBodyHandle getPhysicsHandle(ServerSubLevel subLevel) {
        return bodies.computeIfAbsent(subLevel, RigidBodyHandle::new);
    }

    /**
     * Host: posts the pre-physics tick, then gives each live body its queued linear impulses and
     * the dimension's gravity, and moves it; there is no torque model.
     */
    public void step(double dt) {
        NeoForge.EVENT_BUS.post(new ForgeSablePrePhysicsTickEvent(this, dt));
        bodies.keySet().removeIf(SubLevel::isRemoved);
        final Vector3d gravity = DimensionPhysicsData.getGravity(level);
        for (ServerSubLevel subLevel : container.getAllSubLevels()) {
            final Pose3d pose = subLevel.logicalPose();
            final Vector3d impulse = new Vector3d();
            for (QueuedForceGroup group : subLevel.queuedForceGroups()) {
                impulse.add(group.getForceTotal().getLinearImpulse());
            }
            subLevel.queuedForceGroups().clear();
            final MassData mass = subLevel.getMassTracker();
            if (mass.isInvalid()) {
                continue;
            }
            final RigidBodyHandle body = getPhysicsHandle(subLevel);
            final Vector3d deltaVelocity = pose.orientation().transform(impulse).mul(mass.getInverseMass())
                    .fma(dt, gravity);
            body.addLinearAndAngularVelocity(deltaVelocity, new Vector3d());
            pose.position().fma(dt, body.getLinearVelocity(new Vector3d()));
            final Vector3d spin = body.getAngularVelocity(new Vector3d());
            pose.orientation().premul(new Quaterniond().integrate(dt, spin.x, spin.y, spin.z)).normalize();
        }
    }
}
