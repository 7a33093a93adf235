// Stand-in for the game's @GameTest: a static test method, its template and its time limit.
package net.minecraft.gametest.framework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Every member must be given here; the game's annotation has defaults.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GameTest {
    String templateNamespace();

    String template();

    int timeoutTicks();
}
