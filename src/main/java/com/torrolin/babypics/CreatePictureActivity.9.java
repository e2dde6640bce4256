package com.torrolin.babypics;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.bumptech.glide.Glide;
import com.torrolin.babypics.utility.GuidelineImageView;

import adapters.BackgroundAdapter2;
import adapters.ColorSelector;
import adapters.DesignAdapter;
import adapters.FrameLoader;
import adapters.LibTextAdapter;
import adapters.StickerSelector;
import adapters.TabPagerAdapter;

import callbacks.ColorListener;

import app.styleable.FontUtils;

import media.MediaHelper;

import app.picker.LayoutBinder;
import picker.OnPickListener;

import views.BitmapEffects;
import views.BorderedOverlayView;
import views.ColorPicker;
import views.DropTargetLayout;
import views.ImageStickerView;
import views.OverlayLayer;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import uz.shift.colorpicker.LineColorPicker;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Editor screen: stickers (ImageStickerView) and text overlays (BorderedOverlayView) are children
 * of canvasArea, and a child counts as selected while its border is visible. Most seek bars act on
 * every selected child, so with nothing selected they only store their value.
 */
public class CreatePictureActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ColorPicker.ColorSelectListener, View.OnDragListener, OnPickListener, BorderedOverlayView.OverlayListener, ImageStickerView.StickerSelectListener, ColorListener {
    /**
     * These static bitmaps outlive any single instance; onDestroy recycles and nulls all three, so
     * a later instance finds them null.
     */
    public static Bitmap sharedBitmap;
    public static Bitmap extraBitmapA;
    public static Bitmap extraBitmapB;
    FrameLayout sidePanel;
    private RelativeLayout canvasLayout;
    private RelativeLayout toolbarLayout;
    LinearLayout bottomBar;
    private LineColorPicker textColorPicker;
    LinearLayout colorShowLayout;
    private LineColorPicker stickerColorPicker;
    LinearLayout backgroundPanel;
    private LineColorPicker shadowColorPicker;
    LinearLayout controlsPanel;
    private LineColorPicker bgColorPicker;
    LinearLayout colorOpacityLayout;
    LinearLayout bottomBarLayout;
    LinearLayout duplicateTextLayout;
    SeekBar effectSeekBar;
    LinearLayout editLayout;
    private Bitmap currentBitmap;
    LinearLayout duplicateStickerLayout;
    private Bitmap backgroundBitmap;
    LinearLayout duplicateTextLayout2;
    RelativeLayout bottomLayout;
    RelativeLayout handleTailsLayout;
    private Animation fadeInAnimation;
    RelativeLayout stickerLayout;
    private Animation slideOutAnimation;
    RelativeLayout extraPanel;
    Button actionButton;
    RelativeLayout colorPanel;
    private int lastTextSize;
    RelativeLayout backgroundPanelLayout;
    RelativeLayout stickerPanel;
    RelativeLayout textPanel;
    RelativeLayout backgroundPanel2;
    ImageButton backButton;
    RelativeLayout backgroundPanelB;
    RelativeLayout stickerPanel2;
    LibTextAdapter effectPanel;
    RelativeLayout artTabLayout;
    RelativeLayout bgTabLayout;
    RelativeLayout fragmentLayout;
    private Animation slideInAnimation;
    BackgroundAdapter2 backgroundColorController;
    RelativeLayout canvasArea;
    private Animation slideOutAnimation2;
    public LayoutBinder colorHelper;
    RelativeLayout mainLayout;
    private Animation fadeAnimation;
    ColorSelector colorAdapter;
    private RelativeLayout backgroundLayout;
    private SeekBar alphaSeekBar;
    private RelativeLayout bgContainer;
    private SeekBar shadowSeekBar;
    FrameLoader stickerAdapter;
    private RelativeLayout backgroundSection;
    private SeekBar textureSeekBar;
    FrameLoader backgroundAdapter;
    private RelativeLayout colorPanelHolder;
    private SeekBar alphaSeekBar2;
    private RelativeLayout bottomLayout2;
    private SeekBar shadowSeekBar2;
    private RelativeLayout colorTab;
    private ViewPager pager;
    private SeekBar bgAlphaSeekBar;
    private RelativeLayout layerPanelK;
    private RelativeLayout bgTab;
    private TabPagerAdapter pagerAdapter;
    private RelativeLayout colorListContainer;
    PagerSlidingTabStrip pagerTabStrip;
    ProgressDialog progressDialog;
    private RelativeLayout emptyLayout;
    ScrollView scrollContainer;
    private RelativeLayout bgListContainer;
    RelativeLayout bottomPanel;
    int scrollOffset;
    private RelativeLayout camGalContainer;
    private LinearLayout seekBarContainer;
    ImageView previewImage;
    TextView titleText;
    private LinearLayout colorBar;
    ImageView previewImage2;
    private LinearLayout seekBarHandle;
    private MediaHelper currentEffect;
    ImageView backImageView;
    private LinearLayout bgToolsLayout;
    private EffectControls.ProgressListener currentDesignTask;
    private RecyclerView designRecycler;
    ImageButton controlsButtonOne;
    private RecyclerView backgroundList;
    ImageButton controlsButtonTwo;
    ImageButton effectUpButton;
    LinearLayout layoutA;
    ImageButton controlsButtonThree;
    LinearLayout layoutB;
    ImageButton bgUpButton;
    View topSpacer;
    private DesignAdapter designAdapter;
    LinearLayout centerTextLayout;
    ImageButton colorButton;
    View bottomSpacer;
    Button applyButton;
    GuidelineImageView guidelineView;
    private final int bitmapLimit;
    String currentMode;
    int filterStrength;
    SeekBar mainSeekBar;
    String styleName;
    int currentIndex;
    private int selectedIndex;
    HashMap<Integer, Bitmap> bitmapCache;
    HashMap<Integer, Integer> effectProgressMap;
    HashMap<Integer, Bitmap> effectBitmapCache;
    HashMap<Integer, String> sortedNames;
    private ArrayList<Integer> componentIds;
    private int frameBgColor;
    private OverlayLayer currentLayer;
    private int alphaValue;
    private int blendHeight;
    int pendingIndex;
    private View[] controlPanels;
    private ImageView[] iconViews;
    private TextView[] tabLabels;
    int shadowProgress;
    int bgAlpha;
    StickerSelector stickerSelector;
    int effectFlag;
    ArrayList<Uri> imageUris;
    GPUImage gpuFilter;
    private boolean isTouchMoving;

