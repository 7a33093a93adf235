// Stand-in for the physics library's ServerSubLevel: its plot, pose, mass and queued forces.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.api.physics.force.ForceGroup;
import dev.ryanhcode.sable.api.physics.force.QueuedForceGroup;
import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public class ServerSubLevel extends SubLevel {
    private final ServerLevel level;
    private final LevelPlot plot;
    private final UUID uniqueId = UUID.randomUUID();
    private final Pose3d pose = new Pose3d(new Vector3d(), new Quaterniond(), new Vector3d());
    private final Map<ForceGroup, QueuedForceGroup> queuedForceGroups = new LinkedHashMap<>();

    public ServerSubLevel(ServerLevel level, LevelPlot plot) {
        this.level = level;
        this.plot = plot;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public LevelPlot getPlot() {
        return plot;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Pose3d logicalPose() {
        return pose;
    }

    public MassData getMassTracker() {
        return new MassData(plot);
    }

    public QueuedForceGroup getOrCreateQueuedForceGroup(ForceGroup group) {
        return queuedForceGroups.computeIfAbsent(group, ignored -> new QueuedForceGroup());
    }

    /** Host: the groups queued since the last step; clearing it drops them. */
    public Collection<QueuedForceGroup> queuedForceGroups() {
        return queuedForceGroups.values();
    }
}
