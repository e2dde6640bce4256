/*
 * Builds a colour-matrix filter that rotates hue. Each of the first three rows computes one output
 * channel from R, G and B, and alpha passes through unchanged.
 */
package editor;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/** Colour filters for "colored" stickers. */
public class ColorFilterFactory {

    /** Rotates every colour's hue by the given degrees, keeping its luminance. */
    public static ColorFilter forHue(int hue) {
        double angle = Math.toRadians(hue);
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        // These luminance weights add up to 1, so the sine and cosine terms in each row cancel on
        // greys and greys keep their value; at hue 0 the matrix is the identity.
        float lr = 0.213f, lg = 0.715f, lb = 0.072f;
        float[] matrix = {
                lr + cos * (1 - lr) - sin * lr, lg - cos * lg - sin * lg, lb - cos * lb + sin * (1 - lb), 0, 0,
                lr - cos * lr + sin * 0.143f, lg + cos * (1 - lg) + sin * 0.140f, lb - cos * lb - sin * 0.283f, 0, 0,
                lr - cos * lr - sin * (1 - lr), lg - cos * lg + sin * lg, lb + cos * (1 - lb) + sin * lb, 0, 0,
                0, 0, 0, 1, 0};
        return new ColorMatrixColorFilter(new ColorMatrix(matrix));
    }
}
