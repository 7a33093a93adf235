// Stand-in for the game's ServerLevel: each tick advances the game time and steps the physics.
package net.minecraft.server.level;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    /** One game tick at 20 ticks per second. */
    public static final double TICK_SECONDS = 0.05;

    public ServerLevel(ResourceKey<Level> dimension) {
        super(dimension);
    }

    /** Host: one game tick. */
    public void tick() {
        gameTime++;
        SubLevelContainer.getContainer(this).physicsSystem().step(TICK_SECONDS);
    }
}
