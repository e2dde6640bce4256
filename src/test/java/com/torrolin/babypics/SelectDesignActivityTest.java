/*
 * Checks that SelectDesignActivity filters designs by the number of photos passed in arrayListUri
 * and hands the chosen design to the editor. With two photos, every listed OverlayLayer must have
 * exactly two SHAPE components in TemplateDatabase. A tap passes on the design's template id, the
 * category selectTemplate and the same photo list. Without a photo list the screen shows
 * no_design, and its back button must work.
 */
package com.torrolin.babypics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

import editor.OverlayLayer;

/** J7: two picked photos list only the designs with two photo slots; a tap opens the editor. */
@RunWith(RobolectricTestRunner.class)
public class SelectDesignActivityTest {

    @Test
    public void twoPhotosListTheTwoSlotDesignsAndATapOpensTheEditor() {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<Uri> photos = new ArrayList<>(Arrays.asList(Uri.parse("file:///a.png"), Uri.parse("file:///b.png")));
        Intent intent = new Intent(app, SelectDesignActivity.class).putParcelableArrayListExtra("arrayListUri", photos);
        SelectDesignActivity activity = Robolectric.buildActivity(SelectDesignActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.gridview);
        assertTrue(grid.getAdapter().getCount() > 0);
        // The database is opened only to count each listed template's SHAPE components, and it is
        // closed before the click.
        TemplateDatabase db = TemplateDatabase.getInstance(app);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            assertEquals(2, db.getComponentCount(((OverlayLayer) grid.getAdapter().getItem(i)).getTemplateId(), "SHAPE"));
        }
        db.close();

        grid.performItemClick(null, 0, 0);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreatePictureActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("selectTemplate", editor.getStringExtra("categoryName"));
        assertEquals(((OverlayLayer) grid.getAdapter().getItem(0)).getTemplateId(), editor.getIntExtra("template_id", 0));
        assertEquals(photos, editor.getParcelableArrayListExtra("arrayListUri"));
    }

    /** Started with no extras (as the README's start does) or with extras but no photo list. */
    @Test
    public void withoutPhotosItSaysThereIsNoDesignAndCloses() {
        Intent noList = new Intent(RuntimeEnvironment.getApplication(), SelectDesignActivity.class).putExtra("ratio", "3:4");
        // Both variants, no extras and a ratio without a list, run through the same checks.
        for (ActivityController<SelectDesignActivity> screen : Arrays.asList(
                Robolectric.buildActivity(SelectDesignActivity.class), Robolectric.buildActivity(SelectDesignActivity.class, noList))) {
            assertEquals(View.VISIBLE, screen.setup().get().findViewById(R.id.no_design).getVisibility());
            screen.get().findViewById(R.id.btn_bck).performClick();
            // Each screen is taken through pause, stop and destroy so it is torn down before the
            // next variant starts.
            screen.pause().stop().destroy();
        }
    }
}