    /**
     * Restores the panels after the selected element is deleted. An open text or sticker panel is
     * slid out, and the toolbar tint is reset to index 0.
     */
    @Override
    public void onDelete() {
        controlsButtonOne.setBackgroundResource(R.drawable.textlib_decdwn);
        controlsButtonTwo.setBackgroundResource(R.drawable.textlib_decdwn);
        seekBarContainer.setVisibility(View.VISIBLE);
        colorBar.setVisibility(View.VISIBLE);
        resetControls();
        if (textPanel.getVisibility() == View.VISIBLE) {
            textPanel.startAnimation(slideOutAnimation2);
            textPanel.setVisibility(View.GONE);
            artTabLayout.setBackgroundResource(R.drawable.trans);
            updateToolbarIconTint(0);
        }

        if (stickerPanel.getVisibility() == View.VISIBLE) {
            stickerPanel.startAnimation(slideOutAnimation2);
            stickerPanel.setVisibility(View.GONE);
            bgTabLayout.setBackgroundResource(R.drawable.trans);
            updateToolbarIconTint(0);
        }

        guidelineView.setVisibility(View.GONE);
    }

    /**
     * Glide requires clearDiskCache off the main thread and clearMemory on it, hence the split.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The disk cache is cleared off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Glide.get(CreatePictureActivity.this).clearDiskCache();
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        Glide.get(this).clearMemory();

        // Null out all references
        canvasArea = null;
        backgroundSection = null;
        colorPanelHolder = null;
        backgroundLayout = null;
        bgContainer = null;
        bottomLayout2 = null;
        colorTab = null;
        layerPanelK = null;
        bgTab = null;
        colorListContainer = null;
        emptyLayout = null;
        bgListContainer = null;
        camGalContainer = null;
        previewImage = null;
        previewImage2 = null;
        backImageView = null;
        designRecycler = null;
        designAdapter = null;
        mainSeekBar = null;

        // A recycled bitmap cannot be drawn or read again; each reference is nulled right after
        // recycling so later null checks skip it.
        if (currentBitmap != null) {
            currentBitmap.recycle();
            currentBitmap = null;
        }
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        if (extraBitmapA != null) {
            extraBitmapA.recycle();
            extraBitmapA = null;
        }
        if (extraBitmapB != null) {
            extraBitmapB.recycle();
            extraBitmapB = null;
        }
        if (sharedBitmap != null) {
            sharedBitmap.recycle();
            sharedBitmap = null;
        }

        fadeInAnimation = null;
        slideOutAnimation = null;
        actionButton = null;
        bitmapCache = null;
        styleName = null;
        currentIndex = 0;
        currentEffect = null;
        effectBitmapCache = null;
        sortedNames = null;
        componentIds = null;
        imageUris = null;
        pager = null;
        pagerAdapter = null;
        pagerTabStrip = null;
        bottomPanel = null;
        titleText = null;
        currentLayer = null;
        layoutA = null;
        layoutB = null;
        centerTextLayout = null;
        sidePanel = null;
        applyButton = null;
        canvasLayout = null;
        toolbarLayout = null;
        bottomBar = null;
        colorShowLayout = null;
        backgroundPanel = null;
        controlsPanel = null;
        colorOpacityLayout = null;
        bottomBarLayout = null;
        duplicateTextLayout = null;
        bottomLayout = null;
        handleTailsLayout = null;
        editLayout = null;
        duplicateStickerLayout = null;
        duplicateTextLayout2 = null;
        stickerLayout = null;
        extraPanel = null;
        colorPanel = null;
        backgroundPanelLayout = null;
        stickerPanel = null;
        textPanel = null;
        backgroundPanel2 = null;
        backgroundPanelB = null;
        stickerPanel2 = null;
        artTabLayout = null;
        bgTabLayout = null;
        fragmentLayout = null;
        slideInAnimation = null;
        slideOutAnimation2 = null;
        fadeAnimation = null;
        alphaSeekBar = null;
        shadowSeekBar = null;
        textureSeekBar = null;
        alphaSeekBar2 = null;
        shadowSeekBar2 = null;
        bgAlphaSeekBar = null;
        scrollContainer = null;
        seekBarContainer = null;
        colorBar = null;
        seekBarHandle = null;
        bgToolsLayout = null;
        controlsButtonOne = null;
        controlsButtonTwo = null;
        controlsButtonThree = null;
        bgUpButton = null;
        effectUpButton = null;
        colorButton = null;
        guidelineView = null;
        textColorPicker = null;
        stickerColorPicker = null;
        shadowColorPicker = null;
        bgColorPicker = null;
        backButton = null;
        effectPanel = null;
        backgroundColorController = null;
        colorHelper = null;
        colorAdapter = null;
        stickerAdapter = null;
        backgroundAdapter = null;
        progressDialog = null;

        FontUtils.clear();
    }

    /**
     * If opening the editor throws, the background panel is shown instead.
     */
    @Override
    public void onDoubleTap() {
        try {
            openTextEditor();
        } catch (Exception e) {
            e.printStackTrace();
            showBackgroundPanel();
        }
    }

