/*
 * Four int constants. Being static final primitives, they are inlined into every class that reads
 * them.
 */
package app.billing;

/**
 * Holds resource ids.
 */
public final class BillingLayoutIds {

    public static final int resourceIdFirst = 2131492906;

    public static final int resourceIdSecond = 2131492940;

    public static final int resourceIdThird = 2131492950;

    public static final int resourceIdFourth = 2131493050;

}
