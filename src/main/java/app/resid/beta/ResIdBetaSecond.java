package app.resid.beta;

/**
 * Holds a resource id.
 */
public final class ResIdBetaSecond {

    /**
     * Compile-time constant inlined into callers; they must be recompiled after any change.
     */
    public static final int resourceId = 2131297088;

}
