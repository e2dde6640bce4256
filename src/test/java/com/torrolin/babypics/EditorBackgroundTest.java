/*
 * Works through every source in the editor's background panel on one editor, checking canvas
 * pixels after each. A listed colour and one returned by the colour picker repaint the canvas.
 * Textures replace it, and the tile bar makes the pattern repeat every getProgress pixels.
 * Built-in images change it, while position 10 in the texture and image lists opens the paywall
 * with the matching reward type. An own photo is cropped at 3:4 and survives an unchanged edit; a
 * cancelled crop leaves no pending bitmap, and the blur bar sets the blur layer's alpha.
 */
package com.torrolin.babypics;

import static com.torrolin.babypics.EditorTestSetup.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.torrolin.babypics.edit_image.CropActivity;
import com.torrolin.babypics.edit_image.PhotoEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J16: the background panel's colour list, colour from the canvas, texture and tile size, built-in image, own photo, blur. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorBackgroundTest {
    /**
     * Reads the bitmap shown in the frame view, which must be a BitmapDrawable; native graphics
     * mode draws real pixels, so getPixel and sameAs compare drawn content.
     */
    private static Bitmap canvas(Activity editor) {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.frame)).getDrawable()).getBitmap();
    }

    @Test
    public void everyBackgroundSourceRepaintsTheCanvasAndLockedItemsAskForPremium() throws Exception {
        CreatePictureActivity editor = open();
        click(editor, R.id.lay_bg);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lay_backgrounds).getVisibility());

        click(editor, R.id.tabcolor);
        tapItem(editor.findViewById(R.id.color_listview), 5);
        // Item 5 of the colour list is expected to paint black; pixel (2, 2) samples the canvas
        // near its top-left corner.
        assertEquals(Color.BLACK, canvas(editor).getPixel(2, 2));
        click(editor, R.id.color_picker_bg);
        Intent pick = started(editor, PickColorImageActivity.class);
        assertEquals("framebg", pick.getStringExtra("way"));
        // The result echoes the request's way value along with the colour, and the canvas must
        // turn red after idling.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("color", Color.RED).putExtra("way", "framebg"));
        idle();
        assertEquals(Color.RED, canvas(editor).getPixel(2, 2));

        click(editor, R.id.tabtexture);
        RecyclerView textures = editor.findViewById(R.id.texture_listview);
        tapItem(textures, 0);
        // Kept so the canvas can be compared after the tile size changes.
        Bitmap texture = canvas(editor);
        assertNotEquals(Color.RED, texture.getPixel(2, 2));
        SeekBar tile = editor.findViewById(R.id.seek_tailys);
        // After the tile bar moves, the loop checks that each pixel of the first tile on row 2
        // equals the one a tile width to its right, so the texture repeats every getProgress
        // pixels.
        slide(tile, 0.1f);
        assertFalse(texture.sameAs(canvas(editor)));
        for (int x = 0; x < tile.getProgress(); x++) {
            assertEquals(canvas(editor).getPixel(x, 2), canvas(editor).getPixel(x + tile.getProgress(), 2));
        }
        // Item 10 is locked for a free user, so the tap opens the paywall typed TEXTURE instead of
        // applying the texture.
        tapItem(textures, 10);
        assertEquals(PremiumActivity.RewardVideoDialogType.TEXTURE,
                started(editor, PremiumActivity.class).getSerializableExtra("rewardVideoDialogType"));

        click(editor, R.id.tabbg);
        RecyclerView images = editor.findViewById(R.id.bg_listview);
        // Kept so the canvas can be compared after a built-in image is chosen.
        Bitmap before = canvas(editor);
        tapItem(images, 1);
        assertFalse(before.sameAs(canvas(editor)));
        tapItem(images, 10);
        assertEquals(PremiumActivity.RewardVideoDialogType.BACKGROUND,
                started(editor, PremiumActivity.class).getSerializableExtra("rewardVideoDialogType"));

        click(editor, R.id.tabcamgal);
        click(editor, R.id.gal);
        Intent gallery = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo("own.png", Color.GREEN)));
        idle();
        // A picked gallery photo goes first to the crop screen with a 3:4 ratio, not straight onto
        // the canvas.
        Intent cropRequest = started(editor, CropActivity.class);
        assertEquals("3:4", cropRequest.getStringExtra("ratio"));
        // The crop screen runs with the editor's own request, and its result is forwarded to the
        // editor by hand through receiveResult.
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropRequest).setup().visible().get();
        crop.findViewById(R.id.done).performClick();
        shadowOf(editor).receiveResult(cropRequest, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        idle();
        Bitmap own = canvas(editor);
        assertEquals(Color.GREEN, own.getPixel(2, 2));
        // The cropped canvas must keep 3:4 within 0.02, which allows for whole-pixel sizes.
        assertEquals(3 / 4f, own.getWidth() / (float) own.getHeight(), 0.02f);
        // Edit -> Done on the own photo keeps the design drawn over it
        click(editor, R.id.lay_editBottom);
        Intent edit = started(editor, PhotoEditor.class);
        // The edit result is the editor's own shared bitmap, so an unchanged edit must leave the
        // canvas exactly as it was.
        PhotoEditor.editedBitmap = CreatePictureActivity.sharedBitmap;
        shadowOf(editor).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("Change", "2"));
        idle();
        assertTrue(own.sameAs(canvas(editor)));
        click(editor, R.id.gal);
        gallery = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo("own.png", Color.GREEN)));
        idle();
        // A cancelled crop must leave no picked photo behind in extraBitmapA.
        shadowOf(editor).receiveResult(started(editor, CropActivity.class), Activity.RESULT_CANCELED, null);
        assertNull(CreatePictureActivity.extraBitmapA);

        ((SeekBar) editor.findViewById(R.id.seek_blur)).setProgress(90);
        // Blur progress maps one to one onto the blur layer's image alpha.
        assertEquals(90, ((ImageView) editor.findViewById(R.id.frame_blur)).getImageAlpha());
    }
}
