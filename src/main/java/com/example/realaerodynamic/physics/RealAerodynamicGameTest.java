/*
 * Runs one in-world game test on Sable's gravity template: it spawns a 3x3x3 stone body forty
 * blocks up, then drives it through a timed sequence that checks configured drag alone and then
 * configured gravity alone. The sequence steps share the body handle and a one-slot array. They
 * change the server config in place, so each phase depends on the values set by the step before
 * it.
 */
package com.example.realaerodynamic.physics;

import com.example.realaerodynamic.RealAerodynamicMod;
import com.example.realaerodynamic.config.RealAerodynamicConfig;

import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.neoforge.gametest.SableTestHelper;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

import org.joml.Vector3d;

@GameTestHolder("real_aerodynamic")
@PrefixGameTestTemplate(false)
public final class RealAerodynamicGameTest {
    private RealAerodynamicGameTest() {
    }

    @GameTest(templateNamespace = "sable", template = "physicstest.gravity", timeoutTicks = 400)
    public static void configurableDragAndGravity(final GameTestHelper helper) {
        // Sable must have a sublevel container for the test level; without one there is nothing to
        // spawn into.
        final ServerSubLevelContainer container = SubLevelContainer.getContainer(helper.getLevel());
        if (container == null) {
            throw new IllegalStateException("Sable sublevel container unavailable");
        }

        final SubLevelPhysicsSystem physics = container.physicsSystem();
        // The body is built from 27 stone blocks at local coordinates 0 to 2 on each axis.
        final ServerSubLevel subLevel = SableTestHelper.spawnSubLevel(container,
                new Vector3d(SableTestHelper.absolutePosition(helper, new Vector3d(2.5, 40.0, 2.5))),
                accessor -> {
                    for (int x = 0; x < 3; x++) {
                        for (int y = 0; y < 3; y++) {
                            for (int z = 0; z < 3; z++) {
                                accessor.setBlock(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState(), 3);
                            }
                        }
                    }
                });
        final RigidBodyHandle body = physics.getPhysicsHandle(subLevel);
        // Lambdas need an effectively final holder, so the measured speed lives in a one-element
        // array.
        final double[] dragSpeed = {Double.NaN};

        helper.startSequence()
                .thenExecute(() -> {
                    // Zero configured gravity makes the correction cancel the dimension gravity,
                    // so only drag acts on the body in the first phase.
                    RealAerodynamicConfig.SERVER.gravityX.set(0.0);
                    RealAerodynamicConfig.SERVER.gravityY.set(0.0);
                    RealAerodynamicConfig.SERVER.gravityZ.set(0.0);
                    RealAerodynamicConfig.SERVER.dragCoefficient.set(0.1);
                })
                .thenExecuteFor(20, () -> {
                })
                .thenExecute(() -> body.addLinearAndAngularVelocity(new Vector3d(20.0, 0.0, 0.0), new Vector3d()))
                .thenExecuteFor(40, () -> {
                })
                .thenExecute(() -> {
                    dragSpeed[0] = body.getLinearVelocity(new Vector3d()).length();
                    // Speed must fall below 19 from the 20 pushed in, yet stay above zero.
                    helper.assertTrue(dragSpeed[0] < 19.0 && dragSpeed[0] > 0.0,
                            "configured projected-area drag must decelerate the body without reversing it");
                    RealAerodynamicMod.LOGGER.info("REAL AERODYNAMIC GAMETEST: Cd=0.1 reduced 3x3x3 body speed from 20.0 to {} m/s in 40 ticks",
                            dragSpeed[0]);

                    // Stop the body, then switch from drag to configured gravity.
                    final Vector3d current = body.getLinearVelocity(new Vector3d());
                    // Adding the negated velocity zeroes the linear velocity, so the gravity phase
                    // starts from rest.
                    body.addLinearAndAngularVelocity(current.negate(new Vector3d()), new Vector3d());
                    RealAerodynamicConfig.SERVER.dragCoefficient.set(0.0);
                    // Drag is turned off so the vertical speed measured next comes from the
                    // configured -11 gravity alone.
                    RealAerodynamicConfig.SERVER.gravityY.set(-11.0);
                })
                .thenExecuteFor(20, () -> {
                })
                .thenExecute(() -> {
                    final double verticalSpeed = body.getLinearVelocity(new Vector3d()).y;
                    // Only a bound is asserted, so the check confirms downward acceleration
                    // without requiring an exact speed.
                    helper.assertTrue(verticalSpeed < -5.0,
                            "configured -11 blocks/s^2 gravity must accelerate the body downward");
                    RealAerodynamicMod.LOGGER.info("REAL AERODYNAMIC GAMETEST: gravityY=-11 produced vertical speed {} m/s in 20 ticks with aerodynamic drag disabled",
                            verticalSpeed);
                })
                .thenSucceed();
    }
}
