/*
 * Clicks each of the launcher's four buttons in turn and checks which activity it starts; buttons
 * and screens are parallel arrays matched by index.
 */
package com.torrolin.babypics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J1: each entry of the launcher starts its screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachEntryStartsItsScreen() {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity main = controller.get();
            int[] buttons = {R.id.btn_templates, R.id.btn_pick, R.id.btn_saved, R.id.btn_premium};
            String[] screens = {"TemplatesActivity", "ImagePickerActivity", "SavedHistoryActivity", "PremiumActivity"};
            for (int i = 0; i < buttons.length; i++) {
                main.findViewById(buttons[i]).performClick();
                // getNextStartedActivity removes the intent it returns, so each click is checked
                // against its own intent and not an earlier one.
                Intent started = shadowOf(main).getNextStartedActivity();
                assertEquals("com.torrolin.babypics." + screens[i], started.getComponent().getClassName());
            }
        }
    }
}
