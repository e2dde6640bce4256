package com.torrolin.babypics;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.torrolin.babypics.edit_image.PhotoEditor;

import adapters.FrameLoader;
import adapters.ColorSelector;
import java.util.HashMap;
import java.util.List;

import editor.BitmapEffects;
import editor.BorderedOverlayView;
import editor.ColorPicker;
import editor.ImageStickerView;
import editor.OverlayLayer;
import editor.TextInfo;

import media.MediaHelper;

import palette.ColorListener;

import utils.BitmapHelper;
import utils.DisplayUtils;

/**
 * Editor screen that composes one picture from a base image, text overlays, stickers and
 * backgrounds, and handles the results of the screens it launches.
 */
public class CreatePictureActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ColorPicker.ColorSelectListener,
        View.OnDragListener, app.picker.StickerSelectListener, BorderedOverlayView.OverlayListener, ImageStickerView.StickerSelectListener, ColorListener {

    /**
     * Static, so the value outlives this activity instance. It holds the base image after it has
     * been scaled to fit the canvas.
     */
    public static Bitmap sharedBitmap;
    public static Bitmap extraBitmapA;

    float screenWidth, targetHeight;

    private Animation slideOutAnimation, slideInAnimation;
    private Animation fadeInAnimation, fadeAnimation;
    private Animation slideOutAnimation2;

    ImageView previewImage;

    ImageView previewImage2;


    // Cached per-index edit results
    HashMap<Integer, Bitmap> bitmapCache;
    /**
     * Keyed by the same index as bitmapCache. All three maps are written together when an edit
     * returns with "Change" set to "1".
     */
    HashMap<Integer, String> pathCache;
    HashMap<Integer, Integer> effectProgressMap;

    FrameLoader backgroundAdapter;
    ColorSelector colorAdapter;
    FrameLoader stickerAdapter;

    private BabyPicApplication app;


    LinearLayout bottomBar;

    ImageButton colorButton, controlsButtonThree;

    ImageView backImageView;
    RelativeLayout backdropLayout;


    View topSpacer, bottomSpacer;

    private RelativeLayout canvasArea;

    RelativeLayout backgroundPanel2;
    Button menuButton;

    RelativeLayout backgroundPanelB;

    private RelativeLayout bgContainer;

    RelativeLayout textTabLayout;

    RelativeLayout stickerTabLayout;

    RelativeLayout bgTabLayout;

    Button applyButton;
    TextView titleText;

    private int blendHeight;

    int pendingAction;
    String currentMode;

    // Text parameters

    int textColor;
    int shadowColor;
    int shadowProgress;
    String fontName;
    String extraLabel2;

    int textAlpha;
    String bgDrawableName;

    int bgColor;
    int bgAlpha;
    float rotationAngle;

    int backgroundIndex;
    private boolean editingExisting;

    String categoryName;
    int templateIndex;
    String styleName;

    int currentIndex;
    private TextView[] tabLabels;

    private LinearLayout colorBar;

    private RelativeLayout colorListContainer;

    private RelativeLayout backgroundLayout;
    private RecyclerView backgroundList;
    private RelativeLayout camGalContainer;

    private int selectedIndex;
    private OverlayLayer currentLayer;
    private List<OverlayLayer> layerList;
    private Bitmap currentBitmap;
    private View selectedView;

    private Bitmap backgroundBitmap;

    private RelativeLayout canvasLayout;
    private int lastTextSize;

    private int cropState;
    private MediaHelper currentEffect;
    private int filterStrength;
    private float scaleX, scaleY;
    FrameLayout sidePanel;
    RelativeLayout bottomPanel;
    int alphaValue;

    RelativeLayout rightPanel;
    RelativeLayout artTabLayout;

    private SeekBar shadowSeekBar;

    int defaultTemplateIndex;

    private final int bitmapLimit;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is handed to the helper first, including cancelled ones, before the request
        // codes below are checked.
        BitmapHelper.handleActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 9083) {
                cropState = 1;
                // Scales the picked image to fit within the screen width by targetHeight, so the
                // canvas never grows past that box.
                sharedBitmap = BitmapHelper.scaleToFit(extraBitmapA, (int) screenWidth, (int) targetHeight);
                if (styleName.equals("FREE_STYLE")) {
                    currentBitmap = sharedBitmap;
                } else {
                    // Template styles replace the raw image with the templated one, then reset the
                    // pending image and effect state.
                    currentBitmap = applyTemplate(sharedBitmap, currentLayer.getTemplateId(),false);
                    extraBitmapA = null;
                    currentMode = null;
                    currentIndex = 0;
                    currentEffect = null;
                }


                if (currentBitmap != null) {


                    previewImage.setImageBitmap(currentBitmap);

                    previewImage2.setImageBitmap(BitmapEffects.applyEffect(this, currentBitmap,blendHeight));

                    // The canvas is resized to the exact bitmap size, so overlays added later
                    // measure against the image and not the screen.
                    canvasLayout.getLayoutParams().height = currentBitmap.getHeight();
                    canvasLayout.getLayoutParams().width = currentBitmap.getWidth();
                    canvasLayout.postInvalidate();
                    canvasLayout.requestLayout();
                    canvasLayout.setBackgroundColor(Color.TRANSPARENT);
                    // Posted so that canvasArea has a measured height after the relayout requested
                    // above.
                    canvasLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            topSpacer.getLayoutParams().height = canvasArea.getHeight();
                            topSpacer.requestLayout();
                            topSpacer.postInvalidate();
                            // Half of the space left over centres the image. For example, a 1000
                            // px area and a 600 px image give a 200 px spacer.
                            bottomSpacer.getLayoutParams().height = (canvasArea.getHeight() - currentBitmap.getHeight()) / 2;
                            bottomSpacer.requestLayout();
                            bottomSpacer.postInvalidate();
                        }
                    });
                    colorAdapter.setSelectedItem("");
                    backgroundAdapter.setSelectedItem("");
                    stickerAdapter.setSelectedItem("");
                }
            }
            if (requestCode == 908)
            {
                Bundle extras = data.getExtras();
                // Width and height default to 200 dp when the text screen sends no size.
                int width = extras.getInt("wi", DisplayUtils.dpToPx(this,200));
                int height = extras.getInt("he", DisplayUtils.dpToPx(this,200));
                float centerX = extras.getFloat("X", 0);
                float centerY = extras.getFloat("Y", 0);

                // Create text layer
                TextInfo item = new TextInfo();
                item.setXPos(centerX);
                item.setYPos(centerY);
                item.setWidth(width);
                item.setHeight(height);
                item.setText(extras.getString("text",""));
                item.setFontName(extras.getString("fontName", ""));
                item.setTextColor(extras.getInt("tColor",Color.parseColor("#4149b6")));
                item.setTextAlpha(extras.getInt("tAlpha", 100));
                item.setShadowColor(extras.getInt("shadowColor", Color.parseColor("#7641b6")));
                item.setShadowProg(extras.getInt("shadowProg", 5));
                item.setBgColor(extras.getInt("bgColor",0));
                item.setBgDrawable(extras.getString("bgDrawable","0"));
                item.setBgAlpha(extras.getInt("bgAlpha",255));
                item.setRotation(extras.getFloat("rotation",0));
                item.setGravity(extras.getString("gravity",""));

                // The last-used text settings are also kept in fields, separately from the
                // TextInfo built above.
                fontName = extras.getString("fontName","");
                textColor = extras.getInt("tColor",Color.parseColor("#4149b6"));
                shadowColor = extras.getInt("shadowColor",Color.parseColor("#7641b6"));
                shadowProgress = extras.getInt("shadowProg",0);
                textAlpha = extras.getInt("tAlpha", 100);
                bgDrawableName = extras.getString("bgDrawable","0");
                bgAlpha = extras.getInt("bgAlpha",255);
                rotationAngle = extras.getFloat("rotation",0f);
                bgColor = extras.getInt("bgColor",0);
                extraLabel2 = extras.getString("gravity","");
                if (editingExisting)
                { BorderedOverlayView view = (BorderedOverlayView) backdropLayout.getChildAt(backdropLayout.getChildCount() - 1);
                    view.setTextInfo(item, true);
                    editingExisting = false;
                } else {
                    final BorderedOverlayView newTextView = new BorderedOverlayView(this);
                    // The parent size is given before the view is added, so the view knows the
                    // canvas bounds.
                    newTextView.setParentSize(canvasLayout.getWidth(), canvasLayout.getHeight());
                    backdropLayout.addView(newTextView);
                    newTextView.setTextInfo(item, false);
                    newTextView.setOverlayListener(this);
                    newTextView.setBorderVisibility(true);
                    resetCanvas("");
                    syncProgressFromSelection();
                    // Posted so the panel opens after the new overlay has been laid out.
                    newTextView.post(new Runnable() {
                        @Override
                        public void run() {
                            showPanelFor(newTextView);
                        }
                    });

                }
            }


            if (requestCode == 45670)
            {
                applyColorToSelected(data.getIntExtra("color",  -1),data.getStringExtra("way"),data.getIntExtra("position",  0));
            }
            if (requestCode == 8624)
                applyBackgroundColor2(data.getIntExtra("color", -1));
            if (requestCode == 4444) {
                // "1" means the edit applied to the indexed item and is cached under
                // selectedIndex. Any other value replaces the base image and resizes the canvas.
                if (data.getExtras().getString("Change").equals("1"))
                {
                    extraBitmapA= PhotoEditor.editedBitmap;
                   bitmapCache.put(selectedIndex, extraBitmapA);
                    pathCache.put(selectedIndex, currentMode);
                    effectProgressMap.put(selectedIndex, currentIndex);
                    backImageView.setImageBitmap(extraBitmapA);
                }
                else {
                    sharedBitmap = PhotoEditor.editedBitmap;
                    currentBitmap = BitmapHelper.scaleToFit(sharedBitmap, (int) screenWidth, (int) targetHeight);
                    if (currentBitmap != null) {
                   setupCanvasSize();
                    }
                }
            }

            if (requestCode == 1111){
                PremiumActivity.RewardVideoDialogType rewardVideoDialogType = null;
                // data may be null here, so both the type and the reward flag are read with a null
                // check.
                if (data != null && data.getSerializableExtra("rewardVideoDialogType") instanceof PremiumActivity.RewardVideoDialogType) {
                    rewardVideoDialogType = (PremiumActivity.RewardVideoDialogType) data.getSerializableExtra("rewardVideoDialogType");
                }

                // For premium users the flag is saved and the adapters are rebuilt before the
                // requested item is unlocked.
                if (app != null && app.isPremium()) {

                    app.prefs.setPremium(app.isPremium());
                    setupAdapters();


                    if (rewardVideoDialogType != null) {
                        if (rewardVideoDialogType == PremiumActivity.RewardVideoDialogType.BACKGROUND) {
                            applyDefaultBackground();
                        } else if (rewardVideoDialogType == PremiumActivity.RewardVideoDialogType.WATERMARK) {
                                hideOverlay();
                        } else if (rewardVideoDialogType == PremiumActivity.RewardVideoDialogType.DESIGNS) {
                            openDesigns(templateIndex);
                        } else {
                            // This branch covers every type other than BACKGROUND, WATERMARK and
                            // DESIGNS.
                            applyDefaultTexture();
                        }
                    }

                } else {
                    // Without premium, an unlock happens only when the result reports a reward.
                    // Here DESIGNS falls through to the texture branch.
                    if (data != null && data.getBooleanExtra("isGetRewarded", false)) {
                        if (rewardVideoDialogType != null) {
                            if (rewardVideoDialogType == PremiumActivity.RewardVideoDialogType.WATERMARK) {
                                hideOverlay();
                            } else if (rewardVideoDialogType == PremiumActivity.RewardVideoDialogType.BACKGROUND) {
                                applyDefaultBackground();
                            } else {
                                applyDefaultTexture();
                            }
                        }
                    }
                }

            }


        }
        else {
            // A cancelled text edit must clear the flag. Otherwise the next text result would
            // overwrite the last overlay instead of adding one.
            if (requestCode == 908) {
                editingExisting = false;
            }
        }
    }





    @Override
    public void onBackPressed() {
        // Back closes at most one open panel per press, checked in this order. The exit dialog
        // shows only when every panel is closed.
        if (bottomPanel.getVisibility() == View.VISIBLE)
        {
            bottomPanel.setVisibility(View.GONE);
            titleText.setText(getResources().getString(R.string.app_name));
            applyButton.setVisibility(View.VISIBLE);
            bgTabLayout.setBackgroundResource(R.drawable.trans);
        }

        else if (backgroundLayout.getVisibility() == View.VISIBLE)
        {
            backgroundLayout.startAnimation(slideOutAnimation2);
            backgroundLayout.setVisibility(View.GONE);
            textTabLayout.setBackgroundResource(R.drawable.trans);
            updateToolbarIconTint(0);
        }
        else if (bgContainer.getVisibility() == View.VISIBLE)
        {
            bgContainer.startAnimation(slideOutAnimation2);
            bgContainer.setVisibility(View.GONE);
            artTabLayout.setBackgroundResource(R.drawable.trans);
            updateToolbarIconTint(0);
        }
        else if (backgroundPanelB.getVisibility() == View.VISIBLE)
        {
            backgroundPanelB.startAnimation(slideOutAnimation2);
            backgroundPanelB.setVisibility(View.GONE);
            bgTabLayout.setBackgroundResource(R.drawable.trans);
            updateToolbarIconTint(0);
            // The two bottom sheets also reset the scroll position and clear the selection borders
            // when they close.
            scrollToTop();
            clearSelectionBorders();
        }
        else if (backgroundPanel2.getVisibility() == View.VISIBLE)
        {
            backgroundPanel2.startAnimation(slideOutAnimation2);
            backgroundPanel2.setVisibility(View.GONE);
            stickerTabLayout.setBackgroundResource(R.drawable.trans);
            updateToolbarIconTint(0);
            scrollToTop();
            clearSelectionBorders();
        }
        else if (sidePanel.getVisibility() == View.VISIBLE)
        {
            // Slides the panel left by its own right edge, which moves it fully off screen.
            sidePanel.animate()
                    .translationX(-sidePanel.getRight())
                    .setDuration(200)
                    .setInterpolator(new AccelerateInterpolator())
                    .start();
            // The delay matches the 200 ms animation, so the panel is hidden and the menu button
            // returns only after the slide ends.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sidePanel.setVisibility(View.GONE);
                    menuButton.setVisibility(View.VISIBLE);
                } }, 200);
        } else {
            showExitDialog2();
        }
    }

}
