/*
 * Tests ImageStickerView placed from a ComponentInfo: how its stored position and size map onto
 * the canvas through scale factors, how nudges move it, and how touches select or delete it. The
 * listener is a dynamic proxy that records each callback name. On onTouchDown it also hides the
 * sticker's border, as the editor does for every sticker, so the tests check that the touched
 * sticker still ends up selected.
 */
package editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import components.ComponentInfo;

@RunWith(RobolectricTestRunner.class)
public class ImageStickerViewTest {

    private final List<String> calls = new ArrayList<>();

    /** The editor's side: a touch down clears every border, as its clearSelectionBorders does. */
    private ImageStickerView.StickerSelectListener editor(ImageStickerView sticker) {
        // One Proxy handler implements the whole listener interface, recording every method name
        // it receives.
        return (ImageStickerView.StickerSelectListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ImageStickerView.StickerSelectListener.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    if (method.getName().equals("onTouchDown")) sticker.setBorderVisibility(false);
                    return null;
                });
    }

    private ImageStickerView sticker() {
        ComponentInfo info = new ComponentInfo();
        info.setPosX(10);
        info.setPosY(20);
        info.setWidth(100);
        info.setHeight(50);
        info.setResourcePath("none");
        ImageStickerView sticker = new ImageStickerView(RuntimeEnvironment.getApplication());
        sticker.setComponentInfo(info);
        // A scale of 2 in both axes maps the stored x of 10 to a canvas x of 20, and the stored
        // width of 100 to 200 pixels.
        sticker.setScaleFactors(2, 2);
        sticker.setStickerListener(editor(sticker));
        return sticker;
    }

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void aNudgedStickerMovesOneStepAndIsSavedAsTheCanvasShowsIt() {
        ImageStickerView sticker = sticker();
        assertEquals(20f, sticker.getX(), 0.01f);
        assertEquals(200, sticker.getLayoutParams().width);
        float step = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        sticker.setBorderVisibility(true);
        // Each nudge moves one density-sized step. The up and down nudges cancel out, so only x
        // changes.
        sticker.incrX();
        sticker.incrY();
        sticker.decY();
        assertEquals(20f + step, sticker.getX(), 0.01f);
        // The saved position is in canvas units, not divided back by the scale: x is 20 plus one
        // step, y is 40 rather than 20, and the width is 200.
        assertEquals(20f + step, sticker.getComponentInfo().getPosX(), 0.01f);
        assertEquals(40f, sticker.getComponentInfo().getPosY(), 0.01f);
        assertEquals(200, sticker.getComponentInfo().getWidth());
    }

    @Test
    public void aTouchSelectsTheStickerAfterTheEditorClearedTheOthersAndTheCrossDeletesIt() {
        RelativeLayout canvas = new RelativeLayout(RuntimeEnvironment.getApplication());
        ImageStickerView sticker = sticker();
        canvas.addView(sticker);
        // Laying the sticker out at 200 by 100 gives it a real size, so the touches land inside
        // it.
        sticker.layout(0, 0, 200, 100);
        // A tap in the middle selects the sticker: the editor's onTouchDown hides the border
        // first, and the sticker shows it again afterwards.
        sticker.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 50));
        sticker.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 100, 50));
        assertTrue(sticker.getBorderVisbilty());

        // A tap at (2, 2), in the top left corner, removes the sticker from its parent.
        sticker.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 2, 2));
        sticker.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 2, 2));
        assertNull(sticker.getParent());
        // The corner tap reports only onDelete, with no second onTouchDown or onTouchUp.
        assertEquals(List.of("onTouchDown", "onTouchUp", "onDelete"), calls);
    }
}
