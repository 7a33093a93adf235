/*
 * Builds a server config spec with a "physics" section that holds a drag coefficient and a gravity
 * vector. Each value has a default and an allowed range. The static block creates Server before it
 * calls build, because each entry has to be defined on the builder before the spec is frozen.
 * Other code reads the live values through the public SERVER holder.
 */
package com.example.realaerodynamic.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class RealAerodynamicConfig {
    public static final ModConfigSpec SERVER_SPEC;
    public static final Server SERVER;

    static {
        final ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        SERVER = new Server(builder);
        SERVER_SPEC = builder.build();
    }

    private RealAerodynamicConfig() {
    }

    public static final class Server {
        public final ModConfigSpec.DoubleValue dragCoefficient;
        public final ModConfigSpec.DoubleValue gravityX;
        public final ModConfigSpec.DoubleValue gravityY;
        public final ModConfigSpec.DoubleValue gravityZ;

        private Server(ModConfigSpec.Builder builder) {
            builder.push("physics");
            this.dragCoefficient = builder
                    .comment("Dimensionless multiplier in F = 0.5 * rho * Cd * projectedArea * speed^2. Set 0 to disable Real Aerodynamic drag.")
                    .defineInRange("dragCoefficient", 0.1D, 0.0D, 100.0D);
            this.gravityX = builder
                    .comment("Configured world-space gravity acceleration in blocks/s^2.")
                    .defineInRange("gravityX", 0.0D, -10_000.0D, 10_000.0D);
            // The Y and Z gravity entries have no comment text of their own. They share the
            // ±10,000 range with X. The default of -11 makes gravity point down.
            this.gravityY = builder.defineInRange("gravityY", -11.0D, -10_000.0D, 10_000.0D);
            this.gravityZ = builder.defineInRange("gravityZ", 0.0D, -10_000.0D, 10_000.0D);
            // Closes the "physics" section that push opened, so any later entries land outside it.
            builder.pop();
        }
    }
}
