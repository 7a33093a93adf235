// Stand-in for the physics library's ForceGroups: the registered drag and gravity groups.
package dev.ryanhcode.sable.api.physics.force;

import java.util.function.Supplier;

public final class ForceGroups {
    public static final Supplier<ForceGroup> DRAG = register("drag");
    public static final Supplier<ForceGroup> GRAVITY = register("gravity");

    private ForceGroups() {
    }

    private static Supplier<ForceGroup> register(String name) {
        final ForceGroup group = new ForceGroup(name);
        return () -> group;
    }
}
