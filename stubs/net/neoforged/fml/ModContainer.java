// Stand-in for the loader's ModContainer: keeps each registered config spec under its type.
package net.neoforged.fml;

import java.util.EnumMap;
import java.util.Map;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final Map<ModConfig.Type, ModConfigSpec> configs = new EnumMap<>(ModConfig.Type.class);

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        // Only stores the spec; no config file loads.
        configs.put(type, spec);
    }

    /** Host: the spec the mod registered under this type, or null. */
    public ModConfigSpec getConfig(ModConfig.Type type) {
        return configs.get(type);
    }
}
