package com.torrolin.babypics;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.torrolin.babypics.edit_image.PhotoEditor;
import com.torrolin.babypics.utility.GuidelineImageView;
import adapters.StickerSelector;
import adapters.DesignAdapter;
import adapters.BackgroundAdapter2;
import adapters.StickerPagerAdapter;
import java.util.ArrayList;
import java.util.HashMap;
import stickerview.ColorPicker;
import stickerview.ImageStickerView;
import stickerview.BorderedOverlayView;
import listeners.ColorListener;

import media.MediaHelper;

import imagepicker.BitmapHelper;

import callbacks.ImagePickCallback;

import app.picker.LayoutBinder;
import picker.StickerSelectListener;

import uz.shift.colorpicker.LineColorPicker;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Editor screen for building a picture from a template or a free-style background, with text and
 * image stickers on top. This one class receives clicks, seek bar changes, colour picks, drags and
 * sticker or text selections.
 */
public class CreatePictureActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ColorPicker.ColorSelectListener, View.OnDragListener, StickerSelectListener, BorderedOverlayView.OverlayListener, ImageStickerView.StickerSelectListener, ColorListener {

    /**
     * Bitmaps held in static fields, so they outlive this activity instance. extraBitmapB is
     * refreshed from the canvas before every colour-picker launch. The photo editor needs
     * sharedBitmap or extraBitmapA to be non-null.
     */
    public static Bitmap sharedBitmap;
    public static Bitmap extraBitmapA;
    public static Bitmap extraBitmapB;
    FrameLayout sidePanel;
    private RelativeLayout pictureLayout;
    private RelativeLayout canvasLayout;
    LinearLayout bottomBar;
    private LineColorPicker textColorPicker;
    int defaultTemplateIndex;
    LinearLayout colorShowLayout;
    private LineColorPicker shadowColorPicker;
    LinearLayout linearC;
    private LineColorPicker stickerColorPicker;
    LinearLayout backgroundPanel;
    private View selectedView;
    LinearLayout controlsPanel;
    LinearLayout colorOpacityLayout;
    LinearLayout stickerControlsLayout;
    LinearLayout bottomBarLayout;
    RelativeLayout colorOpacityTab;
    RelativeLayout stickerControlsTab;
    private Animation fadeInAnimation;
    RelativeLayout stickerLayout;
    RelativeLayout textPanel2;
    Button optionButton;
    RelativeLayout stickerPanel2;
    RelativeLayout effectPanel;
    RelativeLayout textPanel;
    RelativeLayout stickerPanel;
    RelativeLayout colorPanel;
    RelativeLayout backgroundPanelLayout;
    RelativeLayout backgroundPanel2;
    RelativeLayout artTabLayout;
    RelativeLayout backgroundPanelB;
    RelativeLayout bgTabLayout;
    BackgroundAdapter2 backgroundAdapter;
    RelativeLayout backdropLayout;
    private Animation slideOutAnimation2;
    public LayoutBinder colorHelper;
    private Animation fadeOutAnimation;
    private RelativeLayout backgroundLayout;
    private SeekBar alphaSeekBar;
    private RelativeLayout bgContainer;
    private SeekBar shadowSeekBar;
    private RelativeLayout backgroundSection;
    private RelativeLayout colorPanelHolder;
    private RelativeLayout camGalTab;
    private SeekBar sizeSeekBar;
    private RelativeLayout colorTab;
    private ViewPager pager;
    private SeekBar bgAlphaSeekBar;
    private RelativeLayout textureTab;
    private RelativeLayout bgTab;
    private StickerPagerAdapter pagerAdapter;
    private RelativeLayout colorContainer;
    PagerSlidingTabStrip pagerTabStrip;
    private RelativeLayout textureContainer;
    ScrollView scrollContainer;
    private RelativeLayout bgListContainer;
    RelativeLayout extraPanel;
    int pendingAction;
    private RelativeLayout camGalContainer;
    private LinearLayout seekBarContainer;
    TextView titleText;
    private LinearLayout colorBar;
    ImageView previewImage;
    private LinearLayout seekBarHandle;
    private MediaHelper currentEffect;
    private LinearLayout bgToolsLayout;
    private DesignHelper.Task currentDesignTask;
    ImageButton controlsButtonOne;
    private RecyclerView backgroundList;
    ImageButton controlsButtonTwo;
    private ImagePickCallback frameLoadedCallback;
    ImageButton controlsButtonThree;
    ImageButton bgUpButton;
    private DesignAdapter designAdapter;
    Button applyButton;
    GuidelineImageView guidelineView;
    private final int bitmapLimit;
    String styleName;
    String backgroundPath;
    String templateName;
    int backgroundIndex;
    int templateIndex;
    String selectedPhotoPath;
    int selectedPhotoIndex;
    private int selectedIndex;
    /**
     * These three caches are keyed by slot index. selectedIndex -1 means no slot is chosen.
     */
    HashMap<Integer, Bitmap> bitmapCache;
    HashMap<Integer, String> pathCache;
    HashMap<Integer, Integer> indexCache;
    private int frameBgColor;
    private int alphaValue;
    int filterStrength;
    private View targetView;
    boolean isPanelVisible;
    private TextView[] tabLabels;
    String[] filterNames;
    String textColorName;
    String bgDrawableName;
    String shadowColorName;
    int textColor;
    int shadowColor;
    int bgColor;
    int textColor2;
    int stickerColor;
    StickerSelector stickerSelector;
    ArrayList<Uri> imageUris;


