// Stand-in for the game's GameTestHelper: a running test's level, origin, sequence and assertions.
package net.minecraft.gametest.framework;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class GameTestHelper {
    private final ServerLevel level;
    private final BlockPos origin;
    private final GameTestSequence sequence = new GameTestSequence();

    public GameTestHelper(ServerLevel level, BlockPos origin) {
        this.level = level;
        this.origin = origin;
    }

    public ServerLevel getLevel() {
        return level;
    }

    /** Host: the world position of the test template's origin. */
    public BlockPos getOrigin() {
        return origin;
    }

    /**
     * Unlike the game, every call returns this one sequence.
     */
    public GameTestSequence startSequence() {
        return sequence;
    }

    public void assertTrue(boolean condition, String message) {
        if (!condition) {
            // The game throws GameTestAssertException here instead.
            throw new AssertionError(message);
        }
    }
}
