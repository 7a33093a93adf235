// Stand-in for the game's CollisionContext: the empty context, with no entity's rules.
package net.minecraft.world.phys.shapes;

public final class CollisionContext {
    private static final CollisionContext EMPTY = new CollisionContext();

    private CollisionContext() {
    }

    public static CollisionContext empty() {
        return EMPTY;
    }
}
