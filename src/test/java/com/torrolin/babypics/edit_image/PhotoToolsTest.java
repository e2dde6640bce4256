/*
 * Opens each photo tool the way the editor does. The PhotoEditor hub starts with a flat grey photo
 * placed in CreatePictureActivity.extraBitmapA, a tool button makes the hub start a tool activity,
 * and that tool is built from the very intent the hub sent. Pictures pass between the hub and the
 * tools through static fields. PhotoEditor.editedBitmap is the working picture: Done replaces it
 * and Back leaves it alone, while a ratio crop returns its result in extraBitmapA. Because this
 * state is static, openHub resets it before every test, and NATIVE graphics make the pixels real
 * so colours can be checked.
 */
package com.torrolin.babypics.edit_image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.torrolin.babypics.CreatePictureActivity;
import com.torrolin.babypics.FilterHelper;
import com.torrolin.babypics.FilterHelper.FilterType;
import com.torrolin.babypics.R;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The photo tools (J23-J30), each opened from the PhotoEditor hub the way the editor opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoToolsTest {
    /**
     * Every channel is 0x80, so any change a tool makes shows up as a departure from this exact
     * value.
     */
    private static final int GREY = 0xFF808080;
    private PhotoEditor hub;

    @Before
    public void openHub() {
        // sharedBitmap is cleared so a picture left over from another test cannot be what the hub
        // opens.
        CreatePictureActivity.sharedBitmap = null;
        CreatePictureActivity.extraBitmapA = photo(200, 100);
        hub = Robolectric.buildActivity(PhotoEditor.class).setup().get();
    }

    private static Bitmap photo(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(GREY);
        return bitmap;
    }

    /** Taps the hub's tool button and starts the activity it asked for. */
    private Activity openTool(int buttonId) throws Exception {
        hub.findViewById(buttonId).performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        // The tool class comes from the intent's component, so each test builds whichever activity
        // the hub really started.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void hubComparesWhilePressedAndReturnsChange1() {
        Bitmap original = PhotoEditor.editedBitmap;
        // The photo is swapped for a different bitmap so the compare button has two distinct
        // images to switch between.
        PhotoEditor.editedBitmap = photo(10, 10);
        ImageView image = hub.findViewById(R.id.image);
        // While compare is held down the hub shows the original, and on release it shows
        // editedBitmap again.
        hub.findViewById(R.id.compare).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertSame(original, shown(image));
        hub.findViewById(R.id.compare).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertSame(PhotoEditor.editedBitmap, shown(image));

        hub.findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(hub).getResultCode());
        // Done returns RESULT_OK with the string extra "Change" set to "1".
        assertEquals("1", shadowOf(hub).getResultIntent().getStringExtra("Change"));
    }

    @Test
    public void aToolsEditStaysAfterTheHubIsTurned() throws Exception {
        // The hub's controller is kept so it can recreate the hub, as a rotation would, after the
        // tool has written its result.
        ActivityController<PhotoEditor> turning = Robolectric.buildActivity(PhotoEditor.class).setup();
        hub = turning.get();
        Activity tool = openTool(R.id.orientation);
        tool.findViewById(R.id.leftrotate).performClick();
        tool.findViewById(R.id.done).performClick();
        Bitmap turned = PhotoEditor.editedBitmap;
        // The recreated hub must show the rotated editedBitmap, not the photo it was first given.
        assertSame(turned, shown(turning.recreate().get().findViewById(R.id.image)));
    }

    @Test
    public void cropSquarePresetAndRatioMode() throws Exception {
        Activity crop = openTool(R.id.crop);
        crop.findViewById(R.id.square).performClick();
        crop.findViewById(R.id.done).performClick();
        Bitmap square = PhotoEditor.editedBitmap;
        assertTrue(square.getWidth() > 10);
        // A square crop may differ by one pixel between width and height, to allow for whole-pixel
        // rounding.
        assertEquals(square.getWidth(), square.getHeight(), 1);

        // the editor's background crop: fixed "width:height", result in extraBitmapA
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("forRatioCrop", true).putExtra("ratio", "16:9");
        // With "forRatioCrop" the crop is locked to the "ratio" extra, and Done puts the result in
        // extraBitmapA and finishes.
        crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        crop.findViewById(R.id.done).performClick();
        Bitmap wide = CreatePictureActivity.extraBitmapA;
        // 16 / 9 is about 1.78; the 0.05 tolerance covers rounding to whole pixels.
        assertEquals(16 / 9f, wide.getWidth() / (float) wide.getHeight(), 0.05f);
        assertTrue(crop.isFinishing());
    }

    @Test
    public void rotateLeftThenDoneTurnsTheImageAndBackDiscards() throws Exception {
        Bitmap before = photo(4, 2);
        // A red pixel at (3, 0), the top right of a 4 by 2 picture, shows which way the turn went.
        before.setPixel(3, 0, Color.RED);
        PhotoEditor.editedBitmap = before;
        Activity tool = openTool(R.id.orientation);
        tool.findViewById(R.id.leftrotate).performClick();
        tool.findViewById(R.id.btn_bck).performClick();
        assertTrue(tool.isFinishing());
        // Back finishes the tool and leaves editedBitmap as the very same object.
        assertSame(before, PhotoEditor.editedBitmap);

        tool = openTool(R.id.orientation);
        tool.findViewById(R.id.leftrotate).performClick();
        tool.findViewById(R.id.done).performClick();
        Bitmap turned = PhotoEditor.editedBitmap;
        // A left turn swaps the sides, so 4 by 2 becomes 2 by 4.
        assertEquals(2, turned.getWidth());
        assertEquals(4, turned.getHeight());
        assertEquals(Color.RED, turned.getPixel(0, 0)); // the top right corner turns to the top left
    }

    @Test
    public void raisedBrightnessLightensGrey() throws Exception {
        Activity tool = openTool(R.id.enhancer);
        ((SeekBar) tool.findViewById(R.id.seek_brightness)).setProgress(150);
        tool.findViewById(R.id.done).performClick();
        int pixel = PhotoEditor.editedBitmap.getPixel(3, 3);
        // Each grey channel starts at 0x80, so requiring all three to be above 0x90 shows a clear
        // lightening at progress 150 rather than rounding noise.
        assertTrue(Color.red(pixel) > 0x90 && Color.green(pixel) > 0x90 && Color.blue(pixel) > 0x90);
    }

    @Test
    public void choosingAnEffectStoresItAndDoneReturns() throws Exception {
        EffectsActivity tool = (EffectsActivity) openTool(R.id.effects);
        ViewGroup list = tool.findViewById(R.id.list);
        list.getChildAt(1).performClick(); // GPUImage cannot render here: the preview stays as it was
        // Clicking list child 1 stores the name of FilterType value 0, so each filter's list index
        // is one more than its enum index.
        assertEquals(com.torrolin.babypics.FilterHelper.FilterType.values()[0].name(), tool.effectName);
        tool.findViewById(R.id.done).performClick();
        assertTrue(tool.isFinishing());
        // the strength the tool uses moves the three filters whose half strength is neutral
        Object[][] neutral = {{FilterType.WHITE_BALANCE, "temperature", 5000f}, {FilterType.EXPOSURE, "exposure", 0f},
                {FilterType.BULGE_DISTORTION, "scale", 0f}};
        // Each row gives a filter, the field its adjust writes, and the value that field holds
        // when neutral. The field is read by reflection.
        for (Object[] n : neutral) {
            GPUImageFilter filter = FilterHelper.createFilter(tool, (FilterType) n[0]);
            new FilterHelper.FilterController(filter).adjust(EffectsActivity.STRENGTH);
            Field field = filter.getClass().getDeclaredField((String) n[1]);
            field.setAccessible(true);
            // The filter's name is the failure message; staying within 0.01 of the neutral value
            // counts as unchanged and fails the test.
            assertNotEquals(n[0].toString(), (float) n[2], field.getFloat(filter), 0.01f);
        }
    }

    @Test
    public void overlayChangesThePixels() throws Exception {
        Activity tool = openTool(R.id.overlays);
        ((ViewGroup) tool.findViewById(R.id.list)).getChildAt(0).performClick();
        tool.findViewById(R.id.done).performClick();
        Bitmap result = PhotoEditor.editedBitmap;
        // Overlay 0 must change the centre pixel, where the grey photo has no detail of its own.
        assertNotEquals(GREY, result.getPixel(result.getWidth() / 2, result.getHeight() / 2));
    }

    @Test
    public void frameChangesTheBorderPixelsOnly() throws Exception {
        Activity tool = openTool(R.id.frames);
        ((ViewGroup) tool.findViewById(R.id.list)).getChildAt(1).performClick();
        tool.findViewById(R.id.done).performClick();
        Bitmap result = PhotoEditor.editedBitmap;
        assertNotEquals(GREY, result.getPixel(1, 1));
        // Frame 1 must change the pixel at (1, 1) near the corner and leave the centre exactly
        // grey.
        assertEquals(GREY, result.getPixel(result.getWidth() / 2, result.getHeight() / 2));
    }

    @Test
    public void borderOfWidthWColoursTheOuterWPixels() throws Exception {
        Activity tool = openTool(R.id.border);
        ((SeekBar) tool.findViewById(R.id.seek_width)).setProgress(5);
        ((ViewGroup) tool.findViewById(R.id.list)).getChildAt(1).performClick(); // black
        tool.findViewById(R.id.done).performClick();
        Bitmap result = PhotoEditor.editedBitmap;
        int w = result.getWidth(), h = result.getHeight();
        // At width 5 the border covers pixels 0 to 4 from each edge. So x 4 is black and x 5 is
        // grey, and from the far side w - 5 is black and w - 6 grey; h - 1 is the bottom row.
        assertEquals(Color.BLACK, result.getPixel(4, h / 2));
        assertEquals(Color.BLACK, result.getPixel(w - 5, h - 1));
        assertEquals(GREY, result.getPixel(5, h / 2));
        assertEquals(GREY, result.getPixel(w - 6, h - 6));
    }
}
