package com.torrolin.babypics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.model.PurchaseEntity;

@RunWith(RobolectricTestRunner.class)
public class EditorPremiumAndBackTest {

    /** Taps the watermark, runs the paywall that opens, leaves it by tapping leave, and hands its result back. */
    private static void tapWatermarkAndLeavePaywallBy(CreatePictureActivity editor, int leave) {
        editor.findViewById(R.id.watermark).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(PremiumActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(PremiumActivity.RewardVideoDialogType.WATERMARK, started.intent.getSerializableExtra("rewardVideoDialogType"));
        PremiumActivity paywall = Robolectric.buildActivity(PremiumActivity.class, started.intent).setup().get();
        paywall.findViewById(leave).performClick();
        shadowOf(editor).receiveResult(started.intent, shadowOf(paywall).getResultCode(), shadowOf(paywall).getResultIntent());
    }

    private static void storeMonthly(BabyPicApplication app, int quantity) {
        PurchaseEntity purchase = new PurchaseEntity();
        purchase.setPurchaseToken("editor-test");
        purchase.setSku(app.getString(R.string.sku_premium_monthly_subs));
        purchase.setQuantity(quantity);
        app.billingManager.getPurchaseDao().insert(purchase);
        app.billingManager.clearCache();
    }

    /** J21: the paywall left unpaid keeps the watermark; after a stored purchase it goes. */
    @Test
    public void watermarkStaysForAFreeUserAndGoesAfterAPurchase() throws Exception {
        CreatePictureActivity editor = EditorSaveTest.openEditor("freedesign", 1);
        BabyPicApplication app = (BabyPicApplication) editor.getApplication();
        View watermark = editor.findViewById(R.id.watermark);
        tapWatermarkAndLeavePaywallBy(editor, R.id.premium_close);
        assertEquals(View.VISIBLE, watermark.getVisibility());
        assertFalse(editor.isFinishing());

        try {
            storeMonthly(app, 1);
            tapWatermarkAndLeavePaywallBy(editor, R.id.premium_restore);
            assertEquals(View.GONE, watermark.getVisibility());
        } finally {
            storeMonthly(app, 0);
        }
    }

    /** J22: with the side panel and then the background panel open, each Back closes one, then the exit dialog ends the editor. */
    @Test
    public void backClosesOnePanelPerPressThenTheExitDialogLeaves() throws Exception {
        CreatePictureActivity editor = EditorSaveTest.openEditor("freedesign", 1);
        View backgrounds = editor.findViewById(R.id.lay_backgrounds), side = editor.findViewById(R.id.lay_container);
        editor.findViewById(R.id.btn_layControls).performClick();
        editor.findViewById(R.id.lay_bg).performClick();
        assertEquals(View.VISIBLE, backgrounds.getVisibility());
        assertEquals(View.VISIBLE, side.getVisibility());

        editor.onBackPressed();
        assertEquals(View.GONE, backgrounds.getVisibility());
        assertEquals(View.VISIBLE, side.getVisibility());
        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, side.getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        editor.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertFalse(editor.isFinishing());
        exit.findViewById(R.id.no).performClick();
        assertTrue(editor.isFinishing());
    }
}
