package de.pellatec.truth;

/**
 * Holds an Android resource id.
 */
public abstract class ThemeResources {
    /**
     * Public and not final, so this is a runtime value any code can reassign.
     */
    public static int themeResId = 2132017879;
}
