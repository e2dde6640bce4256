/*
 * Covers the paywall screen as callers use it: started for a result with showRewardVideoDialog and
 * a RewardVideoDialogType. Every exit must end with RESULT_OK, isGetRewarded false and the same
 * type sent back, which assertEnded checks. The tests reach that end through close, restore with a
 * stored purchase, the reward dialog's two buttons, and the error report mail when the application
 * object is not BabyPicApplication. Premium state comes from the billing store, so the one test
 * that sets premium resets it in a finally block.
 */
package com.torrolin.babypics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import com.torrolin.babypics.PremiumActivity.RewardVideoDialogType;

@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest {

    private static BabyPicApplication app() {
        // The cast holds only under the default test application. The test that swaps in a plain
        // Application never calls this.
        return (BabyPicApplication) RuntimeEnvironment.getApplication();
    }

    /** Started as the callers start it: for result, with the two extras. */
    private static PremiumActivity start(boolean showRewardVideoDialog, RewardVideoDialogType type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PremiumActivity.class)
                .putExtra("showRewardVideoDialog", showRewardVideoDialog)
                .putExtra("rewardVideoDialogType", type);
        return Robolectric.buildActivity(PremiumActivity.class, intent).setup().get();
    }

    private static boolean shows(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText walks this window only, not dialogs, and collects views whose text
        // contains the given string; an empty result means nothing on the screen shows it.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private static void assertEnded(Activity activity, RewardVideoDialogType type) {
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The default of true makes a missing isGetRewarded extra fail, so the extra must be
        // present and false.
        assertFalse(shadow.getResultIntent().getBooleanExtra("isGetRewarded", true));
        assertEquals(type, shadow.getResultIntent().getSerializableExtra("rewardVideoDialogType"));
    }

    @Test
    public void paywallShowsTheFourFeaturesAndBothPlans() {
        PremiumActivity activity = start(false, RewardVideoDialogType.WATERMARK);
        for (int feature : new int[]{R.string.txt_1, R.string.txt_2, R.string.txt_3, R.string.txt_4})
            assertTrue(shows(activity, activity.getString(feature)));
        assertTrue(shows(activity, activity.getString(R.string.premium_per_month)) && shows(activity, activity.getString(R.string.premium_per_year)));
        assertFalse(shows(activity, "babypics_premium")); // no price stored: no raw product id either
    }

    @Test
    public void purchaseIsAnsweredUnpaidAndCloseReturnsTheTypeSent() {
        PremiumActivity activity = start(false, RewardVideoDialogType.STICKER);
        // The monthly plan is chosen before purchase. The purchase leaves premium off, shows the
        // not-paid toast and keeps the screen open.
        activity.findViewById(R.id.premium_monthly).performClick();
        activity.findViewById(R.id.premium_purchase).performClick();
        assertFalse(app().isPremium());
        assertEquals(activity.getString(R.string.premium_not_paid), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.premium_close).performClick();
        assertEnded(activity, RewardVideoDialogType.STICKER);
    }

    @Test
    public void storedPurchaseMakesPremiumAndRestoreLeavesWithoutOffer() {
        PremiumActivity activity = start(true, RewardVideoDialogType.BACKGROUND);
        // Restore with nothing stored leaves the screen open.
        activity.findViewById(R.id.premium_restore).performClick();
        assertFalse(activity.isFinishing());
        try {
            // The store outlives this test, so the purchase is withdrawn in finally even if an
            // assertion fails.
            Purchases.setPremium(app(), true);
            assertTrue(app().isPremium());
            activity.findViewById(R.id.premium_restore).performClick();
            // With premium present, restore ends the screen directly without first offering the
            // reward dialog.
            assertNull(ShadowDialog.getLatestDialog());
            assertEnded(activity, RewardVideoDialogType.BACKGROUND);
        } finally {
            Purchases.setPremium(app(), false);
        }
    }

    @Test
    public void backOffersTheVideoAndWatchingGivesNoReward() {
        PremiumActivity activity = start(true, RewardVideoDialogType.TEXTURE);
        // Back with showRewardVideoDialog true hides the paywall container and shows the reward
        // dialog. Its message follows the type: use_texture for TEXTURE.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.premiumViewContainer).getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.use_texture), ((TextView) dialog.findViewById(R.id.reward_message)).getText().toString());

        // Choosing to watch (the positive button) still ends with no reward.
        dialog.findViewById(R.id.reward_positive).performClick();
        assertEnded(activity, RewardVideoDialogType.TEXTURE);
    }

    @Test
    public void noThanksEndsTheScreenAndDesignsKeepsTheDefaultTexts() {
        PremiumActivity activity = start(true, RewardVideoDialogType.DESIGNS);
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // For DESIGNS the dialog keeps the default title reward_title.
        assertEquals(activity.getString(R.string.reward_title), ((TextView) dialog.findViewById(R.id.reward_title)).getText().toString());

        // No thanks dismisses the dialog and then ends the screen like the other exits.
        dialog.findViewById(R.id.reward_negative).performClick();
        assertFalse(dialog.isShowing());
        assertEnded(activity, RewardVideoDialogType.DESIGNS);
    }

    @Test
    @Config(application = Application.class)
    public void withoutTheAppObjectTheReportDialogSendsAnEmail() {
        PremiumActivity activity = start(false, RewardVideoDialogType.WATERMARK);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.error_dialog), ((TextView) dialog.findViewById(R.id.header_text)).getText().toString());

        dialog.findViewById(R.id.btn_conti).performClick();
        // Continue starts a SENDTO mail intent for a result with request code 4444. A cancelled
        // reply is enough to end the screen with the usual result.
        ShadowActivity.IntentForResult email = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SENDTO, email.intent.getAction());
        assertEquals(4444, email.requestCode);
        shadowOf(activity).receiveResult(email.intent, Activity.RESULT_CANCELED, null);
        assertEnded(activity, RewardVideoDialogType.WATERMARK);
    }
}
