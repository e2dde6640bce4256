/*
 * Lists and deletes image files directly on external storage. getImages scans one folder of
 * Pictures without entering its subfolders and returns file URIs. deleteImage removes the file a
 * URI points at and reports the result to a DeleteListener.
 */
package u0;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import v0.DeleteListener;

/** The app's saved pictures, as files under Pictures/<folder>. */
public class MediaUtils {

    public enum SortOrder {
        DATE_DESC
    }

    /** file: URIs of the images in Pictures/folder whose extension is listed, newest first; never null. */
    public static List<Uri> getImages(Context context, String folder, String[] extensions, SortOrder sortOrder) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
        List<File> files = new ArrayList<>();
        File[] children = dir.listFiles();
        if (children != null) {
            for (File file : children) {
                String name = file.getName();
                // Only plain files whose text after the last dot matches a listed extension
                // exactly, case included, are kept; a missing folder gives null children and so an
                // empty list.
                if (file.isFile() && Arrays.asList(extensions).contains(name.substring(name.lastIndexOf('.') + 1))) {
                    files.add(file);
                }
            }
        }
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<Uri> uris = new ArrayList<>();
        for (File file : files) {
            uris.add(Uri.fromFile(file));
        }
        return uris;
    }

    /** Deletes the picture file and tells the listener how it went. */
    public static void deleteImage(Activity activity, Uri uri, DeleteListener listener) {
        // The URI's path is used as a file path, which fits the file: URIs built by getImages.
        File file = new File(uri.getPath());
        if (file.delete()) {
            listener.onDeleted();
        } else {
            // The listener gets exactly one callback per call, and on failure the message carries
            // the file's path.
            listener.onDeleteFailed("cannot delete " + file);
        }
    }

    /** Deleting a file needs no consent screen, so no delete waits for a result here. */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
