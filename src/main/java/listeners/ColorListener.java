/*
 * A single callback with no arguments and no result value.
 */
package listeners;

/** Called by the ads manager when an interstitial is closed, or at once when none is shown: go on. */
public interface ColorListener {
    void onAdClosed();
}
