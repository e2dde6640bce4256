/*
 * Runs the photo design editor. PhotoLoadTask decodes a user photo or a stored design off the UI
 * thread. applyBackground then draws the design's fixed stickers and cut-out shapes over that
 * background through renderWithComponents. loadComponents places the editable texts and stickers
 * on backdropLayout, plus one photo slot per SHAPE component on pictureLayout. A text or sticker
 * counts as selected while its border shows, and most pickers, seek bars and nudge buttons act on
 * every selected child. Each slot's photo, filter name and filter strength are keyed by its
 * component order in bitmapCache, pathCache and effectProgressMap, and saving writes either the
 * flattened canvas as a photo or the design and its layers to TemplateDatabase.
 */
package com.torrolin.babypics;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import com.astuetz.PagerSlidingTabStrip;
import com.torrolin.babypics.utility.GuidelineImageView;
import com.torrolin.babypics.utility.TextActivity;
import adapters.ColorSelector;
import adapters.DesignAdapter;
import adapters.FrameLoader;
import adapters.LibTextAdapter;
import adapters.PagerAdapter;
import adapters.StickerSelector;
import components.ComponentInfo;
import editor.ImageStickerView;
import editor.OverlayLayer;
import editor.BorderedOverlayView;
import editor.TextInfo;
import editor.ColorPicker;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import listeners.ColorListener;
import app.picker.LayoutBinder;
import utils.BitmapHelper;
import utils.DisplayUtils;
import uz.shift.colorpicker.LineColorPicker;
import adapters.BackgroundAdapter;
import adapters.BackgroundAdapter2;
import editor.ColorFilterFactory;
import app.picker.StickerSelectListener;
import utils.FileSaver;
import listeners.RecyclerTouchListener;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import app.styleable.FontUtils;
import editor.BitmapEffects;
import components.ComponentLayout;
import bitmaps.BitmapCallback;
import com.torrolin.babypics.edit_image.PhotoEditor;
import yuku.ambilwarna.AmbilWarnaDialog;
import com.torrolin.babypics.edit_image.CropActivity;
import uz.shift.colorpicker.OnColorChangedListener;
import widgets.StickerSelectionListener;
import com.bumptech.glide.Glide;

/**
 * One instance is the listener for its own buttons, seek bars, colour pickers, slot drops and the
 * touch callbacks of every text and sticker view it creates. Every editor event therefore lands in
 * onClick, onProgressChanged, onDrag or the onTouch, onRotate and onScale callbacks of this class.
 */