    /**
     * All clicks are routed here by view id. Most branches first reset the canvas, scroll to the
     * top and clear selection borders, so a newly opened panel never acts on a stale selection.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.lay_bg) {
            resetCanvas("remove");
            scrollToTop();
            hideAllBorders();
            // Each panel that is open slides out before it is hidden. Panels already GONE are
            // skipped, so no animation runs on them.
            if (textPanel.getVisibility() == View.VISIBLE) {
                textPanel.startAnimation(slideOutAnimation2);
                textPanel.setVisibility(View.GONE);
            }
            if (stickerPanel.getVisibility() == View.VISIBLE) {
                stickerPanel.startAnimation(slideOutAnimation2);
                stickerPanel.setVisibility(View.GONE);
            }
            if (colorPanel.getVisibility() == View.VISIBLE) {
                colorPanel.startAnimation(slideOutAnimation2);
                colorPanel.setVisibility(View.GONE);
            }
            if (backgroundPanelLayout.getVisibility() == View.VISIBLE) {
                backgroundPanelLayout.startAnimation(slideOutAnimation2);
                backgroundPanelLayout.setVisibility(View.GONE);
            }
            if (backgroundLayout.getVisibility() == View.VISIBLE) {
                backgroundLayout.startAnimation(slideOutAnimation2);
                backgroundLayout.setVisibility(View.GONE);
            }

            backgroundPanel2.setBackgroundResource(R.drawable.trans);
            artTabLayout.setBackgroundResource(R.drawable.trans);
            backgroundPanelB.setBackgroundResource(R.drawable.trans);
            // Outside free style, the background container opens only if it is not already
            // visible, so a second tap does not replay the fade-in. In free style the tap only
            // resets the toolbar tint.
            if (!styleName.equals("FREE_STYLE")) {
                if (bgContainer.getVisibility() != View.VISIBLE) {
                    backgroundSection.setVisibility(View.VISIBLE);
                    colorPanel.setVisibility(View.GONE);
                    backgroundPanelLayout.setVisibility(View.GONE);
                    updateToolbarIconTint(R.id.select_bg);
                    bgTabLayout.setBackgroundResource(R.drawable.overlay);
                    bgUpButton.setBackgroundResource(R.drawable.textlib_decdwn);
                    bgContainer.setVisibility(View.VISIBLE);
                    bgContainer.startAnimation(fadeInAnimation);
                }
            } else {
                updateToolbarIconTint(0);
            }

        } else if (id == R.id.lay_frame) {
            resetCanvas("remove");
            scrollToTop();
            hideAllBorders();
            if (textPanel.getVisibility() == View.VISIBLE) {
                textPanel.startAnimation(slideOutAnimation2);
                textPanel.setVisibility(View.GONE);
            }
            if (stickerPanel.getVisibility() == View.VISIBLE) {
                stickerPanel.startAnimation(slideOutAnimation2);
                stickerPanel.setVisibility(View.GONE);
            }
            if (colorPanel.getVisibility() == View.VISIBLE) {
                colorPanel.startAnimation(slideOutAnimation2);
                colorPanel.setVisibility(View.GONE);
            }
            if (backgroundPanelLayout.getVisibility() == View.VISIBLE) {
                backgroundPanelLayout.startAnimation(slideOutAnimation2);
                backgroundPanelLayout.setVisibility(View.GONE);
            }
            if (bgContainer.getVisibility() == View.VISIBLE) {
                bgContainer.startAnimation(slideOutAnimation2);
                bgContainer.setVisibility(View.GONE);
            }
            // The frame list opens only when it is not already showing. The other tab backgrounds
            // are reset so only the frame tab stays highlighted.
            if (backgroundLayout.getVisibility() != View.VISIBLE) {
                colorPanelHolder.setVisibility(View.VISIBLE);
                colorPanel.setVisibility(View.GONE);
                backgroundPanelLayout.setVisibility(View.GONE);
                controlsButtonThree.setBackgroundResource(R.drawable.textlib_decdwn);
                backgroundPanel2.setBackgroundResource(R.drawable.overlay);
                artTabLayout.setBackgroundResource(R.drawable.trans);
                backgroundPanelB.setBackgroundResource(R.drawable.trans);
                bgTabLayout.setBackgroundResource(R.drawable.trans);
                updateToolbarIconTint(R.id.select_frame);
                backgroundLayout.setVisibility(View.VISIBLE);
                backgroundLayout.startAnimation(fadeInAnimation);
            }


        } else if (id == R.id.color_picker_bg) {
            hideAllBorders();
            resetCanvas("remove");
            // The snapshot is taken after borders are hidden and the canvas is reset, so no
            // selection border ends up in the captured bitmap. extraBitmapB is overwritten on
            // every colour-picker launch.
            extraBitmapB = captureViewBitmap(canvasLayout);
            Intent x = new Intent(this, PickColorImageActivity.class);
            x.putExtra("way", "framebg");
            x.putExtra("from", "createPhoto");
            x.putExtra("visiPosition", 0);
            x.putExtra("color", frameBgColor);
            // The frame background uses request code 8624. The text and sticker colour picks all
            // share 45670 and differ only by their "way" extra.
            startActivityForResult(x, 8624);
        } else if (id == R.id.cam) {
            // Camera and gallery both report the chosen image to frameLoadedCallback.
            BitmapHelper.openCamera(this, frameLoadedCallback);
        } else if (id == R.id.gal) {
            BitmapHelper.openGallery(this, getResources().getString(R.string.select_photo), frameLoadedCallback);
        } else if (id == R.id.lay_edit) {
            try {
                openTextEditor();
            } catch (Exception e1) {

            }
        } else if (id == R.id.lay_art) {
            // The sticker pager adapter is built on the first open only. Later opens reuse it and
            // keep the current page instead of jumping back to page 0.
            if (pagerAdapter==null){
                pagerAdapter = new StickerPagerAdapter(CreatePictureActivity.this, getFragmentManager());
                pager.setAdapter(pagerAdapter);
                pagerTabStrip.setViewPager(pager);
                pager.setCurrentItem(0);
            }
            resetCanvas("remove");
            colorPanelHolder.setVisibility(View.GONE);
            backgroundPanel2.setBackgroundResource(R.drawable.trans);
            artTabLayout.setBackgroundResource(R.drawable.trans);
            backgroundPanelB.setBackgroundResource(R.drawable.trans);
            bgTabLayout.setBackgroundResource(R.drawable.trans);
            optionButton.setVisibility(View.GONE);
            updateToolbarIconTint(0);
            scrollToTop();
            clearSelectionBorders();
            stickerLayout.setVisibility(View.VISIBLE);
            titleText.setText(getResources().getString(R.string.sticker));
        } else if (id == R.id.lay_text) {
            resetCanvas("remove");
            scrollToTop();
            clearSelectionBorders();
            backgroundPanel2.setBackgroundResource(R.drawable.trans);
            artTabLayout.setBackgroundResource(R.drawable.trans);
            backgroundPanelB.setBackgroundResource(R.drawable.trans);
            bgTabLayout.setBackgroundResource(R.drawable.trans);
            updateToolbarIconTint(0);
            openTextInput();
        } else if (id == R.id.main_rel ||  id == R.id.lay_touchremove ) {
            showBackgroundPanel();

        } else if (id == R.id.lay_txtcenter) {
            // Gravity is passed as a one-letter code: "C", "R" or "L".
            setTextGravityForSelected("C");

        } else if (id == R.id.lay_txtright) {
            setTextGravityForSelected("R");

        } else if (id == R.id.lay_txtleft) {
            setTextGravityForSelected("L");

        } else if (id == R.id.btn_done) {
            resetCanvas("remove");
            scrollToTop();
            clearSelectionBorders();
            if (sidePanel.getVisibility() == View.VISIBLE) {
                // Translating by minus the right edge moves the panel fully off the left side. It
                // is set GONE and the apply button is shown only after 200 ms, the same length as
                // the animation, so the slide stays visible.
                sidePanel.animate().translationX(-sidePanel.getRight())
                        .setDuration(200).setInterpolator(new AccelerateInterpolator())
                        .start();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        sidePanel.setVisibility(View.GONE);
                        applyButton.setVisibility(View.VISIBLE);
                    }
                }, 200);

            }
            backgroundPanel2.setBackgroundResource(R.drawable.trans);
            artTabLayout.setBackgroundResource(R.drawable.trans);
            backgroundPanelB.setBackgroundResource(R.drawable.trans);
            bgTabLayout.setBackgroundResource(R.drawable.trans);
            updateToolbarIconTint(0);
            finishEditing();
        } else if (id == R.id.btn_txtColor3) {
            // The dialog starts from the current background colour. Cancel leaves every value
            // unchanged.
            new AmbilWarnaDialog(this, bgColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onOk(AmbilWarnaDialog dialog, int color) {
                    applyBackgroundColor(color);
                }

                @Override
                public void onCancel(AmbilWarnaDialog dialog) {

                }
            }).show();
        } else if (id == R.id.btnColor) {
            // Unlike the other colour dialogs, this one always starts from colour 0 instead of a
            // stored value.
            new AmbilWarnaDialog(this, 0, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onOk(AmbilWarnaDialog dialog, int color) {
                    applyTextColor(color);
                }

                @Override
                public void onCancel(AmbilWarnaDialog dialog) {

                }
            }).show();
        } else if (id == R.id.btn_txtColor) {
            new AmbilWarnaDialog(this, textColor2, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onOk(AmbilWarnaDialog dialog, int color) {
                    applyTextColor(color);
                }

                @Override
                public void onCancel(AmbilWarnaDialog dialog) {

                }
            }).show();
        } else if (id == R.id.btn_txtColor2) {
            new AmbilWarnaDialog(this, shadowColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onOk(AmbilWarnaDialog dialog, int color) {
                    applyShadowColor(color);
                }

                @Override
                public void onCancel(AmbilWarnaDialog dialog) {

                }
            }).show();
        } else if (id == R.id.btn_txtColor1) {
            new AmbilWarnaDialog(this, stickerColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onOk(AmbilWarnaDialog dialog, int color) {
                    applyTextColor(color);
                }

                @Override
                public void onCancel(AmbilWarnaDialog dialog) {

                }
            }).show();
        } else if (id == R.id.btn_piclColor3) {
            // Index of the selected child, sent as "visiPosition" together with its current
            // colour. The frame background request sends 0.
            int oildapter = findSelectedChildIndex();
            hideAllBorders();
            resetCanvas("remove");
            extraBitmapB = captureViewBitmap(canvasLayout);
            Intent x = new Intent(this, PickColorImageActivity.class);
            x.putExtra("way", "txtBg");
            x.putExtra("from", "createPhoto");
            x.putExtra("visiPosition", oildapter);
            x.putExtra("color", bgColor);
            startActivityForResult(x, 45670);
        } else if (id == R.id.btn_piclColor) {
            int oildapter = findSelectedChildIndex();
            hideAllBorders();
            resetCanvas("remove");
            extraBitmapB = captureViewBitmap(canvasLayout);
            Intent x = new Intent(this, PickColorImageActivity.class);
            x.putExtra("way", "txtColor");
            x.putExtra("from", "createPhoto");
            x.putExtra("visiPosition", oildapter);
            x.putExtra("color", textColor2);
            startActivityForResult(x, 45670);
        } else if (id == R.id.btn_piclColor2) {
            int oildapter = findSelectedChildIndex();
            scrollToTop();
            hideAllBorders();
            resetCanvas("remove");
            extraBitmapB = captureViewBitmap(canvasLayout);
            Intent x = new Intent(this, PickColorImageActivity.class);
            x.putExtra("way", "txtShadow");
            x.putExtra("from", "createPhoto");
            x.putExtra("visiPosition", oildapter);
            x.putExtra("color", shadowColor);
            startActivityForResult(x, 45670);
        } else if (id == R.id.btn_piclColorS) {
            int oildapter = findSelectedChildIndex();
            hideAllBorders();
            resetCanvas("remove");
            extraBitmapB = captureViewBitmap(canvasLayout);
            Intent x = new Intent(this, PickColorImageActivity.class);
            x.putExtra("way", "stkr");
            x.putExtra("from", "createPhoto");
            x.putExtra("visiPosition", oildapter);
            x.putExtra("color", stickerColor);
            startActivityForResult(x, 45670);
        } else if (id == R.id.lay_fonts) {
            // These five text tabs each show exactly one of the five option panels and hide the
            // other four.
            bottomBar.setVisibility(View.VISIBLE);
            colorShowLayout.setVisibility(View.GONE);
            linearC.setVisibility(View.GONE);
            backgroundPanel.setVisibility(View.GONE);
            controlsPanel.setVisibility(View.GONE);
            highlightTab(R.id.lay_fonts);
        } else if (id == R.id.lay_colors) {
            bottomBar.setVisibility(View.GONE);
            colorShowLayout.setVisibility(View.VISIBLE);
            linearC.setVisibility(View.GONE);
            backgroundPanel.setVisibility(View.GONE);
            controlsPanel.setVisibility(View.GONE);
            highlightTab(R.id.lay_colors);
        } else if (id == R.id.lay_shadow) {
            bottomBar.setVisibility(View.GONE);
            colorShowLayout.setVisibility(View.GONE);
            linearC.setVisibility(View.VISIBLE);
            backgroundPanel.setVisibility(View.GONE);
            controlsPanel.setVisibility(View.GONE);
            highlightTab(R.id.lay_shadow);
        } else if (id == R.id.lay_backgnd) {
            bottomBar.setVisibility(View.GONE);
            colorShowLayout.setVisibility(View.GONE);
            linearC.setVisibility(View.GONE);
            backgroundPanel.setVisibility(View.VISIBLE);
            controlsPanel.setVisibility(View.GONE);
            highlightTab(R.id.lay_backgnd);
        } else if (id == R.id.lay_controls) {
            bottomBar.setVisibility(View.GONE);
            colorShowLayout.setVisibility(View.GONE);
            linearC.setVisibility(View.GONE);
            backgroundPanel.setVisibility(View.GONE);
            controlsPanel.setVisibility(View.VISIBLE);
            highlightTab(R.id.lay_controls);
        } else if (id == R.id.btn_layControls) {
            seekBarContainer.setVisibility(View.VISIBLE);
            controlsButtonOne.setBackgroundResource(R.drawable.textlib_decdwn);
            controlsButtonTwo.setBackgroundResource(R.drawable.textlib_decdwn);
            controlsButtonThree.setBackgroundResource(R.drawable.textlib_decdwn);
            bgUpButton.setBackgroundResource(R.drawable.textlib_decdwn);
            colorBar.setVisibility(View.VISIBLE);
            scrollToTop();
            clearSelectionBorders();
            resetCanvas("remove");
            // Toggles the side panel. When hidden it is made visible and slid in. Otherwise it
            // slides out and is hidden after the same 200 ms delay used by the done button.
            if (sidePanel.getVisibility() == View.GONE) {
                applyButton.setVisibility(View.GONE);
                colorHelper.setActive(true);
                sidePanel.setVisibility(View.VISIBLE);
                applyButton.setVisibility(View.GONE);
                sidePanel.animate().translationX(+sidePanel.getLeft())
                        .setDuration(200).setInterpolator(new DecelerateInterpolator())
                        .start();
            } else {
                sidePanel.setVisibility(View.VISIBLE);
                sidePanel.animate().translationX(-sidePanel.getRight())
                        .setDuration(200).setInterpolator(new AccelerateInterpolator())
                        .start();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        sidePanel.setVisibility(View.GONE);
                        applyButton.setVisibility(View.VISIBLE);
                    }
                }, 200);

            }

        } else if (id == R.id.txt_bg_none) {
            // "None" zeroes the background alpha and clears the adapter highlight. The background
            // is removed only from text items whose border is showing, that is, the selected ones.
            bgAlphaSeekBar.setProgress(0);
            backgroundAdapter.setSelectedPosition(-1);
            for (int i = 0, j = backdropLayout.getChildCount(); i < j; i++) {
                View view = backdropLayout.getChildAt(i);
                if (view instanceof BorderedOverlayView) {
                    BorderedOverlayView stickerView = (BorderedOverlayView) view;
                    if (stickerView.getBorderVisbilty()) {
                        stickerView.setBgColor(0);
                        // "0" as the drawable name together with colour 0 records that the
                        // selected text has no background.
                        bgDrawableName = "0";
                        bgColor = 0;

                    }
                }
            }
        } else if (id == R.id.lay_dupliStkr) {
            // The child count is read once before the loop, so copies added inside the loop are
            // never visited again and a copy is never copied in the same click.
            int childeCount = backdropLayout.getChildCount();
            // The cast keeps only the low 32 bits of the millisecond clock. Each copy's id is this
            // value plus its loop index, so copies made in one click get different ids.
            int addViewId = (int) System.currentTimeMillis();
            for (int i = 0; i < childeCount; i++) {
                View view = backdropLayout.getChildAt(i);
                if (view instanceof ImageStickerView) {
                    ImageStickerView stickerView = (ImageStickerView) view;
                    if (stickerView.getBorderVisbilty()) {
                        // Borders are cleared on every item before the copy is added. The copy
                        // then gets the only visible border and becomes the selection.
                        clearSelectionBorders();

                        final ImageStickerView tempView = new ImageStickerView(CreatePictureActivity.this);
                        tempView.setParentSize(canvasLayout.getWidth(), canvasLayout.getHeight());
                        tempView.setComponentInfo(stickerView.getComponentInfo());
                        tempView.setId(addViewId + i);
                        backdropLayout.addView(tempView);
                        tempView.setStickerListener(CreatePictureActivity.this);
                        tempView.setBorderVisibility(true);
                        // Queued on the new view, so the panel for the copy opens after this click
                        // handler returns and the view is already attached.
                        tempView.post(new Runnable() {
                            @Override
                            public void run() {
                                showPanelFor(tempView);
                            }
                        });

                    }
                }

            }


        } else if (id == R.id.lay_dupliText) {
            // Same single count as the sticker copy, so new text copies are not revisited.
            int childeCount = backdropLayout.getChildCount();
            int addViewId = (int) System.currentTimeMillis();
            for (int i = 0; i < childeCount; i++) {
                View view = backdropLayout.getChildAt(i);
                if (view instanceof BorderedOverlayView) {
                    BorderedOverlayView stickerView = (BorderedOverlayView) view;
                    if (stickerView.getBorderVisbilty()) {
                        clearSelectionBorders();

                        final BorderedOverlayView tempView = new BorderedOverlayView(this);
                        tempView.setParentSize(canvasLayout.getWidth(), canvasLayout.getHeight());
                        backdropLayout.addView(tempView);
                        tempView.setTextInfo(stickerView.getTextInfo(),false);
                        tempView.setId(addViewId + i);
                        tempView.setTextListener(this);
                        tempView.setBorderVisibility(true);
                        tempView.post(new Runnable() {
                            @Override
                            public void run() {
                                showPanelFor(tempView);
                            }
                        });

                    }
                }

            }


        } else if (id == R.id.btn_Upbg) {
            // Each "up" button toggles its panel, deciding from the visibility of that panel's
            // content view.
            if (backgroundSection.getVisibility() == View.VISIBLE) {
                hideColorPanel();
            } else {
                showStickerPanel2();
            }
        } else if (id == R.id.btn_UpEfct) {
            if (bgToolsLayout.getVisibility() == View.VISIBLE) {
                hideEffectPanel();
            } else {
                showTextPanel2();
            }
        } else if (id == R.id.btn_Uptemplate) {
            if (colorPanelHolder.getVisibility() == View.VISIBLE) {
                hideTemplatePanel();
            } else {
                showTextPanel();
            }
        } else if (id == R.id.btn_up_down1) {
            // The current selection is kept in targetView before the text panel is resized, so it
            // stays known while the panel changes.
            targetView = selectedView;
            scrollToTop();
            textPanel.requestLayout();
            textPanel.postInvalidate();

            if (colorBar.getVisibility() == View.VISIBLE) {
                hideTextPanel();
            } else {
                showStickerPanel();
            }
        } else if (id == R.id.btn_up_down) {

            // Same as the text panel: remember the selection, then relayout before toggling.
            targetView = selectedView;
            scrollToTop();
            stickerPanel.requestLayout();
            stickerPanel.postInvalidate();

            if (seekBarContainer.getVisibility() == View.VISIBLE) {
                hideStickerPanel();
            } else {
                showStickerControls();
            }
        } else if (id == R.id.btn_Up) {

            if (seekBarHandle.getVisibility() == View.VISIBLE) {
                hideSeekbarPanel();
            } else {
                showSeekbarPanel();
            }

        } else if (id == R.id.btn_bck) {
            // The canvas is reset before leaving so no selection state is carried into the back
            // handling.
            resetCanvas("remove");
            onBackPressed();
        } else if (id == R.id.btn_bck1) {
            // Scrolls back to the stored vertical offset in pendingAction.
            scrollContainer.smoothScrollTo(0, pendingAction);
        } else if (id == R.id.btn_textlib_dec) {
            // SeekBar clamps progress to its range, so repeated taps stop at the ends. Each tap
            // changes the size by 2.
            sizeSeekBar.setProgress(sizeSeekBar.getProgress() - 2);
        } else if (id == R.id.btn_textlib_inc) {
            sizeSeekBar.setProgress(sizeSeekBar.getProgress() + 2);
        } else if (id == R.id.lay_colorOpacity) {
            // Two-tab switch: exactly one of colour/opacity and sticker controls is visible at a
            // time.
            colorOpacityLayout.setVisibility(View.VISIBLE);
            stickerControlsLayout.setVisibility(View.GONE);
            colorOpacityTab.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_selected));
            stickerControlsTab.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_normal));
        } else if (id == R.id.lay_controlStkr) {
            colorOpacityLayout.setVisibility(View.GONE);
            stickerControlsLayout.setVisibility(View.VISIBLE);
            stickerControlsTab.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_selected));
            colorOpacityTab.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_normal));
        } else if (id == R.id.lay_editBottom) {
            scrollToTop();
            clearSelectionBorders();
            backgroundPanel2.setBackgroundResource(R.drawable.trans);
            artTabLayout.setBackgroundResource(R.drawable.trans);
            backgroundPanelB.setBackgroundResource(R.drawable.trans);
            bgTabLayout.setBackgroundResource(R.drawable.trans);
            updateToolbarIconTint(0);
            // PhotoEditor opens only when at least one of the two static bitmaps holds a photo.
            // Otherwise only a toast is shown.
            if (extraBitmapA == null && sharedBitmap == null) {
                Toast.makeText(this, getResources().getString(R.string.add_phpto), Toast.LENGTH_SHORT).show();
            } else {
                startActivityForResult(new Intent(this, PhotoEditor.class), 4444);
            }
        } else if (id == R.id.lay_freeStyle) {
            // Keep the current photo as the base of the free-style design
            if (selectedPhotoPath != null && !selectedPhotoPath.equals("")) {
                backgroundPath = selectedPhotoPath;
                backgroundIndex = selectedPhotoIndex;
            } else if (selectedIndex != -1 && !pathCache.get(selectedIndex).equals("")) {
                backgroundPath = pathCache.get(selectedIndex);
                backgroundIndex = indexCache.get(selectedIndex).intValue();
            }
            // Switching to free style drops the template state: the extra bitmap, the picked
            // photo, the current effect and the design and sticker selections.
            styleName = "FREE_STYLE";
            extraBitmapA = null;
            selectedPhotoPath = null;
            selectedPhotoIndex = 0;
            currentEffect = null;
            if (stickerSelector != null) {
                stickerSelector.setSelection("");
            }
            designAdapter.setSelectedPosition(-1);
            // "0" is passed when picked URIs exist or a bitmap is cached for the selected slot.
            // Otherwise the default template index is passed, converted to a string because the
            // task takes string arguments.
            if (imageUris.size() != 0) {
                new PhotoLoadTask().execute("0");
            } else if (selectedIndex != -1) {
                if (bitmapCache.get(selectedIndex) != null) {
                    new PhotoLoadTask().execute("0");
                } else {
                    new PhotoLoadTask().execute("" + defaultTemplateIndex);
                }
            } else {
                new PhotoLoadTask().execute("" + defaultTemplateIndex);
            }
        } else if (id == R.id.tabbg) {
            // These four background tabs each show exactly one of the four containers and give
            // only their own tab the selected colour.
            camGalTab.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_normal));
            colorTab.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_normal));
            textureTab.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_normal));
            bgTab.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_selected));
            colorContainer.setVisibility(View.GONE);
            textureContainer.setVisibility(View.GONE);
            bgListContainer.setVisibility(View.VISIBLE);
            camGalContainer.setVisibility(View.GONE);
        } else if (id == R.id.tabcamgal) {
            camGalTab.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_selected));
            colorTab.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_normal));
            textureTab.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_normal));
            bgTab.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_normal));
            colorContainer.setVisibility(View.GONE);
            textureContainer.setVisibility(View.GONE);
            bgListContainer.setVisibility(View.GONE);
            camGalContainer.setVisibility(View.VISIBLE);
        } else if (id == R.id.tabcolor) {
            camGalTab.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_normal));
            colorTab.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_selected));
            textureTab.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_normal));
            bgTab.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_normal));
            colorContainer.setVisibility(View.VISIBLE);
            textureContainer.setVisibility(View.GONE);
            bgListContainer.setVisibility(View.GONE);
            camGalContainer.setVisibility(View.GONE);
        } else if (id == R.id.tabtexture) {
            camGalTab.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_normal));
            colorTab.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_normal));
            textureTab.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_selected));
            bgTab.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_normal));
            colorContainer.setVisibility(View.GONE);
            textureContainer.setVisibility(View.VISIBLE);
            bgListContainer.setVisibility(View.GONE);
            camGalContainer.setVisibility(View.GONE);
        }

    }
}
