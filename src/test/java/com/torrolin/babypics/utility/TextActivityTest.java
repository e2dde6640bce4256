/*
 * Checks the two outcomes of TextActivity's done button. With text typed it returns RESULT_OK and
 * sends back the typed text along with the position, size and style extras it was opened with;
 * with nothing typed it cancels. Both tests start the activity from the same request bundle.
 */
package com.torrolin.babypics.utility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.EditText;

import com.torrolin.babypics.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {

    /** What the editor sends for a new text (launchTextEditor). */
    private static Intent newTextRequest() {
        // The request fills every position, size and style key. The first test checks a sample of
        // them coming back unchanged, so these names must match the ones TextActivity reads and
        // writes.
        Bundle bundle = new Bundle();
        bundle.putFloat("X", 140f);
        bundle.putFloat("Y", 60f);
        bundle.putInt("wi", 400);
        bundle.putInt("he", 400);
        // The text starts empty, so the cancel test only has to press done.
        bundle.putString("text", "");
        bundle.putString("fontName", "");
        bundle.putInt("tColor", Color.WHITE);
        bundle.putInt("tAlpha", 100);
        bundle.putInt("shadowColor", Color.BLACK);
        bundle.putInt("shadowProg", 0);
        // bgDrawable is sent as the string "0" and must come back as the same string.
        bundle.putString("bgDrawable", "0");
        bundle.putInt("bgColor", 0);
        bundle.putInt("bgAlpha", 255);
        bundle.putFloat("rotation", 0f);
        bundle.putString("gravity", "C");
        return new Intent(RuntimeEnvironment.getApplication(), TextActivity.class).putExtras(bundle);
    }

    @Test
    public void doneReturnsTheTypedTextWithTheStyleKeysTheEditorReads() {
        Activity activity = Robolectric.buildActivity(TextActivity.class, newTextRequest()).setup().get();
        ((EditText) activity.findViewById(R.id.edit_text)).setText("Hello baby");
        activity.findViewById(R.id.btn_text_done).performClick();

        // The activity ends itself on done, so its result is read through the shadow.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bundle result = shadowOf(activity).getResultIntent().getExtras();
        assertEquals("Hello baby", result.getString("text"));
        // Position and size come back exactly as sent, and so do colour, background and gravity.
        assertEquals(140f, result.getFloat("X"), 0f);
        assertEquals(400, result.getInt("wi"));
        assertEquals(Color.WHITE, result.getInt("tColor"));
        assertEquals("0", result.getString("bgDrawable"));
        assertEquals("C", result.getString("gravity"));
    }

    @Test
    public void doneWithoutTextCancels() {
        Activity activity = Robolectric.buildActivity(TextActivity.class, newTextRequest()).setup().get();
        // Nothing is typed, so the text is still the empty string from the request, and done
        // cancels.
        activity.findViewById(R.id.btn_text_done).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
