/*
 * Checks, on Robolectric's simulated external storage, that a bitmap saved with
 * FileSaver.saveImage into the Baby Pics pictures folder is listed by MediaUtils.getImages ahead
 * of an older PNG already there, while a text file in the same folder is left out.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import u0.MediaUtils;

@RunWith(RobolectricTestRunner.class)
public class SavedPicturesTest {

    @Test
    public void savedPictureIsListedFirstAndOtherFilesAreNot() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Baby Pics");
        dir.mkdirs();
        File older = new File(dir, "Photo_1.png");
        Files.write(older.toPath(), new byte[] {1});
        // Backdating by one minute makes Photo_1.png strictly older than the file saved next, so
        // DATE_DESC must put the new picture first.
        older.setLastModified(System.currentTimeMillis() - 60_000);
        // notes.txt has none of the listed extensions, and the expected list has exactly two
        // entries, so it must not be returned.
        Files.write(new File(dir, "notes.txt").toPath(), new byte[] {1});

        FileSaver.SaveResult result = FileSaver.saveImage(context,
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "Photo_2.jpg", "Baby Pics");

        assertNull(result.error);
        String[] extensions = {"jpg", "png", "jpeg", "JPG", "PNG", "JPEG"};
        List<Uri> images = MediaUtils.getImages(context, "Baby Pics", extensions, MediaUtils.SortOrder.DATE_DESC);
        assertEquals(Arrays.asList(result.uri, Uri.fromFile(older)), images);
    }
}
