// Stand-in for the physics library's SubLevel: a moving piece of a level, until it is removed.
package dev.ryanhcode.sable.sublevel;

public abstract class SubLevel {
    private boolean removed;

    public boolean isRemoved() {
        return removed;
    }

    /** Host: marks the sub-level removed. */
    public void markRemoved() {
        removed = true;
    }
}
