/*
 * Shared helpers that open the editor as the template screens do and feed it finger-like input.
 * open reads the first FREEDESIGN template from TemplateDatabase, writes a solid blue PNG into
 * Pictures, and starts CreatePictureActivity with the extras the editor reads, after making
 * AsyncTasks run inline. The touch helpers map view-local points into window coordinates and
 * dispatch them through the root view, so hit-testing picks the topmost view at that spot; each
 * ends by idling the main looper so posted work has run before the caller asserts.
 */
package com.torrolin.babypics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Opens the editor as the template screens do: the first free design, with one photo on the emulated storage. */
final class EditorTestSetup {
    /**
     * Writes a solid 60 by 80 PNG of the given colour under Pictures and returns its file URI; an
     * existing file of that name is overwritten.
     */
    static Uri photo(String name, int color) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        // The emulated storage starts empty for each test, so the Pictures folder may need
        // creating.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    static CreatePictureActivity open() throws Exception {
        // AsyncTask work now runs on the calling thread, so its results are posted by the time the
        // looper idles; this must happen before the activity is built.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TemplateDatabase db = TemplateDatabase.getInstance(RuntimeEnvironment.getApplication());
        // get(0) throws if no FREEDESIGN template exists, so the database must come pre-filled
        // with the free designs.
        int id = db.getTemplatesByCategory("FREEDESIGN").get(0).getTemplateId();
        db.close();
        ArrayList<Uri> photos = new ArrayList<>();
        photos.add(photo("baby.png", Color.BLUE));
        // The extras mirror the template screens: category, template id, ratio, position and the
        // list of photo URIs.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreatePictureActivity.class)
                .putExtra("categoryName", "freedesign").putExtra("template_id", id).putExtra("ratio", "3:4")
                .putExtra("positionTemp", 0).putParcelableArrayListExtra("arrayListUri", photos);
        // visible() attaches the activity to a window, so views are laid out and events through
        // the root view reach them.
        CreatePictureActivity activity = Robolectric.buildActivity(CreatePictureActivity.class, intent).setup().visible().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps the list item as a finger would, so the list's own touch listener reports it. */
    static void tapItem(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        // findViewHolderForAdapterPosition returns null for an item not laid out, which is why the
        // scroll and idle come first.
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up follows the down by 50 ms at the same point, so the list sees a short tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** A touch event for the window at (x, y) of the view, as the finger lands on the screen. */
    static MotionEvent at(View view, long time, int action, float x, float y) {
        float[] point = {x, y};
        // The view's matrix holds its scale, rotation and translation but not its left and top,
        // which are added below.
        view.getMatrix().mapPoints(point);
        int[] at = new int[2];
        ((View) view.getParent()).getLocationInWindow(at);
        // With the parent at window x 20, the view's left 10, a point x 5 and scale 2, mapping
        // gives 10 and the event lands at window x 40.
        return MotionEvent.obtain(time, time, action, at[0] + view.getLeft() + point[0], at[1] + view.getTop() + point[1], 0);
    }

    /** A finger put down through the window at (x0, y0) of the view, moved to (x1, y1) of it and lifted. */
    static void drag(View view, float x0, float y0, float x1, float y1) {
        long now = SystemClock.uptimeMillis();
        View window = view.getRootView();
        // Down, move and up are 20 ms apart, well under a long press, so a drag from and to the
        // same point acts as a tap.
        window.dispatchTouchEvent(at(view, now, MotionEvent.ACTION_DOWN, x0, y0));
        window.dispatchTouchEvent(at(view, now + 20, MotionEvent.ACTION_MOVE, x1, y1));
        window.dispatchTouchEvent(at(view, now + 40, MotionEvent.ACTION_UP, x1, y1));
        idle();
    }

    /** A finger tap through the window on the middle of the view: it reaches whatever lies on top there. */
    static void tap(View view) {
        // The middle is taken in the view's own units before at() maps it.
        drag(view, view.getWidth() / 2f, view.getHeight() / 2f, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** Taps the bar through the window at the fraction of its width. */
    static void slide(View bar, float fraction) {
        // The fraction applies to the track between the paddings; width 200 with 16 padding on
        // each side and fraction 0.5 gives x 16 + 0.5 × 168 = 100.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        drag(bar, x, bar.getHeight() / 2f, x, bar.getHeight() / 2f);
    }

    /** The next screen the editor started for a result: checks its class and returns its intent. */
    static Intent started(Activity activity, Class<?> target) {
        // Fails with a NullPointerException if nothing was started for a result.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
