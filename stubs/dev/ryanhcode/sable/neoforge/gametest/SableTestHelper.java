// Stand-in for the physics library's game-test helper: spawns sub-levels for a test.
package dev.ryanhcode.sable.neoforge.gametest;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.plot.EmbeddedPlotLevelAccessor;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class SableTestHelper {
    private SableTestHelper() {
    }

    /** A new sub-level whose blocks the builder places, with its centre of mass at the position. */
    public static ServerSubLevel spawnSubLevel(ServerSubLevelContainer container, Vector3dc worldPosition,
                                               Consumer<EmbeddedPlotLevelAccessor> builder) {
        final ServerSubLevel subLevel = container.createSubLevel();
        builder.accept(subLevel.getPlot().getEmbeddedLevelAccessor());
        final Pose3d pose = subLevel.logicalPose();
        pose.rotationPoint().set(subLevel.getMassTracker().getCenterOfMass());
        pose.position().set(worldPosition);
        return subLevel;
    }

    public static Vector3d absolutePosition(GameTestHelper helper, Vector3dc relative) {
        final BlockPos origin = helper.getOrigin();
        return new Vector3d(relative).add(origin.getX(), origin.getY(), origin.getZ());
    }
}
