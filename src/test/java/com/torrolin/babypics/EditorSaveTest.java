/*
 * Drives the editor's options dialog under Robolectric with native graphics to check both ways of
 * saving: writing a picture file that leads to the share screen, and storing the design in
 * TemplateDatabase. Each test opens the editor, clicks the done button, picks one option in the
 * dialog that appears, and then settles the main looper while real time passes so the background
 * save can finish. Failures are provoked by putting plain files where the save needs folders. The
 * own-design test then reopens the stored design through TemplatesActivity and compares the
 * reopened layout and pixels with the first session.
 */
package com.torrolin.babypics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import adapters.TemplatesPagerAdapter;
import components.ComponentInfo;
import editor.OverlayLayer;

/** J19, J20: the editor's two ways of saving, chosen from its options dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorSaveTest {

    /** The editor as MyTemplateFragment opens it, on the first free design (one slot) with one photo of the test's. */
    static CreatePictureActivity openEditor() throws Exception {
        // EditorTestSetup.open builds the activity on the first FREEDESIGN template with one solid
        // blue photo.
        CreatePictureActivity editor = EditorTestSetup.open();
        // Twenty one-second steps advance the paused looper's clock by twenty seconds in all, so
        // posts delayed by up to that much have run before the test touches the editor.
        for (int i = 0; i < 20; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return editor;
    }

    /** Runs the main looper until the save thread has finished and its dialog is gone. */
    private static void settle() throws InterruptedException {
        // Each round sleeps 100 ms of real time, which lets the save thread run, and then idles
        // 500 ms of looper time, which runs what it posted back; over thirty rounds that is about
        // 3 s real and 15 s simulated.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /**
     * The option is a view id inside the options dialog, which is found as ShadowDialog's latest,
     * so the done button must be the last thing that opened a dialog.
     */
    private static void chooseFromOptions(CreatePictureActivity editor, int option) throws InterruptedException {
        editor.findViewById(R.id.btn_done).performClick();
        // Idling shows the dialog created by the click before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        settle();
    }

    /** J19: "save as picture" writes a JPG into Pictures/Baby Pics and opens the share screen with it. */
    @Test
    public void savedPictureIsAJpgInBabyPicsAndOpensTheShareScreen() throws Exception {
        CreatePictureActivity editor = openEditor();
        chooseFromOptions(editor, R.id.open);

        // The picture save is expected to start the share screen directly, not for a result.
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("CreatePicture", share.getStringExtra("from"));
        // The saved file is located through the data URI handed to the share screen, so the check
        // covers what that screen receives.
        File saved = new File(share.getData().getPath());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Baby Pics"), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".jpg"));
        byte[] head = new byte[2];
        // Only the first two bytes are read; a short read would leave zeros and fail the next
        // assertion.
        try (java.io.FileInputStream in = new java.io.FileInputStream(saved)) { in.read(head); }
        // 0xFF 0xD8 is the JPEG start-of-image marker, so this checks the content and not only the
        // name ending.
        assertTrue(head[0] == (byte) 0xFF && head[1] == (byte) 0xD8);
    }

    /** J19: when Pictures/Baby Pics cannot be made, the error dialog offers a report by e-mail. */
    @Test
    public void failedSaveShowsTheErrorDialogWithReport() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Pictures itself must exist so that only the inner folder fails.
        pictures.mkdirs();
        // An empty regular file named Baby Pics sits where the folder would be made, so creating
        // the folder fails.
        new FileOutputStream(new File(pictures, "Baby Pics")).close();
        CreatePictureActivity editor = openEditor();
        chooseFromOptions(editor, R.id.open);

        // After the failure no share screen has been started.
        assertNull(shadowOf(editor).getNextStartedActivity());
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        // The error dialog's btn_conti starts the report; the mail intent must be ACTION_SENDTO
        // with text containing "cannot create".
        error.findViewById(R.id.btn_conti).performClick();
        Intent mail = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("cannot create"));
    }

    /** J20: a design whose slot photo or thumbnail file cannot be written is not kept, and the error is shown. */
    @Test
    public void failedDesignFileShowsTheErrorAndKeepsNoDesign() throws Exception {
        CreatePictureActivity editor = openEditor();
        // A plain file named Thumbnail in the app's files folder stands where the thumbnail folder
        // would go.
        File thumbnails = new File(editor.getFilesDir(), "Thumbnail");
        new FileOutputStream(thumbnails).close();
        // A plain file named Sticker blocks that folder as well, so the first attempt meets both
        // blockers.
        new FileOutputStream(new File(editor.getFilesDir(), "Sticker")).close();
        chooseFromOptions(editor, R.id.delete);
        // Finding btn_conti in the latest dialog shows the error dialog is the one on screen.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_conti) != null);

        // With only the Thumbnail blocker removed, the second attempt must still fail on the
        // remaining Sticker file.
        thumbnails.delete();
        chooseFromOptions(editor, R.id.delete);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_conti) != null);
        TemplateDatabase db = TemplateDatabase.getInstance(editor);
        // Neither failed attempt may leave a USER-category row behind.
        assertEquals(0, db.getTemplatesByCategory("USER").size());
        db.close();
    }

    /** J20: "save as template" stores the design with its slot and photo, and it opens from the own-designs tab. */
    @Test
    public void savedDesignIsStoredAndListedUnderOwnDesigns() throws Exception {
        CreatePictureActivity editor = openEditor();
        // The first child of the text-and-sticker layer is kept to compare its position and width
        // after reopening.
        View text = ((ViewGroup) editor.findViewById(R.id.txt_stkr_rel)).getChildAt(0);
        chooseFromOptions(editor, R.id.delete);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        TemplateDatabase db = TemplateDatabase.getInstance(editor);
        // Designs the user saves are read back under the USER category.
        ArrayList<OverlayLayer> own = db.getTemplatesByCategory("USER");
        assertEquals(1, own.size());
        OverlayLayer design = own.get(0);
        assertTrue(new File(design.getImageSource()).isFile());
        // Slots are SHAPE components owned by the template id, and a slot's photo is an IMAGE
        // component owned by the slot's component id, so the chain is template, shape, image.
        ArrayList<ComponentInfo> slots = db.getComponentsOfType(design.getTemplateId(), "SHAPE");
        assertEquals(1, slots.size());
        ArrayList<ComponentInfo> photo = db.getComponentsOfType(slots.get(0).getComponentId(), "IMAGE");
        assertEquals(1, photo.size());
        assertTrue(new File(photo.get(0).getResourcePath()).isFile());
        // the saved design keeps canvas pixels: the design's own text and sticker stay where they were
        OverlayLayer template = db.getTemplatesByCategory("FREEDESIGN").get(0);
        ArrayList<ComponentInfo> sticker = db.getComponentsOfType(design.getTemplateId(), "STICKER");
        assertEquals(1, sticker.size());
        // The stored design has its own width, so positions scale by design width over template
        // width; with a template 1000 wide and a design 1500 wide, a sticker at posX 100 must be
        // stored at 150, within half a pixel.
        float scale = design.getWidth() / (float) template.getWidth();
        assertEquals(db.getComponentsOfType(template.getTemplateId(), "STICKER").get(0).getPosX() * scale, sticker.get(0).getPosX(), 0.5f);
        // Text of type "Edit" on the stored design must carry the template's text unchanged.
        assertEquals("Hello baby", db.getTextInfos(design.getTemplateId(), "Edit").get(0).getText());
        db.close();

        // A fresh TemplatesActivity is built; page 0 of its pager is the tab this test treats as
        // own designs.
        TemplatesActivity templates = Robolectric.buildActivity(TemplatesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = templates.findViewById(R.id.pager);
        GridView grid = ((TemplatesPagerAdapter) pager.getAdapter()).getFragment(0).getView().findViewById(R.id.gridview);
        assertEquals(1, grid.getAdapter().getCount());
        // A click at position 0 with a null view is enough for the grid's item listener.
        grid.performItemClick(null, 0, 0);
        Intent open = shadowOf(templates).getNextStartedActivity();
        // The grid opens the editor with categoryName "userTemplate" and the stored template id.
        assertEquals("userTemplate", open.getStringExtra("categoryName"));
        assertEquals(design.getTemplateId(), open.getIntExtra("template_id", 0));

        // reopened, drawn natively: the slot shows the photo decoded from its file, the design's text is where it was
        CreatePictureActivity reopened = Robolectric.buildActivity(CreatePictureActivity.class, open).setup().visible().get();
        for (int i = 0; i < 20; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View again = ((ViewGroup) reopened.findViewById(R.id.txt_stkr_rel)).getChildAt(0);
        // The reopened text must sit at the same x within half a pixel and have exactly the same
        // width.
        assertEquals(text.getX(), again.getX(), 0.5f);
        assertEquals(text.getWidth(), again.getWidth());
        // shape_rel's first child is the slot layout and its first child the photo view.
        ImageView slot = (ImageView) ((ViewGroup) ((ViewGroup) reopened.findViewById(R.id.shape_rel)).getChildAt(0)).getChildAt(0);
        Bitmap shown = EditorOpenTest.shown(slot);
        // The photo written at setup was erased to Color.BLUE, so a blue centre pixel ties what
        // the slot shows to that photo's stored file.
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }
}
