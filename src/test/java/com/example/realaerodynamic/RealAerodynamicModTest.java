/*
 * Checks that the mod starts under the game-test server and its physics game test passes, and that
 * loading the mod yields RealAerodynamicConfig.SERVER_SPEC as its server config.
 */
package com.example.realaerodynamic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.example.realaerodynamic.config.RealAerodynamicConfig;
import com.example.realaerodynamic.physics.RealAerodynamicGameTest;

import net.minecraft.gametest.framework.GameTestServer;
import net.neoforged.fml.config.ModConfig;

import org.junit.jupiter.api.Test;

class RealAerodynamicModTest {
    @Test
    void modStartsAndPassesItsGameTest() throws Exception {
        // The mod and game-test classes are passed by name, and a result of 0 is required.
        assertEquals(0, GameTestServer.run(RealAerodynamicMod.class.getName(), RealAerodynamicGameTest.class.getName()));
        // This uses assertSame, so the server config must be the very spec object, not an equal
        // one.
        assertSame(RealAerodynamicConfig.SERVER_SPEC,
                GameTestServer.loadMod(RealAerodynamicMod.class).getConfig(ModConfig.Type.SERVER));
    }
}
