// Stand-in for the game's GameTestSequence: steps run one a tick, until the test succeeds.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;

public class GameTestSequence {
    private final List<Runnable> steps = new ArrayList<>();
    private int next;
    private boolean succeeded;

    public GameTestSequence thenExecute(Runnable step) {
        steps.add(step);
        return this;
    }

    public GameTestSequence thenExecuteFor(int ticks, Runnable step) {
        for (int i = 0; i < ticks; i++) {
            steps.add(step);
        }
        return this;
    }

    public void thenSucceed() {
        steps.add(() -> succeeded = true);
    }

    /** Host: runs the step of this tick, if any is left. */
    public void tick() {
        if (next < steps.size()) {
            // One step a tick; the game runs ready steps together.
            steps.get(next++).run();
        }
    }

    /** Host: whether the sequence reached its success. */
    public boolean hasSucceeded() {
        return succeeded;
    }
}
