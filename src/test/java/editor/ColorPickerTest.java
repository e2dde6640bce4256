/*
 * Tests ColorPicker as a touch listener that moves and scales a view and reports gestures. Each
 * test builds one with the listener helper, feeds it hand-made MotionEvents, and reads back the
 * view's translation and scale along with the callback names recorded in calls. The select
 * listener and the drag listener both write to the same list, so the order between their callbacks
 * is checked too.
 */
package editor;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerTest {

    private final View photo = new View(RuntimeEnvironment.getApplication());
    private final List<String> calls = new ArrayList<>();

    /**
     * Rotation is always on and only scaling varies, so the second test can run the same gesture
     * with scaling on and off.
     */
    private ColorPicker listener(boolean scalable) {
        return new ColorPicker().setRotatable(true).setScalable(scalable)
                .setSelectListener(new ColorPicker.ColorSelectListener() {
                    public void onTouchCallback(View view) { calls.add("touch"); }
                    public void onTouchUpCallback(View view) { calls.add("up"); }
                })
                .setDragListener(new ColorPicker.OnViewTouchCallback() {
                    public void onDragStart(View view, MotionEvent event) { calls.add("drag"); }
                    // onSelect returns false in every test, and one-finger moves still shift the
                    // photo.
                    public boolean onSelect(View view, MotionEvent event) { calls.add("select"); return false; }
                    public void onRelease(View view, MotionEvent event) { calls.add("release"); }
                });
    }

    /**
     * Takes coordinates as x, y pairs, one pair per pointer, and gives pointer i the id i; an odd
     * trailing value is dropped by the division.
     */
    private static MotionEvent event(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Meta and button state are 0, the x and y precision are 1, and the device, edge flags,
        // source and flags are all 0.
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void oneFingerMovesThePhotoAndReportsTouchAndRelease() {
        ColorPicker listener = listener(true);
        listener.onTouch(photo, event(MotionEvent.ACTION_DOWN, 10, 10));
        listener.onTouch(photo, event(MotionEvent.ACTION_MOVE, 40, 30));
        listener.onTouch(photo, event(MotionEvent.ACTION_UP, 40, 30));
        // Moving from (10, 10) to (40, 30) shifts the view 30 across and 20 down.
        assertEquals(30f, photo.getTranslationX(), 0.01f);
        assertEquals(20f, photo.getTranslationY(), 0.01f);
        // Down reports touch, the move reports select, and up reports "up" before release.
        assertEquals(List.of("touch", "select", "up", "release"), calls);
    }

    @Test
    public void twoFingersScaleWithinTheLimitsOnlyWhenScalingIsOn() {
        ColorPicker listener = listener(true);
        listener.onTouch(photo, event(MotionEvent.ACTION_DOWN, 0, 0));
        // The pointer index 1 is packed into the action bits, as a real second-finger-down event
        // carries it.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        listener.onTouch(photo, event(secondDown, 0, 0, 100, 0));
        listener.onTouch(photo, event(MotionEvent.ACTION_MOVE, 0, 0, 200, 0));
        // The fingers start 100 apart and move to 200 apart, which doubles the span, so the scale
        // becomes 2.
        assertEquals(2f, photo.getScaleX(), 0.01f);
        listener.onTouch(photo, event(MotionEvent.ACTION_MOVE, 0, 0, 5000, 0));
        // A far wider spread stops at a scale of 10, and the Y scale follows X.
        assertEquals(10f, photo.getScaleY(), 0.01f);

        View fixed = new View(RuntimeEnvironment.getApplication());
        ColorPicker noScale = listener(false);
        noScale.onTouch(fixed, event(MotionEvent.ACTION_DOWN, 0, 0));
        noScale.onTouch(fixed, event(secondDown, 0, 0, 100, 0));
        noScale.onTouch(fixed, event(MotionEvent.ACTION_MOVE, 0, 0, 200, 0));
        // With scaling off, the same spread leaves the scale at 1.
        assertEquals(1f, fixed.getScaleX(), 0.01f);
    }
}
