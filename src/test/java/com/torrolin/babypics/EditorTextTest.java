/*
 * Drives one text overlay through the picture editor from creation to deletion, checking the
 * overlay layer txt_stkr_rel after each step. The type helper plays the user on the text screen
 * and hands its result back to the editor, so both adding (lay_text) and editing (lay_edit) go
 * through it. Touch gestures on the overlay move, widen, rotate, select and delete it. The tab
 * buttons then set font, colours, alpha, shadow, background and gravity, and the test reads them
 * back from the overlay's TextInfo. Order matters, since later steps depend on which overlay is
 * selected at that moment.
 */
package com.torrolin.babypics;

import static com.torrolin.babypics.EditorTestSetup.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import com.torrolin.babypics.utility.TextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import editor.BorderedOverlayView;
import editor.TextInfo;

/** J17: a text added through the text screen, edited, moved, styled from every tab, copied, nudged and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class EditorTextTest {
    /** The text screen the editor started, given the words and confirmed; its result goes back to the editor. */
    private static void type(CreatePictureActivity editor, String words) {
        // The intent the editor sent builds the text screen and is also the key for delivering its
        // result, so the screen sees the same extras as a real start.
        Intent request = started(editor, TextActivity.class);
        Activity screen = Robolectric.buildActivity(TextActivity.class, request).setup().get();
        ((EditText) screen.findViewById(R.id.edit_text)).setText(words);
        screen.findViewById(R.id.btn_text_done).performClick();
        // Robolectric does not route a result between separately built activities, so the text
        // screen's result code and intent are handed to the editor by hand.
        shadowOf(editor).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    @Test
    public void aTextIsAddedEditedMovedStyledCopiedNudgedAndDeleted() throws Exception {
        CreatePictureActivity editor = open();
        ViewGroup layer = editor.findViewById(R.id.txt_stkr_rel);
        // Children already in the layer are counted first, so the new overlay is found at index
        // count, the slot right after them.
        int count = layer.getChildCount();
        click(editor, R.id.lay_text);
        type(editor, "Hi");
        assertEquals(count + 1, layer.getChildCount());
        BorderedOverlayView text = (BorderedOverlayView) layer.getChildAt(count);
        assertTrue(text.getBorderVisbilty());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lay_TextMain).getVisibility());
        click(editor, R.id.lay_edit);
        // Editing goes through the same text screen but must change the existing overlay, so the
        // child count stays at count + 1.
        type(editor, "Hello");
        assertEquals(count + 1, layer.getChildCount());
        assertEquals("Hello", text.getTextInfo().getText());

        float x = text.getX(), w = text.getWidth(), h = text.getHeight();
        // A drag from the centre 20 px to the right must move the overlay by 20 px, within half a
        // pixel.
        drag(text, w / 2, h / 2, w / 2 + 20, h / 2);
        assertEquals(x + 20, text.getX(), 0.5f);
        // Dragging from 4 px inside the lower-right corner outward by 44 px on each axis must make
        // the layout width larger than the original width w.
        drag(text, w - 4, h - 4, w + 40, h + 40);
        assertTrue(text.getLayoutParams().width > w);
        // Dragging from near the upper-right corner down to half height must leave a rotation more
        // than 1 degree away from zero.
        drag(text, text.getWidth() - 4, 4, text.getWidth() - 4, text.getHeight() / 2f);
        assertNotEquals(0f, text.getRotation(), 1f);
        x = text.getX();
        float y = text.getY();
        // After rotation, a 100 px vertical drag of the centre is checked as a distance (hypot of
        // the x and y shifts), not per axis, so the check holds whichever way the rotated overlay
        // moves.
        drag(text, text.getWidth() / 2f, text.getHeight() / 2f, text.getWidth() / 2f, text.getHeight() / 2f + 100);
        assertEquals(100, Math.hypot(text.getX() - x, text.getY() - y), 0.5);

        click(editor, R.id.lay_fonts);
        GridView fonts = editor.findViewById(R.id.font_gridview);
        // Item 1 of the font grid is chosen, and its adapter item is what getFontName must return
        // in the check below.
        fonts.performItemClick(null, 1, 1);
        click(editor, R.id.lay_colors);
        // Slide positions are fractions of the picker. The checks below expect 0.99 to select the
        // last palette entry and 0.3 to select index (int) (0.3 × length), e.g. 6 for a 20-colour
        // palette.
        slide(editor.findViewById(R.id.picker), 0.99f);
        tap(editor.findViewById(R.id.lay_controls));
        ((SeekBar) editor.findViewById(R.id.seekBar2)).setProgress(40);
        tap(editor.findViewById(R.id.btn_textlib_inc));
        click(editor, R.id.lay_shadow);
        slide(editor.findViewById(R.id.pickerShadow), 0.3f);
        ((SeekBar) editor.findViewById(R.id.seekBar_shadow)).setProgress(7);
        click(editor, R.id.lay_backgnd);
        // A background slide at 0.01 is expected to give Color.WHITE, and seekBar3 at 100 sets the
        // background alpha to 100.
        slide(editor.findViewById(R.id.pickerBg), 0.01f);
        ((SeekBar) editor.findViewById(R.id.seekBar3)).setProgress(100);
        click(editor, R.id.lay_controls);
        click(editor, R.id.lay_txtright);
        TextInfo style = text.getTextInfo();
        assertEquals(fonts.getAdapter().getItem(1), style.getFontName());
        String[] palette = editor.colorStrings;
        assertEquals(Color.parseColor(palette[palette.length - 1]), style.getTextColor());
        assertEquals(Color.parseColor(palette[(int) (0.3f * palette.length)]), style.getShadowColor());
        assertEquals(42, style.getTextAlpha());
        assertEquals(7, style.getShadowProg());
        assertEquals(Color.WHITE, style.getBgColor());
        assertEquals(100, style.getBgAlpha());
        assertEquals("R", style.getGravity());
        click(editor, R.id.lay_backgnd);
        // Background item 2 sets the drawable name btxt2. txt_bg_none then resets the drawable to
        // "0" and the background colour to 0.
        tapItem(editor.findViewById(R.id.txtBg_recylr), 2);
        assertEquals("btxt2", text.getTextInfo().getBgDrawable());
        click(editor, R.id.txt_bg_none);
        assertEquals("0", text.getTextInfo().getBgDrawable());
        assertEquals(0, text.getTextInfo().getBgColor());

        click(editor, R.id.lay_controls);
        // Duplicating appends the copy after the original at index count + 1 and moves the
        // selection to it, which hides the original's border.
        tap(editor.findViewById(R.id.lay_dupliText));
        assertEquals(count + 2, layer.getChildCount());
        BorderedOverlayView copy = (BorderedOverlayView) layer.getChildAt(count + 1);
        assertEquals("Hello", copy.getTextInfo().getText());
        assertFalse(text.getBorderVisbilty());
        float copyX = copy.getX(), originalX = text.getX();
        // A press without movement on btnLeft nudges only the selected overlay: the copy moves
        // left while the original's x stays exactly the same.
        drag(editor.findViewById(R.id.btnLeft), 1, 1, 1, 1);
        assertTrue(copy.getX() < copyX);
        assertEquals(originalX, text.getX(), 0f);
        drag(copy, copy.getWidth() / 2f, copy.getHeight() / 2f, copy.getWidth() / 2f, copy.getHeight() / 2f + 100);
        // A press without movement on the original selects it again, so the colour picked next
        // applies to it and not to the copy.
        drag(text, text.getWidth() / 2f, 40, text.getWidth() / 2f, 40);
        click(editor, R.id.btn_piclColor);
        Intent pick = started(editor, PickColorImageActivity.class);
        // The picker's reply is given by hand. "position" echoes the request's visiPosition, as
        // the picker itself does, and the way is txtColor, which the check below expects to end up
        // as the text colour.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("color", Color.MAGENTA)
                .putExtra("way", "txtColor").putExtra("position", pick.getIntExtra("visiPosition", -1)));
        assertEquals(Color.MAGENTA, text.getTextColor());
        assertNotEquals(Color.MAGENTA, copy.getTextColor());
        // A press at (4, 4), inside the top-left corner, deletes the selected original. The copy
        // then moves down to index count and the text panel lay_TextMain is hidden.
        drag(text, 4, 4, 4, 4);
        assertEquals(count + 1, layer.getChildCount());
        assertSame(copy, layer.getChildAt(count));
        assertEquals(View.GONE, editor.findViewById(R.id.lay_TextMain).getVisibility());
    }
}
