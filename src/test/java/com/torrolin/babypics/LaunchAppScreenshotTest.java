/*
 * Renders one activity with Robolectric's native graphics and writes its window to a PNG. The
 * activity comes from the activity system property, or, when that is empty, from the package's
 * launch intent, which must point at MainActivity. After setup the main looper is drained again
 * and again so asynchronous loading can post into the views. The decor view is then drawn into a
 * bitmap of its own size, saved under target/screenshots, and sampled to make sure the screen is
 * not blank.
 */
package com.torrolin.babypics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Starts the app without an emulator: the manifest's launcher activity (or -Dactivity=full.class.Name) under
 * Robolectric with real rendering, its window saved as target/screenshots/<Activity>.png.
 *   mvn -B -q test -Dtest=LaunchAppScreenshotTest [-Dactivity=com.torrolin.babypics.TemplatesActivity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchAppScreenshotTest {

    @Test
    public void launchAndSaveScreenshot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity", "");
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        if (name.isEmpty()) assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Class.forName throws for an unknown name and asSubclass throws ClassCastException for a
        // class that is not an Activity, so a wrong property fails here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);

        try (ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup()) {
            // Fifty rounds of idle plus a 20 ms sleep give background threads about a second to
            // post results onto the main looper before the screen is drawn.
            for (int i = 0; i < 50; i++) { // background work (Glide) posts to the main looper
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            View root = controller.get().getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File("target/screenshots/" + type.getSimpleName() + ".png");
            out.getParentFile().mkdirs();
            try (OutputStream os = new FileOutputStream(out)) {
                assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
            }
            System.out.println("screenshot: " + out.getAbsolutePath());
            Set<Integer> colors = new HashSet<>();
            // Every 7th pixel on both axes is sampled. On a 720×1280 window (360×640 dp at xhdpi)
            // that is 103 × 183 = 18,849 samples, and more than 10 distinct colours counts as a
            // rendered screen.
            for (int y = 0; y < bitmap.getHeight(); y += 7) {
                for (int x = 0; x < bitmap.getWidth(); x += 7) colors.add(bitmap.getPixel(x, y));
            }
            assertTrue("blank screenshot: " + colors.size() + " colors", colors.size() > 10);
        }
    }
}
