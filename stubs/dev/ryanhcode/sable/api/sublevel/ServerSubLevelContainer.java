// Stand-in for the physics library's ServerSubLevelContainer: a level's sub-levels and physics.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class ServerSubLevelContainer {
    /** Plots lie in a row of their own, far from the level's blocks. */
    private static final int FIRST_PLOT_CENTRE = 1 << 20;

    private final ServerLevel level;
    private final List<ServerSubLevel> subLevels = new ArrayList<>();
    private final SubLevelPhysicsSystem physicsSystem;
    private int plotsAllocated;

    public ServerSubLevelContainer(ServerLevel level) {
        this.level = level;
        this.physicsSystem = new SubLevelPhysicsSystem(level, this);
    }

    public List<ServerSubLevel> getAllSubLevels() {
        return Collections.unmodifiableList(subLevels);
    }

    public SubLevelPhysicsSystem physicsSystem() {
        return physicsSystem;
    }

    /** Host: a new empty sub-level in a plot of its own. */
    public ServerSubLevel createSubLevel() {
        final BlockPos centre = new BlockPos(FIRST_PLOT_CENTRE + plotsAllocated++ * LevelPlot.SIZE, 0, FIRST_PLOT_CENTRE);
        final ServerSubLevel subLevel = new ServerSubLevel(level, new LevelPlot(centre));
        subLevels.add(subLevel);
        return subLevel;
    }

    /** Host: removes a sub-level, whose body is then no longer valid. */
    public void removeSubLevel(ServerSubLevel subLevel) {
        subLevel.markRemoved();
        subLevels.remove(subLevel);
    }
}
