/*
 * Writes bitmaps to files. saveBitmap and saveSticker write PNGs under the app's internal files
 * directory and throw on failure. saveImage writes into a subfolder of the shared Pictures
 * directory and reports failure in a SaveResult instead of throwing. All three go through write,
 * which creates the folder before opening the file.
 */
package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes bitmaps: design parts into the app's own folders, finished pictures into Pictures. */
public class FileSaver {

    /** The outcome of saveImage: error and errorMessage are null on success, uri names the file. */
    public static class SaveResult {
        /**
         * Set only when saving failed; uri is then left null.
         */
        public Exception error;
        public String errorMessage;
        public Uri uri;
    }

    /** Writes a PNG into the app's folder and returns its path. */
    public static String saveBitmap(Context context, Bitmap bitmap, String fileName, String folder) throws IOException {
        // folder is a subdirectory of getFilesDir, and a file with the same name is overwritten.
        File file = new File(new File(context.getFilesDir(), folder), fileName);
        write(bitmap, file, Bitmap.CompressFormat.PNG);
        return file.getAbsolutePath();
    }

    /** Writes a slot photo of a saved design as a PNG into the app's folder and returns its path. */
    public static String saveSticker(Context context, Bitmap bitmap, String fileName, String folder) throws IOException {
        return saveBitmap(context, bitmap, fileName, folder);
    }

    /** Writes the picture into Pictures/folder: a PNG for a .png name, else a JPG. */
    public static SaveResult saveImage(Context context, Bitmap bitmap, String fileName, String folder) {
        SaveResult result = new SaveResult();
        // The shared Pictures directory, not the app's own storage; the subfolder is created there
        // on demand.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
        File file = new File(dir, fileName);
        try {
            // The extension check ignores case, so "card.PNG" becomes a PNG; every other name,
            // including ".jpeg" or no extension, is written as JPEG.
            write(bitmap, file, fileName.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG);
            result.uri = Uri.fromFile(file);
        } catch (IOException | RuntimeException e) {
            result.error = e;
            result.errorMessage = e.toString();
        }
        return result;
    }

    private static void write(Bitmap bitmap, File file, Bitmap.CompressFormat format) throws IOException {
        File dir = file.getParentFile();
        // An existing folder is used as is; otherwise mkdirs creates it with any missing parents,
        // and if that fails the method stops before any file is opened.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 95 only affects JPEG, because PNG is lossless and ignores it; a false return
            // from compress is raised as an IOException.
            if (!bitmap.compress(format, 95, out)) {
                throw new IOException("cannot write " + file);
            }
        }
    }
}
