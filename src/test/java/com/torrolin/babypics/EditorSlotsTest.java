/*
 * Checks the photo slots of the editor: switching designs, free style, filling an empty slot from
 * the camera or the gallery, selecting, moving and swapping slot photos by drag, per-slot filter
 * strength, the photo-editor round trip and the premium gate on designs. Each test opens the
 * editor through EditorOpenTest.openEditor on TWO_SLOT_DESIGN with a given number of photos, feeds
 * it synthetic MotionEvents or DragEvents, and lets settle run the pending work before asserting.
 * Slot photos are reached by position under shape_rel, so a swap shows up as ImageView instances
 * changing positions and a kept photo as the same Bitmap instance.
 */
package com.torrolin.babypics;

import static com.torrolin.babypics.EditorOpenTest.TWO_SLOT_DESIGN;
import static com.torrolin.babypics.EditorOpenTest.openEditor;
import static com.torrolin.babypics.EditorOpenTest.photo;
import static com.torrolin.babypics.EditorOpenTest.settle;
import static com.torrolin.babypics.EditorOpenTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.torrolin.babypics.edit_image.PhotoEditor;

import components.ComponentInfo;
import components.ComponentLayout;
import editor.OverlayLayer;

/** J11-J15: designs, free style and the photo slots of the editor. */
@RunWith(RobolectricTestRunner.class)
public class EditorSlotsTest {

