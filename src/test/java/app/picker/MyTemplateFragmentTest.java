/*
 * Drives the template screen's tabs and checks what tapping a design starts. Tab 1 holds free
 * designs, which open the image picker limited to the design's SHAPE slot count. Tab 2 holds
 * premium designs, which send a free user to the paywall and a premium user to the picker. Tab 0
 * holds the user's own designs, which open straight in the editor and can be deleted, along with
 * their files, through a long-press menu. Expected ids are read from the template database.
 */
package app.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.torrolin.babypics.BabyPicApplication;
import com.torrolin.babypics.Purchases;
import com.torrolin.babypics.R;
import com.torrolin.babypics.TemplateDatabase;
import com.torrolin.babypics.TemplatesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

import adapters.TemplatesPagerAdapter;
import editor.OverlayLayer;

/** J3-J5: tapping a design of the template tabs. */
@RunWith(RobolectricTestRunner.class)
public class MyTemplateFragmentTest {
    private BabyPicApplication app;
    private TemplatesActivity activity;

    @Before
    public void setUp() {
        // Runs AsyncTask work inline on the calling thread, so any such task the screen starts
        // finishes before the test goes on.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = (BabyPicApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void free() {
        // Resets premium so the purchase set in the premium test does not reach the other tests.
        Purchases.setPremium(app, false);
    }

    private GridView page(int position) {
        // Builds a fresh activity on each call; switching pages without animation and idling the
        // looper lets the target page's fragment create its grid.
        activity = Robolectric.buildActivity(TemplatesActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TemplatesPagerAdapter) pager.getAdapter()).getFragment(position).getView().findViewById(R.id.gridview);
    }

    private Intent tap(GridView grid, int position) {
        // Clicks by position with no item view; idling lets the click's posted work start the next
        // activity, which is read from the application shadow.
        grid.performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private int firstId(String category) {
        TemplateDatabase db = TemplateDatabase.getInstance(app);
        // The first template of the category is expected to be the one shown at grid position 0;
        // the database is closed again before returning.
        int id = db.getTemplatesByCategory(category).get(0).getTemplateId();
        db.close();
        return id;
    }

    @Test
    public void aFreeDesignOpensThePickerLimitedToItsSlots() {
        Intent picker = tap(page(1), 0);
        assertEquals("com.torrolin.babypics.ImagePickerActivity", picker.getComponent().getClassName());
        // The expected template is the first FREEDESIGN entry, and "max" must equal its SHAPE
        // component count. That count has to be positive for the check to mean anything.
        int id = firstId("FREEDESIGN");
        TemplateDatabase db = TemplateDatabase.getInstance(app);
        int slots = db.getComponentCount(id, "SHAPE");
        db.close();
        assertTrue(slots > 0);
        assertEquals(slots, picker.getIntExtra("max", 0));
        assertEquals(id, picker.getIntExtra("template_id", 0));
        // The category extra is lower case even though the database category is upper case.
        assertEquals("freedesign", picker.getStringExtra("categoryName"));
    }

    @Test
    public void aPremiumDesignAsksAFreeUserToBuyAndOpensForAPremiumOne() {
        GridView grid = page(2);
        // A free user tapping the first premium design gets the paywall instead of the picker.
        assertEquals("com.torrolin.babypics.PremiumActivity", tap(grid, 0).getComponent().getClassName());

        Purchases.setPremium(app, true);
        // The same grid is tapped again after premium is set, so the decision is made at tap time.
        Intent picker = tap(grid, 0);
        assertEquals("com.torrolin.babypics.ImagePickerActivity", picker.getComponent().getClassName());
        assertEquals(firstId("BIRTHDAY"), picker.getIntExtra("template_id", 0));
    }

    @Test
    public void anOwnDesignOpensInTheEditorAndDeleteRemovesItAndItsFiles() throws Exception {
        File thumb = new File(app.getFilesDir(), "thumb.png");
        File background = new File(app.getFilesDir(), "background.png");
        // Empty files are enough, because only their existence before and after the delete is
        // checked.
        new FileOutputStream(thumb).close();
        new FileOutputStream(background).close();
        OverlayLayer design = new OverlayLayer();
        design.setCategory("USER");
        design.setImageSource(Uri.fromFile(thumb).toString());
        design.setBackgroundType("USER_IMAGE");
        design.setBackgroundValue(Uri.fromFile(background).toString());
        TemplateDatabase db = TemplateDatabase.getInstance(app);
        // Inserted before page builds the activity, so the own-designs tab loads it; the count of
        // one assumes it is the only own design.
        int id = (int) db.insertTemplate(design, null);
        db.close();

        GridView grid = page(0);
        assertEquals(1, grid.getAdapter().getCount());
        Intent editor = tap(grid, 0);
        assertEquals("com.torrolin.babypics.CreatePictureActivity", editor.getComponent().getClassName());
        assertEquals("userTemplate", editor.getStringExtra("categoryName"));
        assertEquals(id, editor.getIntExtra("template_id", 0));

        // The long press opens an options dialog, whose delete button opens a confirmation dialog;
        // btn_conti then confirms.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_conti).performClick();
        // Idling lets the deletion and the list refresh finish before the database, files and
        // adapter are checked.
        shadowOf(Looper.getMainLooper()).idle();
        db = TemplateDatabase.getInstance(app);
        assertTrue(db.getTemplatesByCategory("USER").isEmpty());
        db.close();
        assertFalse(thumb.exists());
        assertFalse(background.exists());
        assertEquals(0, grid.getAdapter().getCount());
    }
}
