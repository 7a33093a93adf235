/*
 * Applies configurable gravity and per-patch aerodynamic drag to every live Sable sublevel before
 * each physics step. register puts onPrePhysicsTick on the NeoForge event bus, and that handler
 * walks the level's sublevels and calls applyToBody. applyToBody first adds the gravity
 * correction, then sums drag impulses over cached surface patches into Sable's queued force
 * groups. Geometry for each body is cached in an identity map and rescanned periodically. Entries
 * are dropped once their sublevel is removed, and the whole cache is cleared when the server
 * stops; register must run once before any tick.
 */
package com.example.realaerodynamic.physics;

import com.example.realaerodynamic.RealAerodynamicMod;
import com.example.realaerodynamic.config.RealAerodynamicConfig;
import com.example.realaerodynamic.geometry.CollisionBox;
import com.example.realaerodynamic.geometry.CollisionGeometryCapture;
import com.example.realaerodynamic.geometry.SurfaceGeometry;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.physics.force.ForceGroups;
import dev.ryanhcode.sable.api.physics.force.QueuedForceGroup;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.neoforge.event.ForgeSablePrePhysicsTickEvent;
import dev.ryanhcode.sable.physics.config.dimension_physics.DimensionPhysicsData;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

import org.joml.Vector3d;

public final class RealAerodynamicPhysics {
    /**
     * Geometry is recaptured at most once per this many game ticks for each body, unless its
     * surface is missing.
     */
    private static final int GEOMETRY_RESCAN_TICKS = 100;
    /**
     * Keyed by object identity, so each sublevel instance owns one state regardless of equals.
     */
    private static final Map<ServerSubLevel, BodyState> BODIES = new IdentityHashMap<>();
    /**
     * Dimensions whose base physics have already been logged during this server run.
     */
    private static final Set<ResourceKey<Level>> LOGGED_DIMENSIONS = new HashSet<>();

    private RealAerodynamicPhysics() {
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(RealAerodynamicPhysics::onPrePhysicsTick);
        NeoForge.EVENT_BUS.addListener(RealAerodynamicPhysics::onServerStopped);
    }

    private static void onPrePhysicsTick(final ForgeSablePrePhysicsTickEvent event) {
        final double dt = event.getTimeStep();
        // A zero, negative or non-finite step would make every impulse meaningless, so the whole
        // tick is skipped.
        if (dt <= 0.0 || !Double.isFinite(dt)) {
            return;
        }

        final SubLevelPhysicsSystem physics = event.getPhysicsSystem();
        final ServerLevel level = physics.getLevel();
        // Set.add returns true only the first time, so the summary is logged once per dimension.
        if (LOGGED_DIMENSIONS.add(level.dimension())) {
            final Vector3d gravity = DimensionPhysicsData.getGravity(level);
            RealAerodynamicMod.LOGGER.info(
                    "Resolved Sable base physics for {}: universal_drag={}, gravity=[{},{},{}]; configured gravity=[{},{},{}]",
                    level.dimension().location(), DimensionPhysicsData.getUniversalDrag(level),
                    gravity.x, gravity.y, gravity.z,
                    RealAerodynamicConfig.SERVER.gravityX.get(), RealAerodynamicConfig.SERVER.gravityY.get(),
                    RealAerodynamicConfig.SERVER.gravityZ.get());
        }
        final ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        if (container == null) {
            return;
        }

        final long tick = level.getGameTime();
        for (final ServerSubLevel subLevel : container.getAllSubLevels()) {
            if (subLevel.isRemoved()) {
                continue;
            }
            applyToBody(physics, subLevel, dt, tick);
        }
        // Drops cached state for removed sublevels so the map does not keep holding them.
        BODIES.keySet().removeIf(SubLevel::isRemoved);
    }

