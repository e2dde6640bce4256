// Stand-in for the app's native resource library: it returns the bytes of the plain placeholder picture
// stored as assets/art/<key>.png for a key, or null when there is none. It decrypts nothing.
package com.torrolin.babypics;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class JniUtils {
    public static byte[] decryptResourceJNI(Context context, String key) {
        try (InputStream in = context.getAssets().open("art/" + key + ".png")) {
            return in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }
}
