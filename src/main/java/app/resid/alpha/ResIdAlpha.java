package app.resid.alpha;

/**
 * Holds a resource id.
 */
public final class ResIdAlpha {

    /**
     * Compile-time constant, so callers inline it; changing it needs their recompilation.
     */
    public static final int resourceId = 2131231204;

}
