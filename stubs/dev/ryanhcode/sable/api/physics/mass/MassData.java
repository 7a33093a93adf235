// Stand-in for the physics library's MassData: mass 1 a non-air block, centred on their mean.
package dev.ryanhcode.sable.api.physics.mass;

import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import dev.ryanhcode.sable.sublevel.plot.PlotChunkHolder;

import net.minecraft.core.BlockPos;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public class MassData {
    private final int blocks;
    private final Vector3d centerOfMass = new Vector3d();

    public MassData(LevelPlot plot) {
        int count = 0;
        for (PlotChunkHolder holder : plot.getLoadedChunks()) {
            for (BlockPos pos : holder.getChunk().blockPositions()) {
                count++;
                centerOfMass.add(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
            }
        }
        this.blocks = count;
        centerOfMass.div(count);
    }

    public boolean isInvalid() {
        return blocks == 0;
    }

    public double getInverseMass() {
        return 1.0 / blocks;
    }

    /** Host: the centre of mass in plot coordinates. */
    public Vector3dc getCenterOfMass() {
        return centerOfMass;
    }
}
