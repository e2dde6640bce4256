/*
 * Drives ShareActivity through the two ways it is reached: right after a picture is saved, and
 * from the gallery. Each test builds the launching intent with the open helper, clicks views, and
 * then reads the intents the activity started, the latest dialog and the default shared
 * preferences. This lets the tests check what a user would see. The second test relies on a
 * preference written during its first launch still being set for a later launch in the same test.
 */
package com.torrolin.babypics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * Builds the intent ShareActivity reads: the picture as data and the "from" extra naming the
     * caller. In these tests "CreatePicture" brings up the saved notice and "Gallery" does not.
     * setup() runs the activity through create, start and resume, so views and dialogs already
     * exist when this returns.
     */
    private static ShareActivity open(Uri picture, String from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .setData(picture).putExtra("from", from);
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    @Test
    public void afterSaveShowsWhereAndSharesThePicture() throws Exception {
        // Robolectric puts the public Pictures folder outside its external storage root, where the
        // FileProvider looks; on a device both are the same folder.
        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        // The picture is written as a real file under the external Pictures folder, so that the
        // share click has a file to hand to the FileProvider.
        File picture = SavedHistoryActivityTest.savePicture(pictures, "shared.jpg", 1_700_000_000_000L);
        ShareActivity activity = open(Uri.fromFile(picture), "CreatePicture");

        // The saved notice is a dialog, so it is read from Robolectric's latest dialog instead of
        // the activity's own view tree.
        TextView notice = ShadowDialog.getLatestDialog().findViewById(R.id.msg);
        assertTrue(notice.getText().toString().endsWith("Pictures -> Baby Pics"));

        activity.findViewById(R.id.share).performClick();

        // The share button starts a chooser, which carries the actual ACTION_SEND intent inside
        // EXTRA_INTENT; the assertions unwrap it to reach the stream and the text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Baby Pics", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream must be a content Uri from the app's FileProvider authority, not the file Uri
        // the activity was opened with, but it keeps the file name as its last segment.
        assertEquals("com.torrolin.babypics.fileprovider", stream.getAuthority());
        assertEquals("shared.jpg", stream.getLastPathSegment());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Baby Pics"));
    }

    @Test
    public void badRatingSendsEmailOnceThenHomeAndRemoveAds() {
        // The file need not exist for this flow, so a Uri parsed from a string is enough.
        Uri picture = Uri.parse("file:///sdcard/Pictures/Baby%20Pics/a.jpg");
        ShareActivity activity = open(picture, "Gallery");
        View feedback = activity.findViewById(R.id.lay_helpFeedback);
        assertEquals(View.VISIBLE, feedback.getVisibility());
        // A gallery launch must not show the saved notice.
        assertEquals(null, ShadowDialog.getLatestDialog());

        // Choosing bad switches the bad icon to bad_2, leaves good unselected, and shows the
        // bad-rating panel instead of the good one.
        activity.findViewById(R.id.lay_bad).performClick();
        assertEquals(R.drawable.bad_2, shadowOf(activity.findViewById(R.id.img_b).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.good, shadowOf(activity.findViewById(R.id.img_g).getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_UseBad).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lay_UseGood).getVisibility());

        activity.findViewById(R.id.lay_TabBad).performClick();
        // The email goes out through startActivityForResult, and the "feedBack" preference is
        // already true by the time it has started.
        ShadowActivity.IntentForResult email = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SENDTO, email.intent.getAction());
        assertEquals("mailto", email.intent.getData().getScheme());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("feedBack", false));
        // Delivering the result hides the feedback panel on the live activity, even when the
        // result is a cancel.
        shadowOf(activity).receiveResult(email.intent, android.app.Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, feedback.getVisibility());

        // A fresh launch reads the stored "feedBack" flag, so the panel stays hidden and the
        // more-apps ad is visible instead.
        ShareActivity next = open(picture, "Gallery");
        assertEquals(View.GONE, next.findViewById(R.id.lay_helpFeedback).getVisibility());
        assertEquals(View.VISIBLE, next.findViewById(R.id.moreAppAd_rel).getVisibility());

        next.findViewById(R.id.removeads).performClick();
        ShadowActivity.IntentForResult premium = shadowOf(next).getNextStartedActivityForResult();
        assertEquals(PremiumActivity.class.getName(), premium.intent.getComponent().getClassName());
        // Remove ads opens PremiumActivity for a result, and the test expects request code 1111.
        assertEquals(1111, premium.requestCode);

        next.findViewById(R.id.home).performClick();
        Intent home = shadowOf(next).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Home returns to MainActivity with CLEAR_TOP, so the activities above it are dropped, and
        // this activity finishes.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(next.isFinishing());
    }
}
