/*
 * Checks the colour picker's round trip. The caller's bitmap is placed in
 * CreatePictureActivity.extraBitmapB and a touch on the image picks a pixel. The done button then
 * returns that pixel's colour together with the way and position the request carried.
 */
package com.torrolin.babypics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PickColorImageActivityTest {

    @Test
    public void aTappedPixelsColourGoesBackWithTheWayAndPosition() {
        Bitmap canvas = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        canvas.eraseColor(Color.RED);
        // The static field is set before the activity is built. The whole 10×10 bitmap is red, so
        // any pixel the touch maps to should read as red.
        CreatePictureActivity.extraBitmapB = canvas;
        Intent request = new Intent(RuntimeEnvironment.getApplication(), PickColorImageActivity.class)
                .putExtra("way", "txtColor").putExtra("from", "createPhoto").putExtra("visiPosition", 3)
                .putExtra("color", Color.BLUE);
        Activity activity = Robolectric.buildActivity(PickColorImageActivity.class, request).setup().get();
        ImageView image = activity.findViewById(R.id.pick_image);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, (5, 5), form a tap with no movement.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        activity.findViewById(R.id.btn_pick_done).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Color.RED, result.getIntExtra("color", -1));
        assertEquals("txtColor", result.getStringExtra("way"));
        assertEquals(3, result.getIntExtra("position", 0));
    }
}
