/*
 * Opens TemplatesActivity, taps the Birthday tab, and checks that the page it selects shows one
 * grid cell for each seeded BIRTHDAY design.
 */
package com.torrolin.babypics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** J2: the category tabs list the seeded designs of their category. */
@RunWith(RobolectricTestRunner.class)
public class TemplatesActivityTest {

    @Test
    public void tappingATabListsThatCategorysDesigns() {
        // Runs AsyncTask work inline on the calling thread, so the design lists are loaded before
        // the assertions run.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TemplatesActivity activity = Robolectric.buildActivity(TemplatesActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabHost)).getChildAt(0);
        // There are seven tabs with Birthday at index 2, and the pager page index is expected to
        // equal the tab index.
        assertEquals(7, tabs.getChildCount());

        tabs.getChildAt(2).performClick(); // "Birthday"
        // Drains the main looper so the page change and fragment work posted by the click have
        // finished.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(2, pager.getCurrentItem());
        GridView grid = activity.pagerAdapter.getFragment(2).getView().findViewById(R.id.gridview);
        TemplateDatabase db = TemplateDatabase.getInstance(RuntimeEnvironment.getApplication());
        // The expected count is read straight from the database, so the test follows whatever the
        // catalogue seeds.
        int seeded = db.getTemplatesByCategory("BIRTHDAY").size();
        db.close();
        assertTrue(seeded > 0);
        assertEquals(seeded, grid.getAdapter().getCount());
    }
}
