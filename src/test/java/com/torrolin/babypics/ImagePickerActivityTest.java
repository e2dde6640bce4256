/*
 * Exercises the photo picker against three small PNGs written to a Test folder under the public
 * Pictures directory. Each test opens the picker, waits for the folder list and taps the first
 * folder. It then taps grid cells through tap, which returns each cell's Uri so selections can be
 * checked. The "max" extra bounds how many photos are held: with two, the done button carries the
 * picks and the template extras to the editor, and with one, a single tap goes straight to the
 * design list.
 */
package com.torrolin.babypics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** J6: picking photos from a folder, up to the "max" extra. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // AsyncTask work runs on the calling thread at once, so loading finishes inside the call
        // that starts it and only posted UI updates wait for the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        // Read access to images is granted before any activity starts, so the picker can list the
        // folder.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Test");
        folder.mkdirs();
        // Three 4×4 PNGs, photo0 to photo2, give the grid the cells the tests tap at positions 0
        // to 2.
        for (int i = 0; i < 3; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, "photo" + i + ".png"))) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /** The picker with the test's folder open. */
    private ImagePickerActivity openFolder(Intent intent) {
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, intent).setup().get();
        // Idling lets the folder list posted by the load reach the ListView before its first row
        // is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) picker.findViewById(R.id.folder_grid)).performItemClick(null, 0, 0);
        return picker;
    }

    private static Uri tap(ImagePickerActivity picker, int position) {
        GridView grid = picker.findViewById(R.id.gallery_grid);
        grid.performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The Uri is read back from the adapter after the click, so callers compare against what
        // the grid actually holds.
        return (Uri) grid.getAdapter().getItem(position);
    }

    @Test
    public void twoPhotosWithMaxTwoGoToTheEditorAndAThirdIsRefused() {
        Intent intent = new Intent(app, ImagePickerActivity.class).putExtra("max", 2).putExtra("handleButton", "yes")
                .putExtra("categoryName", "freedesign").putExtra("template_id", 7).putExtra("ratio", "3:4").putExtra("positionTemp", 1);
        ImagePickerActivity picker = openFolder(intent);
        // Three taps against max 2: the first two are kept and the third is refused.
        Uri first = tap(picker, 0), second = tap(picker, 1), third = tap(picker, 2);
        assertTrue(picker.isSelected(first) && picker.isSelected(second));
        assertFalse(picker.isSelected(third));
        // The strip of selected photos holds one entry for each kept pick.
        assertEquals(2, ((RecyclerView) picker.findViewById(R.id.selected_photos)).getAdapter().getItemCount());

        picker.findViewById(R.id.btn_done).performClick();
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals(CreatePictureActivity.class.getName(), editor.getComponent().getClassName());
        // The URIs reach the editor in tap order, and the template extras given to the picker are
        // passed on unchanged.
        assertEquals(new ArrayList<>(Arrays.asList(first, second)), editor.getParcelableArrayListExtra("arrayListUri"));
        assertEquals(7, editor.getIntExtra("template_id", 0));
        assertEquals("freedesign", editor.getStringExtra("categoryName"));
        assertEquals("3:4", editor.getStringExtra("ratio"));
        assertEquals(1, editor.getIntExtra("positionTemp", 0));
    }

    @Test
    public void stripRemovesBackReturnsToFoldersAndASinglePickGoesOnToTheDesigns() {
        ImagePickerActivity picker = openFolder(new Intent(app, ImagePickerActivity.class));
        Uri photo = tap(picker, 0);
        RecyclerView strip = picker.findViewById(R.id.selected_photos);
        // A RecyclerView creates no child views until it is measured and laid out. measure(0, 0)
        // uses UNSPECIFIED specs, and a 500×200 layout gives room for the first chip, whose close
        // button is then clicked.
        strip.measure(0, 0);
        strip.layout(0, 0, 500, 200);
        strip.getChildAt(0).findViewById(R.id.iv_close).performClick();
        assertFalse(picker.isSelected(photo));

        // The first back leaves the photo grid for the folder list without finishing. Only the
        // second back finishes the picker.
        picker.onBackPressed();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.folder_grid).getVisibility());
        assertFalse(picker.isFinishing());
        picker.onBackPressed();
        assertTrue(picker.isFinishing());

        picker = openFolder(new Intent(app, ImagePickerActivity.class).putExtra("max", 1));
        // With max 1, one tap is the whole pick and starts SelectDesignActivity at once with that
        // single Uri.
        photo = tap(picker, 2);
        Intent designs = shadowOf(app).getNextStartedActivity();
        assertEquals(SelectDesignActivity.class.getName(), designs.getComponent().getClassName());
        assertEquals(Arrays.asList(photo), designs.getParcelableArrayListExtra("arrayListUri"));
        photo = tap(picker, 1); // back from the designs, the new tap is the pick
        assertEquals(Arrays.asList(photo), shadowOf(app).getNextStartedActivity().getParcelableArrayListExtra("arrayListUri"));
    }
}
