/*
 * Walks one sticker through its life in an editor opened by EditorTestSetup.open on a fixed 360 by
 * 640 dp screen: a locked item opens PremiumActivity and adds nothing, a free one joins the
 * text-and-sticker layer, then its colour, opacity and hue are set in the sticker panel, it is
 * duplicated, the copy nudged and then deleted. Input goes through the window with
 * EditorTestSetup's tap, drag and slide, so it reaches whatever lies on top at that point, and
 * each helper idles the looper so the views reflect it before the next assertion.
 */
package com.torrolin.babypics;

import static com.torrolin.babypics.EditorTestSetup.*;
import static org.junit.Assert.*;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import editor.ImageStickerView;

/** J18: a sticker picked from a category tab, coloured, faded, hue-turned, copied, nudged and deleted; locked ones ask for premium. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class EditorStickerTest {
    @Test
    public void aStickerFromACategoryTabIsStyledCopiedNudgedAndDeletedAndLockedOnesAskForPremium() throws Exception {
        CreatePictureActivity editor = open();
        ViewGroup layer = editor.findViewById(R.id.txt_stkr_rel);
        // The design already has children in this layer, so counts are taken relative to this
        // base.
        int count = layer.getChildCount();
        // lay_art opens the sticker picker.
        click(editor, R.id.lay_art);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lay_sticker).getVisibility());
        ViewPager pager = editor.findViewById(R.id.imageviewPager);
        ((ViewGroup) ((ViewGroup) editor.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(5).performClick();
        idle();
        // Clicking the sixth tab must move the pager to page 5.
        assertEquals(5, pager.getCurrentItem());
        // The tag "android:switcher:" plus pager id plus position is how FragmentPagerAdapter
        // names its page fragments, which finds page 5's grid.
        GridView stickers = editor.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.imageviewPager + ":5")
                .getView().findViewById(R.id.grid);
        // Item 9 on this page is locked: it opens the premium screen with the STICKER type and
        // leaves the layer unchanged.
        stickers.performItemClick(null, 9, 9);
        assertEquals(PremiumActivity.RewardVideoDialogType.STICKER,
                started(editor, PremiumActivity.class).getSerializableExtra("rewardVideoDialogType"));
        assertEquals(count, layer.getChildCount());
        // Item 8 is free: picking it closes the picker and adds one selected sticker with its
        // border shown.
        stickers.performItemClick(null, 8, 8);
        idle();
        assertEquals(View.GONE, editor.findViewById(R.id.lay_sticker).getVisibility());
        assertEquals(count + 1, layer.getChildCount());
        ImageStickerView sticker = (ImageStickerView) layer.getChildAt(count);
        assertTrue(sticker.getBorderVisbilty());
        // a "colored" sticker starts with its own colours (hue 1..5), not painted white (hue 0)
        assertEquals("colored", sticker.getComponentInfo().getColorType());
        assertEquals(1, sticker.getComponentInfo().getHue());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lay_StkrMain).getVisibility());

        // The colour slider near its right end must pick the palette's last colour, and the alpha
        // bar's progress becomes the opacity.
        slide(editor.findViewById(R.id.picker1), 0.99f);
        ((SeekBar) editor.findViewById(R.id.alpha_seekBar)).setProgress(60);
        String[] palette = editor.colorStrings;
        assertEquals(Color.parseColor(palette[palette.length - 1]), sticker.getColor());
        assertEquals(60, sticker.getOpacity());
        // The middle of the hue bar gives a hue above 5 while the type stays "colored".
        slide(editor.findViewById(R.id.hue_seekBar), 0.5f);
        assertEquals("colored", sticker.getComponentInfo().getColorType());
        assertTrue(sticker.getComponentInfo().getHue() > 5);

        // lay_controlStkr opens the sticker controls and lay_dupliStkr copies; the copy becomes
        // the selected one and the original loses its border.
        tap(editor.findViewById(R.id.lay_controlStkr));
        tap(editor.findViewById(R.id.lay_dupliStkr));
        assertEquals(count + 2, layer.getChildCount());
        ImageStickerView copy = (ImageStickerView) layer.getChildAt(count + 1);
        assertTrue(copy.getBorderVisbilty() && !sticker.getBorderVisbilty());
        float copyY = copy.getY(), originalY = sticker.getY();
        // A press on btnDownS moves only the selected copy down; the original's y must not change
        // at all.
        drag(editor.findViewById(R.id.btnDownS), 1, 1, 1, 1);
        assertTrue(copy.getY() > copyY);
        assertEquals(originalY, sticker.getY(), 0f);
        // A tap at (4, 4), the copy's top-left corner, removes it and closes the sticker panel.
        drag(copy, 4, 4, 4, 4);
        assertEquals(count + 1, layer.getChildCount());
        assertEquals(View.GONE, editor.findViewById(R.id.lay_StkrMain).getVisibility());
    }
}
