/*
 * Decodes, scales and shares bitmaps, and runs the camera and gallery picks that produce one. A
 * pick has two steps. First, openCamera or openGallery saves the callback, the application context
 * and, for the camera, the target file in static fields. Then the host activity must pass its
 * onActivityResult arguments to handleActivityResult, which clears the callback and decodes the
 * picture through decodeUri. Only one pick can be pending at a time, and every sampled decode
 * sizes itself through calculateInSampleSize.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import bitmaps.BitmapCallback;

/** Bitmap sizing and decoding, photos from the camera or the gallery, and sharing a picture. */
public class BitmapHelper {

    /**
     * Must match the authority under which the app's FileProvider is declared; openCamera and
     * share both build content Uris with it.
     */
    private static final String FILE_PROVIDER_AUTHORITY = "com.torrolin.babypics.fileprovider";

    /**
     * These codes tell handleActivityResult which pick finished; a result with any other code
     * leaves the pending pick untouched.
     */
    private static final int REQUEST_CAMERA = 7101;
    private static final int REQUEST_GALLERY = 7102;

    // The pick in progress: where its result goes and, for the camera, the file it writes.
    private static BitmapCallback pendingCallback;
    /**
     * Held as the application context, so a pending pick does not keep the activity that started
     * it alive.
     */
    private static Context pendingContext;
    /**
     * Set only by openCamera to one fixed cache file, so each new photo overwrites the previous
     * one.
     */
    private static File cameraFile;

    /** The bitmap scaled to fit inside width x height, aspect ratio kept (small ones grow). */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        // The smaller ratio decides, so neither side overflows. For 400x200 into 100x100,
        // min(0.25, 0.5) = 0.25 gives 100x50; for 50x50 into 100x100, the scale 2.0 grows it to
        // 100x100.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // Clamped to 1 because a very thin bitmap can round to zero, and createScaledBitmap
        // rejects a size of zero.
        int newWidth = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int newHeight = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /** The largest power of two that keeps both sides at least targetSize after sampling. */
    public static int calculateInSampleSize(int width, int height, int targetSize) {
        int sampleSize = 1;
        // Doubles only while both halved sides stay at or above targetSize. For 4000x3000 with
        // target 1000, it tries 2 (2000x1500, fits) and then 4 (1000x750, height too small), so
        // the result is 2. Any side below twice the target gives 1.
        while (width / (sampleSize * 2) >= targetSize && height / (sampleSize * 2) >= targetSize) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /** A width x height bitmap filled with the colour. */
    public static Bitmap createColorBitmap(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        return bitmap;
    }

    /** The picture at the Uri, sampled down towards maxSize; null if it is not an image. */
    public static Bitmap decodeUri(Context context, Uri uri, int maxSize) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the stored size into outWidth and outHeight, without
            // allocating pixels. That stream is then spent, so the Uri is opened a second time for
            // the real decode.
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A 4000x3000 photo with maxSize 2400 gets 1, because halving already gives 2000 <
            // 2400, so it is decoded at full size.
            options.inSampleSize = calculateInSampleSize(bounds.outWidth, bounds.outHeight, maxSize);
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | RuntimeException e) {
            // A missing, denied or otherwise unreadable Uri gives null, the same as data that is
            // not an image.
            return null;
        }
    }

    /** The picture at the Uri, scaled by the factor (1.0f: as stored); null if it is not an image. */
    public static Bitmap decodeUri(Context context, Uri uri, float scale) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // scale passes null through, so data that is not an image yields null rather than an
            // exception.
            return scale(BitmapFactory.decodeStream(in), scale);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** The picture file, scaled by the factor (1.0f: as stored); null if it is not an image. */
    public static Bitmap decodeFile(String path, float scale) {
        // Outside any try, so this relies on BitmapFactory.decodeFile returning null for a file it
        // cannot decode.
        return scale(BitmapFactory.decodeFile(path), scale);
    }

    /** The picture file, sampled down towards the smaller of width and height. */
    public static Bitmap decodeFile(String path, float width, float height) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The float limits are cut down to an int target: 1200.5 by 800.9 keeps both sides at
        // least 800.
        options.inSampleSize = calculateInSampleSize(bounds.outWidth, bounds.outHeight, (int) Math.min(width, height));
        return BitmapFactory.decodeFile(path, options);
    }

    private static Bitmap scale(Bitmap bitmap, float scale) {
        // At exactly 1.0f no copy is made, and the decoded bitmap itself is returned.
        if (bitmap == null || scale == 1.0f) {
            return bitmap;
        }
        // For example, 0.5 on a 300x200 bitmap gives 150x100; each side is kept at least 1.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** Takes a photo with the camera app; handleActivityResult hands it to the callback. */
    public static void openCamera(Activity activity, BitmapCallback callback) {
        // Replaces any earlier pending pick, whose callback is then never called.
        pendingCallback = callback;
        pendingContext = activity.getApplicationContext();
        cameraFile = new File(activity.getCacheDir(), "camera.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app gets a content Uri for the cache file because the platform refuses to
        // hand plain file Uris to other apps; the flags grant it write access.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, cameraFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /** Picks a picture from the gallery; handleActivityResult hands it to the callback. */
    public static void openGallery(Activity activity, String chooserTitle, BitmapCallback callback) {
        pendingCallback = callback;
        pendingContext = activity.getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The chooser shows the app list under chooserTitle each time, rather than going straight
        // to a remembered default.
        activity.startActivityForResult(Intent.createChooser(intent, chooserTitle), REQUEST_GALLERY);
    }

    /**
     * Finishes a pick started by openCamera or openGallery: the callback gets the picture, or null
     * when it cannot be read. A cancelled pick calls nothing; other request codes are ignored.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from other requests return before any pending state is touched, so an unrelated
        // result cannot cancel a pick in progress.
        if ((requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) || pendingCallback == null) {
            return;
        }
        BitmapCallback callback = pendingCallback;
        // Cleared before the result code is checked, so a cancelled pick also ends the pending
        // state, and a second result for the same pick is ignored.
        pendingCallback = null;
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The larger screen side is the sampling target. On a 1080x2400 screen, maxSize is 2400,
        // so both picture sides stay at least 2400 wherever the picture is that large.
        int maxSize = Math.max(pendingContext.getResources().getDisplayMetrics().widthPixels,
                pendingContext.getResources().getDisplayMetrics().heightPixels);
        Uri uri = null;
        if (requestCode == REQUEST_CAMERA) {
            // The camera's photo is read back from the file openCamera chose, not from data.
            uri = Uri.fromFile(cameraFile);
        } else if (data != null) {
            uri = data.getData();
        }
        // A gallery result that carries no Uri still calls back, with null.
        callback.onBitmapReady(uri == null ? null : decodeUri(pendingContext, uri, maxSize));
    }

    /** Sends the picture with the text through the share chooser; a file: Uri goes through the FileProvider. */
    public static void share(Activity activity, Uri uri, String title, String text, boolean isPremium, ShareType.Kind kind) {
        Uri stream = uri;
        // Any other scheme, such as content, is sent unchanged.
        if ("file".equals(uri.getScheme())) {
            stream = FileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, new File(uri.getPath()));
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, stream);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Lets the receiving app open the stream Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
