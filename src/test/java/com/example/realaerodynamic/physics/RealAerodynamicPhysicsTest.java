/*
 * Runs whole sub-levels through level ticks to check the mod's forces end to end. Gravity comes
 * from the mod config, in world axes. Drag acts on leading faces only, and only when there is both
 * a coefficient and air. A body with no usable surface still gets gravity, and drag comes back
 * after a capture that failed once. Each test starts from the config that defaultConfig sets, and
 * newLevel gives every level its own dimension, so per-dimension physics data set in one test
 * never reaches another.
 */
package com.example.realaerodynamic.physics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.realaerodynamic.RealAerodynamicMod;
import com.example.realaerodynamic.config.RealAerodynamicConfig;

import dev.ryanhcode.sable.api.physics.force.ForceGroups;
import dev.ryanhcode.sable.api.physics.force.QueuedForceGroup;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.neoforge.gametest.SableTestHelper;
import dev.ryanhcode.sable.physics.config.dimension_physics.DimensionPhysicsData;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestServer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Public so the geometry and drag-rule tests can reuse newLevel and spawn.
 */
public class RealAerodynamicPhysicsTest {
    /**
     * Expected velocity changes are acceleration times this tick length.
     */
    private static final double DT = ServerLevel.TICK_SECONDS;
    /**
     * A counter that gives every new level a distinct dimension name.
     */
    private static int dimensions;

    @BeforeAll
    static void loadMod() throws Exception {
        GameTestServer.loadMod(RealAerodynamicMod.class);
    }

    @BeforeEach
    void defaultConfig() {
        // The config values are shared static state that tests change, so they are reset before
        // each test. Gravity of (0, -11, 0) differs from the dimension gravity the tests set, so
        // the tests can tell which one acts.
        RealAerodynamicConfig.SERVER.dragCoefficient.set(0.1);
        RealAerodynamicConfig.SERVER.gravityX.set(0.0);
        RealAerodynamicConfig.SERVER.gravityY.set(-11.0);
        RealAerodynamicConfig.SERVER.gravityZ.set(0.0);
    }

    public static ServerLevel newLevel() {
        // Each call makes a new dimension key (test_0, test_1 and so on), so per-dimension
        // settings start from their defaults.
        return new ServerLevel(new ResourceKey<>("test_" + dimensions++));
    }

    /** A stone block at each given plot offset, moving at the given velocity. */
    public static ServerSubLevel spawn(ServerLevel level, Vector3dc velocity, BlockPos... blocks) {
        return spawn(level, velocity, Blocks.STONE, blocks);
    }

    /** The given block at each given plot offset, moving at the given velocity. */
    static ServerSubLevel spawn(ServerLevel level, Vector3dc velocity, Block block, BlockPos... blocks) {
        // The body is placed at world position (0, 100, 0), and each offset is placed relative to
        // the plot centre.
        final ServerSubLevel subLevel = SableTestHelper.spawnSubLevel(SubLevelContainer.getContainer(level),
                new Vector3d(0.0, 100.0, 0.0), accessor -> {
                    for (BlockPos pos : blocks) {
                        accessor.setBlock(pos, block.defaultBlockState(), 3);
                    }
                });
        // The given velocity is added as linear velocity only, with no angular part.
        body(subLevel).addLinearAndAngularVelocity(velocity, new Vector3d());
        return subLevel;
    }

    static ServerSubLevel cube(ServerLevel level, Vector3dc velocity) {
        final BlockPos[] blocks = new BlockPos[27];
        for (int i = 0; i < 27; i++) {
            // This is the same indexing as the geometry test's cube, so the body spans plot
            // offsets 0 to 3 on each axis.
            blocks[i] = new BlockPos(i % 3, i / 3 % 3, i / 9);
        }
        return spawn(level, velocity, blocks);
    }

    static RigidBodyHandle body(ServerSubLevel subLevel) {
        return SubLevelContainer.getContainer(subLevel.getLevel()).physicsSystem().getPhysicsHandle(subLevel);
    }

    static Vector3d velocity(ServerSubLevel subLevel) {
        // Returns a new vector on each call, so callers may change it, as sub(before) does.
        return body(subLevel).getLinearVelocity(new Vector3d());
    }

