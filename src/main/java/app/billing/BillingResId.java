package app.billing;

/**
 * Holds a resource id.
 */
public final class BillingResId {

    /**
     * Compile-time constant inlined into callers; they must be recompiled after any change.
     */
    public static final int resourceId = 2131099706;

}
