// Stand-in for the physics library's SubLevelContainer: finds the sub-level container of a level.
package dev.ryanhcode.sable.api.sublevel;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;

public final class SubLevelContainer {
    private static final Map<ServerLevel, ServerSubLevelContainer> CONTAINERS = new HashMap<>();

    private SubLevelContainer() {
    }

    public static ServerSubLevelContainer getContainer(ServerLevel level) {
        return CONTAINERS.computeIfAbsent(level, ServerSubLevelContainer::new);
    }
}