    @Test
    void configuredGravityActsInWorldAxesWhileSpinning() {
        // Drag is off so only gravity changes the velocity. The dimension's own gravity of (0, -3,
        // 0) shows that the configured (2, -11, -1) replaces it, since the expected Y is -11 and
        // not -14.
        RealAerodynamicConfig.SERVER.dragCoefficient.set(0.0);
        RealAerodynamicConfig.SERVER.gravityX.set(2.0);
        RealAerodynamicConfig.SERVER.gravityZ.set(-1.0);
        final ServerLevel level = newLevel();
        DimensionPhysicsData.of(level.dimension()).gravity.set(0.0, -3.0, 0.0);
        final ServerSubLevel subLevel = cube(level, new Vector3d());
        // A spin about (1, 2, 3) means the per-tick change must stay along world axes rather than
        // turn with the body.
        body(subLevel).addLinearAndAngularVelocity(new Vector3d(), new Vector3d(1.0, 2.0, 3.0));

        for (int tick = 0; tick < 10; tick++) {
            final Vector3d before = velocity(subLevel);
            level.tick();
            final Vector3d change = velocity(subLevel).sub(before);
            // Every one of ten ticks must add exactly gravity times DT on each axis, for example
            // 2.0 × DT on X.
            assertEquals(2.0 * DT, change.x, 1.0E-9);
            assertEquals(-11.0 * DT, change.y, 1.0E-9);
            assertEquals(-1.0 * DT, change.z, 1.0E-9);
        }
    }

    @Test
    void dragSlowsTheBodyOnTheFacesThatMeetTheAir() {
        final ServerLevel level = newLevel();
        final ServerSubLevel subLevel = cube(level, new Vector3d(20.0, 0.0, 0.0));
        // The drag group records each point force it receives, so the test can see where drag was
        // applied.
        final QueuedForceGroup drag = subLevel.getOrCreateQueuedForceGroup(ForceGroups.DRAG.get());
        level.tick();

        assertFalse(drag.getRecordedPointForces().isEmpty());
        // The body moves along +X and spans plot X from centre to centre + 3. So the face toward
        // the motion is at centre + 3, and every recorded drag point must sit on it with a force
        // pointing along -X.
        final double leadingFace = subLevel.getPlot().getCentre().getX() + 3.0;
        for (Map.Entry<Vector3dc, Vector3dc> force : drag.getRecordedPointForces()) {
            assertEquals(leadingFace, force.getKey().x(), 1.0E-9);
            assertTrue(force.getValue().x() < 0.0);
        }
        assertTrue(velocity(subLevel).x < 20.0);
    }

    @Test
    void noDragWithoutCoefficientOrAir() {
        final ServerLevel thinAir = newLevel();
        // Zero air pressure must stop drag even with the default coefficient of 0.1, leaving X at
        // exactly 20.
        DimensionPhysicsData.of(thinAir.dimension()).airPressure = 0.0;
        final ServerSubLevel inVacuum = cube(thinAir, new Vector3d(20.0, 0.0, 0.0));
        thinAir.tick();
        assertEquals(20.0, velocity(inVacuum).x);

        // The reverse case: normal air but a zero coefficient must also leave the velocity
        // untouched.
        RealAerodynamicConfig.SERVER.dragCoefficient.set(0.0);
        final ServerLevel level = newLevel();
        final ServerSubLevel withoutDrag = cube(level, new Vector3d(20.0, 0.0, 0.0));
        level.tick();
        assertEquals(20.0, velocity(withoutDrag).x);
    }

    @Test
    void bodyWithoutSurfaceKeepsGravityAndOthersKeepDrag() {
        final ServerLevel level = newLevel();
        // Its bounds exceed the surface cell limit even at one cell a block.
        final ServerSubLevel tooLarge = spawn(level, new Vector3d(20.0, 0.0, 0.0),
                new BlockPos(0, 0, 0), new BlockPos(400, 200, 400));
        // A normal cube in the same level shows that the oversized body does not stop drag for the
        // others.
        final ServerSubLevel cube = cube(level, new Vector3d(20.0, 0.0, 0.0));
        level.tick();

        // X is unchanged, so no drag acted, while Y equals exactly one tick of configured gravity,
        // -11 × DT.
        assertEquals(20.0, velocity(tooLarge).x);
        assertEquals(-11.0 * DT, velocity(tooLarge).y, 1.0E-9);
        assertTrue(velocity(cube).x < 20.0);
    }

    @Test
    void surfaceIsRebuiltAfterACaptureFailsOnce() {
        final ServerLevel level = newLevel();
        // An array so the anonymous subclass can increment the count.
        final int[] shapeLookups = {0};
        // Its shape lookup fails once, at the first rescan, and the block stays the same.
        final Block flaky = new Block(Blocks.STONE.shape()) {
            @Override
            public VoxelShape shape() {
                if (++shapeLookups[0] == 2) {
                    throw new IllegalStateException("shape not ready");
                }
                return super.shape();
            }
        };
        final ServerSubLevel subLevel = spawn(level, new Vector3d(20.0, 0.0, 0.0), flaky, new BlockPos(0, 0, 0));
        // This runs 101 ticks, and the test relies on the failed rescan and a later rebuild both
        // falling within them.
        for (int tick = 0; tick <= 100; tick++) {
            level.tick();
        }
        // The X velocity must still fall on one more tick, so drag works again on the rebuilt
        // surface rather than stopping for good after the failure.
        final double before = velocity(subLevel).x;
        level.tick();
        assertTrue(velocity(subLevel).x < before);
    }
}
