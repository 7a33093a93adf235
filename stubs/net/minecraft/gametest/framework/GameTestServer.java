// Stand-in for the game-test server: loads mods as the loader does and runs their game tests.
package net.minecraft.gametest.framework;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.gametest.GameTestHolder;

public final class GameTestServer {
    private static final ResourceKey<Level> OVERWORLD = new ResourceKey<>("overworld");
    private static final BlockPos TEST_ORIGIN = new BlockPos(0, 64, 0);
    private static final Map<Class<?>, ModContainer> LOADED_MODS = new HashMap<>();

    private GameTestServer() {
    }

    public static void main(String[] args) throws ReflectiveOperationException, IOException {
        final int failed = run(args);
        if (failed > 0) {
            throw new IllegalStateException(failed + " game test(s) failed");
        }
    }

    /** Loads each named @Mod class, runs each named @GameTestHolder class; returns the failures. */
    public static int run(String... classNames) throws ReflectiveOperationException, IOException {
        int passed = 0;
        int failed = 0;
        for (String name : classNames) {
            final Class<?> type = Class.forName(name);
            if (type.isAnnotationPresent(Mod.class)) {
                loadMod(type);
            }
            final GameTestHolder holder = type.getAnnotation(GameTestHolder.class);
            if (holder == null) {
                continue;
            }
            for (Method method : type.getDeclaredMethods()) {
                final GameTest test = method.getAnnotation(GameTest.class);
                if (test == null || !Modifier.isStatic(method.getModifiers())) {
                    continue;
                }
                final String failure = runTest(method, test);
                final String testName = holder.value() + ":" + method.getName();
                if (failure == null) {
                    passed++;
                    System.out.println("PASSED " + testName);
                } else {
                    failed++;
                    System.out.println("FAILED " + testName + ": " + failure);
                }
            }
        }
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
        System.out.println(passed + " passed, " + failed + " failed");
        return failed;
    }

    /**
     * Constructs a @Mod class once per JVM with its own mod bus and container, as the loader does,
     * after checking that the mod metadata declares its id.
     */
    public static synchronized ModContainer loadMod(Class<?> modClass) throws ReflectiveOperationException, IOException {
        ModContainer container = LOADED_MODS.get(modClass);
        if (container == null) {
            final String modId = modClass.getAnnotation(Mod.class).value();
            // NeoForge's loader parses this file as TOML, but this stub only searches the text, so
            // the line must match the spacing modId = "id" exactly.
            try (InputStream metadata = modClass.getResourceAsStream("/META-INF/neoforge.mods.toml")) {
                if (metadata == null || !new String(metadata.readAllBytes(), StandardCharsets.UTF_8)
                        .contains("modId = \"" + modId + "\"")) {
                    throw new IllegalStateException("No mod metadata declares mod id " + modId);
                }
            }
            container = new ModContainer();
            // Only this exact constructor is looked up here, while NeoForge also accepts other
            // orders and subsets of these parameters.
            modClass.getConstructor(IEventBus.class, ModContainer.class)
                    .newInstance(BusBuilder.builder().build(), container);
            LOADED_MODS.put(modClass, container);
        }
        return container;
    }

    /** Runs one test on a fresh level; returns why it failed, or null when it passed. */
    private static String runTest(Method method, GameTest test) {
        // Every test gets an empty level here, while the game first places the structure named by
        // template, which this stub never reads.
        final GameTestHelper helper = new GameTestHelper(new ServerLevel(OVERWORLD), TEST_ORIGIN);
        try {
            method.invoke(null, helper);
            for (int tick = 0; tick < test.timeoutTicks(); tick++) {
                helper.getLevel().tick();
                helper.startSequence().tick();
                // Only a sequence reaching thenSucceed passes here, while the game's helper also
                // has succeed().
                if (helper.startSequence().hasSucceeded()) {
                    return null;
                }
            }
            return "timed out after " + test.timeoutTicks() + " ticks";
        } catch (InvocationTargetException failure) {
            return String.valueOf(failure.getCause());
        } catch (RuntimeException | AssertionError | IllegalAccessException failure) {
            return String.valueOf(failure);
        }
    }
}
