/*
 * Static helpers for converting dp to pixels, drawing text in a chosen typeface and building a
 * device summary. Each reads only what the given context and the platform's Build fields provide.
 */
package utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;

/** Screen measures and styled texts for titles and dialogs. */
public class DisplayUtils {

    /**
     * Converts dp by the screen density and rounds to the nearest pixel: 16 dp at density 2.625 is
     * 42 px.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /** The text drawn in the given typeface. */
    public static CharSequence makeTitle(Context context, Typeface typeface, String text) {
        SpannableString styled = new SpannableString(text);
        // The span covers the whole text; EXCLUSIVE_EXCLUSIVE leaves text inserted at either end
        // unstyled.
        styled.setSpan(new TypefaceSpan(typeface), 0, styled.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styled;
    }

    /** The string resource drawn in the given typeface. */
    public static CharSequence getStyledString(Context context, Typeface typeface, int resId) {
        // Resolves the resource first, so the span covers the localized text.
        return makeTitle(context, typeface, context.getString(resId));
    }

    /** Device, system and app version, for report e-mails. */
    public static String getDeviceInfo(Context context) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any failure to read the package version yields "?", so the report is still built.
            version = "?";
        }
        return "Device: " + Build.MANUFACTURER + " " + Build.MODEL
                + "\nAndroid: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")"
                + "\nApp version: " + version;
    }
}