    /**
     * Only ACTION_DROP does work, but true is returned for every event so this view keeps
     * receiving the rest of the drag sequence.
     */
    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        try {
            if (dragEvent.getAction() == DragEvent.ACTION_DROP) {
                // The local state is expected to be the dragged view itself. Any cast or null
                // failure in this block is caught below and the drop is ignored.
                View draggedView = (View) dragEvent.getLocalState();
                ViewGroup srcContainer = (ViewGroup) draggedView.getParent();
                DropTargetLayout dragLayout = (DropTargetLayout) view;

                // Swap the dragged view with the drop target's child.
                if (srcContainer != dragLayout) {
                    srcContainer.removeView(draggedView);

                    // Each drop target is expected to hold exactly one child, at index 0.
                    View targetChild = dragLayout.getChildAt(0);

                    // Rotations are read before any removal and then swapped, so each container
                    // keeps its angle. For example, with the target at 30° and the dragged view at
                    // 0°, the arriving view shows 30° and the displaced one 0°.
                    float angleA = targetChild.getRotation();
                    float angleD = draggedView.getRotation();

                    // Both views must be detached before the addView calls below, because adding a
                    // view that still has a parent throws IllegalStateException.
                    dragLayout.removeAllViews();

                    // Scale and translation are reset so both views start unscaled and centred in
                    // their new container.
                    draggedView.setScaleX(1);
                    draggedView.setScaleY(1);
                    targetChild.setScaleX(1);
                    targetChild.setScaleY(1);
                    draggedView.setTranslationX(0);
                    draggedView.setTranslationY(0);
                    targetChild.setTranslationX(0);
                    targetChild.setTranslationY(0);
                    draggedView.setRotation(angleA);
                    targetChild.setRotation(angleD);

                    // Each view gets its own params object, centred on both axes.
                    FrameLayout.LayoutParams layoutParamsA = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutParamsA.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

                    FrameLayout.LayoutParams layoutParamsB = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutParamsB.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

                    draggedView.setLayoutParams(layoutParamsA);
                    targetChild.setLayoutParams(layoutParamsB);

                    dragLayout.addView(draggedView);
                    srcContainer.addView(targetChild);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Dispatches by seek bar id. The loops apply the value to every selected child of the matching
     * type.
     */
    @Override
    public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
        int seekId = sb.getId();

        if (seekId == R.id.alpha_seekBar) {
            int count = canvasArea.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = canvasArea.getChildAt(i);
                if (child instanceof ImageStickerView) {
                    ImageStickerView sticker = (ImageStickerView) child;
                    if (sticker.getBorderVisbilty()) {
                        sticker.setAlphaProg(progress);
                    }
                }
            }
        } else if (seekId == R.id.efct_seek) {
            if (currentDesignTask != null) {
                currentDesignTask.onProgress(progress);
            }
        } else if (seekId == R.id.hue_seekBar) {
            int count = canvasArea.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = canvasArea.getChildAt(i);
                if (child instanceof ImageStickerView) {
                    ImageStickerView sticker = (ImageStickerView) child;
                    if (sticker.getBorderVisbilty()) {
                        sticker.setHueProg(progress);
                        sticker.setColorType("colored");
                    }
                }
            }
        } else if (seekId == R.id.seek) {
            // Only stored here; nothing is applied at this point.
            pendingIndex = progress;
        } else if (seekId == R.id.seekBar2) {
            // Stored even when no overlay is selected; onTouchCallback restores mainSeekBar from
            // it when it is nonzero.
            lastTextSize = progress;
            int count = canvasArea.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = canvasArea.getChildAt(i);
                if (child instanceof BorderedOverlayView) {
                    BorderedOverlayView overlay = (BorderedOverlayView) child;
                    if (overlay.getBorderVisbilty()) {
                        overlay.setTextAlpha(progress);
                    }
                }
            }
        } else if (seekId == R.id.seekBar3) {
            int count = canvasArea.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = canvasArea.getChildAt(i);
                if (child instanceof BorderedOverlayView) {
                    BorderedOverlayView overlay = (BorderedOverlayView) child;
                    if (overlay.getBorderVisbilty()) {
                        overlay.setBgAlpha(progress);
                        // Only updated when at least one selected overlay exists.
                        bgAlpha = progress;
                    }
                }
            }
        } else if (seekId == R.id.seekBar_shadow) {
            int count = canvasArea.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = canvasArea.getChildAt(i);
                if (child instanceof BorderedOverlayView) {
                    BorderedOverlayView overlay = (BorderedOverlayView) child;
                    if (overlay.getBorderVisbilty()) {
                        overlay.setTextShadowProg(progress);
                        shadowProgress = progress;
                    }
                }
            }
        } else if (seekId == R.id.seek_blur) {
            // The value is always stored, but at 0 the preview keeps its previous alpha.
            alphaValue = progress;
            if (progress != 0) {
                previewImage2.setImageAlpha(progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar sb) {
        if (sb.getId() == R.id.hue_seekBar) {
            stickerColorPicker.setColorSelected(false);
        }
    }

    /**
     * The filter is applied only when the effect bar is released, not on every progress step, and
     * only once gpuFilter exists. currentMode must be non-null here.
     */
    @Override
    public void onStopTrackingTouch(SeekBar sb) {
        if (sb.getId() != R.id.efct_seek || gpuFilter == null) return;

        // FREE_STYLE filters sharedBitmap into currentBitmap and rebuilds the blurred layer from
        // it. Other modes store the progress per selectedIndex and filter extraBitmapA.
        if (currentMode.equals("FREE_STYLE")) {
            filterStrength = effectSeekBar.getProgress();
            currentBitmap = gpuFilter.getBitmapWithFilterApplied(sharedBitmap);
            previewImage.setImageBitmap(currentBitmap);

            Bitmap blurRegion = BitmapEffects.applyBlur(this, currentBitmap, blendHeight);
            previewImage2.setImageBitmap(blurRegion);
        } else if (extraBitmapA != null) {
            effectProgressMap.put(selectedIndex, effectSeekBar.getProgress());
            Bitmap filtered = gpuFilter.getBitmapWithFilterApplied(extraBitmapA);
            backImageView.setImageBitmap(filtered);
        }
    }

    /**
     * syncProgressFromSelection runs last, so a selected element's stored progress overrides the
     * restored lastTextSize.
     */
    @Override
    public void onTouchCallback(View view) {
        resetCanvas("");
        clearSelectionBorders();
        if (lastTextSize != 0) {
            mainSeekBar.setProgress(lastTextSize);
        }
        syncProgressFromSelection();
    }

    /**
     * isTouchMoving is true only between a move and the next down or up.
     */
    @Override
    public void onTouchDown(View view) {
        isTouchMoving = false;
        resetCanvas("remove");
        selectView(view, "hideboder");
    }

    @Override
    public void onTouchMove(View view) {
        isTouchMoving = true;
        hidePanels(view);
        stickerScrollView(view);
    }

    @Override
    public void onTouchUp(View view) {
        isTouchMoving = false;
        showPanelFor(view);
    }

    /**
     * With several selected children, the last one in child order sets the bar; with none, the bar
     * is left unchanged.
     */
    public void syncProgressFromSelection() {
        int count = canvasArea.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = canvasArea.getChildAt(i);

            if (child instanceof ImageStickerView && ((ImageStickerView) child).getBorderVisbilty()) {
                mainSeekBar.setProgress(((ImageStickerView) child).getComponentInfo().getSeekProgress());
            } else if (child instanceof BorderedOverlayView) {
                BorderedOverlayView overlay = (BorderedOverlayView) child;
                if (overlay.getBorderVisbilty()) {
                    mainSeekBar.setProgress(overlay.getTextInfo().getSeekProgress());
                }
            }
        }
    }

    /**
     * Panels are matched by view id; if no id matches, every panel gets the normal colour.
     */
    public void highlightTab(int tabId) {
        for (int i = 0; i < controlPanels.length; i++) {
            if (controlPanels[i].getId() == tabId) {
                controlPanels[i].setBackgroundColor(ContextCompat.getColor(this, R.color.tab_selected));
            } else {
                controlPanels[i].setBackgroundColor(ContextCompat.getColor(this, R.color.tab_normal));
            }
        }
    }

    /**
     * The dialog opens on frameBgColor; cancelling leaves the colour unchanged.
     */
    public void showColorDialog(View anchor) {
        AmbilWarnaDialog colorDialog = new AmbilWarnaDialog(this, frameBgColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                applyBackgroundColor2(color);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }
        });
        colorDialog.show();
    }

    /**
     * Scrolls the scroll view up by a quarter of the overlap when the rotated element pokes above
     * its top, and grows its height by the same quarter. Example: top 200, rotated top 120 gives
     * overlap 80 and adjustment 20; at scrollY 50 it scrolls to 30 and the height grows by 20. At
     * scrollY 10 the target is -10, so the offset and params are reset instead.
     */
    public void stickerRemoveScrollViewPosition(View targetView) {
        int[] position = new int[2];
        scrollContainer.getLocationOnScreen(position);
        float scrollViewTop = (float) position[1];

        float elemHeight = targetView.getHeight();
        float elemWidth = targetView.getWidth();
        float elemX = targetView.getX();
        // Converts the element's y into screen terms using the scroll view's screen top and the
        // stored scrollOffset.
        float elemY = targetView.getY() + scrollViewTop - scrollOffset;

        // targetView must be one of these three types; anything else throws ClassCastException
        // here, outside the try.
        float rotation = targetView instanceof ImageStickerView
                ? ((ImageStickerView) targetView).getRotation()
                : (targetView instanceof BorderedOverlayView
                        ? ((BorderedOverlayView) targetView).getRotation()
                        : ((ImageView) targetView).getRotation());

        Matrix matrix = new Matrix();
        RectF bounds = new RectF(elemX, elemY, elemX + elemWidth, elemY + elemHeight);
        float pivotX = elemX + elemWidth / 2.0f;
        float pivotY = elemY + elemHeight / 2.0f;
        // Rotating the rect about the view's centre gives the axis-aligned box of the rotated
        // view; a 100x40 view at 90° maps to a 40x100 box with the same centre.
        matrix.postRotate(rotation, pivotX, pivotY);
        matrix.mapRect(bounds);

        float rotatedTop = Math.min(bounds.top, bounds.bottom);
        if (scrollViewTop > rotatedTop) {
            int overlap = (int) (scrollViewTop - rotatedTop);
            try {
                float currentScrollY = scrollContainer.getScrollY();
                if (currentScrollY > 0.0f) {
                    // Integer division, so an overlap under 4 pixels gives no adjustment.
                    int adjustment = overlap / 4;
                    float targetScrollY = currentScrollY - adjustment;

                    if (targetScrollY < 0.0f) {
                        scrollOffset = 0;
                        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
                        scrollContainer.setLayoutParams(params);
                        scrollContainer.postInvalidate();
                        scrollContainer.requestLayout();
                    } else {
                        scrollContainer.smoothScrollTo(0, (int) targetScrollY);
                        float newHeight = scrollContainer.getHeight() + (overlap / 4.0f);
                        scrollContainer.getLayoutParams().height = (int) newHeight;
                        scrollContainer.postInvalidate();
                        scrollContainer.requestLayout();
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Keeps the touched element visible between the top spacer and the bottom panel. Stickers are
     * checked against seekBarContainer, everything else against colorBar.
     */
    public void stickerScrollView(View targetView) {
        if (targetView == null) {
            return;
        }

        int[] scrollPos = new int[2];
        scrollContainer.getLocationOnScreen(scrollPos);
        int scrollTop = scrollPos[1];

        int[] topSpacerPos = new int[2];
        topSpacer.getLocationOnScreen(topSpacerPos);
        int topSpacerY = topSpacerPos[1];

        float elemWidth = targetView.getWidth();
        float elemHeight = targetView.getHeight();
        float elemX = targetView.getX();
        float elemY = targetView.getY() + scrollTop + bottomSpacer.getHeight() - scrollContainer.getScrollY();

        float rotation = targetView.getRotation();
        Matrix matrix = new Matrix();
        RectF bounds = new RectF(elemX, elemY, elemX + elemWidth, elemY + elemHeight);
        float pivotX = elemX + elemWidth / 2.0f;
        float pivotY = elemY + elemHeight / 2.0f;
        matrix.postRotate(rotation, pivotX, pivotY);
        matrix.mapRect(bounds);

        int rotatedBottom = (int) Math.max(bounds.top, bounds.bottom);

        int[] panelPos = new int[2];
        if (targetView instanceof ImageStickerView) {
            seekBarContainer.getLocationOnScreen(panelPos);
        } else {
            colorBar.getLocationOnScreen(panelPos);
        }
        int panelTop = panelPos[1];

        int rotatedTop = (int) Math.min(bounds.top, bounds.bottom);
        int topThreshold = topSpacerY - toolbarLayout.getHeight();

        // In the danger zone, the rotated bottom sits below the panel top and the top spacer is at
        // or below that panel top.
        boolean isInDangerZone = rotatedBottom > panelTop && topSpacerY >= panelTop;
        boolean isAboveScrollView = rotatedTop < scrollTop && topThreshold <= scrollTop;

        // When the element is both too low and too high, no scroll is made, since the two
        // corrections would pull in opposite directions.
        if (isInDangerZone && isAboveScrollView) {
            return;
        }

        // Scroll down so the view is not hidden behind the bottom panel.
        if (isInDangerZone && !isTouchMoving) {
            // Example: rotatedBottom 900 and panelTop 800 give an offset of 100. With topSpacerY
            // 850, 850 - 100 = 750 < 800, so the scroll is limited to the fallback of 50.
            int dangerOffset = rotatedBottom - panelTop;
            int newScrollY = scrollContainer.getScrollY() + dangerOffset;

            if (topSpacerY - dangerOffset < panelTop) {
                int fallbackOffset = topSpacerY - panelTop;
                newScrollY = scrollContainer.getScrollY() + fallbackOffset;
            }
            scrollContainer.smoothScrollTo(0, newScrollY);
        }

        // Scroll up so the view is not cut off at the top of the scroll view.
        if (isAboveScrollView) {
            int minimumVisibleDiff = scrollTop - topThreshold;
            int rawDiff = scrollTop - rotatedTop;

            // The upward scroll is capped. With scrollTop 300 and topThreshold 260 the cap is 40,
            // so a rotated top at 200 (raw 100) scrolls up only 40.
            if (rawDiff > minimumVisibleDiff) {
                rawDiff = minimumVisibleDiff;
            }
            scrollContainer.smoothScrollTo(0, scrollContainer.getScrollY() - rawDiff);
        }
    }

    /**
     * onDown returns true so the detector keeps receiving the events a double tap needs. A double
     * tap opens showCamGalDialog(1), and every event of the double tap is consumed.
     */
    private GestureDetector createGestureDetector() {
        return new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                showCamGalDialog(1);
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return true;
            }
        });
    }
}