    /**
     * The slot-th child of shape_rel is the slot's layout and its first child the photo; a slot
     * out of range gives null from getChildAt and a NullPointerException.
     */
    private static ImageView slotPhoto(Activity activity, int slot) {
        return (ImageView) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.shape_rel)).getChildAt(slot)).getChildAt(0);
    }

    /**
     * Coordinates are local to the view receiving the event, with down time and event time both
     * now and no meta state.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Touches and releases a slot photo, as a tap that selects it. */
    private static void select(ImageView photo) throws InterruptedException {
        // Down and up at the same point near the top-left corner with no time between them make a
        // tap, not a long press.
        touch(photo, MotionEvent.ACTION_DOWN, 5, 5);
        touch(photo, MotionEvent.ACTION_UP, 5, 5);
        settle();
    }

    /**
     * The event carries the dragged view, as a drag started from that photo would, and leaves the
     * other fields empty.
     */
    private static DragEvent drag(int action, float x, float y, View dragged) {
        return DragEvent.obtain(action, x, y, 0, 0, 0, dragged, null, null, null, null, false);
    }

    /** Taps the item at position of a horizontal list, scrolling it into view first. */
    private static void tapItem(RecyclerView list, int position) throws InterruptedException {
        // Scrolling and settling first lays the item out; otherwise findViewByPosition returns
        // null and the next line fails.
        list.scrollToPosition(position);
        settle();
        View item = list.getLayoutManager().findViewByPosition(position);
        // An item's left and top are relative to the list, so this centre is in the list's own
        // coordinates, which is what its touch events need.
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
        settle();
    }

    @Test
    public void switchingTheDesignKeepsThePhotos() throws Exception {
        // Two photos fill both slots of the two-slot design.
        CreatePictureActivity activity = openEditor("selectTemplate", TWO_SLOT_DESIGN, 2);
        Bitmap first = shown(slotPhoto(activity, 0));
        // lay_frame opens the design list.
        activity.findViewById(R.id.lay_frame).performClick();
        settle();
        // Position 1 is the second design; it must bring its own text while both slots keep their
        // photos.
        tapItem(activity.findViewById(R.id.design_recyclerview), 1);

        ViewGroup texts = activity.findViewById(R.id.txt_stkr_rel);
        assertEquals("One year old", ((editor.BorderedOverlayView) texts.getChildAt(0)).getTextInfo().getText());
        // assertSame means the slot keeps the same Bitmap object rather than decoding the photo
        // again.
        assertSame(first, shown(slotPhoto(activity, 0)));
        assertNotNull(shown(slotPhoto(activity, 1)));
    }

    @Test
    public void freeStyleShowsTheFirstPhotoAsTheWholeCanvas() throws Exception {
        CreatePictureActivity activity = openEditor("selectTemplate", TWO_SLOT_DESIGN, 2);
        // The taps go through the window, so they reach whatever lies on top, as a finger would.
        EditorTestSetup.tap(activity.findViewById(R.id.lay_frame));
        EditorTestSetup.tap(activity.findViewById(R.id.lay_freeStyle));
        settle();

        // Free style leaves no slots and no text or sticker views.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.shape_rel)).getChildCount());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.txt_stkr_rel)).getChildCount());
        Bitmap canvas = shown((ImageView) activity.findViewById(R.id.frame));
        // The canvas centre must be Color.RED, which ties the whole canvas to the first photo.
        assertEquals(Color.RED, canvas.getPixel(canvas.getWidth() / 2, canvas.getHeight() / 2));
        // a tap on the photo offers its filters, over the design panel that stays open
        EditorTestSetup.tap(activity.findViewById(R.id.frame));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_Effect).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_template).getVisibility());
        RecyclerView filters = activity.findViewById(R.id.effect_recylr);
        // Position 1 is the first real filter; tapping its item view goes through the list's touch
        // handling.
        EditorTestSetup.tap(filters.findViewHolderForAdapterPosition(1).itemView);
        // backgroundPath holds the chosen filter's name from filterNames.
        assertEquals(activity.filterNames[1], activity.backgroundPath);
        // "no filter" removes it from what a save keeps too
        EditorTestSetup.tap(filters.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("", activity.backgroundPath);
    }

    @Test
    public void anEmptySlotTakesAPhotoFromTheGallery() throws Exception {
        // With one photo for two slots, slot 1 starts empty and only it needs a click listener.
        CreatePictureActivity activity = openEditor("selectTemplate", TWO_SLOT_DESIGN, 1);
        assertTrue(slotPhoto(activity, 1).hasOnClickListeners());
        // the first photo's filters close when the empty slot's chooser opens, so none lands on that slot
        select(slotPhoto(activity, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_Effect).getVisibility());
        slotPhoto(activity, 1).performClick();
        // Cancelling the chooser must still close the first photo's filter panel.
        ShadowDialog.getLatestDialog().cancel();
        assertEquals(View.GONE, activity.findViewById(R.id.lay_Effect).getVisibility());
        slotPhoto(activity, 1).performClick();
        // FileProvider keeps each authority's folders for the process; this test's app has a new cache folder
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        ShadowDialog.getLatestDialog().findViewById(R.id.cam).performClick();
        // The camera intent is started for a result and must carry an output URI.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        slotPhoto(activity, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gal).performClick();
        // The gallery is asked through a chooser intent.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        // The result is delivered for the chooser intent with a new green photo as its data;
        // settle lets the slot load it.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo("picked", Color.GREEN)));
        settle();
        assertNotNull(shown(slotPhoto(activity, 1)));
    }

    @Test
    public void aSlotPhotoIsSelectedMovedAndSwappedByDrag() throws Exception {
        CreatePictureActivity activity = openEditor("selectTemplate", TWO_SLOT_DESIGN, 2);
        ImageView first = slotPhoto(activity, 0), second = slotPhoto(activity, 1);
        // Selecting sets drawEnabled on the photo's ComponentLayout and shows the filter panel.
        select(first);
        assertTrue(((ComponentLayout) first.getParent()).drawEnabled);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_Effect).getVisibility());

        // a long press on the middle of the photo starts its drag to another slot
        float middleX = first.getWidth() / 2f, middleY = first.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The down event goes through the window at the photo's middle; one second of looper time
        // passes before the up, longer than the platform long-press timeout.
        first.getRootView().dispatchTouchEvent(EditorTestSetup.at(first, now, MotionEvent.ACTION_DOWN, middleX, middleY));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        first.getRootView().dispatchTouchEvent(EditorTestSetup.at(first, now + 1000, MotionEvent.ACTION_UP, middleX, middleY));
        // getViewRootImpl is hidden API; the window's mLocalDragState holds the local state of a
        // drag started from it, so the drag must have begun with the photo itself as that state.
        Object window = ReflectionHelpers.callInstanceMethod(first, "getViewRootImpl");
        assertSame(first, ReflectionHelpers.getField(window, "mLocalDragState"));
        float top = first.getTranslationY();
        // The end point is in the view's own units and at() maps it through the view's matrix, so
        // dividing by scaleY makes the finger move 100 window pixels; with scaleY 2 the view-space
        // move is 50.
        EditorTestSetup.drag(first, middleX, middleY, middleX, middleY + 100 / first.getScaleY());
        // A 100-pixel move must show up as translationY grown by 100, within one pixel.
        assertEquals(top + 100, first.getTranslationY(), 1f);

        ViewGroup slots = activity.findViewById(R.id.shape_rel);
        View target = (View) second.getParent();
        // DRAG_STARTED goes first so the slot container takes part in the drag before the drop.
        slots.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_STARTED, 0, 0, first));
        // The drop lands 5 pixels inside the second slot's top-left corner, in shape_rel's
        // coordinates.
        slots.dispatchDragEvent(drag(DragEvent.ACTION_DROP, target.getX() + 5, target.getY() + 5, first));
        // The two photo views must have exchanged slots, each moved as the same instance.
        assertSame(first, slotPhoto(activity, 1));
        assertSame(second, slotPhoto(activity, 0));
    }

    @Test
    public void aSlotKeepsItsOwnFilterAndStrength() throws Exception {
        CreatePictureActivity activity = openEditor("selectTemplate", TWO_SLOT_DESIGN, 2);
        select(slotPhoto(activity, 0));
        // The filter at position 2 must show the strength bar.
        tapItem(activity.findViewById(R.id.effect_recylr), 2);
        SeekBar strength = activity.findViewById(R.id.efct_seek);
        assertEquals(View.VISIBLE, strength.getVisibility());
        // A touch at 70% of the bar's width sets its progress.
        touch(strength, MotionEvent.ACTION_DOWN, strength.getWidth() * 0.7f, 5);
        try {
            touch(strength, MotionEvent.ACTION_UP, strength.getWidth() * 0.7f, 5);
        } catch (LinkageError noOpenGl) {
            // the strength is stored, then GPUImage fails to render (no OpenGL ES here)
        }
        int chosen = strength.getProgress();
        // The touch must have moved the progress off 25.
        assertNotEquals(25, chosen);

        ImageView first = slotPhoto(activity, 0);
        activity.findViewById(R.id.btn_UpEfct).performClick(); // closing the panel keeps the slots
        settle();
        // Selecting the other slot and then coming back must put this slot's stored strength back
        // on the shared bar.
        select(slotPhoto(activity, 1));
        select(first);
        assertSame(first, slotPhoto(activity, 0));
        assertEquals(chosen, strength.getProgress());
    }

    @Test
    public void theSelectedPhotoComesBackFromThePhotoEditor() throws Exception {
        CreatePictureActivity activity = openEditor("selectTemplate", TWO_SLOT_DESIGN, 2);
        select(slotPhoto(activity, 1));
        // lay_editBottom sends the selected photo to PhotoEditor for a result.
        activity.findViewById(R.id.lay_editBottom).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PhotoEditor.class.getName(), started.intent.getComponent().getClassName());
        // The request code is pinned because the result is routed by it.
        assertEquals(4444, started.requestCode);

        // PhotoEditor.editedBitmap is static, so the test sets the edited image there before
        // sending the result.
        PhotoEditor.editedBitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        // The result carries "Change" set to "1"; the slot must then show exactly that bitmap
        // instance.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("Change", "1"));
        settle();
        assertSame(PhotoEditor.editedBitmap, shown(slotPhoto(activity, 1)));
    }

    @Test
    public void aFreeUserTappingADesignAboveFourteenGetsThePremiumScreen() throws Exception {
        TemplateDatabase db = TemplateDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Ten BIRTHDAY designs of two SHAPE slots each are added, so the design list holds enough
        // entries to reach position 15.
        for (int i = 0; i < 10; i++) {
            OverlayLayer design = new OverlayLayer();
            design.setCategory("BIRTHDAY");
            int id = (int) db.insertTemplate(design, null);
            for (int slot = 0; slot < 2; slot++) {
                ComponentInfo shape = new ComponentInfo();
                shape.setOwnerId(id);
                shape.setType("SHAPE");
                db.insertComponentInfo(shape, null);
            }
        }
        db.close();
        CreatePictureActivity activity = openEditor("selectTemplate", TWO_SLOT_DESIGN, 2);
        activity.findViewById(R.id.lay_frame).performClick();
        settle();
        // Position 15 lies above fourteen, where a free user is stopped.
        tapItem(activity.findViewById(R.id.design_recyclerview), 15);

        // The premium screen is started directly, not for a result, carrying the DESIGNS reward
        // dialog type.
        Intent premium = shadowOf(activity).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), premium.getComponent().getClassName());
        assertEquals(PremiumActivity.RewardVideoDialogType.DESIGNS, premium.getSerializableExtra("rewardVideoDialogType"));
    }
}
