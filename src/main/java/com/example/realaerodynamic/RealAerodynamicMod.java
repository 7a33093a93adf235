/*
 * Sets up the mod when it loads: the constructor registers the server-side config spec, then calls
 * the physics class's static register method. The mod event bus is passed in but not used.
 */
package com.example.realaerodynamic;

import com.example.realaerodynamic.config.RealAerodynamicConfig;
import com.example.realaerodynamic.physics.RealAerodynamicPhysics;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

import org.slf4j.Logger;

@Mod(RealAerodynamicMod.MOD_ID)
public final class RealAerodynamicMod {
    public static final String MOD_ID = "real_aerodynamic";
    public static final Logger LOGGER = LogUtils.getLogger();

    public RealAerodynamicMod(IEventBus ignoredModBus, ModContainer container) {
        container.registerConfig(ModConfig.Type.SERVER, RealAerodynamicConfig.SERVER_SPEC);
        RealAerodynamicPhysics.register();
    }
}
