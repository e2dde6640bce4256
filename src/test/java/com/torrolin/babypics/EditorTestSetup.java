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
    static Uri photo(String name, int color) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    static CreatePictureActivity open() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TemplateDatabase db = TemplateDatabase.getInstance(RuntimeEnvironment.getApplication());
        int id = db.getTemplatesByCategory("FREEDESIGN").get(0).getTemplateId();
        db.close();
        ArrayList<Uri> photos = new ArrayList<>();
        photos.add(photo("baby.png", Color.BLUE));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreatePictureActivity.class)
                .putExtra("categoryName", "freedesign").putExtra("template_id", id).putExtra("ratio", "3:4")
                .putExtra("positionTemp", 0).putParcelableArrayListExtra("arrayListUri", photos);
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
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** A finger put down on the screen at (x0, y0) of the view, moved to (x1, y1) of it and lifted. */
    static void drag(View view, float x0, float y0, float x1, float y1) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            float x = i == 0 ? x0 : x1, y = i == 0 ? y0 : y1;
            MotionEvent event = MotionEvent.obtain(now, now + 20 * i, actions[i], at[0] + x, at[1] + y, 0);
            event.offsetLocation(-at[0], -at[1]);
            view.dispatchTouchEvent(event);
        }
        idle();
    }

    /** Touches the bar at the fraction of its width, as a finger tap would. */
    static void slide(View bar, float fraction) {
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        idle();
    }

    /** The next screen the editor started for a result: checks its class and returns its intent. */
    static Intent started(Activity activity, Class<?> target) {
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
