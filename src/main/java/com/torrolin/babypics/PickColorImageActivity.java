/*
 * Lets the user tap a pixel of the editor's shared bitmap to take its colour, then returns that
 * colour to the caller. onCreate shows the starting colour from the intent in a swatch. The touch
 * listener updates the color field and the swatch on each finished tap that lands inside the
 * bitmap. Done copies the field into the result together with the caller's own values. Cancel
 * finishes without setting a result, so the caller gets RESULT_CANCELED.
 */
package com.torrolin.babypics;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Picks a colour from the editor's canvas (requests 8624 and 45670): shows
 * CreatePictureActivity.extraBitmapB; a tap takes the colour of that pixel, done returns RESULT_OK
 * with "color", and "way" and "position" echoed from "way" and "visiPosition". Back cancels.
 */
public class PickColorImageActivity extends Activity {

    /**
     * The colour Done returns. It starts as the intent's "color", or -1 (all bits set, so opaque
     * white as ARGB) when that extra is absent.
     */
    private int color;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_color_image);
        color = getIntent().getIntExtra("color", -1);
        final View swatch = findViewById(R.id.picked_color);
        swatch.setBackgroundColor(color);
        final ImageView image = findViewById(R.id.pick_image);
        // Read once here, and the listener keeps this reference. When it is null, every tap is
        // ignored and Done returns the starting colour.
        final Bitmap bitmap = CreatePictureActivity.extraBitmapB;
        image.setImageBitmap(bitmap);
        image.setOnTouchListener((view, event) -> {
            // Only ACTION_UP picks, so after a drag the colour comes from where the finger lifted.
            if (bitmap != null && event.getAction() == MotionEvent.ACTION_UP) {
                // from the view's point to the bitmap's pixel
                float[] point = {event.getX(), event.getY()};
                Matrix inverse = new Matrix();
                // The image matrix maps bitmap pixels to view coordinates under the ImageView's
                // scaling, so its inverse maps the touch back to a pixel. For example, with a 2x
                // scale and no offset, a tap at (100, 60) becomes pixel (50, 30).
                image.getImageMatrix().invert(inverse);
                inverse.mapPoints(point);
                int x = (int) point[0], y = (int) point[1];
                // Taps in the empty area around a fitted image map outside the bitmap, where
                // getPixel would throw.
                if (x >= 0 && y >= 0 && x < bitmap.getWidth() && y < bitmap.getHeight()) {
                    color = bitmap.getPixel(x, y);
                    swatch.setBackgroundColor(color);
                }
            }
            // Returning true for every event, including ACTION_DOWN, keeps the rest of the gesture
            // coming to this listener, so ACTION_UP arrives.
            return true;
        });
        findViewById(R.id.btn_pick_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.btn_pick_done).setOnClickListener(v -> {
            Intent result = new Intent();
            result.putExtra("color", color);
            result.putExtra("way", getIntent().getStringExtra("way"));
            result.putExtra("position", getIntent().getIntExtra("visiPosition", 0));
            setResult(RESULT_OK, result);
            finish();
        });
    }
}