public class CreatePictureActivity extends AppCompatActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, ColorPicker.ColorSelectListener, View.OnDragListener,
        StickerSelectListener, BorderedOverlayView.OverlayListener, ImageStickerView.StickerSelectListener, ColorListener {
    /**
     * Snapshot of the canvas taken just before PickColorImageActivity is launched. It is public
     * and static, so it is not tied to this instance; onDestroy recycles it and sets it to null.
     */
    public static Bitmap extraBitmapB;
    String alignment;
    FrameLayout frameContainer;
    String selectedPath;
    private RelativeLayout wrapperBox;
    private RelativeLayout canvasLayout;
    private LineColorPicker stickerColorPicker;
    int designPosition;
    private LineColorPicker textColorPicker;
    LinearLayout controlsPanel;
    private LineColorPicker shadowColorPicker;
    LinearLayout bottomBar;
    private LineColorPicker bgColorPicker;
    /**
     * Last view passed to selectView. The show and hide panel methods scroll it back into view
     * after their animation has started.
     */
    private View selectedView;
    LinearLayout editLayout;
    LinearLayout colorShowLayout;
    SeekBar mainSeekBar;
    LinearLayout colorOpacityLayout;
    /**
     * Rendered canvas background: the photo, colour, texture or background image with the design's
     * fixed components drawn over it. Its size sets the canvas size in setupCanvasSize, and
     * onDragStart reads its pixels to tell slot area from design.
     */
    private Bitmap currentBitmap;
    LinearLayout duplicateStickerLayout;
    /**
     * Decoded background image in BackgroundLoadTask. showOptionsDialog also reuses it to hold the
     * flattened canvas that savePicture writes out.
     */
    private Bitmap backgroundBitmap;
    LinearLayout duplicateTextLayout;
    RelativeLayout bottomPanel;
    RelativeLayout backgroundPanelLayout;
    private Animation slideOutAnimation;
    RelativeLayout frameTab;
    private Animation slideOutAnimation2;
    Button applyButton;
    RelativeLayout imgLayout1;
    /**
     * With canvasHeight, the pixel bounds of currentBitmap as set by setupCanvasSize. onDragStart
     * checks a touch against them before it calls getPixel.
     */
    private int canvasWidth;
    RelativeLayout extraPanel;
    RelativeLayout textPanel;
    RelativeLayout stickerPanel;
    RelativeLayout colorPanel;
    ImageButton backButton;
    private int originX;
    RelativeLayout freeStyleLayout;
    private int originY;
    FrameLoader frameLoader;
    RelativeLayout bgTabLayout;
    RelativeLayout artTabLayout;
    SharedPreferences preferences;
    private Animation slideInAnimation;
    LibTextAdapter textLibAdapter;
    RelativeLayout backdropLayout;
    RelativeLayout totalLayout;
    private Animation slideDownUpAnimation;
    ColorSelector colorSelector;
    private RelativeLayout backgroundSection;
    private SeekBar textSizeSeekBar;
    private RelativeLayout bgContainer;
    private Typeface bodyTypeface;
    private SeekBar rotateSeekBar;
    Typeface headerTypeface;
    private SeekBar alphaSeekBar;
    BackgroundAdapter secondBackgroundAdapter;
    private SeekBar shadowSeekBar;
    private ViewPager pager;
    private SeekBar shadowSeekBar2;
    private RelativeLayout bottomLayout;
    private RelativeLayout camGalTab;
    private PagerAdapter pagerAdapter;
    private RelativeLayout textureContainer;
    PagerSlidingTabStrip pagerTabStrip;
    ProgressDialog progressDialog;
    private RelativeLayout floatingPalette;
    ScrollView scrollView;
    private RelativeLayout textLayer;
    private RelativeLayout camGalContainer;
    SharedPreferences.Editor prefEditor;
    private LinearLayout seekBarContainer;
    ImageView previewImage;
    TextView headerText;
    ImageView previewImage2;
    private LinearLayout seekBarHandle;
    private GPUImageFilter currentEffect;
    ImageView backImageView;
    private LinearLayout controlsButtonContainer;
    private RecyclerView designRecycler;
    ImageButton controlsButtonOne;
    private RecyclerView backgroundList;
    ImageButton controlsButtonTwo;
    private RecyclerView textureRecycler;
    ImageButton colorButton;
    private RecyclerView colorRecycler;
    LinearLayout editLayer;
    ImageButton controlsButtonThree;
    LinearLayout editLayout2;
    ImageButton toolButton;
    View bottomSpacer;
    private DesignAdapter designAdapter;
    LinearLayout dockControlsLayout;
    ImageButton extraButton;
    View topSpacer;
    Button nextButton;
    GuidelineImageView guidelineImageView;
    private final int bitmapLimit;
    /**
     * Designs offered in designRecycler. They come from getTemplatesByCategory("USER") for the
     * user category, or otherwise from loadTemplates("SHAPE", photo count); position p here is
     * position p in the adapter.
     */
    private List<OverlayLayer> layerList;
    /**
     * Either "FREE_STYLE", where the photo alone is the background and filters apply to it, or the
     * style name stored with the loaded design. saveDesign stores the slot components only while
     * it is "".
     */
    String styleName;
    /**
     * Filter name applied to the whole free-style background; "" means none. It is saved as the
     * design's filter name and reloaded from each design by PhotoLoadTask.
     */
    String backgroundPath;
    /**
     * Filter name carried over to the first slot that receives a photo when the next design is
     * placed. placeComponent consumes it and resets it to "".
     */
    String pendingTag;
    /**
     * Scroll offset used by the btn_bck1 button. Only the constructor assigns it, with 0.
     */
    int pendingAction;
    int currentPage;
    /**
     * Filter name of the photo slot last selected, mirrored from pathCache; null or "" means no
     * filter. resetCanvas("remove") sets it back to null.
     */
    String currentMode;
    /**
     * Filter strength that goes with currentMode, mirrored from effectProgressMap for the selected
     * slot.
     */
    int currentIndex;
    /**
     * Order (view tag) of the selected photo slot, used as the key into the slot maps; -1 until a
     * slot is placed or touched.
     */
    private int selectedIndex;
    /**
     * Filter strength per slot, keyed by component order like bitmapCache and pathCache; the three
     * maps are written together.
     */
    HashMap<Integer, Integer> effectProgressMap;
    /**
     * Together with sortedIds and effectBitmapCache, a snapshot of slot filters and photos keyed
     * by slot position rather than order. PhotoLoadTask fills it before switching designs, and
     * placeComponent reads it so slot i of the new design gets the photo of slot i of the old one.
     */
    HashMap<Integer, String> sortedNames;
    HashMap<Integer, Integer> sortedIds;
    /**
     * Orders of the template slots that took a user photo, in placement sequence. Position i in
     * this list is the source of snapshot entry i.
     */
    private ArrayList<Integer> componentIds;
    /**
     * Texture position waiting for a premium result. applyDefaultTexture loads it once the user is
     * allowed to.
     */
    int frameIndex;
    /**
     * Palette used by colorRecycler and by all four LineColorPickers, in this order; onCreate
     * preselects entry 5 in the shadow and background pickers.
     */
    String[] colorStrings;
    /**
     * Background value saved with a design. Depending on cropState it is an asset name, a colour
     * written as a decimal integer string, or the path of a saved photo.
     */
    private String currentTexturePath;
    /**
     * Texture asset currently in use; "" means no texture, and the texture seek bar then only
     * shows a warning instead of reloading.
     */
    private String texturePath;
    private int clickedTextPosition;
    /**
     * Design record loaded by PhotoLoadTask. renderWithComponents, BackgroundLoadTask and
     * saveComponents read its template id and size, so it must be set before any of them runs.
     */
    private OverlayLayer currentLayer;
    private int colorProgress;
    /**
     * Height argument passed to BitmapEffects.applyBlend each time previewImage2 is refreshed.
     */
    private int blendHeight;
    int pendingIndex;
    /**
     * View remembered when the text or sticker panel arrow is pressed. showPanelFor resets the
     * panel arrows only while it differs from selectedView.
     */
    private View targetView;
    boolean isLayerClick;
    /**
     * controlPanels, iconViews and tabLabels are parallel arrays of five filled in bindViews.
     * highlightTab and updateToolbarIconTint walk them by index.
     */
    private View[] controlPanels;
    private ImageView[] iconViews;
    private TextView[] tabLabels;
    /**
     * Filter names by list position. Index 0 is "" for no filter; the rest must match
     * FilterHelper.FilterType constants because they are passed to valueOf.
     */
    String[] filterNames;
    String stickerName;
    String bgDrawableName;
    String extraLabel2;
    int shadowColor;
    int shadowProgress;
    int textAlpha;
    int bgColor;
    int bgAlpha;
    float templateRotation;
    /**
     * Drawable names offered as text backgrounds in the txtBg list; list position p uses
     * bgNames[p].
     */
    String[] bgNames;
    int textColor2;
    int stickerColor;
    StickerSelector filterAdapter;
    /**
     * Aspect ratio from the "ratio" extra, default 3:4. BitmapEffects.cropToRatio cuts background
     * images to it.
     */
    int ratioWidth;
    int ratioHeight;
    int offsetA;
    int offsetB;
    int currentIndex3;
    /**
     * Press delay and repeat interval in milliseconds handed to each nudge button's
     * StickerSelectionListener.
     */
    int nudgeInitialDelay;
    int nudgeRepeatInterval;
    /**
     * Application object, or null when the application is not a BabyPicApplication. Premium checks
     * treat null as not premium, and savePicture skips the interstitial.
     */
    private BabyPicApplication app;
    /**
     * True while a text or sticker is being dragged. stickerScrollView then skips its downward
     * scroll so the canvas does not move under the finger.
     */
    private boolean isTouchMoving;
    float dX;
    View.OnClickListener cameraClickListener;
    ColorPicker.ColorSelectListener gestureCallback;
    private View.OnTouchListener panelTouchListener;
    String categoryName;
    LinearLayout toolsLayout;
    int itemCount;
    LinearLayout textOptionsLayout;
    LinearLayout fontOptionsLayout;
    LinearLayout colorOptionsLayout;
    LinearLayout shadowOptionsLayout;
    LinearLayout bgOptionsLayout;
    LinearLayout opacityOptionsLayout;
    RelativeLayout pictureLayout;
    private int lastTextSize;
    private RelativeLayout backgroundLayout;
    private SeekBar textureSeekBar;
    private RelativeLayout templateContainer;
    private SeekBar bgOpacitySeekBar;
    private RelativeLayout colorTab;
    private RelativeLayout colorListContainer;
    private SeekBar bgAlphaSeekBar;
    private RelativeLayout controlsLayout;
    int selectedColor;
    private RelativeLayout rootLayout;
    private LinearLayout stickerToolsLayout;
    /**
     * Controller of the live filter shown on the selected slot or free-style photo. The efct_seek
     * bar adjusts it while it is non-null.
     */
    private FilterHelper.FilterController currentDesignTask;
    private RecyclerView backgroundlist_recycler;
    private RecyclerView colorlist_recycler;
    private RecyclerView designlist_recycler;
    private RecyclerView stickerList_recycler;
    ImageButton bgUpButton;
    GuidelineImageView guidelineView;
    int filterStrength;
    /**
     * Design position waiting on a premium result; -1 or 0 means none was chosen. It is passed to
     * loadDesignAt after a DESIGNS result.
     */
    int templateIndex;
    /**
     * True while TextActivity edits an existing text. The 908 result then replaces the selected
     * text instead of adding one, and a cancel clears it.
     */
    private boolean editingExisting;
    private ImageView[] tabIcons;
    int colorValue;

	FrameLayout sidePanel;
	private RelativeLayout canvasArea;
	LinearLayout linearC;
	LinearLayout backgroundPanel;
	LinearLayout bottomBarLayout;
	RelativeLayout stickerLayout;
	RelativeLayout handleTailsLayout;
	Button doneButton;
	LibTextAdapter fontAdapter;
	BackgroundAdapter2 backgroundColorController;
	public LayoutBinder colorHelper;
	private SeekBar hueSeekBar;
	FrameLoader textureAdapter;
	private SeekBar blurSeekBar;
	private LinearLayout textEditLayout;
	private LinearLayout bgToolsLayout;
	ImageButton effectUpButton;
	String extraLabel;
	int colorChanged;
    /**
     * Ratio of the rendered bitmap size to the design's stored size, set by renderWithComponents.
     * Template positions are multiplied by it to get canvas pixels: a 720-unit-wide design drawn
     * on a 1080-pixel bitmap gives 1.5.
     */
    private float scaleX, scaleY;
    /**
     * Photo per slot, keyed by component order (the slot ImageView's tag). A missing entry marks
     * an empty slot that shows the camera placeholder.
     */
    HashMap<Integer, Bitmap> bitmapCache;
    HashMap<Integer, Bitmap> effectBitmapCache;
    /**
     * Result of the last savePicture write; the dismiss listener reads its error, and onAdClosed
     * shares its uri.
     */
    private FileSaver.SaveResult saveResult;
    /** The first file of the design being saved that could not be written, else null. */
    private IOException designSaveError;
    private FilterHelper.FilterController effectTask;
    private int blendWidth;

    FrameLoader backgroundAdapter;
    TextView titleText;

    public static Bitmap overlayBitmap;
    LinearLayout bottomToolsLayout;
    private int canvasHeight;
    RelativeLayout textTab;
    ColorSelector colorAdapter;
    RelativeLayout mainLayout;
    int currentPosition;
    /**
     * Last solid background colour chosen; it opens the colour dialogs and PickColorImageActivity
     * at that value.
     */
    private int frameBgColor;
    private int previousIndex;
    boolean isPanelVisible;
    String fontName;
    /**
     * Background image position waiting on a premium result, and the image applyDefaultBackground
     * and applyBackgroundColor2 refer to.
     */
    int backgroundIndex2;
    /**
     * Filter name per slot, keyed by component order; "" means the slot is unfiltered.
     */
    HashMap<Integer, String> pathCache;

    // Text parameters

    int textColor;
    float rotationAngle;

    /**
     * Filter strength paired with pendingTag and consumed together with it.
     */
    int backgroundIndex;

    RelativeLayout rightPanel;

    /**
     * Template id from the "template_id" extra. 0 makes PhotoLoadTask show the first picked photo
     * alone instead of a stored design.
     */
    int defaultTemplateIndex;

    /**
     * Full-size user photo when it is the background (cropState 1). Free-style filters start from
     * it, and a design saves it as its own file.
     */
    public static Bitmap sharedBitmap;
    LinearLayout stickerControlsLayout;
    RelativeLayout colorOpacityTab;
    RelativeLayout stickerControlsTab;
    private Animation slideUpAnimation;
    RelativeLayout textPanel2;
    RelativeLayout stickerPanel2;
    RelativeLayout effectPanel;
    private Animation fadeOutAnimation;
    private RelativeLayout bgTab;
    ScrollView scrollContainer;
    private RelativeLayout bgListContainer;
    String templateName;
    private int alphaValue;
    String textColorName;
    String shadowColorName;

    /** Request code used when launching CropActivity for result. */
    private static final int REQUEST_CROP = 9083;

    /** Request code used when launching PremiumActivity for result. */
    private static final int REQUEST_PREMIUM = 1111;
    /** Aspect ratio passed in as "width:height". */
    String lastAction;
    /** SeekBar that controls the filter strength. */
    SeekBar effectSeekBar;
    RelativeLayout shapesPanel;
    RelativeLayout containerLayout;
    private RelativeLayout lay_backgrounds2;
    private SeekBar adjustSeekBar;
    private RelativeLayout backgroundsLayout;
    private RelativeLayout templateLayout;
    /** Width of the device screen in pixels. */
    float screenWidth;
    /** Target height for scaled bitmaps (screen height minus 100dp). */
    float targetHeight;
    private RelativeLayout textureTab;
    private FilterHelper.FilterController effectAdjuster;
    private BitmapCallback designLoadedCallback;
    private BitmapCallback frameLoadedCallback;
    /** Left-alignment toggle for text mode. */
    LinearLayout textLeftLayout;
    private RecyclerView filterRecycler;
    /** Right-alignment toggle for text mode. */
    LinearLayout textRightLayout;
    /** Center-alignment toggle for text mode. */
    LinearLayout centerTextLayout;
    String textValue;
    String fontValue;
    String styleValue;
    /** All photo URIs selected by the user. */
    ArrayList<Uri> imageUris;
    GPUImage gpuFilter;
    private RelativeLayout toolbarLayout;
    LinearLayout duplicateTextLayout2;
    RelativeLayout fragmentLayout;
    int scrollOffset;
    int effectFlag;

    public static Bitmap extraBitmapA;
    private RelativeLayout backdropLayout1;
    private RelativeLayout backdropLayout2;
    private RelativeLayout layerPanel;
    private View[] toolViews;
    private ImageView[] toolIcons;
    private TextView[] toolLabels;
    /**
     * Background type: 1 user photo, 2 solid colour, 3 texture, 4 background image. saveDesign
     * maps it to the stored background type.
     */
    private int cropState;
    RelativeLayout contentLayout;

    /**
     * Sets the starting editor state before onCreate runs: no slot selected (-1), neutral scale 1,
     * a background image as the background type (cropState 4), white text and sticker colours, and
     * a 3:4 ratio until the intent says otherwise.
     */
    public CreatePictureActivity() {
        bitmapLimit = 4444;
        layerList = new ArrayList<>();
        styleName = "";
        backgroundPath = "";
        pendingTag = "";
        pendingAction = 0;
        currentPage = 0;
        isPanelVisible = false;
        effectSeekBar = null;
        currentMode = null;
        currentIndex = 0;
        selectedIndex = -1;
        scaleX = 1.0F;
        scaleY = 1.0F;
        bitmapCache = new HashMap<>();
        pathCache = new HashMap<>();
        effectProgressMap = new HashMap<>();
        effectBitmapCache = new HashMap<>();
        sortedNames = new HashMap<>();
        sortedIds = new HashMap<>();
        componentIds = new ArrayList<>();
        frameIndex = 0;
        colorStrings = new String[]{"#ffffff", "#cccccc", "#999999", "#666666", "#333333", "#000000", "#ffee90", "#ffd700",
                "#daa520", "#e1aa24", "#b8860b", "#ccff66", "#adff2f", "#00fa9a", "#00ff7f", "#00ff00", "#32cd32",
                "#3cb371", "#99cccc", "#66cccc", "#339999", "#669999", "#006666", "#336666", "#ffcccc", "#ff9999",
                "#ff6666", "#ff3333", "#ff0033", "#cc0033", "#0084bd", "#1094cc", "#21a8d9", "#4ecbde"};
        currentTexturePath = "";
        texturePath = "";
        clickedTextPosition = -1;
        // 4 matches BG_IMAGE, the type PhotoLoadTask also sets for a stored background image.
        cropState = 4;
        currentLayer = null;
        colorProgress = 0;
        blendHeight = 100;
        pendingIndex = 80;
        targetView = null;
        isLayerClick = false;
        controlPanels = new View[5];
        iconViews = new ImageView[5];
        tabLabels = new TextView[5];
        filterNames = new String[26];
        stickerName = "";
        bgDrawableName = "0";
        extraLabel2 = "C";
        textColor = Color.WHITE;
        shadowColor = Color.BLACK;
        shadowProgress = 0;
        textAlpha = 100;
        bgColor = 0;
        bgAlpha = 0;
        templateRotation = 0.0F;
        bgNames = new String[]{"btxt0", "btxt1", "btxt2", "btxt3", "btxt4", "btxt5", "btxt6", "btxt7", "btxt8", "btxt9",
                "btxt10", "btxt11", "btxt12", "btxt13", "btxt14", "btxt15", "btxt16", "btxt17", "btxt18", "btxt19",
                "btxt20", "btxt21", "btxt22", "btxt23", "btxt24"};
        textColor2 = Color.parseColor("#ffffff");
        stickerColor = Color.parseColor("#ffffff");
        filterAdapter = null;
        ratioWidth = 3;
        ratioHeight = 4;
        offsetA = 0;
        offsetB = 0;
        currentIndex3 = -1;
        imageUris = new ArrayList<>();
        nudgeInitialDelay = 200;
        nudgeRepeatInterval = 25;
        gpuFilter = null;
        app = null;
        isTouchMoving = false;
        dX = 0.0F;
        // Click handler placeComponent sets on the camera icon of an empty slot. The icon becomes
        // backImageView, and the photo chosen in the camera or gallery dialog is delivered to
        // designLoadedCallback, which fills that slot.
        cameraClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the selected photo's state is dropped, so no later edit lands on this empty slot
                resetCanvas("remove");
                backImageView = (ImageView) view;
                showCamGalDialog(1);
            }
        };
        // Touch selection callback of slot photos: each touch makes the photo the target of later
        // double taps and photo callbacks.
        gestureCallback = new ColorPicker.ColorSelectListener() {
            @Override
            public void onTouchCallback(View view) {
                backImageView = (ImageView) view;
            }

            @Override
            public void onTouchUpCallback(View view) {}
        };
        // Hides the option panels on touch; on release in free style mode shows the filter panel
        panelTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                colorPanel.setVisibility(View.GONE);
                textPanel.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.GONE);
                // Every event hides the colour, text and sticker panels first. ACTION_DOWN clears
                // all borders and the filter panel, and ACTION_UP resets the tab highlights;
                // returning true keeps the whole gesture here.
                int action = event.getAction();
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action == MotionEvent.ACTION_UP) {
                        updateToolbarIconTint(0);
                        bgTab.setBackgroundResource(R.drawable.trans);
                        colorTab.setBackgroundResource(R.drawable.trans);
                        bgTabLayout.setBackgroundResource(R.drawable.trans);
                        artTabLayout.setBackgroundResource(R.drawable.trans);
                        if (styleName.equals("FREE_STYLE")) {
                            if (colorPanel.getVisibility() == View.VISIBLE) {
                                colorPanel.startAnimation(slideOutAnimation2);
                                colorPanel.setVisibility(View.GONE);
                            }
                            if (backgroundSection.getVisibility() == View.VISIBLE) {
                                backgroundSection.startAnimation(slideOutAnimation2);
                                backgroundSection.setVisibility(View.GONE);
                            }
                            // The selector is rebuilt only when the filter panel was hidden,
                            // so repeated taps on an open panel keep the existing adapter.
                            if (backgroundPanelLayout.getVisibility() == View.GONE) {
                                backgroundPanelLayout.setVisibility(View.VISIBLE);
                                backgroundPanelLayout.startAnimation(slideInAnimation);
                                filterAdapter = new StickerSelector(CreatePictureActivity.this, filterNames);
                                filterRecycler.setAdapter(filterAdapter);
                                if (!backgroundPath.equals("")) {
                                    filterAdapter.setSticker(backgroundPath);
                                }
                            }
                        }
                    }
                } else {
                    hideAllBorders();
                    hideOptionsLayout();
                }
                return true;
            }
        };
    }

    /**
     * Adds a new sticker as a 200dp square centred on the canvas, with full opacity and no
     * rotation, and selects it by showing its border. For example, a 1080-pixel-wide canvas where
     * 100dp is 300px gives posX 540 - 300 = 240 and a width of 600.
     */
    private void addStickerComponent(String name, String type) {
        // Build ComponentInfo
        ComponentInfo info = new ComponentInfo();
        info.setPosX(canvasLayout.getWidth() / 2 - DisplayUtils.dpToPx(this, 100.0F));
        info.setPosY(canvasLayout.getHeight() / 2 - DisplayUtils.dpToPx(this, 100.0F));
        info.setWidth(DisplayUtils.dpToPx(this, 200.0F));
        info.setHeight(DisplayUtils.dpToPx(this, 200.0F));
        info.setRotation(0.0F);
        info.setResourcePath(name);
        info.setOrder(0);
        info.setOpacity(100);
        info.setType("STICKER");
        info.setColorType(type);
        // hue 1 leaves a "colored" sticker's own colours untouched, as the hue slider starts
        info.setHue(1);
        info.setOrder(1);
        info.setFieldType("Edit");
        info.setShadowSize(0);

        // Create view
        ImageStickerView sticker = new ImageStickerView(this);
        sticker.setTag(type);
        // The parent size must be set before the ComponentInfo, which is given in canvas pixels.
        sticker.setParentSize(canvasLayout.getWidth(), canvasLayout.getHeight());
        sticker.setComponentInfo(info);

        // Add to canvas
        backdropLayout.addView(sticker);

        // Set listener
        sticker.setStickerListener(this);

        sticker.setBorderVisibility(true);

        // Posted so the sticker has been measured before showPanelFor scrolls it clear of the
        // opened panel.
        sticker.post(new Runnable() {
            @Override
            public void run() {

                showPanelFor(sticker);

            }
        });

    }

    /**
     * Puts the fragment in lay_container under the tag "fragment", replacing whatever is shown
     * there.
     */
    private void showFragment(Fragment fragment) {

        getSupportFragmentManager().beginTransaction().replace(R.id.lay_container, fragment, "fragment").commit();

    }

    /**
     * Opens TextActivity for a new text box centred on the canvas. It copies the style (font,
     * colours, alpha, shadow, background) of the last text view in backdropLayout, or white text
     * with no shadow when there is none; the text itself starts empty and rotation at 0, and the
     * result returns under request code 908.
     */
    private void launchTextEditor() {
        Intent intent = new Intent(this, TextActivity.class);
        Bundle bundle = new Bundle();

        TextInfo textInfo = getLastTextInfo();

        bundle.putFloat("X", backdropLayout.getWidth() / 2 - DisplayUtils.dpToPx(this, 100.0F));
        bundle.putFloat("Y", backdropLayout.getHeight() / 2 - DisplayUtils.dpToPx(this, 100.0F));
        bundle.putInt("wi", DisplayUtils.dpToPx(this, 200.0F));
        bundle.putInt("he", DisplayUtils.dpToPx(this, 200.0F));
        bundle.putString("text", "");

        if (textInfo == null) {

            bundle.putString("fontName", "");
            bundle.putInt("tColor", Color.WHITE);
            bundle.putInt("tAlpha", 100);
            bundle.putInt("shadowColor", Color.BLACK);
            bundle.putInt("shadowProg", 0);
            bundle.putString("bgDrawable", "0");
            bundle.putInt("bgColor", 0);
            bundle.putInt("bgAlpha", 255);
            bundle.putFloat("rotation", 0.0F);

        } else {

            bundle.putString("fontName", textInfo.getFontName());
            bundle.putInt("tColor", textInfo.getTextColor());
            bundle.putInt("tAlpha", textInfo.getTextAlpha());
            bundle.putInt("shadowColor", textInfo.getShadowColor());
            bundle.putInt("shadowProg", textInfo.getShadowProg());
            bundle.putString("bgDrawable", textInfo.getBgDrawable());
            bundle.putInt("bgColor", textInfo.getBgColor());
            bundle.putInt("bgAlpha", textInfo.getBgAlpha());
            bundle.putFloat("rotation", 0.0F);
        }

        // The alignment last returned by TextActivity, "C" until then.
        bundle.putString("gravity", extraLabel2);

        intent.putExtras(bundle);
        startActivityForResult(intent, 908);

    }

    /**
     * Offers two ways to save: the flattened canvas as a picture, or the editable design in the
     * database.
     */
    private void showOptionsDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.options_dialog);

        TextView save = (TextView) dialog.findViewById(R.id.open);
        save.setText(getResources().getString(R.string.save_as_pic));
        save.setTypeface(bodyTypeface);
        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

                // removeW is hidden only while the canvas is drawn, so those controls do not
                // appear in the saved picture.
                findViewById(R.id.removeW).setVisibility(View.GONE);
                backgroundBitmap = captureViewBitmap(canvasLayout);

                findViewById(R.id.removeW).setVisibility(View.VISIBLE);

                // The capture is limited to the screen width and target height before savePicture
                // writes it as a JPEG.
                backgroundBitmap = BitmapHelper.resizeBitmap(backgroundBitmap, (int) screenWidth, (int) targetHeight);

                savePicture(false);

            }
        });

        TextView delete = (TextView) dialog.findViewById(R.id.delete);
        delete.setText(getResources().getString(R.string.save_as_temp));
        delete.setTypeface(bodyTypeface);
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                saveDesign();

            }
        });

        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
        cancel.setTypeface(bodyTypeface);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();

    }

    /**
     * Switches to the design at a list position. It shows the shared progress dialog, drops the
     * selected slot's filter state and starts PhotoLoadTask with that design's template id; the
     * dialog is dismissed later by the component placement or by the task's error path.
     */
    private void loadDesignAt(int position) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.plzwait));
        progressDialog.setCancelable(false);
        progressDialog.show();

        extraBitmapA = null;

        currentMode = null;
        currentIndex = 0;

        currentEffect = null;

        if (filterAdapter != null)
            filterAdapter.setSticker("");

        // Highlights and scrolls to the position first, so the list shows the choice while the
        // design is still loading.
        designAdapter.setSelected(position);

        designRecycler.scrollToPosition(position);//slide to your selection

        //load picture
        new PhotoLoadTask().execute(new String[]{"" + layerList.get(position).getTemplateId()});

    }

    /**
     * Shows the sticker tools with the down arrow, then scrolls the selected view clear of the
     * panel once the layout pass has run.
     */
    private void showStickerPanel() {

        controlsButtonOne.setBackgroundResource(R.drawable.textlib_decdwn);//sticker pane

        seekBarContainer.setVisibility(View.VISIBLE);

        stickerPanel.startAnimation(slideDownUpAnimation);

        stickerPanel.requestLayout();
        stickerPanel.postInvalidate();

        stickerPanel.post(new Runnable() {
            @Override
            public void run() {

                stickerScrollView(selectedView);

            }
        });

    }

    /**
     * Draws the design's fixed ("NotEdit") components onto a copy of bitmap and returns it, or
     * null if anything throws. scaleX and scaleY are set here from bitmap size over currentLayer's
     * size and are reused by every later placement, so currentLayer must already be the design
     * being drawn.
     */
    private Bitmap renderWithComponents(Bitmap bitmap, int designId, boolean isCard) {

        try {

            TemplateDatabase db = TemplateDatabase.getInstance(getApplicationContext());
            ArrayList<TextInfo> tInfo = null;

            if (isCard)
                tInfo = db.getTextInfos(designId, "NotEdit");

            ArrayList<ComponentInfo> shapeInfo = db.getComponentInfos(designId, "NotEdit");

            // The database is closed before drawing; every value needed is already in the two
            // lists.
            db.close();

            HashMap<Integer, Object> myHashMap = new HashMap<Integer, Object>();

            // Texts and components share one map keyed by order, so a component with the same
            // order as a text replaces it. The loop below draws only components.
            if (isCard)
                for (TextInfo txtInfo : tInfo) {

                    myHashMap.put(txtInfo.getOrder(), txtInfo);

                }

            for (ComponentInfo comInfo : shapeInfo) {

                myHashMap.put(comInfo.getOrder(), comInfo);

            }

            // components are drawn in the order of their ids
            List<Integer> mapKeys = new ArrayList<Integer>(myHashMap.keySet());

            Collections.sort(mapKeys);

            int size = mapKeys.size();

            float width = currentLayer.getWidth();
            float height = currentLayer.getHeight();

            float bmpWidth = bitmap.getWidth();

            float bmpHeight = bitmap.getHeight();

            // Example: a 1080x1440 bitmap for a 720x960 design gives scale factors of 1.5 on both
            // axes.
            scaleX = bmpWidth / width;
            scaleY = bmpHeight / height;

            // Drawing goes to a new bitmap of the same size and config; the source stays as it
            // was.
            Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                    bitmap.getConfig());

            Canvas canvas = new Canvas(newBitmap);
            canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);

            for (int i = 0; i < size; i++) {

                Object o = myHashMap.get(mapKeys.get(i));

                if (o instanceof ComponentInfo) {

                    // STICKER components are painted over the picture; any other type is a SHAPE
                    // that cuts a hole.
                    if (((ComponentInfo) o).getType().equals("STICKER"))

                        drawSticker(canvas, (ComponentInfo) o, "STICKER");

                    else

                        drawSticker(canvas, (ComponentInfo) o, "SHAPE");
                }

            }

            return newBitmap;

        } catch (Exception e) {

            e.printStackTrace();

            return null;
        } catch (Error e) {

            e.printStackTrace();

            return null;
        }
    }

    /**
     * Shows the colour and opacity tools and slides the colour panel in.
     */
    private void showSeekbarPanel() {
        colorButton.setBackgroundResource(R.drawable.textlib_decdwn);

        seekBarHandle.setVisibility(View.VISIBLE);

        colorPanel.startAnimation(slideInAnimation);
    }

    /**
     * Stores the current design on a worker thread. It saves a thumbnail, the background photo
     * when there is one, a template record, then the slot components and photos and the text and
     * sticker layers. If any file fails, the record is deleted again and the dismiss listener
     * shows the error instead of the confirmation.
     */
    private void saveDesign() {
        // Capture the current canvasLayout as a bitmap for thumbnail
        setControlsVisible(false);
        // The watermark bar is hidden for the thumbnail and shown again only when the user is not
        // premium or the app object is missing.
        bottomPanel.setVisibility(View.GONE);
        final Bitmap thumbBitmap = captureViewBitmap(canvasLayout);
        if (app != null) {
            if (!app.isPremium()) bottomPanel.setVisibility(View.VISIBLE);
        } else {
            bottomPanel.setVisibility(View.VISIBLE);
        }
        setControlsVisible(true);

        // Show saving dialog
        final ProgressDialog p = ProgressDialog.show(this, "",
                DisplayUtils.getStyledString(this, bodyTypeface, R.string.plzwait), true);
        p.setCancelable(false);

        // Save to database
        Thread saveThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String timeStamp = String.valueOf(System.currentTimeMillis());
                String filename = "thumb_" + timeStamp + ".png";
                String sd3 = null;
                // Cleared at the start of each save, so an error from an earlier save cannot
                // delete this record.
                designSaveError = null;
                try {
                    sd3 = FileSaver.saveBitmap(CreatePictureActivity.this, thumbBitmap, filename, "Thumbnail");
                } catch (IOException e) {
                    e.printStackTrace();
                    designSaveError = e;
                }

                // When the thumbnail file cannot be written, no record is stored and the dismiss
                // listener shows the error dialog instead of the save confirmation.
                if (sd3 != null) {
                    OverlayLayer record = new OverlayLayer();
                    record.setTemplateName("");
                    record.setImageSource(sd3); // thumbnail path
                    record.setCategory("USER"); // user template

                    if (currentLayer != null) {
                        record.setFrameId(currentLayer.getFrameId());
                    } else {
                        record.setFrameId(0);
                    }

                    record.setWidth(canvasLayout.getWidth());
                    record.setHeight(canvasLayout.getHeight());

                    record.setTextureProgress(textureSeekBar.getProgress());
                    record.setBackgroundValue(currentTexturePath);

                    record.setOpacity(blurSeekBar.getProgress());

                    // cropState chooses the background type: 1 saves sharedBitmap as its own file
                    // and stores that path, 2 is COLOR, 3 is TEXTURE and
                    // 4 is BG_IMAGE. Any other value leaves the type unset and keeps
                    // currentTexturePath.
                    if (cropState == 1) {
                        String sd2 = null;
                        String filename2 = "background_" + System.currentTimeMillis() + ".png";
                        try {
                            sd2 = FileSaver.saveBitmap(CreatePictureActivity.this, sharedBitmap, filename2, "Background");
                        } catch (IOException e) {
                            e.printStackTrace();
                            designSaveError = e;
                        }
                        record.setBackgroundValue(sd2);
                        record.setBackgroundType("USER_IMAGE");
                        Log.i("testing", "Copy Path : " + sd2);
                    }
                    if (cropState == 2) {
                        record.setBackgroundType("COLOR");
                    }
                    if (cropState == 3) {
                        record.setBackgroundType("TEXTURE");
                    }
                    if (cropState == 4) {
                        record.setBackgroundType("BG_IMAGE");
                    }

                    record.setFilterName(backgroundPath);
                    record.setFilterStrength(filterStrength);
                    record.setEffectParam(0);
                    record.setBackgroundMode(0);

                    record.setStyleName(styleName);
                    record.setExtraData("");

                    // Insert into database
                    TemplateDatabase db = TemplateDatabase.getInstance(getApplicationContext());
                    // The returned row id becomes the owner id of every component and text saved
                    // for this design.
                    long id = db.insertTemplate(record, null);
                    // For a template style, the slot components take orders 0..n-1 and
                    // saveComponents returns n, so the texts and stickers are numbered from n. For
                    // example, 3 slot components put the first text or sticker at order 3.
                    int defaultTemplateIndex = 0;
                    if (styleName.equals("")) {
                        defaultTemplateIndex = saveComponents(id, db);
                    }
                    saveChildLayers(id, db, defaultTemplateIndex);
                    // A design whose background or slot photo file could not be written would
                    // reopen without it, so it is removed again and the error is shown.
                    if (designSaveError != null) {
                        db.deleteTemplate((int) id);
                    }
                    // In the user category the list shows saved designs, so it is reloaded to
                    // include the new one.
                    if (categoryName.equals("userTemplate")) {
                        layerList = db.getTemplatesByCategory("USER");
                    }
                    db.close();
                    thumbBitmap.recycle();
                }
                p.dismiss();
            }
        });

        saveThread.start();

        // Runs on the UI thread once the worker has dismissed the dialog; it either reports
        // designSaveError or confirms the save.
        p.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (designSaveError != null) {
                    showErrorDialog(designSaveError.toString());
                    return;
                }

                // A new adapter is needed because layerList was replaced with the reloaded list.
                if (categoryName.equals("userTemplate")) {
                    designAdapter = new DesignAdapter(CreatePictureActivity.this, layerList, categoryName, app);
                    designRecycler.setAdapter(designAdapter);
                    designAdapter.setSelected(0);
                }

                final Dialog dialog = new Dialog(CreatePictureActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
                dialog.setContentView(R.layout.exitalert_dialog);
                dialog.setCancelable(true);
                TextView txt_header = dialog.findViewById(R.id.header_text);
                txt_header.setTypeface(headerTypeface);
                TextView txt_msg = dialog.findViewById(R.id.msg);
                txt_msg.setTypeface(bodyTypeface);
                TextView btn_ok = dialog.findViewById(R.id.yes);
                btn_ok.setTypeface(bodyTypeface);
                TextView btn_cancel = dialog.findViewById(R.id.no);
                btn_cancel.setTypeface(bodyTypeface);
                //set button text
                Resources res = getResources();
                txt_header.setText(res.getString(R.string.save_title));
                txt_msg.setText(res.getString(R.string.save_msg));
                btn_cancel.setText(res.getString(R.string.ok));
                btn_ok.setVisibility(View.GONE);

                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void onClick(View v) {
                        // Marks the stored designs as changed, except when the editor was opened
                        // from the template chooser.
                        if (!categoryName.equals("selectTemplate")) {
                            if (prefEditor != null) {
                                prefEditor.putBoolean("isChanged", true);
                                prefEditor.commit();
                            }
                        }
                        dialog.dismiss();
                    }
                });
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
                dialog.show();

            }
        });
    }

    /**
     * Shows the design list with the down arrow and plays the slide-in animation.
     */
    private void showTemplatePanel() {

            controlsButtonThree.setBackgroundResource(R.drawable.textlib_decdwn);
            templateContainer.setVisibility(View.VISIBLE);
            backgroundLayout.startAnimation(slideInAnimation);

    }

    /**
     * Opens TextActivity on the selected text with all of its stored values, so editing starts
     * from the current look. If the view found is not a BorderedOverlayView, the cast throws;
     * onClick swallows that, and onDoubleTap shows the background panel instead.
     */
    private void openTextEditor() {
        editingExisting = true;

        // The text being edited is taken to be the topmost child of the selected text view, which must be a
        // BorderedOverlayView.
        
        TextInfo dTextInfo = ((BorderedOverlayView) backdropLayout.getChildAt(findSelectedChildIndex())).getTextInfo();

        float x = dTextInfo.getX();
        float y = dTextInfo.getY();
        int w = dTextInfo.getWidth();
        int h = dTextInfo.getHeight();
        String ttext = dTextInfo.getText();
        String fname = dTextInfo.getFontName();
        int tcolor = dTextInfo.getTextColor();
        int talpha = dTextInfo.getTextAlpha();
        int textShadow = dTextInfo.getShadowColor();
        int shadowProgress = dTextInfo.getShadowProg();
        String bDrawable = dTextInfo.getBgDrawable();
        int bColor = dTextInfo.getBgColor();
        int bAlpha = dTextInfo.getBgAlpha();
        float pA = dTextInfo.getRotation();
        String gravity = dTextInfo.getGravity();

        Intent i = new Intent(this, TextActivity.class);
        Bundle b = new Bundle();
        // The extras use the same keys as launchTextEditor, because onActivityResult reads both
        // through one 908 branch.
        b.putFloat("X", x); // left position
        b.putFloat("Y", y); // top position
        b.putInt("wi", w);  // width of textview
        b.putInt("he", h); // height of textview
        b.putString("text", ttext); //text
        b.putString("fontName", fname); // font name
        b.putInt("tColor", tcolor); //color
        b.putInt("tAlpha", talpha); //text alpha;
        b.putInt("shadowColor", textShadow); // shadow color
        b.putInt("shadowProg", shadowProgress); //shadow progress
        b.putString("bgDrawable", bDrawable); //background drawable
        b.putInt("bgColor", bColor); // bgcolor;
        b.putInt("bgAlpha", bAlpha); //background alpha
        b.putFloat("rotation", pA); // rotation
        b.putString("gravity", gravity); //gravity
        i.putExtras(b);
        startActivityForResult(i, 908);
    }

    /**
     * Shows the text tools with the down arrow, then scrolls the selected view clear once the
     * layout pass has run.
     */
    private void showTextPanel() {
        controlsButtonOne.setBackgroundResource(R.drawable.textlib_decdwn);
        textEditLayout.setVisibility(View.VISIBLE);
        textPanel.startAnimation(slideDownUpAnimation);
        textPanel.requestLayout();
        textPanel.postInvalidate();
        textPanel.post(new Runnable() {
            @Override
            public void run() {
                stickerScrollView(selectedView);
            }
        });
    }

    /**
     * Draws one STICKER or SHAPE component of the design onto canvas. The component is squared,
     * scaled by scaleX and scaleY, decoded and resized to that size, then rotated about its
     * centre, mirrored if needed and moved to its position. Example for the squaring: a 300x200
     * box at x 100 becomes 200x200 at x 150.
     */
    private void drawSticker(Canvas canvas, ComponentInfo sticker, String type) {

        float tempW, tempH, tempX, tempY;
        tempX = sticker.getPosX();
        tempY = sticker.getPosY();
        tempW = sticker.getWidth();
        tempH = sticker.getHeight();

        // make the sticker square around its center
        if (tempW > tempH) {
            float diff = tempW - tempH;
            tempX = tempX + diff / 2;
            tempW = tempH;
        } else if (tempH > tempW) {
            float diff = tempH - tempW;
            tempY = tempY + diff / 2f;
            tempH = tempW;
        }

        // take the left and top position
        float left_position = tempX * scaleX;
        float top_position = tempY * scaleY;
        int newWi = (int) (tempW * scaleX);
        int newHe = (int) (tempH * scaleY);

        float SFact_Scale_x, SFact_Scale_y;
        SFact_Scale_x = newWi / 2;
        SFact_Scale_y = newHe / 2;

        float rotZ = sticker.getRotation();

        byte[] mBytes;
        String en_path = sticker.getResourcePath();

        Bitmap b_img;

        // decode only the bounds to read the width and height of the source bitmap
        BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
        boundsOptions.inJustDecodeBounds = true;
        // The resource bytes are read once; the first decode fills only the bounds, and the second
        // decodes pixels with a sample size.
        mBytes = JniUtils.decryptResourceJNI(this, en_path);
        BitmapFactory.decodeByteArray(mBytes, 0, mBytes.length, boundsOptions);

        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        int target;

        // Sampling aims at the smaller screen limit, so large assets are decoded smaller before
        // the exact resize below.
        if (screenWidth < targetHeight)
            target = (int) screenWidth;
        else
            target = (int) targetHeight;

        decodeOptions.inSampleSize = BitmapHelper
                .calculateInSampleSize(boundsOptions.outWidth, boundsOptions.outHeight, target);
        boundsOptions.inJustDecodeBounds = false;

        decodeOptions.inScaled = false;

        b_img = BitmapFactory.decodeByteArray(mBytes, 0, mBytes.length, decodeOptions);
        // The decoded image is stretched to the exact scaled size of the component.
        b_img = Bitmap.createScaledBitmap(b_img, newWi, newHe, true);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        if (type.equals("SHAPE")) {
            // DST_OUT keeps the canvas only where the shape is transparent, so an opaque shape
            // cuts a transparent hole in the design. onDragStart uses those transparent pixels to
            // recognise slot area.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        } else {
            // Opacity is a percentage mapped to paint alpha: 50 gives 0.5 * 255 = 127.5, rounded
            // to 128.
            paint.setAlpha(Math.round(((float) sticker.getOpacity() / 100) * 255));
            // A LightingColorFilter with a zero multiplier keeps only the added colour in each
            // pixel and leaves alpha untouched. A "white" sticker is painted flat in its colour
            // (white when the colour is 0), keeping the shape of the image.
            if (sticker.getColorType().equals("white")) {
                if (sticker.getColor() == 0) {
                    paint.setColorFilter(new LightingColorFilter(Color.TRANSPARENT, Color.WHITE));
                } else {
                    paint.setColorFilter(new LightingColorFilter(Color.TRANSPARENT, sticker.getColor()));
                }
            } else if (sticker.getHue() == 0) {
                paint.setColorFilter(new LightingColorFilter(Color.TRANSPARENT, Color.WHITE));
            } else if (sticker.getHue() == 360) {
                paint.setColorFilter(new LightingColorFilter(Color.TRANSPARENT, Color.BLACK));
            } else if (!(sticker.getHue() >= 1 && sticker.getHue() <= 5)) {
                paint.setColorFilter(ColorFilterFactory.forHue(sticker.getHue()));
            }
        }

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        Matrix matrix = new Matrix();

        // preRotate and preScale act on the bitmap before postTranslate moves it, so rotation and
        // the mirror both happen about the centre of the scaled bitmap.
        matrix.preRotate(rotZ, SFact_Scale_x, SFact_Scale_y);
        if (sticker.getYRotation() != 0) {
            matrix.preScale(-1, 1, SFact_Scale_x, SFact_Scale_y);
        }
        matrix.postTranslate(left_position, top_position);
        canvas.drawBitmap(b_img, matrix, paint);
        // The scaled bitmap belongs to this call only and is freed once drawn.
        b_img.recycle();
    }

    /**
     * Installs a filter for live adjustment on gpuFilter, which callers must have created. It does
     * so only when no filter is current or the new one is of another class; picking the same kind
     * of filter again keeps the existing controller and its strength.
     */
    private void applyFilter(final GPUImageFilter mediaHelper, int progress) {
        if (currentEffect == null || (mediaHelper != null && !currentEffect.getClass().equals(mediaHelper.getClass()))) {
            currentEffect = mediaHelper;

            gpuFilter.setFilter(currentEffect);
            currentDesignTask = new FilterHelper.FilterController(currentEffect);
            // The strength bar is shown only for filters whose controller says it can be adjusted.
            effectSeekBar.setVisibility(currentDesignTask.isAdjustable() ? View.VISIBLE : View.GONE);
            effectSeekBar.setProgress(progress);
            currentDesignTask.adjust(progress);
            gpuFilter.requestRender();
        }
    }

    /**
     * Shows a decoded background on the canvas. A free-style or design-less load gets the
     * free-style filter and touch handling, while a design gets its fixed components drawn over
     * it. The canvas is then resized and cleared, and the design's editable layers are loaded when
     * the exit animation ends.
     */
    private void applyBackground(Bitmap bitmap, OverlayLayer layer) {

        if (layer == null || styleName.equals("FREE_STYLE")) {
            if (!backgroundPath.equals("")) {
                GPUImage gpuImageFilter = new GPUImage(this);
                // An unknown filter name makes applyGpuFilter return null; setupCanvasSize is then
                // skipped below.
                currentBitmap = applyGpuFilter(backgroundPath, filterStrength, bitmap, gpuImageFilter);
            } else {
                currentBitmap = bitmap;
            }
            // In free style a tap on the picture opens the filter panel through
            // panelTouchListener.
            previewImage.setOnTouchListener(panelTouchListener);

        } else {
            int sz = layer.getTemplateId();
            currentBitmap = renderWithComponents(bitmap, sz, true);
            // Returning false lets touches on the picture reach the slot views and the canvas
            // listener behind it.
            previewImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return false;
                }
            });
        }

        // Keeps the frame tab highlighted if the design list is still open; otherwise every tab is
        // reset.
        if (backgroundLayout.getVisibility() == View.VISIBLE) {
            frameTab.setBackgroundResource(R.drawable.overlay);
            artTabLayout.setBackgroundResource(R.drawable.trans);
            textTab.setBackgroundResource(R.drawable.trans);
            bgTabLayout.setBackgroundResource(R.drawable.trans);
            updateToolbarIconTint(R.id.select_frame);
        } else {
            frameTab.setBackgroundResource(R.drawable.trans);
            artTabLayout.setBackgroundResource(R.drawable.trans);
            textTab.setBackgroundResource(R.drawable.trans);
            bgTabLayout.setBackgroundResource(R.drawable.trans);
            updateToolbarIconTint(0);
        }

        if (currentBitmap != null) {
            setupCanvasSize();
        }
        // The old design's texts, stickers and slots are removed before the new design's are added
        // at the end of the animation.
        backdropLayout.removeAllViews();
        pictureLayout.removeAllViews();

        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // the hide...Panel() methods play this same animation: only this load may run
                animation.setAnimationListener(null);
                if (layer != null)
                    loadComponents(layer.getTemplateId());
                else
                    progressDialog.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // slideOutAnimation is the scale animation loaded in onCreate, which replaced the one
        // loaded in bindViews.
        canvasLayout.startAnimation(slideOutAnimation);
    }

    /**
     * Marks view as the selected element and copies its state into the pickers and seek bars.
     * Stickers give their colour and opacity, while texts give their font, colours, alpha, shadow
     * and background. The mode "hideboder" first hides every border, the touched view's included,
     * through clearSelectionBorders.
     */
    private void selectView(View view, String mode) {

        frameTab.setBackgroundResource(R.drawable.trans);
        artTabLayout.setBackgroundResource(R.drawable.trans);
        textTab.setBackgroundResource(R.drawable.trans);
        bgTabLayout.setBackgroundResource(R.drawable.trans);
        updateToolbarIconTint(0);
        selectedView = view;

        if (mode.equals("hideboder")) {
            clearSelectionBorders();
        }

        if (view instanceof ImageStickerView) {
            textPanel.setVisibility(View.GONE);
            stickerPanel.setVisibility(View.GONE);
            // Both the field and the picker are set, because later picker events start from this
            // colour.
            stickerColor = ((ImageStickerView) view).getColor();
            stickerColorPicker.setSelectedColor(((ImageStickerView) view).getColor());
            alphaSeekBar.setProgress(((ImageStickerView) view).getOpacity());
        }

        if (view instanceof BorderedOverlayView) {

            // get reference to the TextInfo instance stored in the text view

            BorderedOverlayView tInfo = (BorderedOverlayView) view;

            TextInfo dTextInfo = tInfo.getTextInfo();

            stickerPanel.setVisibility(View.GONE);
            textPanel.setVisibility(View.GONE);

            //select the text's font in the adapter
            fontAdapter.selectItem(dTextInfo.getFontName());
            textColor2 = tInfo.getTextColor();
            textColorPicker.setSelectedColor(textColor2);
            shadowColorPicker.setSelectedColor(dTextInfo.getShadowColor());

            //set colors respectively
            if (!dTextInfo.getBgDrawable().equals("0")) {
                bgColorPicker.setSelectedColor(0);
            }else{
                backgroundColorController.setSelectedIndex(-1);
                bgColorPicker.setSelectedColor(dTextInfo.getBgColor());
            }

            mainSeekBar.setProgress(dTextInfo.getTextAlpha());
            shadowSeekBar.setProgress(dTextInfo.getShadowProg());
            bgAlphaSeekBar.setProgress(dTextInfo.getBgAlpha());

        }

        // The centre guides are shown while a view is held and hidden again by showPanelFor.
        if (guidelineView.getVisibility() == View.GONE)
            guidelineView.setVisibility(View.VISIBLE);

    }

    /**
     * Reports a design that could not be loaded. "OK" closes the editor, and the other button
     * rebuilds the design on a plain white canvas of the design's stored size. When the design is
     * missing (null), only closing is offered.
     */
    private void showErrorDialog(final OverlayLayer dLayerInfo) {

        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.error_dialog);

        //set header
        TextView txt_header = dialog.findViewById(R.id.header_text);
        txt_header.setTypeface(headerTypeface);

        //set msg text
        TextView txt_msg = dialog.findViewById(R.id.msg);
        txt_msg.setTypeface(bodyTypeface);

        //setup buttons
        Button btn_ok = dialog.findViewById(R.id.btn_ok);
        btn_ok.setTypeface(bodyTypeface);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        Button btn_cancel = dialog.findViewById(R.id.btn_conti);
        btn_cancel.setTypeface(bodyTypeface);
        // a design that is no longer stored has no size to continue on, so it can only be closed
        if (dLayerInfo == null) {
            btn_cancel.setVisibility(View.GONE);
            txt_msg.setText(R.string.design_gone_err);
        }
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                progressDialog = new ProgressDialog(CreatePictureActivity.this);
                progressDialog.setMessage(getResources().getString(R.string.plzwait));
                progressDialog.setCancelable(false);
                progressDialog.show();
                backgroundBitmap = BitmapHelper.createColorBitmap(Color.parseColor("#ffffff"), dLayerInfo.getWidth(), dLayerInfo.getHeight());
                // The white canvas is limited to the screen size before applyBackground draws the
                // design's components over it.
                backgroundBitmap = BitmapHelper.resizeBitmap(backgroundBitmap, (int) screenWidth, (int) targetHeight);
                if (backgroundBitmap != null)
                    applyBackground(backgroundBitmap, dLayerInfo);
            }
        });

        dialog.show();
    }

    // hide the text and sticker panels for a text or sticker view
    private void hidePanels(View view) {

        if (view instanceof ImageStickerView) {

            textPanel.setVisibility(View.GONE);
            stickerPanel.setVisibility(View.GONE);

        }
        if (view instanceof BorderedOverlayView) {

            textPanel.setVisibility(View.GONE);
            stickerPanel.setVisibility(View.GONE);

        }
    }

    /**
     * Returns bitmap filtered by the named filter at strength value, or null when the name is not
     * a FilterType (including "") or the filter fails. A new FilterController is built just to set
     * the strength before rendering.
     */
    private Bitmap applyGpuFilter(String filterName, int value, Bitmap bitmap, GPUImage gpuImageFilter) {
        try {
            FilterHelper.FilterType type = FilterHelper.FilterType.valueOf(filterName);
            GPUImageFilter mediaHelper = FilterHelper.createFilter(this, type);

            gpuImageFilter.setFilter(mediaHelper);
            FilterHelper.FilterController task_ = new FilterHelper.FilterController(mediaHelper);
            task_.adjust(value);
            gpuImageFilter.requestRender();
            return gpuImageFilter.getBitmapWithFilterApplied(bitmap);
        } catch (Exception | Error e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Opens the text or sticker panel for the element just touched or added, highlights its tab
     * and closes the design, background and filter panels. The panel arrows and inner tool layouts
     * are reset only when targetView differs from selectedView.
     */
    private void showPanelFor(View view) {

        if (targetView != selectedView) {
            seekBarContainer.setVisibility(View.VISIBLE);
            controlsButtonTwo.setBackgroundResource(R.drawable.textlib_decdwn);
            controlsButtonOne.setBackgroundResource(R.drawable.textlib_decdwn);
            controlsButtonThree.setBackgroundResource(R.drawable.textlib_decdwn);
            bgUpButton.setBackgroundResource(R.drawable.textlib_decdwn);
            textEditLayout.setVisibility(View.VISIBLE);
        }

        if (view instanceof BorderedOverlayView) {
            // The panel is animated in only when it was hidden, so repeated touches on the same
            // kind of element do not replay the slide.
            if (textPanel.getVisibility() == View.GONE) {
                textPanel.setVisibility(View.VISIBLE);
                textPanel.startAnimation(slideInAnimation);
                textTab.setBackgroundResource(R.drawable.overlay);
                updateToolbarIconTint(R.id.add_text);
                textPanel.post(new Runnable() {
                    @Override
                    public void run() {
                        stickerScrollView(view);
                    }
                });
            }

            
                
            
        }

        if (view instanceof ImageStickerView) {
            if (stickerPanel.getVisibility() == View.GONE) {
                stickerPanel.setVisibility(View.VISIBLE);
                stickerPanel.startAnimation(slideInAnimation);
                artTabLayout.setBackgroundResource(R.drawable.overlay);
                updateToolbarIconTint(R.id.add_sticker);
                stickerPanel.post(new Runnable() {
                    @Override
                    public void run() {
                        stickerScrollView(view);
                    }
                });
            }
        }

        // The filter panel closes because text and sticker tools take its place at the bottom.
        if (backgroundPanelLayout.getVisibility() == View.VISIBLE) {
            backgroundPanelLayout.startAnimation(slideOutAnimation2);
            backgroundPanelLayout.setVisibility(View.GONE);
        }
        if (backgroundPanelLayout.getVisibility() == View.VISIBLE) {
            backgroundPanelLayout.startAnimation(slideOutAnimation2);
            backgroundPanelLayout.setVisibility(View.GONE);
        }

        backgroundLayout.setVisibility(View.GONE);
        bgContainer.setVisibility(View.GONE);
        // Guides are visible only while a view is being moved; they are hidden once its panel
        // opens.
        if (guidelineView.getVisibility() == View.VISIBLE)
            guidelineView.setVisibility(View.GONE);
    }

	/**
	 * Gives every selected text a solid background colour and clears any drawable background. A
	 * background alpha of 0 is first raised to 127, so the colour is visible: picking a colour
	 * with the bar at 0 shows it at about half strength.
	 */
	private void setTextBgColor(int color) {
		int childCount = backdropLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childAt = backdropLayout.getChildAt(i);
			if (childAt instanceof BorderedOverlayView) {
				BorderedOverlayView textView = (BorderedOverlayView) childAt;
				if (textView.getBorderVisbilty()) {
					if (bgAlphaSeekBar.getProgress() == 0) {
						bgAlphaSeekBar.setProgress(127);
					}
					textView.setBgAlpha(bgAlphaSeekBar.getProgress());
					textView.setBgColor(color);
					bgColor = color;
					bgDrawableName = "0";
					backgroundColorController.setSelectedIndex(-1);
				}
			}
		}
	}

	/**
	 * Returns the TextInfo of the last text view in child order, the one drawn on top, or null
	 * when the canvas has no text.
	 */
	private TextInfo getLastTextInfo() {
		int childCount = backdropLayout.getChildCount();
		TextInfo textInfo = null;
		for (int i = 0; i < childCount; i++) {
			View childAt = backdropLayout.getChildAt(i);
			if (childAt instanceof BorderedOverlayView) {
				textInfo = ((BorderedOverlayView) childAt).getTextInfo();
			}
		}
		return textInfo;
	}

	/**
	 * Sets the colour of every selected sticker and text. Stickers get hue 1 and colour type
	 * "white", so drawSticker and the sticker view tint the whole shape, and the matching picker
	 * is moved to the colour.
	 */
	private void setColorForSelected(int color) {
		int childCount = backdropLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childAt = backdropLayout.getChildAt(i);
			if (childAt instanceof ImageStickerView) {
				ImageStickerView sticker = (ImageStickerView) childAt;
				if (sticker.getBorderVisbilty()) {
					hueSeekBar.setProgress(1);
					sticker.setColor(color);
					sticker.setColorType("white");
					stickerColor = color;
					stickerColorPicker.setSelectedColor(color);
				}
			}
			if (childAt instanceof BorderedOverlayView) {
				BorderedOverlayView textView = (BorderedOverlayView) childAt;
				if (textView.getBorderVisbilty()) {
					textView.setTextColor(color);
					textColor = color;
					textColor2 = color;
					textColorPicker.setSelectedColor(color);
					backgroundColorController.setSelectedIndex(-1);
				}
			}
		}
	}

	/**
	 * Nudges every selected sticker or text one step in direction ("incrX", "decX", "incrY" or
	 * "decY"). It then checks whether the first selected child has its centre on the canvas centre
	 * and shows the matching guide lines.
	 */
	private void moveSelected(String direction) {
		int childCount = backdropLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childAt = backdropLayout.getChildAt(i);
			if (childAt instanceof ImageStickerView) {
				ImageStickerView sticker = (ImageStickerView) childAt;
				if (sticker.getBorderVisbilty()) {
					if (direction.equals("incrX")) {
						sticker.incrX();
					}
					if (direction.equals("decX")) {
						sticker.decX();
					}
					if (direction.equals("incrY")) {
						sticker.incrY();
					}
					if (direction.equals("decY")) {
						sticker.decY();
					}
				}
			}
			if (childAt instanceof BorderedOverlayView) {
				BorderedOverlayView textView = (BorderedOverlayView) childAt;
				if (textView.getBorderVisbilty()) {
					if (direction.equals("incrX")) {
						textView.incrX();
					}
					if (direction.equals("decX")) {
						textView.decX();
					}
					if (direction.equals("incrY")) {
						textView.incrY();
					}
					if (direction.equals("decY")) {
						textView.decY();
					}
				}
			}
			// Only the child findSelectedChildIndex reports drives the guides; other selected
			// children are moved but not checked.
			if (findSelectedChildIndex() != i) continue;
			// show the center guidelines when the view's center lies within 1px of the container's center
			float parentWidth = canvasLayout.getWidth();
			float parentHeight = canvasLayout.getHeight();
			int width = childAt.getWidth();
			int height = childAt.getHeight();
			int centerX = (int) (childAt.getX() + width / 2);
			int centerY = (int) (childAt.getY() + height / 2);
			float halfWidth = parentWidth / 2.0F;
			float tolerance = 1;
			// The centre is cut to an int, so on a 1080-wide canvas only 540 lies inside the open
			// range (539, 541). A 200-wide child at x 440 gives (int)(440 + 100) = 540 and shows
			// the vertical guide.
			boolean centeredX = centerX > halfWidth - tolerance && centerX < halfWidth + tolerance;
			float halfHeight = parentHeight / 2.0F;
			boolean centeredY = centerY > halfHeight - tolerance && centerY < halfHeight + tolerance;
			if (centeredX && centeredY) {
				guidelineView.showGuidelines(true, true);
			} else if (centeredX) {
				guidelineView.showGuidelines(true, false);
			} else if (centeredY) {
				guidelineView.showGuidelines(false, true);
			} else {
				guidelineView.showGuidelines(false, false);
			}
		}
	}

	/**
	 * Sets the shadow colour of every selected text. A shadow size of 0 is first raised to 5, so
	 * the new colour can be seen.
	 */
	private void setTextShadowColor(int color) {
		int childCount = backdropLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childAt = backdropLayout.getChildAt(i);
			if (childAt instanceof BorderedOverlayView) {
				BorderedOverlayView textView = (BorderedOverlayView) childAt;
				if (textView.getBorderVisbilty()) {
					if (shadowSeekBar.getProgress() == 0) {
						shadowSeekBar.setProgress(5);
					}
					textView.setTextShadowColor(color);
					shadowColor = color;
				}
			}
		}
	}

	/**
	 * Closes the background chooser and turns its arrow back to pointing up.
	 */
	private void hideBackgroundSection() {
		bgUpButton.setBackgroundResource(R.drawable.textlib_incup);
		bgContainer.startAnimation(slideOutAnimation);
		backgroundSection.setVisibility(View.GONE);
	}

	/**
	 * Draws the view's current appearance into a new ARGB_8888 bitmap of its current size. A view
	 * that has not been laid out (width or height 0) makes createBitmap throw, and the drawing
	 * cache is released in every case.
	 */
	private Bitmap captureViewBitmap(View v){
		Bitmap p;

		try {
			p = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(p);
			v.draw(canvas);
		} finally {
			v.destroyDrawingCache();
		}
		return p;
	}

	/**
	 * Closes the filter tools and turns their arrow back to pointing up.
	 */
	private void hideEffectPanel() {
		effectUpButton.setBackgroundResource(R.drawable.textlib_incup);
		backgroundPanelLayout.startAnimation(slideOutAnimation);
		bgToolsLayout.setVisibility(View.GONE);
	}

	/**
	 * Closes the sticker tools, then scrolls the selected view into place once the layout reflects
	 * the change.
	 */
	private void hideStickerPanel() {
		controlsButtonOne.setBackgroundResource(R.drawable.textlib_incup);
		stickerPanel.startAnimation(slideOutAnimation);
		seekBarContainer.setVisibility(View.GONE);
		stickerPanel.requestLayout();
		stickerPanel.postInvalidate();
		stickerPanel.post(new Runnable() {
			public void run() {
				stickerScrollView(selectedView);
			}
		});
	}

	/**
	 * Closes the colour and opacity tools and turns their arrow back to pointing up.
	 */
	private void hideSeekbarPanel() {
		 colorButton.setBackgroundResource(R.drawable.textlib_incup);
		colorPanel.startAnimation(slideOutAnimation);
		seekBarHandle.setVisibility(View.GONE);
	}

	private void hideTemplatePanel() {
		controlsButtonThree.setBackgroundResource(R.drawable.textlib_incup);
		backgroundLayout.startAnimation(slideOutAnimation);
		templateContainer.setVisibility(View.GONE);
	}

	/**
	 * Closes the text tools, then scrolls the selected view into place once the layout reflects
	 * the change.
	 */
	private void hideTextPanel() {
		controlsButtonTwo.setBackgroundResource(R.drawable.textlib_incup);
		textPanel.startAnimation(slideOutAnimation);
		textEditLayout.setVisibility(View.GONE);
		textPanel.requestLayout();
		textPanel.postInvalidate();
		textPanel.post(new Runnable() {
			public void run() {
				stickerScrollView(selectedView);
			}
		});
	}

	/**
	 * Connects the tab strip to the image pager and records the page the user selects in
	 * currentPage.
	 */
	private void setupTabs() {
		pagerTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.imageviewPager);
		pagerAdapter = new PagerAdapter(this, getFragmentManager());
		pager.setAdapter(pagerAdapter);
		pagerTabStrip.setViewPager(pager);
		pagerTabStrip.setAllCaps(false);
		pagerTabStrip.setTextSize(DisplayUtils.dpToPx(this, 15.0F));
		pagerTabStrip.setTypeface(bodyTypeface,0);
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int state) {}
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			public void onPageSelected(int position) {
				currentPage = position;
			}
		});
	}

	/**
	 * Finds the editor views and sets their listeners, ranges and starting values, fills
	 * filterNames and builds the font and text-background lists. It reads screenWidth, so onCreate
	 * measures the screen before calling it.
	 */
	private void bindViews() {
		sidePanel = (FrameLayout) findViewById(R.id.lay_container);
		applyButton = (Button) findViewById(R.id.btn_layControls);
		applyButton.setOnClickListener(this);
		canvasArea = (RelativeLayout) findViewById(R.id.lay_touchremove);
		canvasLayout = (RelativeLayout) findViewById(R.id.main_rel);
		backdropLayout = (RelativeLayout) findViewById(R.id.txt_stkr_rel);
		stickerLayout = (RelativeLayout) findViewById(R.id.lay_sticker);
		handleTailsLayout = (RelativeLayout) findViewById(R.id.lay_handletails);
		freeStyleLayout = (RelativeLayout) findViewById(R.id.lay_freeStyle);
		seekBarContainer = (LinearLayout) findViewById(R.id.seekbar_container);
		seekBarHandle = (LinearLayout) findViewById(R.id.seekbar_handle);
		bgToolsLayout = (LinearLayout) findViewById(R.id.effect_handle);
		pictureLayout = (RelativeLayout) findViewById(R.id.shape_rel);
		textureSeekBar = (SeekBar) findViewById(R.id.seek_tailys);
		alphaSeekBar = (SeekBar) findViewById(R.id.alpha_seekBar);
		bgAlphaSeekBar = (SeekBar) findViewById(R.id.seekBar3);
		shadowSeekBar = (SeekBar) findViewById(R.id.seekBar_shadow);
		hueSeekBar = (SeekBar) findViewById(R.id.hue_seekBar);
		alphaSeekBar.setOnSeekBarChangeListener(this);
		bgAlphaSeekBar.setOnSeekBarChangeListener(this);
		shadowSeekBar.setOnSeekBarChangeListener(this);
		hueSeekBar.setOnSeekBarChangeListener(this);
		freeStyleLayout.setOnClickListener(this);
		duplicateTextLayout = (LinearLayout) findViewById(R.id.lay_dupliText);
		duplicateStickerLayout = (LinearLayout) findViewById(R.id.lay_dupliStkr);
		editLayout = (LinearLayout) findViewById(R.id.lay_edit);
		duplicateTextLayout.setOnClickListener(this);
		duplicateStickerLayout.setOnClickListener(this);
		editLayout.setOnClickListener(this);
		controlsButtonOne = (ImageButton) findViewById(R.id.btn_up_down);
		controlsButtonTwo = (ImageButton) findViewById(R.id.btn_up_down1);
		controlsButtonThree = (ImageButton) findViewById(R.id.btn_Uptemplate);
		bgUpButton = (ImageButton) findViewById(R.id.btn_Upbg);
		backButton = (ImageButton) findViewById(R.id.btn_bck1);
		backButton.setOnClickListener(this);
		colorButton = (ImageButton) findViewById(R.id.btn_Up);
		effectUpButton = (ImageButton) findViewById(R.id.btn_UpEfct);
		blurSeekBar = ((SeekBar) findViewById(R.id.seek_blur));
		// Hue 1 lies in drawSticker's 1..5 range that leaves sticker colours unchanged, so the bar
		// starts neutral.
		hueSeekBar.setProgress(1);
		// 255 is the top of setImageAlpha, which the blur bar drives directly.
		blurSeekBar.setMax(255);
		shadowSeekBar.setProgress(0);
		bgAlphaSeekBar.setProgress(0);
		blurSeekBar.setProgress(alphaValue);
		blurSeekBar.setOnSeekBarChangeListener(this);
		// In lay_scroll, scroll_child1 (bottomSpacer) stands above the canvas and takes half the
		// leftover height to centre it; scroll_child (topSpacer) stands below it and takes the
		// whole area height, room to scroll the canvas up above an open panel.
		topSpacer = findViewById(R.id.scroll_child);
		bottomSpacer = findViewById(R.id.scroll_child1);
		// The texture bar runs to 70% of the screen width and starts in the middle: a 1080-wide
		// screen gives a maximum of 756 and a start of 378.
		int max = (int) (screenWidth * 0.7);
		textureSeekBar.setMax(max);
		textureSeekBar.setProgress((int) (max * 0.5));
		textureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
			// Moving the bar without a texture chosen only shows a warning; the texture is rebuilt
			// once the finger lifts.
			public void onStartTrackingTouch(SeekBar seekBar) {
				if (texturePath.equals("")) {
					Toast.makeText(CreatePictureActivity.this, getResources().getString(R.string.select_tile_warn), Toast.LENGTH_SHORT).show();
				}
			}
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (!texturePath.equals("")) {
					handleTailsLayout.setVisibility(View.VISIBLE);
					cropState = 3;
					new BackgroundLoadTask(texturePath, "texture", 0).execute("");
				}
			}
		});
		doneButton = (Button) findViewById(R.id.btn_done);
		doneButton.setOnClickListener(this);
		canvasArea.setOnClickListener(this);
		canvasLayout.setOnClickListener(this);
		textEditLayout = (LinearLayout) findViewById(R.id.lay_textEdit);
		textPanel = (RelativeLayout) findViewById(R.id.lay_TextMain);
		stickerPanel = (RelativeLayout) findViewById(R.id.lay_StkrMain);
		colorPanel = (RelativeLayout) findViewById(R.id.lay_SeekbarMain);
		backgroundPanelLayout = (RelativeLayout) findViewById(R.id.lay_Effect);
		// slideOutAnimation is replaced in onCreate by a scale animation, so this slide-down
		// version is used only until then.
		slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
		slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down);
		slideDownUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down_up);
		mainSeekBar = (SeekBar) findViewById(R.id.seekBar2);
		effectSeekBar = (SeekBar) findViewById(R.id.efct_seek);
		// Progress 50 is the middle of the 0..100 range set next.
		effectSeekBar.setProgress(50);
		effectSeekBar.setMax(100);
		mainSeekBar.setOnSeekBarChangeListener(this);
		effectSeekBar.setOnSeekBarChangeListener(this);

		textColorPicker = (LineColorPicker)findViewById(R.id.picker);

		stickerColorPicker = (LineColorPicker)findViewById(R.id.picker1);

		shadowColorPicker = (LineColorPicker)findViewById(R.id.pickerShadow);

		bgColorPicker = (LineColorPicker)findViewById(R.id.pickerBg);

		// Empty click handlers keep taps on these tool areas from reaching the canvas behind them,
		// which would open the background panel.
		textEditLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {}
		});

		seekBarContainer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {}
		});
		seekBarHandle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {}
        });
		bgToolsLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {}
		});
		bottomBar = (LinearLayout) findViewById(R.id.fontsShow);
		colorShowLayout = (LinearLayout) findViewById(R.id.colorShow);
		linearC = (LinearLayout) findViewById(R.id.sadowShow);
		backgroundPanel = (LinearLayout) findViewById(R.id.bgShow);
		controlsPanel = (LinearLayout) findViewById(R.id.controlsShow);

		// Panel tabs in the same order as the layouts switched in onClick; highlightTab colours
		// the one whose id matches.
		controlPanels[0] = (RelativeLayout) findViewById(R.id.lay_controls);
		controlPanels[1] = (RelativeLayout) findViewById(R.id.lay_fonts);
		controlPanels[2] = (RelativeLayout) findViewById(R.id.lay_colors);
		controlPanels[3] = (RelativeLayout) findViewById(R.id.lay_shadow);
		controlPanels[4] = (RelativeLayout) findViewById(R.id.lay_backgnd);

		iconViews[0] = (ImageView) findViewById(R.id.select_edit);
		iconViews[1] = (ImageView) findViewById(R.id.select_frame);
		iconViews[2] = (ImageView) findViewById(R.id.add_sticker);
		iconViews[3] = (ImageView) findViewById(R.id.add_text);
		iconViews[4] = (ImageView) findViewById(R.id.select_bg);

		tabLabels[0] = (TextView) findViewById(R.id.txt18);
		tabLabels[1] = (TextView) findViewById(R.id.txt19);
		tabLabels[2] = (TextView) findViewById(R.id.txt20);
		tabLabels[3] = (TextView) findViewById(R.id.txt21);
		tabLabels[4] = (TextView) findViewById(R.id.txt22);
		// Positions here match positions in the filter list. Position 0 removes the filter, and
		// the other names go to FilterHelper.FilterType.valueOf.
		filterNames[0] = "";
		filterNames[1]="SEPIA";
		filterNames[2]="HUE";
		filterNames[3]="PIXELATION";
		filterNames[4]="GRAYSCALE";
		filterNames[5]="GAMMA";
		filterNames[6]="POSTERIZE";
		filterNames[7]="EMBOSS";
		filterNames[8]="HIGHLIGHT_SHADOW";
		filterNames[9]="RGB";
		filterNames[10]="MONOCHROME";
		filterNames[11]="WHITE_BALANCE";
		filterNames[12]="VIGNETTE";
		filterNames[13]="TONE_CURVE";
		filterNames[14]="LOOKUP_AMATORKA";
		filterNames[15]="GAUSSIAN_BLUR";
		filterNames[16]="DILATION";
		filterNames[17]="KUWAHARA";
		filterNames[18]="RGB_DILATION";
		filterNames[19]="TOON";
		filterNames[20]="EXPOSURE";
		filterNames[21]="SWIRL";
		filterNames[22]="FALSE_COLOR";
		filterNames[23]="COLOR_BALANCE";
		filterNames[24]="LEVELS_FILTER_MIN";
		filterNames[25]="BULGE_DISTORTION";
		highlightTab(R.id.lay_controls);
		fontAdapter = new LibTextAdapter(this, getResources().getStringArray(R.array.fonts_array));
		GridView fontGrid = (GridView) findViewById(R.id.font_gridview);
		fontGrid.setAdapter(fontAdapter);
		// The font tap is applied to the selected text first, then the adapter marks the chosen
		// entry.
		fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String fontName = (String) fontAdapter.getItem(position);
				setTextFontForSelected(fontName);
				fontAdapter.setSelectedIndex(position);
			}
		});

		backgroundColorController = new BackgroundAdapter2(this, bgNames);
		RecyclerView txtBg_recylr = (RecyclerView) findViewById(R.id.txtBg_recylr);
		txtBg_recylr.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		txtBg_recylr.setHasFixedSize(true);
		txtBg_recylr.setAdapter(backgroundColorController);
		// Position p applies bgNames[p] to the selected text, and the colour picker is marked as
		// not chosen.
		txtBg_recylr.addOnItemTouchListener(new RecyclerTouchListener(this, new RecyclerTouchListener.ItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				setBackgroundDrawableForSelected(bgNames[position]);
				bgColorPicker.setColorSelected(false);
			}
		}));

		colorOpacityTab = (RelativeLayout) findViewById(R.id.lay_colorOpacity);
		stickerControlsTab = (RelativeLayout) findViewById(R.id.lay_controlStkr);
		colorOpacityLayout = (LinearLayout) findViewById(R.id.lay_colorOacity);
		stickerControlsLayout = (LinearLayout) findViewById(R.id.controlsShowStkr);
		colorOpacityTab.setOnClickListener(this);
		stickerControlsTab.setOnClickListener(this);
		colorHelper = new LayoutBinder();
		colorHelper.setViews(sidePanel, applyButton, backdropLayout);
		attachBinder(colorHelper);
	}


    /**
     * Builds one photo slot of the design from a SHAPE component. It squares and scales the box,
     * wraps the shape image as a mask in a ComponentLayout and adds the slot to pictureLayout.
     * Then it either places the slot's photo (from the previous design, a picked URI or the
     * design's saved file) fitted and filtered, or a camera icon that asks for one. The last slot
     * ends the load.
     */
    private void placeComponent(ComponentInfo componentInfo, TemplateDatabase db, final int index, int componentCount) {

        float left = componentInfo.getPosX();
        float top = componentInfo.getPosY();
        float componentWidth = componentInfo.getWidth();
        float componentHeight = componentInfo.getHeight();

        // Make the component square, centered on its original area
        if (componentWidth > componentHeight) {
            left += (componentWidth - componentHeight) / 2;
            componentWidth = componentHeight;
        } else if (componentHeight > componentWidth) {
            top += (componentHeight - componentWidth) / 2;
            componentHeight = componentWidth;
        }

        // From the design's units to canvas pixels, with the factors renderWithComponents just
        // set.
        left *= scaleX;
        top *= scaleY;
        componentWidth *= scaleX;
        componentHeight *= scaleY;

        componentWidth = (int) componentWidth;
        componentHeight = (int) componentHeight;

        componentInfo.setPosX(left);
        componentInfo.setPosY(top);
        componentInfo.setWidth(Math.round(componentWidth));
        componentInfo.setHeight(Math.round(componentHeight));

        currentBitmap.getWidth();
        currentBitmap.getHeight();

        final float rotation = componentInfo.getRotation();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        byte[] maskData = JniUtils.decryptResourceJNI(CreatePictureActivity.this, componentInfo.getResourcePath());
        // The mask is decoded at full size; it is shown through a BitmapDrawable rather than drawn
        // onto the picture.
        Bitmap maskBitmap = BitmapFactory.decodeByteArray(maskData, 0, maskData.length);

        BitmapDrawable maskDrawable = new BitmapDrawable(CreatePictureActivity.this.getResources(), maskBitmap);

        ComponentLayout componentLayout = new ComponentLayout(CreatePictureActivity.this, screenWidth, targetHeight);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Math.round(componentWidth), Math.round(componentHeight));

        int pictureWidth = pictureLayout.getWidth();
        int pictureHeight = pictureLayout.getHeight();

        // Shift components that are larger than the picture area back inside it
        int left2 = 0, top2 = 0;
        if (componentWidth > pictureWidth) {
            // Example: a slot 1200 wide in a 1080-wide area gets left2 = -120, a left margin of
            // -120, and an x 120 pixels further right.
            left2 = (int) (pictureWidth - componentWidth);
            layoutParams.leftMargin = left2;
        }
        if (componentHeight > pictureHeight) {
            top2 = (int) (pictureHeight - componentHeight);
            layoutParams.topMargin = top2;
        }

        componentLayout.setLayoutParams(layoutParams);
        componentLayout.setMask(maskDrawable);
        // Tagged with its resource path; the view inside is tagged with the component order, which
        // is the key into the slot maps.
        componentLayout.setTag(componentInfo.getResourcePath());
        // Each slot takes drops, and onDrag swaps photos between slots.
        componentLayout.setOnDragListener(CreatePictureActivity.this);
        componentLayout.setComponentInfo(componentInfo);

        int buttonSize = DisplayUtils.dpToPx(CreatePictureActivity.this, 50.0f);

        final ImageView imageView = new ImageView(CreatePictureActivity.this);
        FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        imageLayoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(imageLayoutParams);

        String effectPath = "";
        int effectIndex = 0;
        float x = 0, y = 0,scaleX2 = 0;
        // A slot's photo and its placement are stored as its first IMAGE component.
        ArrayList<ComponentInfo> imageComponents = db.getComponentsOfType(componentInfo.getComponentId(), "IMAGE");
        if (imageComponents.size() > 0) {
            ComponentInfo imageComponent = imageComponents.get(0);
            x = imageComponent.getPosX();
            y = imageComponent.getPosY();
            float imageWidth = imageComponent.getWidth();
            float imageHeight = imageComponent.getHeight();
            templateRotation = imageComponent.getRotation();
            scaleX2 = imageComponent.getScale();
             effectPath = imageComponent.getFilterName();
             effectIndex = imageComponent.getFilterValue();

            try {
                // An empty resource path in a non-user design means the slot is filled with a
                // picked photo. It is either the photo that slot position had in the previous
                // design or imageUris[index]. With fewer photos than slots, get throws, the catch
                // below logs it, and the slot gets the camera icon.
                if (imageComponent.getResourcePath().equals("") && !currentLayer.getCategory().equals("USER")) {
                    if (effectBitmapCache.get(index) != null) {
                        bitmapCache.put(componentInfo.getOrder(), effectBitmapCache.get(index));
                        pathCache.put(componentInfo.getOrder(), sortedNames.get(index));
                        effectProgressMap.put(componentInfo.getOrder(), sortedIds.get(index));
                        effectPath = sortedNames.get(index);
                        effectIndex = sortedIds.get(index);
                    } else {
                        Bitmap userBitmap = BitmapHelper.decodeUri(CreatePictureActivity.this, imageUris.get(index), (int) Math.max(screenWidth, targetHeight));
                        bitmapCache.put(componentInfo.getOrder(), userBitmap);
                        // The first slot to get a photo takes the carried filter; later slots keep
                        // their own.
                        if (pendingTag.equals("")) {
                            pathCache.put(componentInfo.getOrder(), effectPath);
                            effectProgressMap.put(componentInfo.getOrder(), effectIndex);
                        } else {
                            pathCache.put(componentInfo.getOrder(), pendingTag);
                            effectProgressMap.put(componentInfo.getOrder(), backgroundIndex);
                            effectPath = pendingTag;
                            effectIndex = backgroundIndex;
                            pendingTag = "";
                            backgroundIndex = 0;
                        }
                    }
                    // The first slot starts out selected.
                    if (index == 0) {
                        selectedIndex = componentInfo.getOrder();
                    }
                    componentIds.add(componentInfo.getOrder());
                } else {
                    // A saved user design keeps each slot photo as a file whose path is in the
                    // IMAGE component.
                    Bitmap templateBitmap = BitmapHelper.decodeFile(imageComponent.getResourcePath(), screenWidth, targetHeight);
                    bitmapCache.put(componentInfo.getOrder(), templateBitmap);
                    if (index == 0) {
                        selectedIndex = componentInfo.getOrder();
                    }
                    if (pendingTag.equals("")) {
                        pathCache.put(componentInfo.getOrder(), effectPath);
                        effectProgressMap.put(componentInfo.getOrder(), effectIndex);
                    } else {
                        pathCache.put(componentInfo.getOrder(), pendingTag);
                        effectProgressMap.put(componentInfo.getOrder(), backgroundIndex);
                        effectPath = pendingTag;
                        effectIndex = backgroundIndex;
                        pendingTag = "";
                        backgroundIndex = 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        // The slot must be in pictureLayout before its position and rotation are set.
        pictureLayout.addView(componentLayout);
        componentLayout.addView(imageView);
        componentLayout.setX((left+(left2*-1)));
        componentLayout.setY((top + (top2*-1)));
        componentLayout.setRotation(rotation);
        componentLayout.requestLayout();
        componentLayout.postInvalidate();

        if (bitmapCache.get(componentInfo.getOrder()) != null) {
            imageView.setTag(componentInfo.getOrder());
            if (!effectPath.equals("")) {
                GPUImage gpuImage = new GPUImage(CreatePictureActivity.this);
                Bitmap processedBitmap = applyGpuFilter(effectPath, effectIndex, bitmapCache.get(componentInfo.getOrder()),  gpuImage);
                imageView.setImageBitmap(processedBitmap);
            } else {
                imageView.setImageBitmap(bitmapCache.get(componentInfo.getOrder()));
            }
            imageView.setOnClickListener(null);

            // Filled slots can be moved, scaled and rotated by gesture and dragged to another
            // slot.
            imageView.setOnTouchListener(new ColorPicker()
                    .setRotatable(true)
                    .setScalable(true)
                    .setSelectListener(gestureCallback)
                    .setGestureDetector(createGestureDetector())
                    .setDragListener(createDragListener()));
            imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            int bitmapWidth = (int) componentWidth;
            int bitmapHeight = (int) componentHeight;
            int bitmapWidth2 = bitmapCache.get(componentInfo.getOrder()).getWidth();
            int bitmapHeight2 = bitmapCache.get(componentInfo.getOrder()).getHeight();
            int templateWidth = bitmapWidth;
            int templateHeight = bitmapHeight;

            // From here, the local scaleX and scaleY are fit ratios for this photo and not the
            // canvas factors used above.
            float[] dimensions = BitmapEffects.computeFit(CreatePictureActivity.this,
                    bitmapWidth2,
                    bitmapHeight2,
                    templateWidth,
                    templateHeight);
            imageView.getLayoutParams().width = (int) dimensions[0];
            imageView.getLayoutParams().height = (int) dimensions[1];

            float scaleX = (float) templateWidth / dimensions[0];
            float scaleY = (float) templateHeight / dimensions[1];
            // The larger ratio makes the photo cover the whole slot. For example, if computeFit
            // returns 600x300 for a 600x400 slot, the ratios are 1 and 1.33, so the photo is
            // scaled by 1.33.
            float finalScaleX = scaleX > scaleY ? scaleX : scaleY;

            // A saved user design restores the photo's stored position, scale and rotation; a
            // template centres and fills instead.
            if (categoryName.equals("userTemplate")) {
                imageView.setX(x);
                imageView.setY(y);
                imageView.setPivotX(dimensions[0] / 2);
                imageView.setPivotY(dimensions[1] / 2);
                imageView.setScaleX(scaleX2);
                imageView.setScaleY(scaleX2);
                imageView.setRotation(templateRotation);
            } else {
                float posX = (templateWidth / 2) - (dimensions[0] / 2);
                float posY = (templateHeight / 2) - (dimensions[1] / 2);
                imageView.setX(posX);
                imageView.setY(posY);
                imageView.setPivotX(dimensions[0] / 2);
                imageView.setPivotY(dimensions[1] / 2);
                imageView.setScaleX(finalScaleX);
                imageView.setScaleY(finalScaleX);
                imageView.setRotation(templateRotation);
            }
        } else {
            // An empty slot shows a 50dp camera icon, centred and turned back by the slot's
            // rotation so it stays upright.
            imageView.setLayoutParams(new FrameLayout.LayoutParams(buttonSize, buttonSize));
            imageView.setImageResource(R.drawable.cam_gal);
            imageView.setTag(componentInfo.getOrder());
            imageView.setRotation(-rotation);
            float buttonX = (componentWidth / 2) - (buttonSize / 2);
            float buttonY = (componentHeight / 2) - (buttonSize / 2);
            imageView.setX(buttonX);
            imageView.setY(buttonY);
            imageView.setOnClickListener(cameraClickListener);
        }

        if (!categoryName.equals("userTemplate")) {
            // For right-angle rotations the photo is turned back by the slot's rotation half a
            // second later.
            if (Math.abs(rotation) == 90 || Math.abs(rotation) == 180 || Math.abs(rotation) == 0 || Math.abs(rotation) == 360) {
                imageView.postDelayed(new Runnable() {
                    public void run() {
                        if (Math.abs(rotation) == 90 || Math.abs(rotation) == 180 || Math.abs(rotation) == 0 || Math.abs(rotation) == 360) {
                            imageView.setRotation(-rotation);
                        }
                    }
                }, 500);
            }
        }

        // After the last slot the position snapshot has been used up, so it is cleared and the
        // load's progress dialog is dismissed.
        if (index == componentCount - 1) {
            effectBitmapCache.clear();
            sortedNames.clear();
            progressDialog.dismiss();
        }
    }

    /**
     * Adds a design's editable layers: texts and stickers go to backdropLayout in saved order with
     * their borders hidden, then each SHAPE component becomes a slot through placeComponent. The
     * last slot dismisses the progress dialog, and a design with no slots dismisses it here.
     */
    private void loadComponents(int templateId) {
        TemplateDatabase templateDb = TemplateDatabase.getInstance(getApplicationContext());
        ArrayList<ComponentInfo> shape = templateDb.getComponentsOfType(templateId, "SHAPE");

        ArrayList<TextInfo> textVec = templateDb.getTextInfos(templateId, "Edit");
        ArrayList<ComponentInfo> stickerVec = templateDb.getStickerInfos(templateId, "Edit");
        

        // Texts and stickers are added in the order they were saved in
        HashMap<Integer, Object> sortingKeyVec = new HashMap<>();
        for(TextInfo i : textVec){
            int id = i.getOrder();
            sortingKeyVec.put(id,i);
        }
        for(ComponentInfo i : stickerVec){
            int id = i.getOrder();
            sortingKeyVec.put(id,i);
        }
        List<Integer> keys = new ArrayList<>(sortingKeyVec.keySet());
        Collections.sort(keys);

        int sizeSorting=keys.size();
        backdropLayout.removeAllViews();
        for(int x=0;x<sizeSorting;x++){
            Object obj = sortingKeyVec.get(keys.get(x));
            // A component from the sticker list that is not typed STICKER is skipped.
            if(obj instanceof ComponentInfo){
                ComponentInfo ci= (ComponentInfo) obj;
                 if(ci.getType().equals("STICKER"))
                 {
                     ImageStickerView imageStickerView = new ImageStickerView(CreatePictureActivity.this);
                     int templateWidth = canvasLayout.getWidth();
                     int templateHeight = canvasLayout.getHeight();
                     imageStickerView.setParentSize(templateWidth,templateHeight);
                     backdropLayout.addView(imageStickerView);
                     imageStickerView.setComponentInfo(ci);
                     // Stored positions are in design units; the scale factors map them to this
                     // canvas.
                     imageStickerView.setScaleFactors(scaleX, scaleY);
                     imageStickerView.setStickerListener(this);
                     imageStickerView.setBorderVisibility(false);
                 }
            }else{
                final BorderedOverlayView text1 = new BorderedOverlayView(CreatePictureActivity.this);
                int templateWidth = canvasLayout.getWidth();
                int templateHeight = canvasLayout.getHeight();
                text1.setParentSize(templateWidth,templateHeight);
                backdropLayout.addView(text1);
                text1.setTextInfo((TextInfo)obj, false);
                text1.setScaleFactors(scaleX, scaleY);
                text1.setOverlayListener(this);
                text1.setBorderVisibility(false);
            }
        }
        pictureLayout.removeAllViews();
        if (shape.size() != 0) {
            for (int i = 0; i < shape.size(); i++) {
                placeComponent(shape.get(i),templateDb, i, shape.size());
            }
        } else {
            progressDialog.dismiss();
        }
        templateDb.close();
    }

    /**
     * Offers the camera or the gallery for the slot in backImageView; either result goes to
     * designLoadedCallback. The type argument is not read.
     */
    private void showCamGalDialog(final int type) {
        final Dialog dialog = new Dialog(CreatePictureActivity.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.camgal_dialog);

        TextView header = dialog.findViewById(R.id.headertext);
        header.setTypeface(headerTypeface);

        Button camButton = dialog.findViewById(R.id.cam);
        camButton.setTypeface(bodyTypeface);
        camButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BitmapHelper.openCamera(CreatePictureActivity.this, designLoadedCallback);
                dialog.dismiss();
            }
        });

        Button galButton = dialog.findViewById(R.id.gal);
        galButton.setTypeface(bodyTypeface);
        galButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BitmapHelper.openGallery(CreatePictureActivity.this, getResources().getString(R.string.select_photo), designLoadedCallback);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * backgroundIndex2 and frameIndex must be valid indices into FontUtils.backgroundNames and
     * FontUtils.textureNames. The design list is built only when layerList has entries, and
     * templateIndex -1 means nothing is preselected.
     */
    private void setupAdapters() {
        backgroundAdapter = new FrameLoader(this, FontUtils.backgroundNames,app);
        backgroundList.setAdapter(backgroundAdapter);
        backgroundAdapter.setSelectedItem(FontUtils.backgroundNames[backgroundIndex2]);
        backgroundList.scrollToPosition(backgroundIndex2);

        textureAdapter = new FrameLoader(this, FontUtils.textureNames,app);
        textureRecycler.setAdapter(textureAdapter);
        textureAdapter.setSelectedItem(FontUtils.textureNames[frameIndex]);
        textureRecycler.scrollToPosition(frameIndex);
        hideOverlay();

        if(layerList.size()!=0){
        designAdapter = new DesignAdapter(this, layerList, categoryName,app);
            designRecycler.setAdapter(designAdapter);
            if(templateIndex!=-1) {
                designAdapter.setSelected(templateIndex);
                designRecycler.scrollToPosition(templateIndex);
            }
        }

        pagerAdapter = new PagerAdapter(this, getFragmentManager());
        pager.setAdapter(pagerAdapter);
        pagerTabStrip.setViewPager(pager);
        pager.setCurrentItem(0);
    }

    /**
     * Turns off the highlight of every filled slot. With "remove", it also forgets the selected
     * slot's photo and filter state and closes the filter panel. Each pictureLayout child must be
     * a ComponentLayout whose first child is tagged with an Integer order.
     */
    private void resetCanvas(String mode) {
        if(mode.equals("remove")) {
            extraBitmapA = null;
            currentMode = null;
            currentIndex = 0;
            currentEffect = null;
            effectSeekBar.setVisibility(View.GONE);
            if(filterAdapter != null) {
                filterAdapter.setSticker("");
            }
            if(backgroundPanelLayout.getVisibility() == View.VISIBLE) {
                backgroundPanelLayout.startAnimation(slideOutAnimation2);
                backgroundPanelLayout.setVisibility(View.GONE);
            }
        }

        int layoutCount = pictureLayout.getChildCount();
        for (int i = 0; i < layoutCount; i++) {
            View slotChild = ((ComponentLayout) pictureLayout.getChildAt(i)).getChildAt(0);
            if (slotChild instanceof ImageView) {
                if (bitmapCache.get((int) slotChild.getTag()) != null) {
                    ((ComponentLayout) slotChild.getParent()).drawEnabled=false;
                    ((ComponentLayout) slotChild.getParent()).invalidate();
                }
            }
        }
    }

    /**
     * Shown when a photo for a slot could not be loaded; it only offers OK.
     */
    private void showExitDialog() {

        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.exitalert_dialog);
        dialog.setCancelable(true);
        TextView txtDiaTitle = (TextView) dialog.findViewById(R.id.header_text);
        txtDiaTitle.setTypeface(headerTypeface);
        TextView txtMessage = (TextView) dialog.findViewById(R.id.msg);
        txtMessage.setTypeface(bodyTypeface);
        TextView txtYes = (TextView) dialog.findViewById(R.id.yes);
        txtYes.setTypeface(bodyTypeface);
        TextView txtNo = (TextView) dialog.findViewById(R.id.no);
        txtNo.setTypeface(bodyTypeface);
        Resources resource = getResources();
        txtDiaTitle.setText(resource.getString(R.string.try_again));
        txtMessage.setText(resource.getString(R.string.error_NotImage));
        txtNo.setText(resource.getString(R.string.ok));
        txtYes.setVisibility(View.GONE);

        txtNo.setOnClickListener(new View.OnClickListener() {

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();
    }

    /**
     * Writes backgroundBitmap to the gallery album "Baby Pics" on a worker thread, as PNG or JPEG
     * by isPng. The progress dialog stays at least one second, and its dismiss then shows the
     * error or moves on to sharing.
     */
    private void savePicture(final boolean isPng) {
        CharSequence message = DisplayUtils.getStyledString(this, bodyTypeface, R.string.save_image_);
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", message, true);
        progressDialog.setCancelable(false);

        // Start saving process
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String fileName = "Photo_" + System.currentTimeMillis();
                    if (isPng) {
                        fileName += ".png";
                    } else {
                        fileName += ".jpg";
                    }
                    // Exceptions from the write or the sleep are swallowed; the dialog is
                    // dismissed in every case.
                    saveResult = FileSaver.saveImage(CreatePictureActivity.this, backgroundBitmap, fileName, "Baby Pics");
                    Thread.sleep(1000);
                } catch (Exception e) {
                    // Handle exception silently, don't crash app
                }
                progressDialog.dismiss();
            }
        }).start();

        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(saveResult.error!=null) {
                    showErrorDialog(saveResult.errorMessage);
                }else{
                    // With the app object present, an interstitial is shown with this activity as
                    // its listener, and sharing starts in onAdClosed; without it, sharing starts
                    // at once.
                    if(app!=null) {
                        app.adManager.showInterstitial(CreatePictureActivity.this, CreatePictureActivity.this);
                    }else{
                        onAdClosed();
                    }
                }
            }
        });
    }

    /**
     * Saves the design's fixed components under a new owner id and returns how many there are,
     * which becomes the first order for texts and stickers. Stickers are rescaled to canvas
     * pixels. Other components are matched in order with the pictureLayout slots, and each filled
     * slot's photo is written to a file and stored as an IMAGE component.
     */
    private int saveComponents(long timestamp, TemplateDatabase db) {
        int index = 0;
        ArrayList<ComponentInfo> rectangleComponents = db.getComponentInfos(currentLayer.getTemplateId(), "NotEdit");
        for (int i = 0; i < rectangleComponents.size(); i++) {
            Object compInfo = rectangleComponents.get(i);
            if (compInfo instanceof ComponentInfo) {
                if(((ComponentInfo)compInfo).getType().equals("STICKER")) {
                    ComponentInfo cInfo = rectangleComponents.get(i);
                    // from the template's units to the canvas pixels that the saved design keeps
                    cInfo.setPosX(cInfo.getPosX() * scaleX);
                    cInfo.setPosY(cInfo.getPosY() * scaleY);
                    cInfo.setWidth(Math.round(cInfo.getWidth() * scaleX));
                    cInfo.setHeight(Math.round(cInfo.getHeight() * scaleY));
                    // The component's position in the list becomes its saved order, so reloaded
                    // components keep their drawing order.
                    cInfo.setOrder(i);
                    cInfo.setOwnerId((int) timestamp);
                    long image_id = db.insertComponentInfo(cInfo, null);
                }else{
                    // The k-th non-sticker component is taken to be the k-th slot in
                    // pictureLayout, which holds while slots are placed in list order.
                    ComponentLayout composedView = (ComponentLayout) pictureLayout.getChildAt(index);
                    ComponentInfo cInfo = composedView.getComponentInfo();
                    cInfo.setOrder(i);
                    cInfo.setOwnerId((int) timestamp);
                    long image_id = db.insertComponentInfo(cInfo, null);
                    index++;

                    final ImageView imageView = (ImageView) composedView.getChildAt(0);
                    Bitmap imageBitmap = bitmapCache.get((int) imageView.getTag());
                    if (imageBitmap != null) {
                        Log.e("seek value 1",""+String.valueOf(effectProgressMap.get((int) imageView.getTag())));
                        String imageName = "sticker_" + System.currentTimeMillis() + ".png";
                        String filename = null;

                        try {
                            // If writing the file fails, saveDesign removes the design again.
                            filename = (FileSaver.saveSticker(CreatePictureActivity.this, imageBitmap, imageName, "Sticker"));
                        } catch (IOException e) {
                            e.printStackTrace();
                            designSaveError = e;
                        }

                        // Saving the image component to db
                        ComponentInfo componentInfo = new ComponentInfo();
                        componentInfo.setOwnerId((int) image_id);
                        // The photo's placement inside its slot is saved as laid out, with width
                        // and height multiplied by the current scale.
                        componentInfo.setPosX(imageView.getX());
                        componentInfo.setPosY(imageView.getY());
                        componentInfo.setWidth((int) (imageView.getWidth() * imageView.getScaleX()));
                        componentInfo.setHeight((int) (imageView.getHeight() * imageView.getScaleY()));
                        componentInfo.setResourcePath(filename);
                        componentInfo.setType("IMAGE");
                        componentInfo.setColorType("colored");
                        componentInfo.setHue(0);
                        componentInfo.setOpacity(100);
                        componentInfo.setRotation(imageView.getRotation());
                        componentInfo.setYRotation(imageView.getRotationY());
                        componentInfo.setFieldType("Edit");
                        componentInfo.setStatus(1);
                        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                        componentInfo.setMarginLeft(layoutParams1.leftMargin);
                        componentInfo.setMarginTop(layoutParams1.topMargin);
                        componentInfo.setScale(imageView.getScaleX());
                        componentInfo.setFilterName(pathCache.get((int) imageView.getTag()));
                        componentInfo.setFilterValue(effectProgressMap.get((int) imageView.getTag()));
                        componentInfo.setShadowColor(0);
                        componentInfo.setShadowSize(0);
                        componentInfo.setMaskPath("");
                        componentInfo.setFramePath("");
                        image_id = db.insertComponentInfo(componentInfo, null);
                        Log.e("scale is picture",""+imageView.getScaleX()+" ,"+imageView.getScaleY());
                    }
                }
                }

        }
        // Every fixed component counts, stickers included, so later orders start after all of
        // them.
        return rectangleComponents.size();
    }

    // ═════════════════════════════════════════════════════════════
    // Child layer save
    // ═════════════════════════════════════════════════════════════

    /**
     * Walks the backdropLayout children; text views are saved as text info and
     * all other views as sticker components, numbered from startLayer.
     */
    private void saveChildLayers(long recordId, TemplateDatabase db, int startLayer) {
        int childCount = backdropLayout.getChildCount();
        int currentLayer = startLayer, childIndex = 0;
        for (int i = 0; i < childCount; i++) {
            View child = backdropLayout.getChildAt(i);
            if (child instanceof BorderedOverlayView) {
                TextInfo info = ((BorderedOverlayView) child).getTextInfo();
                info.setRecordId((int) recordId);
                info.setOrder(currentLayer + childIndex++);
                info.setType("TEXT");
                db.saveTextInfo(info, null);
            } else {
                // Type 2018 makes saveChildComponent read backdropLayout, and i is passed because it
                // is the child's position there. The layer number is a separate value.
                saveChildComponent(recordId, i, 2018,
                        db, currentLayer + childIndex);
                childIndex++;
            }
        }
    }

    // ═════════════════════════════════════════════════════════════
    // Color / gravity / font / background / texture / panels
    // ═════════════════════════════════════════════════════════════

    private void applyDefaultBackground() {
        resetCanvas("remove");
        // backgroundIndex2 must lie within backgroundNames. It picks the list highlight, the
        // scroll position and the image to load.
        currentTexturePath = FontUtils.backgroundNames[backgroundIndex2];
        cropState = 4;
        backgroundAdapter.setSelectedItem(currentTexturePath);
        backgroundList.scrollToPosition(backgroundIndex2);
        colorAdapter.setSelectedItem("");
        textureAdapter.setSelectedItem("");
        new BackgroundLoadTask(FontUtils.backgroundNames[backgroundIndex2],
                "bg", 0).execute("");
    }

    /**
     * Applies gravity "L", "C" or "R" to every selected text.
     */
    private void setTextGravityForSelected(String gravity) {
        int childCount = backdropLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = backdropLayout.getChildAt(i);
            if (child instanceof BorderedOverlayView &&
                    ((BorderedOverlayView) child).getBorderVisbilty()) {
                ((BorderedOverlayView) child).setTextGravity(gravity);
            }
        }
    }

    /**
     * Resizes the canvas to currentBitmap, shows it and its blurred copy, and after layout sizes
     * the spacers. For example, a 1600-high area and a 1200-high bitmap make the upper spacer
     * (1600 - 1200) / 2 = 200 and the lower spacer 1600.
     */
    private void setupCanvasSize() {
        canvasWidth = currentBitmap.getWidth();
        canvasHeight = currentBitmap.getHeight();
        canvasLayout.getLayoutParams().width = currentBitmap.getWidth();
        canvasLayout.getLayoutParams().height = currentBitmap.getHeight();
        canvasLayout.requestLayout();
        canvasLayout.postInvalidate();

        previewImage.setImageBitmap(currentBitmap);
        previewImage2.setImageBitmap(BitmapEffects.applyBlend(this, currentBitmap, blendHeight));
        // Posted because canvasArea's height is only known after the new layout pass.
        canvasLayout.post(new Runnable() {
            @Override
            public void run() {
                topSpacer.getLayoutParams().height = canvasArea.getHeight();
                topSpacer.requestLayout();
                topSpacer.postInvalidate();
                bottomSpacer.getLayoutParams().height = (canvasArea.getHeight() -
                        currentBitmap.getHeight()) / 2;
                bottomSpacer.requestLayout();
                bottomSpacer.postInvalidate();
            }
        });
    }

    /**
     * Opens the background chooser and its tools, scrolls to the top and deselects all texts,
     * stickers and slots. The texture tools come back only while isPanelVisible is set.
     */
    private void showBackgroundPanel() {
        bgContainer.setVisibility(View.VISIBLE);
        backgroundSection.setVisibility(View.VISIBLE);
        frameTab.setBackgroundResource(R.drawable.trans);
        frameTab.setBackgroundResource(R.drawable.trans);
        textTab.setBackgroundResource(R.drawable.trans);
        bgTabLayout.setBackgroundResource(R.drawable.trans);
        updateToolbarIconTint(0);
        seekBarContainer.setVisibility(View.VISIBLE);
        controlsButtonOne.setBackgroundResource(R.drawable.textlib_decdwn);
        controlsButtonTwo.setBackgroundResource(R.drawable.textlib_decdwn);
        controlsButtonThree.setBackgroundResource(R.drawable.textlib_decdwn);
        bgUpButton.setBackgroundResource(R.drawable.textlib_decdwn);
        bgToolsLayout.setVisibility(View.VISIBLE);
        scrollToTop();
        if (isPanelVisible) handleTailsLayout.setVisibility(View.VISIBLE);
        clearSelectionBorders();
        resetCanvas("remove");
    }

    /**
     * Shows or hides each slot's content by whether it has a photo, unless removeAll shows
     * everything, then turns off every slot highlight and forgets the selected slot's filter
     * state.
     */
    private void resetStickerViews(boolean removeAll) {
        int childCount = pictureLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Every child of pictureLayout is cast to ComponentLayout, and its first child is the
            // content view.
            ComponentLayout frame = (ComponentLayout) pictureLayout.getChildAt(i);
            View child = frame.getChildAt(0);
            if (child instanceof ImageView && !removeAll) {
                if (bitmapCache.get((Integer) child.getTag()) == null) {
                    child.setVisibility(View.GONE);
                } else {
                    child.setVisibility(View.VISIBLE);
                    ((ComponentLayout) child.getParent()).drawEnabled = false;
                    ((ComponentLayout) child.getParent()).invalidate();
                }
            } else {
                child.setVisibility(View.VISIBLE);
                ((ComponentLayout) child.getParent()).drawEnabled = false;
                ((ComponentLayout) child.getParent()).invalidate();
            }
        }
        extraBitmapA = null;
        currentMode = null;
        currentIndex = 0;
        currentEffect = null;
    }

    /**
     * Gives every selected text a drawable background, raising an alpha of 0 to 127 first. The
     * colour background is cleared both in the view and in its stored TextInfo.
     */
    private void setBackgroundDrawableForSelected(String name) {
        int childCount = backdropLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = backdropLayout.getChildAt(i);
            if (child instanceof BorderedOverlayView &&
                    ((BorderedOverlayView) child).getBorderVisbilty()) {
                if (bgAlphaSeekBar.getProgress() == 0) bgAlphaSeekBar.setProgress(127);
                ((BorderedOverlayView) child).setBgDrawable(name);
                ((BorderedOverlayView) child).setBgAlpha(bgAlphaSeekBar.getProgress());
                bgColor = 0;
                ((BorderedOverlayView) backdropLayout.getChildAt(i)).getTextInfo().setBgDrawable(name);

                bgDrawableName = ((BorderedOverlayView) child).getBgDrawable();
                bgAlpha = bgAlphaSeekBar.getProgress();
            }
        }
    }

    /**
     * Remembers the font even when nothing is selected, and sets it on every selected text.
     */
    private void setTextFontForSelected(String font) {
        fontName = font;
        int childCount = backdropLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = backdropLayout.getChildAt(i);
            if (child instanceof BorderedOverlayView &&
                    ((BorderedOverlayView) child).getBorderVisbilty()) {
                ((BorderedOverlayView) child).setTextFont(font);
            }
        }
    }

    /**
     * Loads the texture at frameIndex, selected in its list with the other lists cleared. It runs
     * after a premium TEXTURE result or an unspecified reward.
     */
    private void applyDefaultTexture() {
        resetCanvas("remove");
        currentTexturePath = FontUtils.textureNames[frameIndex];
        cropState = 3;
        colorAdapter.setSelectedItem("");
        backgroundAdapter.setSelectedItem("");
        textureAdapter.setSelectedItem(currentTexturePath);
        textureRecycler.scrollToPosition(frameIndex);
        texturePath = FontUtils.textureNames[frameIndex];
        new BackgroundLoadTask(FontUtils.textureNames[frameIndex],
                "texture", 0).execute("");
    }

    /**
     * Asks before closing the editor. The canvas layers are hidden just before finish so they do
     * not show during the exit.
     */
    private void showExitDialog2() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.exitalert_dialog);
        dialog.setCancelable(true);
        TextView headerView = dialog.findViewById(R.id.header_text);
        headerView.setTypeface(headerTypeface);
        TextView msgView = dialog.findViewById(R.id.msg);
        msgView.setTypeface(bodyTypeface);
        TextView yesBtn = dialog.findViewById(R.id.yes);
        yesBtn.setTypeface(bodyTypeface);
        TextView noBtn = dialog.findViewById(R.id.no);
        noBtn.setTypeface(bodyTypeface);
        Resources res = getResources();
        headerView.setText(res.getString(R.string.alert));
        msgView.setText(res.getString(R.string.exitAddquotePage));
        // The "no" view carries the confirming text and closes the screen.
        noBtn.setText(res.getString(R.string.yes));
        yesBtn.setText(res.getString(R.string.no));
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = 23)
            public void onClick(View v) {
                dialog.dismiss();
                pictureLayout.setVisibility(View.INVISIBLE);
                backdropLayout.setVisibility(View.INVISIBLE);
                finish();
            }
        });
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().getAttributes().windowAnimations =
                R.style.DialogAnimation_;
        dialog.show();
    }

    /**
     * Opens the background chooser and turns its arrow to point down.
     */
    private void showBackgroundSection() {
        bgUpButton.setBackgroundResource(R.drawable.textlib_decdwn);
        backgroundSection.setVisibility(View.VISIBLE);
        bgContainer.startAnimation(slideInAnimation);
    }

    /**
     * Shows a save error with a way to report it. The report opens a mail composer with the error
     * text and device details; on a device with no mail app the launch fails and is only logged.
     */
    private void showErrorDialog(final String reason) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.error_dialog);
        TextView headerView = dialog.findViewById(R.id.header_text);
        headerView.setText(getResources().getString(R.string.error_dialog));
        TextView msgView = dialog.findViewById(R.id.msg);
        msgView.setText(getResources().getString(R.string.save_err) + " " +
                getResources().getString(R.string.bg) + ". " +
                getResources().getString(R.string.report_msg));
        Button okBtn = dialog.findViewById(R.id.btn_ok);
        okBtn.setText(getResources().getString(R.string.no1));
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { dialog.dismiss(); }
        });
        Button reportBtn = dialog.findViewById(R.id.btn_conti);
        reportBtn.setText(getResources().getString(R.string.report));
        reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent emailIntent = new Intent("android.intent.action.SENDTO");
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.putExtra("android.intent.extra.EMAIL",
                        new String[]{getResources().getString(R.string.dev_email)});
                emailIntent.putExtra("android.intent.extra.SUBJECT",
                        getResources().getString(R.string.app_name) + " V1.3 5");
                emailIntent.putExtra("android.intent.extra.TEXT",
                        getResources().getString(R.string.save_err) + " " +
                                getResources().getString(R.string.bg) + ".\n\n" +
                                reason + "\n\n" +
                                getResources().getString(R.string.do_not_edit_info) + "\n" +
                                DisplayUtils.getDeviceInfo(CreatePictureActivity.this));
                try {
                    startActivity(emailIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }

    /**
     * Makes a solid colour the background. The colour is kept as a decimal string for saving,
     * which PhotoLoadTask parses back: Color.RED is stored as "-65536". The texture tools are
     * hidden because a colour has no tile size.
     */
    private void applyBackgroundColor2(int color) {
        currentTexturePath = String.valueOf(color);
        cropState = 2;
        texturePath = "";
        handleTailsLayout.setVisibility(View.GONE);
        frameBgColor = color;
        new BackgroundLoadTask(FontUtils.backgroundNames[backgroundIndex2],
                "color", color).execute("");
    }

    /**
     * Opens the filter tools and turns their arrow to point down.
     */
    private void showEffectPanel() {
        effectUpButton.setBackgroundResource(R.drawable.textlib_decdwn);
        bgToolsLayout.setVisibility(View.VISIBLE);
        backgroundPanelLayout.startAnimation(slideInAnimation);
    }

    /**
     * Returns the index of the first child with a visible border, or 0 when none has one, so 0
     * does not prove that child 0 is selected.
     */
    public int findSelectedChildIndex() {
        int selectedIndex = 0, childCount = backdropLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = backdropLayout.getChildAt(i);
            if ((child instanceof ImageStickerView && ((ImageStickerView) child).getBorderVisbilty()) ||
                    (child instanceof BorderedOverlayView && ((BorderedOverlayView) child).getBorderVisbilty())) {
                selectedIndex = i;
                break;
            }
        }
        return selectedIndex;
    }

    /**
     * Applies a colour picked from the image to the child at index and gives it its border back,
     * since the border was hidden for the capture. target says which property: text shadow, text
     * background, text colour or sticker colour. A colour of 0 instead closes the text and sticker
     * panels, so a fully transparent pick applies nothing.
     */
    public void applyColorToSelected(int color, String target, int index) {
        if (color == 0) {
            scrollToTop();
            if (textPanel.getVisibility() == View.VISIBLE) {
                textPanel.startAnimation(slideOutAnimation2);
                textPanel.setVisibility(View.GONE);
            }
            if (stickerPanel.getVisibility() == View.VISIBLE) {
                stickerPanel.startAnimation(slideOutAnimation2);
                stickerPanel.setVisibility(View.GONE);
            }
        } else {
            if (target.equals("txtShadow")) {
                View topChild = backdropLayout.getChildAt(index);
                if (topChild instanceof BorderedOverlayView) {
                    ((BorderedOverlayView) backdropLayout.getChildAt(index)).setBorderVisibility(true);
                    // As in setTextShadowColor, a zero shadow size is raised to 5 so the colour
                    // can be seen.
                    if (shadowSeekBar.getProgress() == 0) shadowSeekBar.setProgress(5);
                    shadowColor = color;
                    ((BorderedOverlayView) topChild).setTextShadowColor(color);
                    shadowColorPicker.setColorSelected(false);
                }
            } else if (target.equals("txtBg")) {
                View topChild = backdropLayout.getChildAt(index);
                if (topChild instanceof BorderedOverlayView) {
                    ((BorderedOverlayView) backdropLayout.getChildAt(index)).setBorderVisibility(true);
                    if (bgAlphaSeekBar.getProgress() == 0) bgAlphaSeekBar.setProgress(127);
                    bgColor = color;
                    bgDrawableName = "0";
                    ((BorderedOverlayView) topChild).setBgColor(color);
                    ((BorderedOverlayView) topChild).setBgAlpha(bgAlphaSeekBar.getProgress());
                    bgColorPicker.setColorSelected(false);
                    backgroundColorController.setSelectedIndex(-1);
                }
            } else if (target.equals("txtColor")) {
                View topChild = backdropLayout.getChildAt(index);
                if (topChild instanceof BorderedOverlayView) {
                    ((BorderedOverlayView) backdropLayout.getChildAt(index)).setBorderVisibility(true);
                    
                    textColor2 = color;
                    
                    ((BorderedOverlayView) topChild).setTextColor(color);
                    textColorPicker.setColorSelected(false);
                }
            } else if (target.equals("stkr")) {
                View topChild = backdropLayout.getChildAt(index);
                if (topChild instanceof ImageStickerView) {
                    ((ImageStickerView) backdropLayout.getChildAt(index)).setBorderVisibility(true);
                    stickerColor = color;
                    ((ImageStickerView) topChild).setColor(color);
                    hueSeekBar.setProgress(1);
                    ((ImageStickerView) topChild).setColorType("white");
                    stickerColorPicker.setColorSelected(false);
                }
            }
        }
    }

    @Override
    public void onStickerSelected(String stickerAssetPath, String stickerType, boolean clearHistory) {
        stickerLayout.setVisibility(View.GONE);
        titleText.setText(getResources().getString(R.string.app_name));
        applyButton.setVisibility(View.VISIBLE);
        if (backgroundLayout.getVisibility() == View.VISIBLE) {
            backgroundLayout.startAnimation(slideOutAnimation2);
            backgroundLayout.setVisibility(View.GONE);
        }
        if (bgContainer.getVisibility() == View.VISIBLE) {
            bgContainer.startAnimation(slideOutAnimation2);
            bgContainer.setVisibility(View.GONE);
        }
        if (clearHistory) {
            backgroundAdapter = new FrameLoader(this, FontUtils.backgroundNames, app);
            backgroundList.setAdapter(backgroundAdapter);
            textureAdapter = new FrameLoader(this, FontUtils.textureNames, app);
            textureRecycler.setAdapter(textureAdapter);
            hideOverlay();
        }
        addStickerComponent(stickerAssetPath, stickerType);
    }

    /**
     * Deselects every text and sticker and closes their panels, the filter panel and the design
     * and background choosers. The colour panel is opened in their place.
     */
    public void clearSelectionBorders() {
        int childCount = backdropLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = backdropLayout.getChildAt(i);
            if (child instanceof ImageStickerView) {
                ((ImageStickerView) child).setBorderVisibility(false);
            }
            if (child instanceof BorderedOverlayView) {
                ((BorderedOverlayView) child).setBorderVisibility(false);
            }
        }
        if (textPanel.getVisibility() == View.VISIBLE) {
            textPanel.startAnimation(slideOutAnimation2);
            textPanel.setVisibility(View.GONE);
        }
        if (stickerPanel.getVisibility() == View.VISIBLE) {
            stickerPanel.startAnimation(slideOutAnimation2);
            stickerPanel.setVisibility(View.GONE);
        }
        if (backgroundPanelLayout.getVisibility() == View.VISIBLE) {
            backgroundPanelLayout.startAnimation(slideOutAnimation2);
            backgroundPanelLayout.setVisibility(View.GONE);
        }
        if (colorPanel.getVisibility() == View.GONE) {
            colorPanel.setVisibility(View.VISIBLE);
            colorPanel.startAnimation(slideInAnimation);
        }
        if (backgroundLayout.getVisibility() == View.VISIBLE) {
            backgroundLayout.startAnimation(slideOutAnimation2);
            backgroundLayout.setVisibility(View.GONE);
            frameTab.setBackgroundResource(R.drawable.trans);
            updateToolbarIconTint(0);
        }
        if (bgContainer.getVisibility() == View.VISIBLE) {
            bgContainer.startAnimation(slideOutAnimation2);
            bgContainer.setVisibility(View.GONE);
            bgTabLayout.setBackgroundResource(R.drawable.trans);
            updateToolbarIconTint(0);
        }
    }

    @Override
    public void onAdClosed() {
        Intent shareIntent = new Intent(this, ShareActivity.class);
        shareIntent.setData(saveResult.uri);
        shareIntent.putExtra("from", "CreatePicture");
        startActivity(shareIntent);
    }

    /**
     * Deselects every text and sticker without touching any panel, used before canvas captures.
     */
    public void hideAllBorders() {
        int childCount = backdropLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = backdropLayout.getChildAt(i);
            if (child instanceof ImageStickerView) {
                ((ImageStickerView) child).setBorderVisibility(false);
            }
            if (child instanceof BorderedOverlayView) {
                ((BorderedOverlayView) child).setBorderVisibility(false);
            }
        }
    }

    /**
     * The index means a position in pictureLayout when type is 2017 and a position in backdropLayout
     * for any other type. The child found there must be an ImageStickerView, or the cast throws.
     */
    public void saveChildComponent(long recordId, int index, int type, TemplateDatabase db, int layer) {
        ComponentInfo componentInfo;
        // Type 2017 is a shape inside pictureLayout; anything else is a sticker on backdropLayout.
        if (type == 2017) {
            componentInfo = ((ImageStickerView) pictureLayout.getChildAt(index)).getComponentInfo();
        } else {
            componentInfo = ((ImageStickerView) backdropLayout.getChildAt(index)).getComponentInfo();
        }
        componentInfo.setOwnerId((int) recordId);
        if (type == 2017) {
            componentInfo.setType("SHAPE");
        } else {
            componentInfo.setType("STICKER");
        }
        componentInfo.setOrder(layer);
        db.insertComponentInfo(componentInfo, null);
    }

    /**
     * Paints the bottom toolbar: the icon with firstRowTabId and its label turn white, and the
     * rest are reset. 0 matches no icon, so it resets all of them. In free style, select_bg keeps
     * the colorback tint whether it is active or not.
     */
    public void updateToolbarIconTint(int firstRowTabId) {
        for (int i = 0; i < iconViews.length; i++) {
            if (iconViews[i].getId() == firstRowTabId) {
                if (styleName.equals("FREE_STYLE")) {
                    if (iconViews[i].getId() == R.id.select_bg) {
                        iconViews[i].setColorFilter(
                                ContextCompat.getColor(this, R.color.colorback),
                                PorterDuff.Mode.SRC_ATOP);
                        tabLabels[i].setTextColor(
                                ContextCompat.getColor(this, R.color.colorback));
                    } else {
                        iconViews[i].setColorFilter(
                                ContextCompat.getColor(this, R.color.white),
                                PorterDuff.Mode.SRC_ATOP);
                        tabLabels[i].setTextColor(
                                ContextCompat.getColor(this, R.color.white));
                    }
                } else {
                    iconViews[i].setColorFilter(
                            ContextCompat.getColor(this, R.color.white),
                            PorterDuff.Mode.SRC_ATOP);
                    tabLabels[i].setTextColor(
                            ContextCompat.getColor(this, R.color.white));
                }
            } else {
                if (styleName.equals("FREE_STYLE")) {
                    if (iconViews[i].getId() == R.id.select_bg) {
                        iconViews[i].setColorFilter(
                                ContextCompat.getColor(this, R.color.colorback),
                                PorterDuff.Mode.SRC_ATOP);
                        tabLabels[i].setTextColor(
                                ContextCompat.getColor(this, R.color.colorback));
                    } else {
                        iconViews[i].setColorFilter(null);
                        tabLabels[i].setTextColor(
                                ContextCompat.getColor(this, R.color.txt_color));
                    }
                } else {
                    iconViews[i].setColorFilter(null);
                    tabLabels[i].setTextColor(
                            ContextCompat.getColor(this, R.color.txt_color));
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // BitmapHelper receives every result first, whatever its request code.
        BitmapHelper.handleActivityResult(requestCode, resultCode, data);
        // The background photo waits in extraBitmapA only for its crop: whatever the crop returns,
        // it is no slot's photo afterwards.
        if (requestCode == REQUEST_CROP && resultCode != RESULT_OK) {
            extraBitmapA = null;
        }
        if (resultCode == RESULT_OK) {
            // The cropped photo becomes the background. In free style it is shown as it is; in a
            // template style the design is drawn over it.
            if (requestCode == REQUEST_CROP) {
                cropState = 1;
                sharedBitmap = BitmapHelper.resizeBitmap(extraBitmapA, (int) screenWidth, (int) targetHeight);
                extraBitmapA = null;
                if (styleName.equals("FREE_STYLE")) {
                    currentBitmap = sharedBitmap;
                } else {
                    // Template styles replace the raw image with the templated one, then reset the
                    // pending effect state.
                    currentBitmap = renderWithComponents(sharedBitmap, currentLayer.getTemplateId(),false);
                    currentMode = null;
                    currentIndex = 0;
                    currentEffect = null;
                }

                if (currentBitmap != null) {

                    previewImage.setImageBitmap(currentBitmap);

                    previewImage2.setImageBitmap(BitmapEffects.applyBlend(this, currentBitmap,blendHeight));

                    canvasLayout.getLayoutParams().height = currentBitmap.getHeight();
                    canvasLayout.getLayoutParams().width = currentBitmap.getWidth();
                    canvasLayout.postInvalidate();
                    canvasLayout.requestLayout();
                    // The old background colour is cleared so the edges of the new picture are not
                    // mixed with it.
                    canvasLayout.setBackgroundColor(Color.TRANSPARENT);
                    canvasLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            topSpacer.getLayoutParams().height = canvasArea.getHeight();
                            topSpacer.requestLayout();
                            topSpacer.postInvalidate();
                            bottomSpacer.getLayoutParams().height = (canvasArea.getHeight() - currentBitmap.getHeight()) / 2;
                            bottomSpacer.requestLayout();
                            bottomSpacer.postInvalidate();
                        }
                    });
                    // No chooser entry matches a user photo, so all three lists are cleared.
                    colorAdapter.setSelectedItem("");
                    backgroundAdapter.setSelectedItem("");
                    textureAdapter.setSelectedItem("");
                }
            }
            // Text editor result. The defaults are used only when an extra is missing, and the
            // same values are stored in the fields so the next new text starts from them.
            if (requestCode == 908)
            {
                Bundle extras = data.getExtras();
                int width = extras.getInt("wi", DisplayUtils.dpToPx(this,200));
                int height = extras.getInt("he", DisplayUtils.dpToPx(this,200));
                float centerX = extras.getFloat("X", 0);
                float centerY = extras.getFloat("Y", 0);

                // Create text layer
                TextInfo item = new TextInfo();
                item.setX(centerX);
                item.setY(centerY);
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
                { BorderedOverlayView view = (BorderedOverlayView) backdropLayout.getChildAt(findSelectedChildIndex());
                    view.setTextInfo(item, true);
                    editingExisting = false;
                } else {
                    final BorderedOverlayView newTextView = new BorderedOverlayView(this);
                    newTextView.setParentSize(canvasLayout.getWidth(), canvasLayout.getHeight());
                    backdropLayout.addView(newTextView);
                    newTextView.setTextInfo(item, false);
                    newTextView.setOverlayListener(this);
                    newTextView.setBorderVisibility(true);
                    // A "" mode only turns off the slot highlights and keeps the selected slot's
                    // state.
                    resetCanvas("");
                    syncProgressFromSelection();
                    newTextView.post(new Runnable() {
                        @Override
                        public void run() {
                            showPanelFor(newTextView);
                        }
                    });

                }
            }

            // Colour picked from the image: "way" names the property and "position" the child it
            // applies to.
            if (requestCode == 45670)
            {
                applyColorToSelected(data.getIntExtra("color",  -1),data.getStringExtra("way"),data.getIntExtra("position",  0));
            }
            if (requestCode == 8624)
                applyBackgroundColor2(data.getIntExtra("color", -1));
            // Photo editor result: "1" means a slot photo was edited and replaces the selected
            // slot's photo; anything else replaces the background photo.
            if (requestCode == 4444) {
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
                    currentBitmap = BitmapHelper.resizeBitmap(sharedBitmap, (int) screenWidth, (int) targetHeight);
                    // as after the crop (REQUEST_CROP), a design is drawn over the edited photo
                    if (currentBitmap != null && !styleName.equals("FREE_STYLE")) {
                        currentBitmap = renderWithComponents(currentBitmap, currentLayer.getTemplateId(), false);
                    }
                    cropState = 1;
                    if (currentBitmap != null) {
                   setupCanvasSize();
                    }
                }
            }

            // Premium screen result. A premium user gets the lists rebuilt and the waiting choice
            // (background, watermark, design or texture) applied. Others get it only when
            // "isGetRewarded" is set, and designs are not among those offered.
            if (requestCode == 1111){
                PremiumActivity.RewardVideoDialogType rewardVideoDialogType = null;
                if (data != null && data.getSerializableExtra("rewardVideoDialogType") instanceof PremiumActivity.RewardVideoDialogType) {
                    rewardVideoDialogType = (PremiumActivity.RewardVideoDialogType) data.getSerializableExtra("rewardVideoDialogType");
                }

                if (app != null && app.isPremium()) {

                    app.preferences.setPremium(app.isPremium());
                    setupAdapters();

                    if (rewardVideoDialogType != null) {
                        if (rewardVideoDialogType == PremiumActivity.RewardVideoDialogType.BACKGROUND) {
                            applyDefaultBackground();
                        } else if (rewardVideoDialogType == PremiumActivity.RewardVideoDialogType.WATERMARK) {
                                hideOverlay();
                        } else if (rewardVideoDialogType == PremiumActivity.RewardVideoDialogType.DESIGNS) {
                            loadDesignAt(templateIndex);
                        } else {
                            applyDefaultTexture();
                        }
                    }

                } else {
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
            // A cancelled text edit must not make the next new text replace a selected one.
            if (requestCode == 908) {
                editingExisting = false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (stickerLayout.getVisibility() == View.VISIBLE)
        {
            stickerLayout.setVisibility(View.GONE);
            titleText.setText(getResources().getString(R.string.app_name));
            applyButton.setVisibility(View.VISIBLE);
            bgTabLayout.setBackgroundResource(R.drawable.trans);
        }

        else if (backgroundLayout.getVisibility() == View.VISIBLE)
        {
            backgroundLayout.startAnimation(slideOutAnimation2);
            backgroundLayout.setVisibility(View.GONE);
            frameTab.setBackgroundResource(R.drawable.trans);
            updateToolbarIconTint(0);
        }
        else if (bgContainer.getVisibility() == View.VISIBLE)
        {
            bgContainer.startAnimation(slideOutAnimation2);
            bgContainer.setVisibility(View.GONE);
            artTabLayout.setBackgroundResource(R.drawable.trans);
            updateToolbarIconTint(0);
        }
        else if (textPanel.getVisibility() == View.VISIBLE)
        {
            textPanel.startAnimation(slideOutAnimation2);
            textPanel.setVisibility(View.GONE);
            bgTabLayout.setBackgroundResource(R.drawable.trans);
            updateToolbarIconTint(0);
            scrollToTop();
            clearSelectionBorders();
        }
        else if (stickerPanel.getVisibility() == View.VISIBLE)
        {
            stickerPanel.startAnimation(slideOutAnimation2);
            stickerPanel.setVisibility(View.GONE);
            artTabLayout.setBackgroundResource(R.drawable.trans);
            updateToolbarIconTint(0);
            scrollToTop();
            clearSelectionBorders();
        }
        else if (sidePanel.getVisibility() == View.VISIBLE)
        {
            sidePanel.animate()
                    .translationX(-sidePanel.getRight())
                    .setDuration(200)
                    .setInterpolator(new AccelerateInterpolator())
                    .start();
            // The side panel is hidden after its 200 ms slide has finished.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sidePanel.setVisibility(View.GONE);
                    applyButton.setVisibility(View.VISIBLE);
                } }, 200);
        } else {
            showExitDialog2();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Background tab: deselects everything and closes the other panels. For template styles it
        // opens the background chooser if closed; free style has no chooser here.
        if (id == R.id.lay_bg) {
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
            if (backgroundLayout.getVisibility() == View.VISIBLE) {
                backgroundLayout.startAnimation(slideOutAnimation2);
                backgroundLayout.setVisibility(View.GONE);
            }

            frameTab.setBackgroundResource(R.drawable.trans);
            artTabLayout.setBackgroundResource(R.drawable.trans);
            textTab.setBackgroundResource(R.drawable.trans);
            if (!styleName.equals("FREE_STYLE")) {
                if (bgContainer.getVisibility() != View.VISIBLE) {
                    backgroundSection.setVisibility(View.VISIBLE);
                    colorPanel.setVisibility(View.GONE);
                    backgroundPanelLayout.setVisibility(View.GONE);
                    updateToolbarIconTint(R.id.select_bg);
                    bgTabLayout.setBackgroundResource(R.drawable.overlay);
                    bgUpButton.setBackgroundResource(R.drawable.textlib_decdwn);
                    bgContainer.setVisibility(View.VISIBLE);
                    bgContainer.startAnimation(slideUpAnimation);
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
            if (backgroundLayout.getVisibility() != View.VISIBLE) {
                templateContainer.setVisibility(View.VISIBLE);
                colorPanel.setVisibility(View.GONE);
                backgroundPanelLayout.setVisibility(View.GONE);
                controlsButtonThree.setBackgroundResource(R.drawable.textlib_decdwn);
                frameTab.setBackgroundResource(R.drawable.overlay);
                artTabLayout.setBackgroundResource(R.drawable.trans);
                textTab.setBackgroundResource(R.drawable.trans);
                bgTabLayout.setBackgroundResource(R.drawable.trans);
                updateToolbarIconTint(R.id.select_frame);
                backgroundLayout.setVisibility(View.VISIBLE);
                backgroundLayout.startAnimation(slideUpAnimation);
            }

        } else if (id == R.id.color_picker_bg) {
            hideAllBorders();
            resetCanvas("remove");
            extraBitmapB = captureViewBitmap(canvasLayout);
            Intent x = new Intent(this, PickColorImageActivity.class);
            x.putExtra("way", "framebg");
            x.putExtra("from", "createPhoto");
            x.putExtra("visiPosition", 0);
            x.putExtra("color", frameBgColor);
            startActivityForResult(x, 8624);
        } else if (id == R.id.cam) {
            BitmapHelper.openCamera(this, frameLoadedCallback);
        } else if (id == R.id.gal) {
            BitmapHelper.openGallery(this, getResources().getString(R.string.select_photo), frameLoadedCallback);
        } else if (id == R.id.lay_edit) {
            try {
                openTextEditor();
            } catch (Exception e1) {

            }
        } else if (id == R.id.lay_art) {
            if (pagerAdapter==null){
                pagerAdapter = new PagerAdapter(CreatePictureActivity.this, getFragmentManager());
                pager.setAdapter(pagerAdapter);
                pagerTabStrip.setViewPager(pager);
                pager.setCurrentItem(0);
            }
            resetCanvas("remove");
            templateContainer.setVisibility(View.GONE);
            frameTab.setBackgroundResource(R.drawable.trans);
            artTabLayout.setBackgroundResource(R.drawable.trans);
            textTab.setBackgroundResource(R.drawable.trans);
            bgTabLayout.setBackgroundResource(R.drawable.trans);
            applyButton.setVisibility(View.GONE);
            updateToolbarIconTint(0);
            scrollToTop();
            clearSelectionBorders();
            stickerLayout.setVisibility(View.VISIBLE);
            titleText.setText(getResources().getString(R.string.sticker));
        } else if (id == R.id.lay_text) {
            resetCanvas("remove");
            scrollToTop();
            clearSelectionBorders();
            frameTab.setBackgroundResource(R.drawable.trans);
            artTabLayout.setBackgroundResource(R.drawable.trans);
            textTab.setBackgroundResource(R.drawable.trans);
            bgTabLayout.setBackgroundResource(R.drawable.trans);
            updateToolbarIconTint(0);
            launchTextEditor();
        } else if (id == R.id.main_rel ||  id == R.id.lay_touchremove ) {
            showBackgroundPanel();

        } else if (id == R.id.lay_txtcenter) {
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
            frameTab.setBackgroundResource(R.drawable.trans);
            artTabLayout.setBackgroundResource(R.drawable.trans);
            textTab.setBackgroundResource(R.drawable.trans);
            bgTabLayout.setBackgroundResource(R.drawable.trans);
            updateToolbarIconTint(0);
            showOptionsDialog();
        } else if (id == R.id.btn_txtColor3) {
            new AmbilWarnaDialog(this, bgColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onOk(AmbilWarnaDialog dialog, int color) {
                    setTextBgColor(color);
                }

                @Override
                public void onCancel(AmbilWarnaDialog dialog) {

                }
            }).show();
        } else if (id == R.id.btnColor) {
            new AmbilWarnaDialog(this, 0, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onOk(AmbilWarnaDialog dialog, int color) {
                    setColorForSelected(color);
                }

                @Override
                public void onCancel(AmbilWarnaDialog dialog) {

                }
            }).show();
        } else if (id == R.id.btn_txtColor) {
            new AmbilWarnaDialog(this, textColor2, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onOk(AmbilWarnaDialog dialog, int color) {
                    setColorForSelected(color);
                }

                @Override
                public void onCancel(AmbilWarnaDialog dialog) {

                }
            }).show();
        } else if (id == R.id.btn_txtColor2) {
            new AmbilWarnaDialog(this, shadowColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onOk(AmbilWarnaDialog dialog, int color) {
                    setTextShadowColor(color);
                }

                @Override
                public void onCancel(AmbilWarnaDialog dialog) {

                }
            }).show();
        } else if (id == R.id.btn_txtColor1) {
            new AmbilWarnaDialog(this, stickerColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onOk(AmbilWarnaDialog dialog, int color) {
                    setColorForSelected(color);
                }

                @Override
                public void onCancel(AmbilWarnaDialog dialog) {

                }
            }).show();
        } else if (id == R.id.btn_piclColor3) {
            // The index is read before hideAllBorders, since after it no child counts as selected;
            // the 45670 result then colours the child at this index.
            int selectedChildIndex = findSelectedChildIndex();
            hideAllBorders();
            resetCanvas("remove");
            extraBitmapB = captureViewBitmap(canvasLayout);
            Intent x = new Intent(this, PickColorImageActivity.class);
            x.putExtra("way", "txtBg");
            x.putExtra("from", "createPhoto");
            x.putExtra("visiPosition", selectedChildIndex);
            x.putExtra("color", bgColor);
            startActivityForResult(x, 45670);
        } else if (id == R.id.btn_piclColor) {
            int selectedChildIndex = findSelectedChildIndex();
            hideAllBorders();
            resetCanvas("remove");
            extraBitmapB = captureViewBitmap(canvasLayout);
            Intent x = new Intent(this, PickColorImageActivity.class);
            x.putExtra("way", "txtColor");
            x.putExtra("from", "createPhoto");
            x.putExtra("visiPosition", selectedChildIndex);
            x.putExtra("color", textColor2);
            startActivityForResult(x, 45670);
        } else if (id == R.id.btn_piclColor2) {
            int selectedChildIndex = findSelectedChildIndex();
            scrollToTop();
            hideAllBorders();
            resetCanvas("remove");
            extraBitmapB = captureViewBitmap(canvasLayout);
            Intent x = new Intent(this, PickColorImageActivity.class);
            x.putExtra("way", "txtShadow");
            x.putExtra("from", "createPhoto");
            x.putExtra("visiPosition", selectedChildIndex);
            x.putExtra("color", shadowColor);
            startActivityForResult(x, 45670);
        } else if (id == R.id.btn_piclColorS) {
            int selectedChildIndex = findSelectedChildIndex();
            hideAllBorders();
            resetCanvas("remove");
            extraBitmapB = captureViewBitmap(canvasLayout);
            Intent x = new Intent(this, PickColorImageActivity.class);
            x.putExtra("way", "stkr");
            x.putExtra("from", "createPhoto");
            x.putExtra("visiPosition", selectedChildIndex);
            x.putExtra("color", stickerColor);
            startActivityForResult(x, 45670);
        } else if (id == R.id.lay_fonts) {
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
            textEditLayout.setVisibility(View.VISIBLE);
            scrollToTop();
            clearSelectionBorders();
            resetCanvas("remove");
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
            bgAlphaSeekBar.setProgress(0);
            backgroundColorController.setSelectedIndex(-1);
            for (int i = 0, j = backdropLayout.getChildCount(); i < j; i++) {
                View view = backdropLayout.getChildAt(i);
                if (view instanceof BorderedOverlayView) {
                    BorderedOverlayView stickerView = (BorderedOverlayView) view;
                    if (stickerView.getBorderVisbilty()) {
                        stickerView.setBgColor(0);
                        bgDrawableName = "0";
                        bgColor = 0;

                    }
                }
            }
        } else if (id == R.id.lay_dupliStkr) {
            int childCount = backdropLayout.getChildCount();
            int addViewId = (int) System.currentTimeMillis();
            for (int i = 0; i < childCount; i++) {
                View view = backdropLayout.getChildAt(i);
                if (view instanceof ImageStickerView) {
                    ImageStickerView stickerView = (ImageStickerView) view;
                    if (stickerView.getBorderVisbilty()) {
                        clearSelectionBorders();

                        final ImageStickerView tempView = new ImageStickerView(CreatePictureActivity.this);
                        tempView.setParentSize(canvasLayout.getWidth(), canvasLayout.getHeight());
                        tempView.setComponentInfo(stickerView.getComponentInfo());
                        tempView.setId(addViewId + i);
                        backdropLayout.addView(tempView);
                        tempView.setStickerListener(CreatePictureActivity.this);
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

        } else if (id == R.id.lay_dupliText) {
            int childCount = backdropLayout.getChildCount();
            int addViewId = (int) System.currentTimeMillis();
            for (int i = 0; i < childCount; i++) {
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
                        tempView.setOverlayListener(this);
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
            if (backgroundSection.getVisibility() == View.VISIBLE) {
                hideBackgroundSection();
            } else {
                showBackgroundSection();
            }
        } else if (id == R.id.btn_UpEfct) {
            if (bgToolsLayout.getVisibility() == View.VISIBLE) {
                hideEffectPanel();
            } else {
                showEffectPanel();
            }
        } else if (id == R.id.btn_Uptemplate) {
            if (templateContainer.getVisibility() == View.VISIBLE) {
                hideTemplatePanel();
            } else {
                showTemplatePanel();
            }
        } else if (id == R.id.btn_up_down1) {
            // Remembers the view the text panel arrow acted on, so showPanelFor can tell a new
            // selection from this one.
            targetView = selectedView;
            scrollToTop();
            textPanel.requestLayout();
            textPanel.postInvalidate();

            if (textEditLayout.getVisibility() == View.VISIBLE) {
                hideTextPanel();
            } else {
                showTextPanel();
            }
        } else if (id == R.id.btn_up_down) {

            targetView = selectedView;
            scrollToTop();
            stickerPanel.requestLayout();
            stickerPanel.postInvalidate();

            if (seekBarContainer.getVisibility() == View.VISIBLE) {
                hideStickerPanel();
            } else {
                showStickerPanel();
            }
        } else if (id == R.id.btn_Up) {

            if (seekBarHandle.getVisibility() == View.VISIBLE) {
                hideSeekbarPanel();
            } else {
                showSeekbarPanel();
            }

        } else if (id == R.id.btn_bck) {
            resetCanvas("remove");
            onBackPressed();
        } else if (id == R.id.btn_bck1) {
            scrollContainer.smoothScrollTo(0, pendingAction);
        } else if (id == R.id.btn_textlib_dec) {
            mainSeekBar.setProgress(mainSeekBar.getProgress() - 2);
        } else if (id == R.id.btn_textlib_inc) {
            mainSeekBar.setProgress(mainSeekBar.getProgress() + 2);
        } else if (id == R.id.lay_colorOpacity) {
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
            frameTab.setBackgroundResource(R.drawable.trans);
            artTabLayout.setBackgroundResource(R.drawable.trans);
            textTab.setBackgroundResource(R.drawable.trans);
            bgTabLayout.setBackgroundResource(R.drawable.trans);
            updateToolbarIconTint(0);
            if (extraBitmapA == null && sharedBitmap == null) {
                Toast.makeText(this, getResources().getString(R.string.add_phpto), Toast.LENGTH_SHORT).show();
            } else {
                startActivityForResult(new Intent(this, PhotoEditor.class), 4444);
            }
        } else if (id == R.id.lay_freeStyle) {
            // Keep the current photo as the base of the free-style design
            if (currentMode != null && !currentMode.equals("")) {
                backgroundPath = currentMode;
                filterStrength = currentIndex;
            } else if (selectedIndex != -1 && !pathCache.get(selectedIndex).equals("")) {
                backgroundPath = pathCache.get(selectedIndex);
                filterStrength = effectProgressMap.get(selectedIndex).intValue();
            }
            styleName = "FREE_STYLE";
            extraBitmapA = null;
            currentMode = null;
            currentIndex = 0;
            currentEffect = null;
            if (filterAdapter != null) {
                filterAdapter.setSticker("");
            }
            designAdapter.setSelected(-1);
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
            camGalTab.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_normal));
            colorTab.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_normal));
            textureTab.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_normal));
            bgTab.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_selected));
            colorListContainer.setVisibility(View.GONE);
            textureContainer.setVisibility(View.GONE);
            bgListContainer.setVisibility(View.VISIBLE);
            camGalContainer.setVisibility(View.GONE);
        } else if (id == R.id.tabcamgal) {
            camGalTab.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_selected));
            colorTab.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_normal));
            textureTab.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_normal));
            bgTab.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_normal));
            colorListContainer.setVisibility(View.GONE);
            textureContainer.setVisibility(View.GONE);
            bgListContainer.setVisibility(View.GONE);
            camGalContainer.setVisibility(View.VISIBLE);
        } else if (id == R.id.tabcolor) {
            camGalTab.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_normal));
            colorTab.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_selected));
            textureTab.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_normal));
            bgTab.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_normal));
            colorListContainer.setVisibility(View.VISIBLE);
            textureContainer.setVisibility(View.GONE);
            bgListContainer.setVisibility(View.GONE);
            camGalContainer.setVisibility(View.GONE);
        } else if (id == R.id.tabtexture) {
            camGalTab.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_normal));
            colorTab.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_normal));
            textureTab.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_selected));
            bgTab.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_normal));
            colorListContainer.setVisibility(View.GONE);
            textureContainer.setVisibility(View.VISIBLE);
            bgListContainer.setVisibility(View.GONE);
            camGalContainer.setVisibility(View.GONE);
        }

    }

    /**
    * CreatePictureActivity
    * <p>
    * The main editor screen.
    * <p>
    */
    @SuppressWarnings("SpellCheckingInspection")

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_create_picture);
        getSupportActionBar().hide();
        android.util.DisplayMetrics displayMetrics = new android.util.DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The target height is the screen height less 100dp. On a 1080x2340 screen where 100dp is
        // 300px, pictures are limited to 1080x2040.
        screenWidth = displayMetrics.widthPixels;
        targetHeight = displayMetrics.heightPixels - DisplayUtils.dpToPx(this, 100.0F);
        bindViews();

        if (getApplication() instanceof BabyPicApplication) {
            app = (BabyPicApplication) getApplication();
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        bottomPanel = (RelativeLayout) findViewById(R.id.watermark);

        BabyPicApplication application = app;
        if (application != null && application.isPremium()) {
            hideOverlay();
        }
        prefEditor = preferences.edit();
        headerTypeface = FontUtils.getBoldTypeface(this);
        bodyTypeface = FontUtils.getRegularTypeface(this);
        slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        // Replaces the slide-down animation from bindViews; hide methods and applyBackground use
        // this one from now on.
        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_anim1);
        scrollContainer = (ScrollView) findViewById(R.id.lay_scroll);
        // Consuming every touch stops the user from scrolling the canvas; only the code scrolls
        // it.
        scrollContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        RelativeLayout.LayoutParams params =new  RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        scrollContainer.setLayoutParams(params);
        scrollContainer.postInvalidate();
        scrollContainer.requestLayout();
        bgContainer = (RelativeLayout) findViewById(R.id.lay_backgrounds);
        backgroundLayout = (RelativeLayout) findViewById(R.id.lay_template);

        templateContainer = (RelativeLayout) findViewById(R.id.template_Container);
        backgroundSection = (RelativeLayout) findViewById(R.id.bg_Container);

        RelativeLayout bottomLayout = (RelativeLayout) findViewById(R.id.lay_editBottom);
       bottomLayout.setOnClickListener(this);
        frameTab = (RelativeLayout) findViewById(R.id.lay_frame);
        frameTab.setOnClickListener(this);
        artTabLayout = (RelativeLayout) findViewById(R.id.lay_art);
        artTabLayout.setOnClickListener(this);
        textTab = (RelativeLayout) findViewById(R.id.lay_text);
        textTab.setOnClickListener(this);
        bgTabLayout = (RelativeLayout) findViewById(R.id.lay_bg);
        bgTabLayout.setOnClickListener(this);
    camGalTab= (RelativeLayout) findViewById(R.id.tabcamgal);
        colorTab  = (RelativeLayout) findViewById(R.id.tabcolor);
        textureTab  = (RelativeLayout) findViewById(R.id.tabtexture);
        bgTab  = (RelativeLayout) findViewById(R.id.tabbg);
        colorListContainer  = (RelativeLayout) findViewById(R.id.color_list_container);
        textureContainer  = (RelativeLayout) findViewById(R.id.texture_list_container);
        bgListContainer  = (RelativeLayout) findViewById(R.id.bg_list_container);
        camGalContainer  = (RelativeLayout) findViewById(R.id.camgal_container);
        colorAdapter = new ColorSelector(this, colorStrings);
        colorRecycler = (RecyclerView) findViewById(R.id.color_listview);
        final LinearLayoutManager layoutManager1 = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        colorRecycler.setLayoutManager(layoutManager1);
        colorRecycler.setHasFixedSize(true);
        colorRecycler.setAdapter(colorAdapter);

        RecyclerTouchListener colorTouchListener = new RecyclerTouchListener(this, new RecyclerTouchListener.ItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Tapping a colour deselects the slot, makes that colour the background and clears
                // the other two lists.
                resetCanvas("remove");
                int color = Color.parseColor(colorStrings[position]);

                applyBackgroundColor2(color);

                textureAdapter.setSelectedItem("");
                backgroundAdapter.setSelectedItem("");
            }

        });
        colorRecycler.addOnItemTouchListener(colorTouchListener);
        filterRecycler = (RecyclerView) findViewById(R.id.effect_recylr);
        final LinearLayoutManager layoutManager2 = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        filterRecycler.setLayoutManager(layoutManager2);
        filterRecycler.setHasFixedSize(true);

        RecyclerTouchListener filterTouchListener = new RecyclerTouchListener(this, new RecyclerTouchListener.ItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Position 0 removes the applied filter
                if (position == 0) {
                    gpuFilter = null;
                    currentEffect = null;
                    filterAdapter.setSticker("");
                    effectSeekBar.setVisibility(View.GONE);
                    if (styleName.equals("FREE_STYLE")) {
                        backgroundPath = "";
                        filterStrength = 0;
                        currentBitmap = BitmapHelper.resizeBitmap(sharedBitmap, (int) screenWidth, (int)targetHeight);
                        previewImage.setImageBitmap(currentBitmap);
                        previewImage2.setImageBitmap(BitmapEffects.applyBlend(CreatePictureActivity.this, currentBitmap, blendHeight));
                    } else {
                        backImageView.setImageBitmap(extraBitmapA);
                        pathCache.put(selectedIndex, "");
                        effectProgressMap.put(selectedIndex, 0);
                    }
                } else {
                    gpuFilter = new GPUImage(CreatePictureActivity.this);

                    if (styleName.equals("FREE_STYLE")) {
                        try {
                            backgroundPath = filterNames[position];
                            // Free-style strengths are 25 for HUE at position 2, 0 for PIXELATION
                            // at position 3 and 50 for the rest. Slots use 25 for HUE and 50 for
                            // every other filter.
                            filterStrength = ((position == 2) ? 25 : (position == 3) ? 0 : 50);

                            filterAdapter.setSticker(backgroundPath);

                            currentBitmap = applyGpuFilter(backgroundPath, filterStrength, sharedBitmap, gpuFilter);

                            previewImage.setImageBitmap(currentBitmap);
                            previewImage2.setImageBitmap(BitmapEffects.applyBlend(CreatePictureActivity.this, currentBitmap, blendHeight));

                            applyFilter(FilterHelper.createFilter(CreatePictureActivity.this, FilterHelper.FilterType.valueOf(filterNames[position])), filterStrength);
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                        }
                    } else {

                        // A slot filter needs a selected slot with a photo; otherwise the tap does
                        // nothing.
                        if (extraBitmapA != null) {
                            try {
                                currentMode = filterNames[position];

                                currentIndex = ((position == 2) ? 25 : 50);

                                // The filter name and strength are stored per slot under
                                // selectedIndex, so each photo slot keeps its own filter.
                                pathCache.put(selectedIndex, currentMode);
                                effectProgressMap.put(selectedIndex, currentIndex);

                                filterAdapter.setSticker( currentMode);

                                Bitmap filtered = applyGpuFilter(currentMode, currentIndex, extraBitmapA, gpuFilter);

                                backImageView.setImageBitmap(filtered);

                                applyFilter(FilterHelper.createFilter(CreatePictureActivity.this, FilterHelper.FilterType.valueOf(filterNames[position])), currentIndex);
                            } catch (Exception | Error e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }

        });
        filterRecycler.addOnItemTouchListener(filterTouchListener);

        textureAdapter = new FrameLoader(this, FontUtils.textureNames, app);
        textureRecycler = (RecyclerView) findViewById(R.id.texture_listview);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        textureRecycler.setLayoutManager(layoutManager);
        textureRecycler.setHasFixedSize(true);
        textureRecycler.setAdapter(textureAdapter);

        RecyclerTouchListener textureTouchListener = new RecyclerTouchListener(this, new RecyclerTouchListener.ItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Textures from position 10 on need premium. The position is kept, and
                // applyDefaultTexture loads it once the premium screen allows it.
                if (position > 9 && (app == null || !app.isPremium())) {
                    frameIndex = position;
                    Intent destinationIntent = new Intent(CreatePictureActivity.this, PremiumActivity.class);
                    // Add parameters to indicate we're asking for reward video
                    destinationIntent.putExtra("showRewardVideoDialog", true);
                    destinationIntent.putExtra("rewardVideoDialogType", PremiumActivity.RewardVideoDialogType.TEXTURE);
                    startActivityForResult(destinationIntent, REQUEST_PREMIUM);
                } else {
                    resetCanvas("remove");

                    currentTexturePath = FontUtils.textureNames[position];
                    cropState = 3;

                    texturePath = FontUtils.textureNames[position];
                    colorAdapter.setSelectedItem("");
                    backgroundAdapter.setSelectedItem("");
                    BackgroundLoadTask asyncTask = new BackgroundLoadTask(FontUtils.textureNames[position], "texture", 0);
                    asyncTask.execute("");
                }

            }

        });
        textureRecycler.addOnItemTouchListener(textureTouchListener);

        backgroundAdapter = new FrameLoader(this, FontUtils.backgroundNames, app);
        backgroundList = (RecyclerView) findViewById(R.id.bg_listview);
        final LinearLayoutManager layoutManager3 = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        backgroundList.setLayoutManager(layoutManager3);
        backgroundList.setHasFixedSize(true);
        backgroundList.setAdapter(backgroundAdapter);

        RecyclerTouchListener backgroundTouchListener = new RecyclerTouchListener(this, new RecyclerTouchListener.ItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Background images from position 10 on need premium. The position is kept in
                // backgroundIndex2 for applyDefaultBackground.
                if (position > 9 && (app == null || !app.isPremium())) {
                    backgroundIndex2 = position;
                    Intent destinationIntent = new Intent(CreatePictureActivity.this, PremiumActivity.class);
                    // Add parameters to indicate we're asking for reward video
                    destinationIntent.putExtra("showRewardVideoDialog", true);
                    destinationIntent.putExtra("rewardVideoDialogType", PremiumActivity.RewardVideoDialogType.BACKGROUND);
                    startActivityForResult(destinationIntent, REQUEST_PREMIUM);
                } else {
                    resetCanvas("remove");
                    currentTexturePath = FontUtils.backgroundNames[position];

                    cropState = 4;
                    colorAdapter.setSelectedItem("");
                    textureAdapter.setSelectedItem("");

                    BackgroundLoadTask asyncTask = new BackgroundLoadTask(FontUtils.backgroundNames[position], "bg", 0);
                    asyncTask.execute("");
                }

            }

        });
        backgroundList.addOnItemTouchListener(backgroundTouchListener);

        // Initialize UI Elements
        doneButton = (Button) findViewById(R.id.btn_done);
        doneButton.setOnClickListener(this);
        previewImage = (ImageView) findViewById(R.id.frame);
        previewImage2 = (ImageView) findViewById(R.id.frame_blur);
        titleText = (TextView) findViewById(R.id.txtheader);
        titleText.setTypeface(headerTypeface);

        ((TextView) findViewById(R.id.txt1)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.txt2)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.txt3)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.txt4)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.txt5)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.txt6)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.txt7)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.txt8)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.txt9)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.txt10)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.txt11)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.txt12)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.txt13)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.txt14)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.txt15)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.txt16)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.txt17)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.txt18)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.txt19)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.txt20)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.txt21)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.txt22)).setTypeface(bodyTypeface);
        setupTabs();
        Bundle extras1 = getIntent().getExtras();
        if (extras1 != null) {
            // "ratio" is "width:height"; "16:9" gives ratioWidth 16 and ratioHeight 9, and ""
            // keeps 3:4.
            imageUris = extras1.getParcelableArrayList("arrayListUri");
           lastAction = getIntent().getExtras().getString("ratio");
            if (!lastAction.equals("")) {
                String[] fileName = lastAction.split(":");
                ratioWidth = Integer.parseInt(fileName[0]);
                ratioHeight = Integer.parseInt(fileName[1]);
            }

        }

        categoryName = getIntent().getStringExtra("categoryName");

        // The "freeStyle" category opens straight into free style without a design.
        if (categoryName.equals("freeStyle")) {
            styleName = "FREE_STYLE";
        }
        int index = getIntent().getIntExtra("positionTemp", 0);

        defaultTemplateIndex = getIntent().getIntExtra("template_id", 0);

        TemplateDatabase dbHelper = TemplateDatabase.getInstance(getApplicationContext());
        if (categoryName.equals("userTemplate")) {
            layerList = dbHelper.getTemplatesByCategory("USER");
        } else {
            // Templates are loaded for the number of photos passed in.
            layerList = dbHelper.loadTemplates("SHAPE", imageUris.size());
        }
        dbHelper.close();

        // The load runs after the canvas is laid out, since sizes and placement read the canvas
        // dimensions.
        canvasLayout.post(new Runnable() {
            @Override
            public void run() {
                progressDialog = new ProgressDialog(CreatePictureActivity.this);
                progressDialog.setMessage(getResources().getString(R.string.plzwait));
                progressDialog.setCancelable(false);
                progressDialog.show();
                new PhotoLoadTask().execute(new String[]{defaultTemplateIndex + ""});
            }
        });

         designAdapter = new DesignAdapter(CreatePictureActivity.this, layerList, categoryName, app);
        designRecycler = (RecyclerView) findViewById(R.id.design_recyclerview);
        final LinearLayoutManager layoutManager4 = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        designRecycler.setLayoutManager(layoutManager4);
        designRecycler.setHasFixedSize(true);
        designRecycler.setAdapter(designAdapter);
        int pos = index;
        // With a template id given, the list position is found by id; otherwise positionTemp is
        // used.
        if (defaultTemplateIndex != 0) {
            for (int k = 0; k < layerList.size(); k++) {

                if (layerList.get(k).getTemplateId() == defaultTemplateIndex) {
                    pos = k;
                    break;
                }

            }
        }
        if (categoryName.equals("freeStyle")) {
            designAdapter.setSelected(-1);
        } else {
            designAdapter.setSelected(pos);
        }
        RecyclerTouchListener templateListener = new RecyclerTouchListener(this, new RecyclerTouchListener.ItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Designs after position 14 need premium, except in the user category. The
                // position is kept in templateIndex for loadDesignAt.
                if (!categoryName.equals("userTemplate") && position > 14) {

                    if (app == null || !app.isPremium()) {
                        templateIndex = position;
                        Intent destinationIntent = new Intent(CreatePictureActivity.this, PremiumActivity.class);
                        destinationIntent.putExtra("showRewardVideoDialog", false);
                        destinationIntent.putExtra("rewardVideoDialogType", PremiumActivity.RewardVideoDialogType.DESIGNS);
                        startActivityForResult(destinationIntent, REQUEST_PREMIUM);
                    } else {
                        loadDesignAt(position);
                    }

                } else {
                    loadDesignAt(position);
                }

            }

        });
        designRecycler.addOnItemTouchListener(templateListener);
        designRecycler.scrollToPosition(pos);

        textLeftLayout = (LinearLayout) findViewById(R.id.lay_txtleft);
        textRightLayout = (LinearLayout) findViewById(R.id.lay_txtright);
        centerTextLayout = (LinearLayout) findViewById(R.id.lay_txtcenter);
        textLeftLayout.setOnClickListener(this);
        textRightLayout.setOnClickListener(this);
        centerTextLayout.setOnClickListener(this);

        int[] cols = new int[colorStrings.length];
        for (int j = 0; j < cols.length; j++) {
            cols[j] = Color.parseColor(colorStrings[j]);
        }
        textColorPicker.setColors(cols);
        stickerColorPicker.setColors(cols);
        shadowColorPicker.setColors(cols);
        bgColorPicker.setColors(cols);

        textColorPicker.setSelectedColor(textColor2);
        stickerColorPicker.setSelectedColor(stickerColor);
        // Entry 5 of the palette starts the shadow and background pickers.
        shadowColorPicker.setSelectedColor(cols[5]);
        bgColorPicker.setSelectedColor(cols[5]);
        int startColor = textColorPicker.getColor();
        int startColor2 = stickerColorPicker.getColor();
        int startColor3 = shadowColorPicker.getColor();
        int startColor4 = bgColorPicker.getColor();

        // Both the text and sticker starting colors go through setColorForSelected, in this order.
        // It colours whichever text or sticker is selected, so the sticker picker's color is the
        // last value applied.
        setColorForSelected(startColor);
        setColorForSelected(startColor2);
        setTextShadowColor(startColor3);
        setTextBgColor(startColor4);

        OnColorChangedListener colorListener = new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {

                setColorForSelected(color);

            }
        };

        OnColorChangedListener shadowColorListener = new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {

                setTextShadowColor(color);

            }
        };
        OnColorChangedListener textBgColorListener = new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {

                setTextBgColor(color);

            }
        };

        textColorPicker.setOnColorChangedListener(colorListener);

        // The sticker picker shares the text picker's listener, so both pickers drive
        // setColorForSelected, which colours the selected text or sticker.
        stickerColorPicker.setOnColorChangedListener(colorListener);
        shadowColorPicker.setOnColorChangedListener(shadowColorListener);
        bgColorPicker.setOnColorChangedListener(textBgColorListener);

        ImageButton dir1 = (ImageButton) findViewById(R.id.btnLeft);
        ImageButton dir2 = (ImageButton) findViewById(R.id.btnRight);
        ImageButton dir3 = (ImageButton) findViewById(R.id.btnUp);
        ImageButton dir4 = (ImageButton) findViewById(R.id.btnDown);

        ImageButton dir5 = (ImageButton) findViewById(R.id.btnLeftS);
        ImageButton dir6 = (ImageButton) findViewById(R.id.btnRightS);
        ImageButton dir7 = (ImageButton) findViewById(R.id.btnUpS);
        ImageButton dir8 = (ImageButton) findViewById(R.id.btnDownS);

        guidelineView = (GuidelineImageView) findViewById(R.id.guidelines);
        toolbarLayout = (RelativeLayout) findViewById(R.id.header);
        slideOutAnimation2 = AnimationUtils.loadAnimation(this, R.anim.slide_down);

        // nudgeInitialDelay and nudgeRepeatInterval are ints, so each listener gets the value they
        // hold at this moment. Later changes to these fields do not reach the listener.
        dir1.setOnTouchListener(new StickerSelectionListener(nudgeInitialDelay, nudgeRepeatInterval,guidelineView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                moveSelected("decX");
            }
        }));
        dir2.setOnTouchListener(new StickerSelectionListener(nudgeInitialDelay, nudgeRepeatInterval,guidelineView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveSelected("incrX");
            }
        }));
        dir3.setOnTouchListener(new StickerSelectionListener(nudgeInitialDelay, nudgeRepeatInterval,guidelineView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveSelected("decY");
            }
        }));
        dir4.setOnTouchListener(new StickerSelectionListener(nudgeInitialDelay, nudgeRepeatInterval, guidelineView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveSelected("incrY");
            }
        }));

        dir5.setOnTouchListener(new StickerSelectionListener(nudgeInitialDelay,nudgeRepeatInterval, guidelineView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveSelected("decX");
            }
        }));
        dir6.setOnTouchListener(new StickerSelectionListener(nudgeInitialDelay, nudgeRepeatInterval,guidelineView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveSelected("incrX");
            }
        }));
        dir7.setOnTouchListener(new StickerSelectionListener(nudgeInitialDelay,nudgeRepeatInterval, guidelineView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveSelected("decY");
            }
        }));
        dir8.setOnTouchListener(new StickerSelectionListener(nudgeInitialDelay, nudgeRepeatInterval, guidelineView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveSelected("incrY");
            }
        }));
        // Returning false lets the canvas click listener run as well.
        canvasLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showBackgroundPanel();

                }

                return false;
            }
        });

        // Puts a newly loaded photo into the selected slot and fits it to the slot's frame
        designLoadedCallback = new BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap path) {
                if (path != null) {
                    // The slot's tag is the key, so the photo, an empty filter and the current
                    // strength bar value are stored for that slot.
                    bitmapCache.put((Integer) backImageView.getTag(), path);
                    pathCache.put((Integer) backImageView.getTag(), filterNames[0]);
                    effectProgressMap.put((Integer) backImageView.getTag(), (int) effectSeekBar.getProgress());
                    extraBitmapA = null;
                    currentMode = null;
                    currentIndex = 0;
                    currentEffect=null;

                    if(filterAdapter!=null) {
                        filterAdapter.setSticker("");
                    }
                    // The placeholder's tint and offsets are cleared before the photo replaces it.
                    backImageView.setColorFilter(0);
                    backImageView.setTranslationX(0);
                    backImageView.setTranslationY(0);

                    backImageView.setImageBitmap(path);
                    backImageView.setOnClickListener(null);
                    backImageView.setOnTouchListener(new ColorPicker()
                            .setRotatable(true)
                            .setScalable(true)
                            .setSelectListener(gestureCallback)
                            .setGestureDetector(createGestureDetector())
                            .setDragListener(createDragListener()));
                    backImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

                    FrameLayout parent = (FrameLayout) backImageView.getParent();
                    int pw = parent.getWidth();
                    int ph = parent.getHeight();
                    float[] cmp = BitmapEffects.computeFit(CreatePictureActivity.this, path.getWidth(), path.getHeight(), pw, ph);
                    backImageView.getLayoutParams().width = (int) cmp[0];
                    backImageView.getLayoutParams().height = (int) cmp[1];
                    // The larger ratio makes the photo cover the slot: a 600x400 slot with a
                    // 600x300 fit scales by 400 / 300 = 1.33.
                    float scaleFactor = pw / cmp[0] > ph / cmp[1] ? pw / cmp[0] : ph / cmp[1];
                    backImageView.setX(pw / 2 - cmp[0] / 2f);
                    backImageView.setY(ph / 2 - cmp[1] / 2f);
                    backImageView.setPivotX(cmp[0] / 2f);
                    backImageView.setPivotY(cmp[1] / 2f);
                    backImageView.setScaleX(scaleFactor);
                    backImageView.setScaleY(scaleFactor);
                    resetCanvas("remove");
                } else {
                    // A photo that could not be loaded leaves the slot empty and explains why.
                    showExitDialog();

                }
            }
        };

        frameLoadedCallback = new BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap path) {
                if (path != null) {
                    // Photos smaller than both screen limits are resized to them before cropping;
                    // larger ones are passed as they are.
                    if (screenWidth > path.getWidth() && targetHeight > path.getHeight()) {
                        extraBitmapA = BitmapHelper.resizeBitmap(path, (int) screenWidth, (int) targetHeight);

                    } else {
                        extraBitmapA = path;
                    }

                    Intent destinationIntent = new Intent(CreatePictureActivity.this, CropActivity.class);
                    destinationIntent.putExtra("forRatioCrop", true);
                    destinationIntent.putExtra("ratio", lastAction);
                    startActivityForResult(destinationIntent, REQUEST_CROP);
                } else {
                    // In free style a missing photo is ignored.
                    if (!styleName.equals("FREE_STYLE"))
                        showExitDialog();

                }
            }
        };

        // A tap on the watermark bar closes any text or sticker panel and offers the premium
        // screen to remove it.
        bottomPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerPanel.getVisibility() == View.VISIBLE || textPanel.getVisibility() == View.VISIBLE) {

                    frameTab.setBackgroundResource(R.drawable.trans);
                    artTabLayout.setBackgroundResource(R.drawable.trans);
                    textTab.setBackgroundResource(R.drawable.trans);
                    bgTabLayout.setBackgroundResource(R.drawable.trans);
                    applyColorToSelected(0, "", 0);

                    hideTextPanel();
                   clearSelectionBorders();
                }
                Intent destinationIntent = new Intent(CreatePictureActivity.this, PremiumActivity.class);
                // Add parameters to indicate we're asking for reward video
                destinationIntent.putExtra("showRewardVideoDialog", true);
                destinationIntent.putExtra("rewardVideoDialogType", PremiumActivity.RewardVideoDialogType.WATERMARK);
                startActivityForResult(destinationIntent, REQUEST_PREMIUM);
            }
        });
        ((RelativeLayout) findViewById(R.id.header)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerPanel.getVisibility() == View.VISIBLE|| textPanel.getVisibility() == View.VISIBLE) {

                    frameTab.setBackgroundResource(R.drawable.trans);
                    artTabLayout.setBackgroundResource(R.drawable.trans);
                    textTab.setBackgroundResource(R.drawable.trans);
                    bgTabLayout.setBackgroundResource(R.drawable.trans);
                    applyColorToSelected(0, "", 0);

                    hideTextPanel();
                    clearSelectionBorders();
                }
               resetCanvas("remove");
            }
        });
    }

    /**
    * Editor screen: stickers (ImageStickerView) and text overlays (BorderedOverlayView) are children
    * of backdropLayout, and a child counts as selected while its border is visible. Most seek bars act on
    * every selected child, so with nothing selected they only store their value.
    */

    @Override
    public void onDelete() {
        controlsButtonOne.setBackgroundResource(R.drawable.textlib_decdwn);
        controlsButtonTwo.setBackgroundResource(R.drawable.textlib_decdwn);
        seekBarContainer.setVisibility(View.VISIBLE);
        textEditLayout.setVisibility(View.VISIBLE);
        resetCanvas("remove");
        if (textPanel.getVisibility() == View.VISIBLE) {
            textPanel.startAnimation(slideOutAnimation2);
            textPanel.setVisibility(View.GONE);
            textTab.setBackgroundResource(R.drawable.trans);
            updateToolbarIconTint(0);
        }

        if (stickerPanel.getVisibility() == View.VISIBLE) {
            stickerPanel.startAnimation(slideOutAnimation2);
            stickerPanel.setVisibility(View.GONE);
            artTabLayout.setBackgroundResource(R.drawable.trans);
            updateToolbarIconTint(0);
        }

        guidelineView.setVisibility(View.GONE);
    }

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
        backdropLayout = null;
        backgroundSection = null;
        templateContainer = null;
        backgroundLayout = null;
        bgContainer = null;
        camGalTab = null;
        colorTab = null;
        textureTab = null;
        bgTab = null;
        colorListContainer = null;
        textureContainer = null;
        bgListContainer = null;
        camGalContainer = null;
        previewImage = null;
        previewImage2 = null;
        backImageView = null;
        designRecycler = null;
        designAdapter = null;
        mainSeekBar = null;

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

        slideUpAnimation = null;
        slideOutAnimation = null;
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
        textLeftLayout = null;
        textRightLayout = null;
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
        frameTab = null;
        textTab = null;
        stickerPanel2 = null;
        artTabLayout = null;
        bgTabLayout = null;
        fragmentLayout = null;
        slideInAnimation = null;
        slideOutAnimation2 = null;
        slideDownUpAnimation = null;
        alphaSeekBar = null;
        shadowSeekBar = null;
        textureSeekBar = null;
        blurSeekBar = null;
        shadowSeekBar2 = null;
        bgAlphaSeekBar = null;
        scrollContainer = null;
        seekBarContainer = null;
        textEditLayout = null;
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
        textureAdapter = null;
        backgroundAdapter = null;
        progressDialog = null;

        FontUtils.release();
    }

    @Override
    public void onDoubleTap() {
        try {
            openTextEditor();
        } catch (Exception e) {
            e.printStackTrace();
            showBackgroundPanel();
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        try {
            if (dragEvent.getAction() == DragEvent.ACTION_DROP) {
                View draggedView = (View) dragEvent.getLocalState();
                ViewGroup srcContainer = (ViewGroup) draggedView.getParent();
                ComponentLayout dragLayout = (ComponentLayout) view;

                // Swap the dragged view with the drop target's child.
                if (srcContainer != dragLayout) {
                    srcContainer.removeView(draggedView);

                    View targetChild = dragLayout.getChildAt(0);

                    float angleA = targetChild.getRotation();
                    float angleD = draggedView.getRotation();

                    // The target's photo is removed before the dragged one is added, since each
                    // slot holds one view.
                    dragLayout.removeAllViews();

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

    @Override
    public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
        int seekId = sb.getId();

        if (seekId == R.id.alpha_seekBar) {
            int count = backdropLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = backdropLayout.getChildAt(i);
                if (child instanceof ImageStickerView) {
                    ImageStickerView sticker = (ImageStickerView) child;
                    if (sticker.getBorderVisbilty()) {
                        sticker.setAlphaProg(progress);
                    }
                }
            }
        } else if (seekId == R.id.efct_seek) {
            if (currentDesignTask != null) {
                currentDesignTask.adjust(progress);
            }
        } else if (seekId == R.id.hue_seekBar) {
            int count = backdropLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = backdropLayout.getChildAt(i);
                if (child instanceof ImageStickerView) {
                    ImageStickerView sticker = (ImageStickerView) child;
                    if (sticker.getBorderVisbilty()) {
                        // Moving the hue bar makes the sticker "colored" again, so drawSticker
                        // uses the hue instead of a flat colour.
                        sticker.setHueProg(progress);
                        sticker.setColorType("colored");
                    }
                }
            }
        } else if (seekId == R.id.seek) {
            pendingIndex = progress;
        } else if (seekId == R.id.seekBar2) {
            lastTextSize = progress;
            int count = backdropLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = backdropLayout.getChildAt(i);
                if (child instanceof BorderedOverlayView) {
                    BorderedOverlayView overlay = (BorderedOverlayView) child;
                    if (overlay.getBorderVisbilty()) {
                        overlay.setTextAlpha(progress);
                    }
                }
            }
        } else if (seekId == R.id.seekBar3) {
            int count = backdropLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = backdropLayout.getChildAt(i);
                if (child instanceof BorderedOverlayView) {
                    BorderedOverlayView overlay = (BorderedOverlayView) child;
                    if (overlay.getBorderVisbilty()) {
                        overlay.setBgAlpha(progress);
                        bgAlpha = progress;
                    }
                }
            }
        } else if (seekId == R.id.seekBar_shadow) {
            int count = backdropLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = backdropLayout.getChildAt(i);
                if (child instanceof BorderedOverlayView) {
                    BorderedOverlayView overlay = (BorderedOverlayView) child;
                    if (overlay.getBorderVisbilty()) {
                        overlay.setTextShadowProg(progress);
                        shadowProgress = progress;
                    }
                }
            }
        } else if (seekId == R.id.seek_blur) {
            alphaValue = progress;
            // At 0 the blurred copy keeps its previous alpha.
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

    @Override
    public void onStopTrackingTouch(SeekBar sb) {
        if (sb.getId() != R.id.efct_seek || gpuFilter == null) return;

        if (styleName.equals("FREE_STYLE")) {
            filterStrength = effectSeekBar.getProgress();
            currentBitmap = gpuFilter.getBitmapWithFilterApplied(sharedBitmap);
            previewImage.setImageBitmap(currentBitmap);

            Bitmap blurRegion = BitmapEffects.applyBlend(this, currentBitmap, blendHeight);
            previewImage2.setImageBitmap(blurRegion);
        } else if (extraBitmapA != null) {
            effectProgressMap.put(selectedIndex, effectSeekBar.getProgress());
            Bitmap filtered = gpuFilter.getBitmapWithFilterApplied(extraBitmapA);
            backImageView.setImageBitmap(filtered);
        }
    }

    @Override
    public void onTouchCallback(View view) {
        resetCanvas("");
        clearSelectionBorders();
        if (lastTextSize != 0) {
            mainSeekBar.setProgress(lastTextSize);
        }
        syncProgressFromSelection();
    }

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
     * Sets the main bar to the selected element's value: opacity for a sticker, text alpha for a
     * text. With several selected, the last in child order wins.
     */
    public void syncProgressFromSelection() {
        int count = backdropLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = backdropLayout.getChildAt(i);

            if (child instanceof ImageStickerView && ((ImageStickerView) child).getBorderVisbilty()) {
                mainSeekBar.setProgress(((ImageStickerView) child).getComponentInfo().getOpacity());
            } else if (child instanceof BorderedOverlayView) {
                BorderedOverlayView overlay = (BorderedOverlayView) child;
                if (overlay.getBorderVisbilty()) {
                    mainSeekBar.setProgress(overlay.getTextInfo().getTextAlpha());
                }
            }
        }
    }

    /**
     * Marks the panel tab with tabId as selected and the other four as normal.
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
     * Opens a colour dialog at the last background colour and makes the chosen colour the
     * background.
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
     * Scrolls the canvas up by a quarter of how far the rotated view reaches above the scroll
     * area, and grows the scroll area by the same amount. For example, an overlap of 200 at
     * scrollY 300 scrolls to 250. When the result would be below 0, the scroll area is reset to
     * wrap its content instead.
     */
    public void stickerRemoveScrollViewPosition(View targetView) {
        int[] position = new int[2];
        scrollContainer.getLocationOnScreen(position);
        float scrollViewTop = (float) position[1];

        float elemHeight = targetView.getHeight();
        float elemWidth = targetView.getWidth();
        float elemX = targetView.getX();
        float elemY = targetView.getY() + scrollViewTop - scrollOffset;

        float rotation = targetView instanceof ImageStickerView
                ? ((ImageStickerView) targetView).getRotation()
                : (targetView instanceof BorderedOverlayView
                        ? ((BorderedOverlayView) targetView).getRotation()
                        : ((ImageView) targetView).getRotation());

        Matrix matrix = new Matrix();
        RectF bounds = new RectF(elemX, elemY, elemX + elemWidth, elemY + elemHeight);
        float pivotX = elemX + elemWidth / 2.0f;
        float pivotY = elemY + elemHeight / 2.0f;
        matrix.postRotate(rotation, pivotX, pivotY);
        matrix.mapRect(bounds);

        float rotatedTop = Math.min(bounds.top, bounds.bottom);
        if (scrollViewTop > rotatedTop) {
            int overlap = (int) (scrollViewTop - rotatedTop);
            try {
                float currentScrollY = scrollContainer.getScrollY();
                if (currentScrollY > 0.0f) {
                    int adjustment = overlap / 4;
                    float targetScrollY = currentScrollY - adjustment;

                    if (targetScrollY < 0.0f) {
                        scrollOffset = 0;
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
     * checked against seekBarContainer, everything else against textEditLayout.
     */
    public void stickerScrollView(View targetView) {
        if (targetView == null) {
            return;
        }

        // Screen positions are used so the view, the spacer and the panel can be compared
        // directly.
        int[] scrollPos = new int[2];
        scrollContainer.getLocationOnScreen(scrollPos);
        int scrollTop = scrollPos[1];

        int[] topSpacerPos = new int[2];
        topSpacer.getLocationOnScreen(topSpacerPos);
        int topSpacerY = topSpacerPos[1];

        float elemWidth = targetView.getWidth();
        float elemHeight = targetView.getHeight();
        float elemX = targetView.getX();
        // The view's y is turned into a screen y: the scroll area's top, plus the spacer above the
        // canvas, minus the current scroll.
        float elemY = targetView.getY() + scrollTop + bottomSpacer.getHeight() - scrollContainer.getScrollY();

        float rotation = targetView.getRotation();
        Matrix matrix = new Matrix();
        RectF bounds = new RectF(elemX, elemY, elemX + elemWidth, elemY + elemHeight);
        float pivotX = elemX + elemWidth / 2.0f;
        float pivotY = elemY + elemHeight / 2.0f;
        matrix.postRotate(rotation, pivotX, pivotY);
        // The box is rotated about its centre, so a turned element is checked by its real top and
        // bottom.
        matrix.mapRect(bounds);

        int rotatedBottom = (int) Math.max(bounds.top, bounds.bottom);

        int[] panelPos = new int[2];
        if (targetView instanceof ImageStickerView) {
            seekBarContainer.getLocationOnScreen(panelPos);
        } else {
            textEditLayout.getLocationOnScreen(panelPos);
        }
        int panelTop = panelPos[1];

        int rotatedTop = (int) Math.min(bounds.top, bounds.bottom);
        int topThreshold = topSpacerY - toolbarLayout.getHeight();

        // When the element both reaches under the panel and above the scroll area, no scroll can
        // help, so nothing moves.
        boolean isInDangerZone = rotatedBottom > panelTop && topSpacerY >= panelTop;
        boolean isAboveScrollView = rotatedTop < scrollTop && topThreshold <= scrollTop;

        if (isInDangerZone && isAboveScrollView) {
            return;
        }

        // Scroll down so the view is not hidden behind the bottom panel.
        if (isInDangerZone && !isTouchMoving) {
            // Scrolls down by the overlap, capped so the spacer's top does not rise above the
            // panel. For example, bottom 1500 and panel 1300 give 200, but a spacer at 1400 caps
            // it at 100.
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
            // Scrolls up by how far the element is cut off, capped at the room between the toolbar
            // and the scroll area's top.
            int minimumVisibleDiff = scrollTop - topThreshold;
            int rawDiff = scrollTop - rotatedTop;

            if (rawDiff > minimumVisibleDiff) {
                rawDiff = minimumVisibleDiff;
            }
            scrollContainer.smoothScrollTo(0, scrollContainer.getScrollY() - rawDiff);
        }
    }

    /**
     * Builds the gesture detector for slot photos; a double tap asks for a new photo for the slot
     * last touched.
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

    /**
    * Picture editor screen: photo layers, background images, textures,
    * solid colors and filters.
    */

    /**
     * Creates the touch callback that starts dragging a photo view, selects it
     * and opens the filter panel for it.
     */
    private ColorPicker.OnViewTouchCallback createDragListener() {
        return new ColorPicker.OnViewTouchCallback() {
            @Override
            public void onDragStart(View view, MotionEvent me) {
                // The parent must not take the gesture, or the drag would stop at the first move.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                try {
                    if (me.getPointerCount() == 1) {
                        int[] loc = new int[2];
                        canvasLayout.getLocationOnScreen(loc);
                        int x = (int) ((me.getRawX() - loc[0]));
                        int y = (int) ((me.getRawY() - loc[1]));
                        // The touch is turned into canvas pixels and checked against the canvas
                        // size before currentBitmap is read at that point.
                        if (x >= 0 && y >= 0 && x <= canvasWidth && y <= canvasHeight) {
                            int pixel = currentBitmap.getPixel(x, y);
                            // The design has its slot areas cut out (transparent): only a touch
                            // there lies on the photo, while the design covers the rest of the slot.
                            if (pixel == Color.TRANSPARENT) {
                                view.startDrag(null, new View.DragShadowBuilder(view), view, 0);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onSelect(View v, MotionEvent event) {
                resetCanvas("remove");
                if (backgroundLayout.getVisibility() == View.VISIBLE) {
                    backgroundLayout.startAnimation(slideOutAnimation2);
                    backgroundLayout.setVisibility(View.GONE);
                }
                if (bgContainer.getVisibility() == View.VISIBLE) {
                    bgContainer.startAnimation(slideOutAnimation2);
                    bgContainer.setVisibility(View.GONE);
                }
                if (v instanceof ImageView) {
                    backImageView = (ImageView) v;
                    int tag = (int) backImageView.getTag();
                    selectedIndex = tag;

                    extraBitmapA = bitmapCache.get(tag);
                    currentMode = pathCache.get(tag);
                    currentIndex = effectProgressMap.get(tag);
                    frameTab.setBackgroundResource(R.drawable.trans);
                    artTabLayout.setBackgroundResource(R.drawable.trans);
                    textTab.setBackgroundResource(R.drawable.trans);
                    bgTabLayout.setBackgroundResource(R.drawable.trans);
                    updateToolbarIconTint(0);

                    if ((stickerPanel.getVisibility() == View.VISIBLE) || (textPanel.getVisibility() == View.VISIBLE)) {
                        scrollToTop();
                        clearSelectionBorders();
                    }
                    ((ComponentLayout) v.getParent()).drawEnabled = true;
                    ((ComponentLayout) v.getParent()).invalidate();
                    Log.e("seek value 2", "" + String.valueOf(effectProgressMap.get(tag)));
                }
                return false;
            }

            @Override
            public void onRelease(View view, MotionEvent event) {
                if (extraBitmapA != null) {
                    if (colorPanel.getVisibility() == View.VISIBLE) {
                        colorPanel.startAnimation(slideOutAnimation2);
                        colorPanel.setVisibility(View.GONE);
                    }

                    if (backgroundPanelLayout.getVisibility() == View.GONE) {
                        backgroundPanelLayout.setVisibility(View.VISIBLE);
                        backgroundPanelLayout.startAnimation(slideInAnimation);
                        filterAdapter = new StickerSelector(CreatePictureActivity.this, filterNames);
                        filterRecycler.setAdapter(filterAdapter);
                        filterAdapter.setSticker(currentMode);
                    }
                    if (!currentMode.equals("")) {
                        if (currentIndex != 0) {
                            effectSeekBar.setVisibility(View.VISIBLE);
                            effectSeekBar.setProgress(currentIndex);
                        } else {
                            effectSeekBar.setVisibility(View.GONE);
                        }
                        gpuFilter = new GPUImage(CreatePictureActivity.this);
                        applyFilter(FilterHelper.createFilter(CreatePictureActivity.this, FilterHelper.FilterType.valueOf(currentMode)), currentIndex);
                    }

                }
            }

        };
    }

    /**
     * Closes the filter panel without animation.
     */
    private void hideOptionsLayout() {
        backgroundPanelLayout.setVisibility(View.GONE);
    }

    private void scrollToTop() {
        scrollContainer.smoothScrollTo(0, 0);
    }

    /**
     * Adds the sticker only when the selection was confirmed.
     */
    private void handleSelection(String name, String category, boolean confirmed) {
        if (confirmed) {
            addStickerComponent(name, category);
        }
    }

    /**
     * Loads a background image, texture or solid color into the current layer
     * off the UI thread and then resizes the canvas to the result.
     */
    public class BackgroundLoadTask extends AsyncTask<String, Void, String> {
        /**
         * Its own progress dialog, separate from the shared one, so a background change does not
         * dismiss a design load.
         */
        private ProgressDialog progressDialog;
        Bitmap resultBitmap = null;
        String resourceName, type;
        int colorValue;

        public BackgroundLoadTask(String assetName, String mode, int selectedColor) {
            this.resourceName = assetName;
            this.type = mode;
            this.colorValue = selectedColor;
        }

        @Override
        protected String doInBackground(String... params) {
            if (type.equals("bg")) {
                texturePath = "";
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                byte[] data = JniUtils.decryptResourceJNI(CreatePictureActivity.this, resourceName);
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // Sampling aims at the smaller screen limit; the image is cut to the ratio and
                // fitted to the screen after decoding.
                int targetSize = (int) (screenWidth < targetHeight ? screenWidth : targetHeight);
                opts.inSampleSize = BitmapHelper.calculateInSampleSize(options.outWidth, options.outHeight, targetSize);
                options.inJustDecodeBounds = false;
                opts.inScaled = false;
                backgroundBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                backgroundBitmap = BitmapEffects.cropToRatio(backgroundBitmap, ratioWidth, ratioHeight);
                backgroundBitmap = BitmapHelper.resizeBitmap(backgroundBitmap, (int) screenWidth, (int) targetHeight);
                // Background mode 1 mirrors the image and sizes it to the design's stored size.
                if (currentLayer.getBackgroundMode() == 1) {
                    backgroundBitmap = BitmapEffects.flipBitmap(backgroundBitmap);
                    backgroundBitmap = BitmapHelper.resizeBitmap(backgroundBitmap, currentLayer.getWidth(), currentLayer.getHeight());
                }
                currentBitmap = renderWithComponents(backgroundBitmap, currentLayer.getTemplateId(), false);
            } else if (type.equals("texture")) {
                // The texture is tiled over the current canvas size, with the tile size taken from
                // the texture bar.
                currentBitmap = BitmapEffects.createTextureBitmap(CreatePictureActivity.this, resourceName, currentBitmap.getWidth(), currentBitmap.getHeight(), textureSeekBar);
                currentBitmap = renderWithComponents(currentBitmap, currentLayer.getTemplateId(), false);
            } else if (type.equals("color")) {
                Bitmap colorBitmap = BitmapHelper.createColorBitmap(colorValue, currentBitmap.getWidth(), currentBitmap.getHeight());
                if (currentLayer.getBackgroundMode() == 1) {
                    colorBitmap = BitmapEffects.flipBitmap(colorBitmap);
                }
                currentBitmap = renderWithComponents(colorBitmap, currentLayer.getTemplateId(), false);
                // A colour background is fitted to the screen after the design is drawn on it.
                if (currentBitmap != null) {
                    currentBitmap = BitmapHelper.resizeBitmap(currentBitmap, (int) screenWidth, (int) targetHeight);
                }
            }
            if (currentBitmap != null) {
                resultBitmap = BitmapEffects.applyBlend(CreatePictureActivity.this, currentBitmap, blendHeight);
            }
            // The result is not read; onPostExecute checks currentBitmap instead.
            return "yes";
        }

        @Override
        protected void onPostExecute(String s) {
            progressDialog.dismiss();
            // The texture tools are shown only for a texture background.
            if (type.equals("bg")) {
                handleTailsLayout.setVisibility(View.GONE);
            } else if (type.equals("texture")) {
                handleTailsLayout.setVisibility(View.VISIBLE);
            }
            if (currentBitmap != null) {
                previewImage.setImageBitmap(currentBitmap);

                if (resultBitmap != null) {
                    previewImage2.setImageBitmap(resultBitmap);
                }

                canvasLayout.getLayoutParams().height = currentBitmap.getHeight();
                canvasLayout.getLayoutParams().width = currentBitmap.getWidth();

                canvasLayout.postInvalidate();
                canvasLayout.requestLayout();

                // The spacers are sized after the canvas has its new height, as in
                // setupCanvasSize.
                canvasLayout.post(new Runnable() {
                                      @Override
                                      public void run() {
                                          topSpacer.getLayoutParams().height = canvasArea.getHeight();
                                          topSpacer.requestLayout();
                                          topSpacer.postInvalidate();

                                          bottomSpacer.getLayoutParams().height = (canvasArea.getHeight() - currentBitmap.getHeight()) / 2;
                                          bottomSpacer.requestLayout();
                                          bottomSpacer.postInvalidate();
                                      }
                                  }
                );
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(CreatePictureActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.plzwait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    public void onCenterX(View v) {
        guidelineView.showGuidelines(true, false);
    }

    @Override
    public void onCenterY(View v) {
        guidelineView.showGuidelines(false, true);
    }

    @Override
    public void onCenterXY(View v) {
        guidelineView.showGuidelines(true, true);
    }

    @Override
    public void onOtherXY(View v) {
        guidelineView.showGuidelines(false, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRotateDown(View v) {
        selectView(v, "viewboder");
    }

    @Override
    public void onRotateMove(View v) {
        onTouchMove(v);
    }

    @Override
    public void onRotateUp(View v) {
        onTouchUp(v);
    }

    @Override
    public void onScaleDown(View v) {
        selectView(v, "viewboder");
    }

    @Override
    public void onScaleMove(View v) {
        onTouchMove(v);
    }

    @Override
    public void onScaleUp(View v) {
        onTouchUp(v);
    }

    @Override
    public void onTouchUpCallback(View v) {

    }

    // Handles image loading, decoding and integration in background
    private class PhotoLoadTask extends AsyncTask<String, String, Boolean>
    {
        /**
         * The loaded design, or null for a photo-only load or a design no longer stored.
         */
        OverlayLayer layer = null;
        Bitmap bitmap = null;
        int recordId = 0;

        @Override
        protected Boolean doInBackground(String... strings)
        {
            try
            {
                recordId = Integer.parseInt(strings[0]);

                if (recordId != 0)
                {
                    TemplateDatabase db = TemplateDatabase.getInstance(CreatePictureActivity.this);
                    layer = db.getLayerById(recordId);
                    db.close();

                    currentLayer = layer;
                    // The design's blur strength for the blurred copy, applied in onPostExecute.
                    alphaValue = layer.getOpacity();

                    if (!layer.getCategory().equals("USER"))
                    {
                        // This snapshot has to run before the caches are cleared below. Entry i
                        // takes the i-th id in componentIds.
                        
                        if (bitmapCache.size() != 0)
                        {
                            for (int i = 0; i < componentIds.size(); i++)
                            {
                                if (componentIds.size() != 0)
                                {
                                    effectBitmapCache.put(i, bitmapCache.get(componentIds.get(i)));
                                    sortedNames.put(i, pathCache.get(componentIds.get(i)));
                                    sortedIds.put(i, effectProgressMap.get(componentIds.get(i)));
                                } else
                                {
                                    effectBitmapCache.put(i, bitmapCache.get(0));
                                    sortedNames.put(i, pathCache.get(0));
                                    sortedIds.put(i, effectProgressMap.get(0));
                                }
                            }
                        } else
                        {
                            // Without slot photos, the free-style filter is carried to the next
                            // design's first slot instead.
                            if (!backgroundPath.equals(""))
                            {
                                pendingTag = backgroundPath;
                                backgroundIndex = filterStrength;
                            }
                        }
                    }

                    // The slot maps are cleared before placeComponent fills them for the new
                    // design.
                    bitmapCache.clear();
                    componentIds.clear();

                    styleName = layer.getStyleName();
                    backgroundPath = layer.getFilterName();
                    filterStrength = layer.getFilterStrength();

                    // Background types map to cropState 1 to 4 as saveDesign stored them, and each
                    // selects its entry in the matching list.
                    if (layer.getBackgroundType().equals("USER_IMAGE"))
                    {
                        cropState = 1;
                        String path = layer.getBackgroundValue();
                        bitmap = BitmapHelper.decodeFile(path, screenWidth, targetHeight);

                        sharedBitmap = bitmap;
                        bitmap = BitmapHelper.resizeBitmap(bitmap, (int) screenWidth, (int) targetHeight);
                    }
                    if (layer.getBackgroundType().equals("COLOR"))
                    {
                        cropState = 2;

                        currentTexturePath = layer.getBackgroundValue();
                        colorAdapter.setSelectedItem(currentTexturePath);
                        textureAdapter.setSelectedItem("");
                        backgroundAdapter.setSelectedItem("");

                        // The colour was saved as a decimal string and is drawn at the design's
                        // stored size.
                        bitmap = BitmapHelper.createColorBitmap(Integer.parseInt(layer.getBackgroundValue()), layer.getWidth(), layer.getHeight());
                        bitmap = BitmapHelper.resizeBitmap(bitmap, (int) screenWidth, (int) targetHeight);
                    }
                    if (layer.getBackgroundType().equals("TEXTURE"))
                    {
                        cropState = 3;

                        currentTexturePath = layer.getBackgroundValue();
                        textureAdapter.setSelectedItem(currentTexturePath);
                        colorAdapter.setSelectedItem("");
                        backgroundAdapter.setSelectedItem("");

                        textureSeekBar.setProgress(layer.getTextureProgress());

                        texturePath = layer.getBackgroundValue();

                        // Mode 1 renders a square texture of the screen width
                        if (layer.getBackgroundMode() == 1)
                        {
                            bitmap = BitmapEffects.createTextureBitmap(CreatePictureActivity.this, layer.getBackgroundValue(), (int) screenWidth, (int) screenWidth, textureSeekBar);
                        } else
                        {
                            bitmap = BitmapEffects.createTextureBitmap(CreatePictureActivity.this, layer.getBackgroundValue(), layer.getWidth(), layer.getHeight(), textureSeekBar);
                        }
                        bitmap = BitmapHelper.resizeBitmap(bitmap, (int) screenWidth, (int) targetHeight);
                    }
                    if (layer.getBackgroundType().equals("BG_IMAGE"))
                    {
                        cropState = 4;
                        currentTexturePath = layer.getBackgroundValue();
                        backgroundAdapter.setSelectedItem(currentTexturePath);
                        colorAdapter.setSelectedItem("");
                        textureAdapter.setSelectedItem("");

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;

                        byte[] dataA = JniUtils.decryptResourceJNI(CreatePictureActivity.this, layer.getBackgroundValue());

                        BitmapFactory.decodeByteArray(dataA, 0, dataA.length, options);
                        BitmapFactory.Options options1 = new BitmapFactory.Options();
                        // Sample against the smaller of the two view dimensions
                        int maxDimension = (int) ((screenWidth < targetHeight) ? screenWidth : targetHeight);
                        options1.inSampleSize = BitmapHelper.calculateInSampleSize(options.outWidth, options.outHeight, maxDimension);
                        options.inJustDecodeBounds = false;

                        options1.inScaled = false;
                        bitmap = BitmapFactory.decodeByteArray(dataA, 0, dataA.length, options1);

                        bitmap = BitmapEffects.cropToRatio(bitmap, ratioWidth, ratioHeight);

                        bitmap = BitmapHelper.resizeBitmap(bitmap, (int) screenWidth, (int) targetHeight);
                        if (layer.getBackgroundMode() == 1)
                        {
                            bitmap = BitmapEffects.flipBitmap(bitmap);
                            bitmap = BitmapHelper.resizeBitmap(bitmap, layer.getWidth(), layer.getHeight());
                        }
                    }
                } else
                {
                    // A photo-only load uses the first picked photo, or the selected slot's photo
                    // when none was passed in.
                    cropState = 1;
                    if (imageUris.size() != 0)
                    {
                        Uri uri = imageUris.get(0);
                        bitmap = BitmapHelper.decodeUri(CreatePictureActivity.this, uri, (int) (screenWidth > targetHeight ? screenWidth : targetHeight));
                    } else
                    {
                        bitmap = bitmapCache.get(selectedIndex);
                    }
                    // The full photo is kept for filters and saving; the canvas gets a
                    // screen-sized copy.
                    sharedBitmap = bitmap;
                    bitmap = BitmapHelper.resizeBitmap(bitmap, (int) screenWidth, (int) targetHeight);
                }

            } catch (Exception | Error e)
            {
                e.printStackTrace();
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean)
        {
            super.onPostExecute(aBoolean);
            // layer stays null for recordId 0 and for a design that is no longer stored
            if (layer != null)
            {
                if (layer.getBackgroundType().equals("TEXTURE"))
                {
                    handleTailsLayout.setVisibility(View.VISIBLE);
                } else
                {
                    handleTailsLayout.setVisibility(View.GONE);
                }
                blurSeekBar.setProgress(alphaValue);
            } else
            {
                alphaValue = 0;
            }

            // Alpha 0 for a photo-only load makes the blurred copy transparent.
            previewImage2.setImageAlpha(alphaValue);

            // A decoded background goes to applyBackground, which ends the shared dialog later.
            if (bitmap != null)
            {
                applyBackground(bitmap, layer);
            }

            else
            {
                progressDialog.dismiss();

                // A photo-only load without a photo only dismisses the dialog; a design that
                // failed shows the error dialog.
                if (cropState == 1 && recordId == 0)
                {

                } else
                {
                    showErrorDialog(layer);
                }
            }
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }
    }

    /** Hides the watermark bar once premium or a reward has removed it. */
    private void hideOverlay() {
        // Hides the watermark bar.
        bottomPanel.setVisibility(View.GONE);
    }

    /** Keeps the side-panel binder that bindViews has given its views. */
    private void attachBinder(LayoutBinder binder) {
        // Stores the binder in colorHelper.
        colorHelper = binder;
    }

    /** Hides the on-canvas controls for a clean capture of the canvas, and shows them again. */
    private void setControlsVisible(boolean visible) {
        // Only removeW is toggled; the guide lines are hidden in both cases.
        findViewById(R.id.removeW).setVisibility(visible ? View.VISIBLE : View.GONE);
        guidelineView.setVisibility(View.GONE);
    }
}
