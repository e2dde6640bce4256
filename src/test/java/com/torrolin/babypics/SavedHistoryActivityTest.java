/*
 * Tests the saved-pictures screen against two JPEGs written into a Baby Pics folder under the
 * public Pictures directory, each with a different modification time. The screen loads its list on
 * a worker thread, so every test polls: it sleeps and idles the main looper until the grid has an
 * adapter, a file is gone or a dialog has closed, giving up after 500 rounds of 10 ms. The tests
 * check newest-first order and the share screen a tap opens, deletion through the long-press menu
 * and its confirm dialog, and a rotation while loading.
 */
package com.torrolin.babypics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SavedHistoryActivityTest {
    private File older, newer;

    static File savePicture(File pictures, String name, long modified) throws Exception {
        File dir = new File(pictures, "Baby Pics");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Only the order of the two timestamps matters: the newer file must be listed first.
        file.setLastModified(modified);
        return file;
    }

    @Before
    public void twoSavedPictures() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        older = savePicture(pictures, "old.jpg", 1_600_000_000_000L);
        newer = savePicture(pictures, "new.jpg", 1_700_000_000_000L);
    }

    /** Starts the screen and waits for the worker thread's list to reach the grid. */
    private GridView openGrid(SavedHistoryActivity activity) throws InterruptedException {
        GridView grid = activity.findViewById(R.id.gridView);
        // Stops as soon as the adapter is set, or after about 5 s (500 × 10 ms). A grid still
        // without an adapter then fails the caller's first use of it.
        for (int i = 0; i < 500 && grid.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return grid;
    }

    @Test
    public void picturesListNewestFirstAndTapOpensShareScreen() throws Exception {
        SavedHistoryActivity activity = Robolectric.setupActivity(SavedHistoryActivity.class);
        GridView grid = openGrid(activity);
        assertEquals(2, grid.getAdapter().getCount());
        // Item 0's view is built directly, so the adapter's cell binding runs even though the grid
        // is never laid out.
        grid.getAdapter().getView(0, null, grid);

        grid.performItemClick(null, 0, 0);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        // Position 0 holds the newer file, which confirms newest-first order.
        assertEquals(Uri.fromFile(newer), started.getData());
        assertEquals("Gallery", started.getStringExtra("from"));
    }

    @Test
    public void deleteAfterConfirmRemovesTheFile() throws Exception {
        SavedHistoryActivity activity = Robolectric.setupActivity(SavedHistoryActivity.class);
        GridView grid = openGrid(activity);

        // Position 1 is the older file. The long-press menu's delete opens a second dialog, the
        // confirm, which becomes the latest dialog.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_conti).performClick();
        // The deletion is awaited by polling until the file is gone. One more idle then lets an
        // update posted after it reach the grid.
        for (int i = 0; i < 500 && older.exists(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(older.exists());
        assertTrue(newer.exists());
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertEquals(Uri.fromFile(newer), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void turningTheScreenWhilePicturesLoadKeepsTheApp() throws Exception {
        // create() alone starts loading and shows the loading dialog without resuming. recreate()
        // then replaces the activity while loading is under way.
        ActivityController<SavedHistoryActivity> screen = Robolectric.buildActivity(SavedHistoryActivity.class).create();
        Dialog loading = ShadowDialog.getLatestDialog();
        screen.recreate();
        for (int i = 0; i < 500 && loading.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(loading.isShowing());
        // The list must still reach the recreated instance's grid with both pictures.
        assertEquals(2, openGrid(screen.get()).getAdapter().getCount());
    }
}
