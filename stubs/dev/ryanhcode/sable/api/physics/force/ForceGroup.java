// Stand-in for the physics library's ForceGroup: a named kind of queued force.
package dev.ryanhcode.sable.api.physics.force;

public record ForceGroup(String name) {
}
