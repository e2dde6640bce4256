/*
 * A single-method interface, so callers can pass a lambda.
 */
package bitmaps;

import android.graphics.Bitmap;

/** Receives a picked or loaded bitmap. */
public interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap);
}
