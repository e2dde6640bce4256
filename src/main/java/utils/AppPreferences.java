/*
 * Stores the premium flag in the app's private preferences file; apply updates the in-memory value
 * at once and writes it to disk in the background.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's stored settings: the premium flag. */
public class AppPreferences {
    private final SharedPreferences prefs;

    public AppPreferences(Context context) {
        prefs = context.getSharedPreferences("babypics", Context.MODE_PRIVATE);
    }

    public void setPremium(boolean premium) {
        prefs.edit().putBoolean("premium", premium).apply();
    }
}