    private static void applyToBody(final SubLevelPhysicsSystem physics, final ServerSubLevel subLevel,
                                    final double dt, final long tick) {
        final RigidBodyHandle body = physics.getPhysicsHandle(subLevel);
        if (body == null || !body.isValid()) {
            return;
        }

        final MassData mass = subLevel.getMassTracker();
        if (mass.isInvalid()) {
            return;
        }
        // Gravity is applied before any geometry work, so a body still gets it when surface
        // capture fails or yields no patches.
        applyConfiguredGravity(subLevel, mass, dt);

        final BodyState state = BODIES.computeIfAbsent(subLevel, ignored -> new BodyState());
        // The first scan is triggered by the null surface; after that, rescans follow every 100
        // ticks, e.g. a scan at tick 500 is repeated at tick 600.
        if (state.surface == null || tick - state.lastGeometryScan >= GEOMETRY_RESCAN_TICKS) {
            state.lastGeometryScan = tick;
            try {
                final List<CollisionBox> boxes = CollisionGeometryCapture.capture(subLevel);
                // The surface is rebuilt only when it is missing or the captured boxes differ,
                // which keeps unchanged bodies from doing that work.
                if (state.surface == null || !boxes.equals(state.boxes)) {
                    state.boxes = boxes;
                    state.surface = SurfaceGeometry.fromBoxes(boxes);
                    RealAerodynamicMod.LOGGER.info("Surface geometry for {}: {} boxes, {} local patches, {} cells/block",
                            subLevel.getUniqueId(), boxes.size(), state.surface.patches().size(),
                            state.surface.cellsPerBlock());
                }
            } catch (final RuntimeException failure) {
                // Skip this body for this tick and rebuild the surface on the next one.
                state.surface = null;
                RealAerodynamicMod.LOGGER.error("Cannot build drag surface for {}: {}",
                        subLevel.getUniqueId(), failure.getMessage());
                return;
            }
        }
        if (state.surface == null || state.surface.patches().isEmpty()) {
            return;
        }

        // The drag force group is fetched lazily, so a body whose patches all produce no force
        // never creates one.
        QueuedForceGroup dragGroup = null;
        for (final SurfacePatch patch : state.surface.patches()) {
            final Vector3d localPoint = new Vector3d(patch.centerX(), patch.centerY(), patch.centerZ());
            // The point's velocity relative to the air is in world space; it is turned into the
            // body's local frame so it matches the local patch normals.
            final Vector3d relativeWorld = Sable.HELPER.getVelocityRelativeToAir(
                    subLevel.getLevel(), localPoint, new Vector3d());
            if (!relativeWorld.isFinite()) {
                continue;
            }
            final Vector3d relativeLocal = subLevel.logicalPose().transformNormalInverse(
                    relativeWorld, new Vector3d());
            final double speed = relativeLocal.length();
            // Near-zero relative speed is skipped so the impulse never divides by it.
            if (speed <= 1.0E-6 || !Double.isFinite(speed)) {
                continue;
            }

            // The oncoming air, which DragLaw expects, is the opposite of that velocity.
            final double area = DragLaw.projectedArea(
                    patch, -relativeLocal.x, -relativeLocal.y, -relativeLocal.z);
            if (!(area > 0.0)) {
                continue;
            }

            final Vector3d worldPoint = subLevel.logicalPose().transformPosition(localPoint, new Vector3d());
            // Density is sampled at the patch's world position, so separate patches of one body
            // can see different pressure.
            final double pressureRatio = AtmosphereProvider.pressureRatio(subLevel.getLevel(), worldPoint);
            final double force = DragLaw.forceMagnitude(area, pressureRatio, speed,
                    RealAerodynamicConfig.SERVER.dragCoefficient.get());
            if (!(force > 0.0)) {
                continue;
            }

            // Impulse opposes the point's velocity relative to the air.
            final Vector3d impulse = relativeLocal.mul(-force * dt / speed, new Vector3d());
            if (!impulse.isFinite()) {
                continue;
            }
            if (dragGroup == null) {
                dragGroup = subLevel.getOrCreateQueuedForceGroup(ForceGroups.DRAG.get());
            }
            // Each patch's impulse is applied at that patch's local center rather than at the
            // center of mass.
            dragGroup.applyAndRecordPointForce(localPoint, impulse);
        }
    }

    /**
     * Applies only our custom gravity minus Sable's already-applied dimension
     * gravity.
     */
    private static void applyConfiguredGravity(final ServerSubLevel subLevel, final MassData mass,
                                               final double dt) {
        final double inverseMass = mass.getInverseMass();
        // A non-positive or non-finite inverse mass gives no usable mass, so no correction is
        // applied.
        if (inverseMass <= 0.0 || !Double.isFinite(inverseMass)) {
            return;
        }

        final Vector3d nativeGravity = DimensionPhysicsData.getGravity(subLevel.getLevel());
        // Configured (0,-11,0) against a dimension gravity of (0,-10,0) yields a correction of
        // (0,-1,0); equal vectors yield none.
        final Vector3d correctionWorld = new Vector3d(
                RealAerodynamicConfig.SERVER.gravityX.get(),
                RealAerodynamicConfig.SERVER.gravityY.get(),
                RealAerodynamicConfig.SERVER.gravityZ.get()).sub(nativeGravity);
        if (!correctionWorld.isFinite() || correctionWorld.lengthSquared() < 1.0E-18) {
            return;
        }

        // The correction is rotated into the body's local frame before it is queued as a linear
        // impulse.
        final Vector3d correctionLocal = subLevel.logicalPose().transformNormalInverse(
                correctionWorld, new Vector3d());
        // Dividing by inverse mass multiplies by mass, turning the acceleration into an impulse:
        // mass 2 (inverse 0.5) with dt 0.05 and correction (0,-1,0) gives (0,-0.1,0).
        final Vector3d impulse = correctionLocal.mul(dt / inverseMass, new Vector3d());
        if (impulse.isFinite()) {
            subLevel.getOrCreateQueuedForceGroup(ForceGroups.GRAVITY.get())
                    .getForceTotal().applyLinearImpulse(impulse);
        }
    }

    private static void onServerStopped(final ServerStoppedEvent ignored) {
        BODIES.clear();
        LOGGED_DIMENSIONS.clear();
    }

    /**
     * Per-body cache holding the last captured boxes for change detection, the surface built from
     * them, and the game tick of the last capture attempt.
     */
    private static final class BodyState {
        List<CollisionBox> boxes = List.of();
        SurfaceGeometry surface;
        long lastGeometryScan = Long.MIN_VALUE;
    }
}
