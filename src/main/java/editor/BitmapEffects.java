/*
 * Static bitmap helpers, each returning a new bitmap or new numbers. applyBlend makes a cheap blur
 * by shrinking the bitmap, running two rounds of horizontal and vertical box blur on its pixel
 * array, then stretching it back. computeFit and cropToRatio do aspect arithmetic. flipBitmap
 * mirrors the bitmap. createTextureBitmap decodes the bytes that JniUtils.decryptResourceJNI
 * returns for a name and tiles them over a new bitmap.
 */
package editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.SeekBar;

import com.torrolin.babypics.JniUtils;

/** Bitmap helpers of the editor: the blurred backdrop, fitting, ratio crop, mirror and texture tiling. */
public class BitmapEffects {

    /**
     * The blurred backdrop behind the canvas: the bitmap shrunk to blendHeight pixels high, box-blurred
     * and stretched back to its own size.
     */
    public static Bitmap applyBlend(Context context, Bitmap bitmap, int blendHeight) {
        // Clamps the small height to between 1 and the bitmap's own height. A 1000 x 2000 bitmap
        // with blendHeight 100 gives 100 rows, and width 1000 * 100 / 2000 = 50.
        int smallHeight = Math.max(1, Math.min(blendHeight, bitmap.getHeight()));
        int smallWidth = Math.max(1, Math.round((float) bitmap.getWidth() * smallHeight / bitmap.getHeight()));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, smallWidth, smallHeight, true);
        int[] pixels = new int[smallWidth * smallHeight];
        small.getPixels(pixels, 0, smallWidth, 0, 0, smallWidth, smallHeight);
        // Two rounds of a 7-pixel box, first across and then down, spread the blur smoothly.
        // Blurring at the small size keeps the loops cheap.
        for (int pass = 0; pass < 2; pass++) {
            pixels = boxBlur(pixels, smallWidth, smallHeight, 3, true);
            pixels = boxBlur(pixels, smallWidth, smallHeight, 3, false);
        }
        small = Bitmap.createBitmap(pixels, smallWidth, smallHeight, Bitmap.Config.ARGB_8888);
        // Stretching back with filtering smooths the blocks of the small image.
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    private static int[] boxBlur(int[] in, int width, int height, int radius, boolean horizontal) {
        int[] out = new int[in.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = -radius; k <= radius; k++) {
                    int sx = horizontal ? x + k : x, sy = horizontal ? y : y + k;
                    // Near the edges only the neighbours inside the image are averaged. n stays at
                    // least 1 because k = 0 is always in range, so the division below never sees
                    // 0.
                    if (sx < 0 || sy < 0 || sx >= width || sy >= height) continue;
                    int c = in[sy * width + sx];
                    // The unsigned shift reads alpha as 0 to 255. The colour channels are masked
                    // to 8 bits.
                    a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff; n++;
                }
                // Integer division truncates, so each channel can lose a fraction of a level per
                // pass.
                out[y * width + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }

    /** Width and height of a bw x bh bitmap fitted inside tw x th, aspect kept. */
    public static float[] computeFit(Context context, float bw, float bh, float tw, float th) {
        // Takes the smaller scale so that both sides fit. For example, 400 x 200 inside 300 x 300
        // gives min(0.75, 1.5) = 0.75, which is 300 x 150.
        float scale = Math.min(tw / bw, th / bh);
        return new float[]{bw * scale, bh * scale};
    }

    /** The centre of the bitmap cut to the aspect ratio w:h. */
    public static Bitmap cropToRatio(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // First tries the full width. A 1000 x 800 bitmap at 1:1 wants a height of 1000, which is
        // more than 800, so it switches to 800 x 800 at x offset 100.
        int cropWidth = width, cropHeight = Math.round((float) width * h / w);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = Math.round((float) height * w / h);
        }
        return Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }

    /** The bitmap mirrored left to right. */
    public static Bitmap flipBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // A negative x scale mirrors about the left edge. createBitmap recomputes the bounds, so
        // the result lands back at 0,0 with the same size.
        matrix.preScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * A w x h bitmap tiled with the texture art of that name; each tile is as wide as the seek bar's
     * progress in pixels (its range is 0 .. 70 % of the screen width; at least 1).
     */
    public static Bitmap createTextureBitmap(Context context, String name, float w, float h, SeekBar seekBar) {
        byte[] bytes = JniUtils.decryptResourceJNI(context, name);
        Bitmap texture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // A progress of 0 becomes a 1-pixel tile, because a zero-width bitmap cannot be created.
        int tile = Math.max(1, seekBar.getProgress());
        // The tile height keeps the texture's aspect. A 200 x 100 texture at tile width 50 gives
        // 25.
        Bitmap scaledTile = Bitmap.createScaledBitmap(texture, tile,
                Math.max(1, Math.round((float) tile * texture.getHeight() / texture.getWidth())), true);
        Bitmap result = Bitmap.createBitmap(Math.round(w), Math.round(h), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // REPEAT in both directions tiles from the top-left corner, so the right and bottom tiles
        // may be cut off.
        paint.setShader(new BitmapShader(scaledTile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        new Canvas(result).drawPaint(paint);
        return result;
    }
}
