/*
 * Covers the paywall round trip and the Back order in the editor. leavePaywallBy runs the paywall
 * the editor opened, leaves it by a given button and hands its result back, so the editor reacts
 * as it would to a real return. A paywall closed without paying keeps the watermark and the locked
 * texture. With premium stored before leaving by restore, both unlock. Back closes the sticker
 * picker, the background panel and the side panel one press at a time, and the header's back
 * button then shows the exit dialog.
 */
package com.torrolin.babypics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** J21, J22: the paywall from the editor and back, and leaving the editor panel by panel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorPremiumAndBackTest {

    /** Runs the paywall the editor has just opened for type, leaves it by tapping leave, and hands its result back. */
    private static void leavePaywallBy(CreatePictureActivity editor, PremiumActivity.RewardVideoDialogType type, int leave) {
        // The most recent start-for-result must be the paywall, carrying the given reward type.
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(PremiumActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(type, started.intent.getSerializableExtra("rewardVideoDialogType"));
        // The paywall runs with the editor's own intent; its result code and intent are forwarded
        // to the editor by hand, and idling lets the editor handle them.
        PremiumActivity paywall = Robolectric.buildActivity(PremiumActivity.class, started.intent).setup().get();
        paywall.findViewById(leave).performClick();
        shadowOf(editor).receiveResult(started.intent, shadowOf(paywall).getResultCode(), shadowOf(paywall).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the list item as a finger would, so the list's own touch listener reports it. */
    private static void tapItem(RecyclerView list, int position) {
        // Scrolls first so a holder exists for the position; idling finishes the layout.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        // getLeft and getTop are relative to the list, so x and y are the item's centre in the
        // list's coordinates, as dispatchTouchEvent expects.
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at the same point make a tap rather than a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap canvas(CreatePictureActivity editor) {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.frame)).getDrawable()).getBitmap();
    }

    /** J21: the paywall left unpaid keeps the watermark and the locked texture; after a stored purchase both unlock. */
    @Test
    public void lockedItemsStayForAFreeUserAndUnlockAfterAPurchase() throws Exception {
        CreatePictureActivity editor = EditorSaveTest.openEditor();
        BabyPicApplication app = (BabyPicApplication) editor.getApplication();
        View watermark = editor.findViewById(R.id.watermark);
        editor.findViewById(R.id.watermark).performClick();
        // Closing the paywall without buying must leave the watermark visible.
        leavePaywallBy(editor, PremiumActivity.RewardVideoDialogType.WATERMARK, R.id.premium_close);
        assertEquals(View.VISIBLE, watermark.getVisibility());

        editor.findViewById(R.id.lay_bg).performClick();
        editor.findViewById(R.id.tabtexture).performClick();
        // Kept to prove the locked texture is applied only after the purchase.
        Bitmap before = canvas(editor);
        tapItem(editor.findViewById(R.id.texture_listview), 10);
        try {
            // Premium is stored before the paywall returns, so the editor sees it when the result
            // arrives; finally resets it even if an assertion fails.
            Purchases.setPremium(app, true);
            leavePaywallBy(editor, PremiumActivity.RewardVideoDialogType.TEXTURE, R.id.premium_restore);
            // The canvas changes only once the held-back texture is applied.
            assertFalse(before.sameAs(canvas(editor)));
            editor.findViewById(R.id.watermark).performClick();
            leavePaywallBy(editor, PremiumActivity.RewardVideoDialogType.WATERMARK, R.id.premium_restore);
            // After a purchase, the second watermark tap and return remove the watermark.
            assertEquals(View.GONE, watermark.getVisibility());
        } finally {
            Purchases.setPremium(app, false);
        }
    }

    /** J22: with the side panel open, Back closes the sticker picker, then the background panel, then the side panel, then the header's back button asks to leave. */
    @Test
    public void backClosesOnePanelPerPressThenTheExitDialogLeaves() throws Exception {
        CreatePictureActivity editor = EditorSaveTest.openEditor();
        View picker = editor.findViewById(R.id.lay_sticker), backgrounds = editor.findViewById(R.id.lay_backgrounds);
        View side = editor.findViewById(R.id.lay_container);
        editor.findViewById(R.id.btn_layControls).performClick();
        // Opens the side panel and then the sticker picker inside it, so there are three layers
        // for Back to close.
        editor.findViewById(R.id.lay_art).performClick();
        assertEquals(View.VISIBLE, picker.getVisibility());
        editor.onBackPressed();
        assertEquals(View.GONE, picker.getVisibility());
        // One Back closes only the picker; the side panel stays open.
        assertEquals(View.VISIBLE, side.getVisibility());

        editor.findViewById(R.id.lay_bg).performClick();
        assertEquals(View.VISIBLE, backgrounds.getVisibility());
        editor.onBackPressed();
        assertEquals(View.GONE, backgrounds.getVisibility());
        assertEquals(View.VISIBLE, side.getVisibility());
        editor.onBackPressed();
        // Idling 300 ms lets the side panel's delayed close finish before its visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, side.getVisibility());
        // Closing the last panel must not bring up the exit dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        editor.findViewById(R.id.btn_bck).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // The exit dialog alone does not finish the editor.
        assertFalse(editor.isFinishing());
        exit.findViewById(R.id.no).performClick();
        // The dialog's "no" button is the one that finishes the editor.
        assertTrue(editor.isFinishing());
    }
}
