// Stand-in for the loader's ModConfig: only the config type the mod registers under.
package net.neoforged.fml.config;

public final class ModConfig {
    private ModConfig() {
    }

    public enum Type {
        /**
         * Only SERVER, unlike the loader's.
         */
        SERVER
    }
}
