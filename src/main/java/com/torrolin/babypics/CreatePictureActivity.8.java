package com.torrolin.babypics;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.torrolin.babypics.edit_image.CropActivity;
import com.torrolin.babypics.utility.GuidelineImageView;

import adapters.ColorSelector;
import adapters.DesignAdapter;
import adapters.FrameLoader;
import adapters.StickerSelector;
import app.picker.LayoutBinder;
import app.picker.StickerSelectListener;
import app.styleable.FontUtils;
import bitmaps.BitmapCallback;
import callbacks.ColorListener;
import colorchange.ColorChangeListener;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import listeners.RecyclerTouchListener;
import media.MediaHelper;
import util.BitmapHelper;
import util.DisplayUtils;
import widgets.BitmapEffects;
import widgets.BorderedOverlayView;
import widgets.ColorPicker;
import widgets.ImageStickerView;
import widgets.OverlayLayer;
import widgets.StickerSelectionListener;

import uz.shift.colorpicker.LineColorPicker;

/**
 * CreatePictureActivity
 * <p>
 * The main editor screen.
 * <p>
 */
@SuppressWarnings("SpellCheckingInspection")
public class CreatePictureActivity extends AppCompatActivity
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        ColorPicker.ColorSelectListener, View.OnDragListener,
        StickerSelectListener, BorderedOverlayView.OverlayListener,
        ImageStickerView.StickerSelectListener, ColorListener {

    /** Request code used when launching CropActivity for result. */
    private static final int REQUEST_CROP = 9083;

    /** Request code used when launching PremiumActivity for result. */
    private static final int REQUEST_PREMIUM = 1111;

    public static Bitmap sharedBitmap;
    public static Bitmap extraBitmapA;
    String categoryName;
    /** Aspect ratio passed in as "width:height". */
    String lastAction;
    private RelativeLayout canvasLayout;
    private LineColorPicker textColorPicker;
    int defaultTemplateIndex;
    private LineColorPicker stickerColorPicker;
    private LineColorPicker shadowColorPicker;
    private LineColorPicker bgColorPicker;
    LinearLayout bottomBarLayout;
    /** SeekBar that controls the filter strength. */
    SeekBar effectSeekBar;
    LinearLayout seekBarContainer;
    private Bitmap currentBitmap;
    RelativeLayout shapesPanel;
    private Animation fadeInAnimation;
    private Animation slideOutAnimation;
    Button doneButton;
    RelativeLayout textPanel;
    RelativeLayout stickerPanel;
    RelativeLayout backgroundPanel;
    RelativeLayout colorPanel;
    RelativeLayout backgroundPanel2;
    RelativeLayout artTabLayout;
    RelativeLayout backgroundPanelB;
    RelativeLayout bgTabLayout;
    SharedPreferences preferences;
    RelativeLayout containerLayout;
    private Animation fadeAnimation;
    public LayoutBinder colorHelper;
    private Animation slideOutAnimation2;
    ColorSelector colorAdapter;
    private RelativeLayout backgroundPanelLayout;
    private RelativeLayout lay_backgrounds2;
    private Typeface bodyTypeface;
    private SeekBar adjustSeekBar;
    FrameLoader stickerAdapter;
    private RelativeLayout backgroundsLayout;
    Typeface headerTypeface;
    FrameLoader backgroundAdapter;
    private RelativeLayout templateLayout;
    /** Width of the device screen in pixels. */
    float screenWidth;
    private RelativeLayout bottomLayout2;
    /** Target height for scaled bitmaps (screen height minus 100dp). */
    float targetHeight;
    private RelativeLayout colorTab;
    private RelativeLayout layerPanelK;
    private RelativeLayout bgTab;
    private RelativeLayout colorListContainer;
    ProgressDialog progressDialog;
    private RelativeLayout emptyLayout;
    ScrollView scrollContainer;
    private RelativeLayout bgListContainer;
    /** Bottom watermark bar. */
    RelativeLayout bottomPanel;
    private RelativeLayout camGalContainer;
    SharedPreferences.Editor prefEditor;
    private LinearLayout duplicateTextLayout;
    ImageView previewImage;
    TextView titleText;
    ImageView previewImage2;
    private MediaHelper currentEffect;
    ImageView backImageView;
    private EffectFactory.Adjuster effectAdjuster;
    private RecyclerView designRecycler;
    private RecyclerView backgroundList;
    private BitmapCallback designLoadedCallback;
    private RecyclerView stickerRecycler;
    private BitmapCallback frameLoadedCallback;
    private RecyclerView colorRecycler;
    /** Left-alignment toggle for text mode. */
    LinearLayout layoutA;
    private RecyclerView colorRecycler2;
    /** Right-alignment toggle for text mode. */
    LinearLayout layoutB;
    private DesignAdapter designAdapter;
    /** Center-alignment toggle for text mode. */
    LinearLayout centerTextLayout;
    Button actionButton;
    GuidelineImageView guidelineView;
    private final int bitmapLimit;
    private List<OverlayLayer> layerList;
    String styleName;
    String backgroundPath;
    int filterStrength;
    String currentMode;
    int currentIndex;
    private int selectedPosition;
    /**
     * These three maps are keyed by the slot index: the photo, the filter name and the filter
     * strength.
     */
    HashMap<Integer, Bitmap> bitmapCache;
    HashMap<Integer, String> pathCache;
    HashMap<Integer, Integer> effectProgressMap;
    String[] colorStrings;
    private String currentTexturePath;
    private String textureAssetKey;
    private int cropState;
    private OverlayLayer currentLayer;
    private int alphaValue;
    private int blendHeight;
    String[] filterNames;
    String textValue;
    String fontValue;
    String styleValue;
    int textColor2;
    int stickerColor;
    StickerSelector colorAdapter2;
    int ratioWidth;
    int ratioHeight;
    int backgroundIndex2;
    int frameIndex;
    int templateIndex;
    /** All photo URIs selected by the user. */
    ArrayList<Uri> imageUris;
    int imageCount;
    int nudgeY;
    GPUImage gpuFilter;
    private BabyPicApplication app;
    ColorPicker.ColorSelectListener gestureCallback;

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
        screenWidth = displayMetrics.widthPixels;
        // Example: on a screen 1920 pixels high at 3 pixels per dp, this is 1920 - 300 = 1620.
        targetHeight = displayMetrics.heightPixels - DisplayUtils.dpToPx(this, 100.0F);
        bindViews();

        // app stays null when the application object is another class. Every premium check treats
        // a null app as not premium.
        if (getApplication() instanceof BabyPicApplication) {
            app = (BabyPicApplication) getApplication();
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        bottomPanel = (RelativeLayout) findViewById(R.id.watermark);

        BabyPicApplication application = app;
        // Premium users get the watermark bar hidden at startup.
        if (application != null && application.isPremium()) {
            hideOverlay();
        }
        prefEditor = preferences.edit();
        headerTypeface = FontUtils.headerFont(this);
        bodyTypeface = FontUtils.bodyFont(this);
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_anim1);
        scrollContainer = (ScrollView) findViewById(R.id.lay_scroll);
        // Returning true consumes every touch, so the user cannot scroll this ScrollView by hand.
        scrollContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        // The scroll container is centered in its parent and its height follows its content.
        RelativeLayout.LayoutParams params =new  RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        scrollContainer.setLayoutParams(params);
        scrollContainer.postInvalidate();
        scrollContainer.requestLayout();
        backgroundsLayout = (RelativeLayout) findViewById(R.id.lay_backgrounds);
        templateLayout = (RelativeLayout) findViewById(R.id.lay_template);

        backgroundPanelLayout = (RelativeLayout) findViewById(R.id.template_Container);
        lay_backgrounds2 = (RelativeLayout) findViewById(R.id.bg_Container);

        RelativeLayout bottomLayout = (RelativeLayout) findViewById(R.id.lay_editBottom);
       bottomLayout.setOnClickListener(this);
        backgroundPanel2 = (RelativeLayout) findViewById(R.id.lay_frame);
        backgroundPanel2.setOnClickListener(this);
        artTabLayout = (RelativeLayout) findViewById(R.id.lay_art);
        artTabLayout.setOnClickListener(this);
        backgroundPanelB = (RelativeLayout) findViewById(R.id.lay_text);
        backgroundPanelB.setOnClickListener(this);
        bgTabLayout = (RelativeLayout) findViewById(R.id.lay_bg);
        bgTabLayout.setOnClickListener(this);
    bottomLayout2= (RelativeLayout) findViewById(R.id.tabcamgal);
        colorTab  = (RelativeLayout) findViewById(R.id.tabcolor);
        layerPanelK  = (RelativeLayout) findViewById(R.id.tabtexture);
        bgTab  = (RelativeLayout) findViewById(R.id.tabbg);
        colorListContainer  = (RelativeLayout) findViewById(R.id.color_list_container);
        emptyLayout  = (RelativeLayout) findViewById(R.id.texture_list_container);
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
                resetCanvas("remove");
                int color = Color.parseColor(colorStrings[position]);

                applyBackgroundColor2(color);

                // Only one background source stays marked. Choosing a plain color clears the
                // texture and background selections.
                stickerAdapter.clearSelection("");
                backgroundAdapter.clearSelection("");
            }

        });
        colorRecycler.addOnItemTouchListener(colorTouchListener);
        colorRecycler2 = (RecyclerView) findViewById(R.id.effect_recylr);
        final LinearLayoutManager layoutManager2 = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        colorRecycler2.setLayoutManager(layoutManager2);
        colorRecycler2.setHasFixedSize(true);


        RecyclerTouchListener colorTouchListener2 = new RecyclerTouchListener(this, new RecyclerTouchListener.ItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Position 0 removes the applied filter
                if (position == 0) {
                    gpuFilter = null;
                    currentEffect = null;
                    colorAdapter2.setSticker("");
                    effectSeekBar.setVisibility(View.GONE);
                    if (styleName.equals("FREE_STYLE")) {
                        currentBitmap = BitmapHelper.scaleBitmap(sharedBitmap, (int) screenWidth, (int)targetHeight);
                        previewImage.setImageBitmap(currentBitmap);
                        previewImage2.setImageBitmap(BitmapEffects.applyBlend(CreatePictureActivity.this, currentBitmap, blendHeight));
                    } else {
                        backImageView.setImageBitmap(extraBitmapA);
                    }
                } else {
                    gpuFilter = new GPUImage(CreatePictureActivity.this);

                    if (styleName.equals("FREE_STYLE")) {
                        try {
                            backgroundPath = filterNames[position];
                            // This sets the filter strength by position: position 2 gets 25,
                            // position 3 gets 0, and all others get 50.
                            filterStrength = ((position == 2) ? 25 : (position == 3) ? 0 : 50);


                            colorAdapter2.setSticker(backgroundPath);

                            currentBitmap = applyGpuFilter(backgroundPath, filterStrength, sharedBitmap, gpuFilter);

                            previewImage.setImageBitmap(currentBitmap);
                            previewImage2.setImageBitmap(BitmapEffects.applyBlend(CreatePictureActivity.this, currentBitmap, blendHeight));


                            // EffectType.valueOf throws for a name that is not a constant. That
                            // exception is caught below, after the preview images have already
                            // been updated.
                            applyFilter(EffectFactory.create(CreatePictureActivity.this, EffectFactory.EffectType.valueOf(filterNames[position])), filterStrength);
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                        }
                    } else {

                        // Without a loaded extraBitmapA, a template-mode tap changes nothing
                        // except replacing gpuFilter.
                        if (extraBitmapA != null) {
                            try {
                                currentMode = filterNames[position];

                                // Template mode uses 25 for position 2 and 50 for every other
                                // position, including position 3.
                                currentIndex = ((position == 2) ? 25 : 50);


                                // The filter name and strength are stored per slot under
                                // selectedPosition, so each photo slot keeps its own filter.
                                pathCache.put(selectedPosition, currentMode);
                                effectProgressMap.put(selectedPosition, currentIndex);

                                colorAdapter2.setSticker( currentMode);

                                Bitmap filtered = applyGpuFilter(currentMode, currentIndex, extraBitmapA, gpuFilter);


                                backImageView.setImageBitmap(filtered);

                                applyFilter(EffectFactory.create(CreatePictureActivity.this, EffectFactory.EffectType.valueOf(filterNames[position])), currentIndex);
                            } catch (Exception | Error e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }


            }

        });
        colorRecycler2.addOnItemTouchListener(colorTouchListener2);

        stickerAdapter = new FrameLoader(this, FontUtils.textureNames, app);
        stickerRecycler = (RecyclerView) findViewById(R.id.texture_listview);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        stickerRecycler.setLayoutManager(layoutManager);
        stickerRecycler.setHasFixedSize(true);
        stickerRecycler.setAdapter(stickerAdapter);


        RecyclerTouchListener FrameTouchListener = new RecyclerTouchListener(this, new RecyclerTouchListener.ItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Textures at index 0 to 9 are free. From index 10, a non-premium user is sent to
                // PremiumActivity, and the tapped index is kept in frameIndex.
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

                    textureAssetKey = FontUtils.textureNames[position];
                    // Choosing a texture clears the color and background selections. cropState 3
                    // marks this texture choice.
                    colorAdapter.clearSelection("");
                    backgroundAdapter.clearSelection("");
                    BackgroundLoadTask asyncTask = new BackgroundLoadTask(FontUtils.textureNames[position], "texture", 0);
                    asyncTask.execute("");
                }

            }

        });
        stickerRecycler.addOnItemTouchListener(FrameTouchListener);

        backgroundAdapter = new FrameLoader(this, FontUtils.backgroundNames, app);
        backgroundList = (RecyclerView) findViewById(R.id.bg_listview);
        final LinearLayoutManager layoutManager3 = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        backgroundList.setLayoutManager(layoutManager3);
        backgroundList.setHasFixedSize(true);
        backgroundList.setAdapter(backgroundAdapter);

        RecyclerTouchListener BackgroundTouchListener = new RecyclerTouchListener(this, new RecyclerTouchListener.ItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Backgrounds follow the same 0 to 9 free rule as textures. The locked index is
                // kept in backgroundIndex2.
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


                    // cropState 4 marks a background choice. The color and texture selections are
                    // cleared.
                    cropState = 4;
                    colorAdapter.clearSelection("");
                    stickerAdapter.clearSelection("");

                    BackgroundLoadTask asyncTask = new BackgroundLoadTask(FontUtils.backgroundNames[position], "bg", 0);
                    asyncTask.execute("");
                }

            }

        });
        backgroundList.addOnItemTouchListener(BackgroundTouchListener);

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
            imageUris = extras1.getParcelableArrayList("arrayListUri");
           lastAction = getIntent().getExtras().getString("ratio");
            // The caller must supply "ratio" whenever extras are present. For example, "4:5" gives
            // ratioWidth 4 and ratioHeight 5, and an empty string leaves both at 0.
            if (!lastAction.equals("")) {
                String[] fileName = lastAction.split(":");
                ratioWidth = Integer.parseInt(fileName[0]);
                ratioHeight = Integer.parseInt(fileName[1]);
            }

        }

        categoryName = getIntent().getStringExtra("categoryName");

        if (categoryName.equals("freeStyle")) {
            styleName = "FREE_STYLE";
        }
        int index = getIntent().getIntExtra("positionTemp", 0);

        defaultTemplateIndex = getIntent().getIntExtra("template_id", 0);

        TemplateDatabase dbHelper = TemplateDatabase.getInstance(getApplicationContext());
        // User templates are loaded without a photo count.
        if (categoryName.equals("userTemplate")) {
            layerList = dbHelper.load("USER");
        } else {
            // For categories other than "userTemplate", imageUris must be non-null, because its
            // size is passed when loading the shape templates.
            layerList = dbHelper.loadForCount("SHAPE", imageUris.size());
        }
        dbHelper.close();

        // The Runnable is posted to the canvas, so it runs on the UI thread after onCreate
        // returns. The dialog is then shown from the running message loop. The template id is
        // passed to the task as a string.
        canvasLayout.post(new Runnable() {
            @Override
            public void run() {
                progressDialog = new ProgressDialog(CreatePictureActivity.this);
                progressDialog.setMessage(getResources().getString(R.string.plzwait));
                // The dialog cannot be dismissed by the user, so it stays until the loading task
                // closes it.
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
        // The start position defaults to "positionTemp". For "defaultTemplate" it is replaced by
        // the index whose id matches "template_id". If no id matches, "positionTemp" is kept.
        int pos = index;
        if (categoryName.equals("defaultTemplate")) {
            for (int k = 0; k < layerList.size(); k++) {

                if (layerList.get(k).getId() == defaultTemplateIndex) {
                    pos = k;
                    break;
                }

            }
        }
        // Free style starts with no design marked as selected.
        if (categoryName.equals("freeStyle")) {
            designAdapter.setSelected(-1);
        } else {
            designAdapter.setSelected(pos);
        }
        RecyclerTouchListener templateListener = new RecyclerTouchListener(this, new RecyclerTouchListener.ItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // For every category except "userTemplate", designs past index 14 need premium. A
                // null app counts as not premium. The tapped index is kept in templateIndex before
                // PremiumActivity opens.
                if (!categoryName.equals("userTemplate") && position > 14) {

                    if (app == null || !app.isPremium()) {
                        templateIndex = position;
                        Intent destinationIntent = new Intent(CreatePictureActivity.this, PremiumActivity.class);
                        destinationIntent.putExtra("showRewardVideoDialog", false);
                        destinationIntent.putExtra("rewardVideoDialogType", PremiumActivity.RewardVideoDialogType.DESIGNS);
                        startActivityForResult(destinationIntent, REQUEST_PREMIUM);
                    } else {
                        selectDesign(position);
                    }

                } else {
                    selectDesign(position);
                }

            }

        });
        designRecycler.addOnItemTouchListener(templateListener);
        designRecycler.scrollToPosition(pos);

        layoutA = (LinearLayout) findViewById(R.id.lay_txtleft);
        layoutB = (LinearLayout) findViewById(R.id.lay_txtright);
        centerTextLayout = (LinearLayout) findViewById(R.id.lay_txtcenter);
        layoutA.setOnClickListener(this);
        layoutB.setOnClickListener(this);
        centerTextLayout.setOnClickListener(this);

        // colorStrings must hold at least six valid color strings. Index 5 is the starting shadow
        // and background color, and parseColor throws on a malformed entry.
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
        shadowColorPicker.setSelectedColor(cols[5]);
        bgColorPicker.setSelectedColor(cols[5]);
        int startColor = textColorPicker.getColor();
        int startColor2 = stickerColorPicker.getColor();
        int startColor3 = shadowColorPicker.getColor();
        int startColor4 = bgColorPicker.getColor();

        // Both the text and sticker starting colors go through applyTextColor, in this order. The
        // sticker picker's color is the last value applied.
        applyTextColor(startColor);
        applyTextColor(startColor2);
        applyShadowColor(startColor3);
        applyBackgroundColor(startColor4);


        ColorChangeListener changeListener = new ColorChangeListener() {
            @Override
            public void onColorChanged(int color) {

                applyTextColor(color);


            }
        };

        ColorChangeListener changeListener2 = new ColorChangeListener() {
            @Override
            public void onColorChanged(int color) {

                applyShadowColor(color);


            }
        };
        ColorChangeListener changeListener3 = new ColorChangeListener() {
            @Override
            public void onColorChanged(int color) {

                applyBackgroundColor(color);


            }
        };

        textColorPicker.setOnColorChangedListener(changeListener);

        // The sticker picker shares the text picker's listener, so both pickers drive
        // applyTextColor.
        stickerColorPicker.setOnColorChangedListener(changeListener);
        shadowColorPicker.setOnColorChangedListener(changeListener2);
        bgColorPicker.setOnColorChangedListener(changeListener3);

        ImageButton dir1 = (ImageButton) findViewById(R.id.btnLeft);
        ImageButton dir2 = (ImageButton) findViewById(R.id.btnRight);
        ImageButton dir3 = (ImageButton) findViewById(R.id.btnUp);
        ImageButton dir4 = (ImageButton) findViewById(R.id.btnDown);

        ImageButton dir5 = (ImageButton) findViewById(R.id.btnLeftS);
        ImageButton dir6 = (ImageButton) findViewById(R.id.btnRightS);
        ImageButton dir7 = (ImageButton) findViewById(R.id.btnUpS);
        ImageButton dir8 = (ImageButton) findViewById(R.id.btnDownS);

        guidelineView = (GuidelineImageView) findViewById(R.id.guidelines);

        // imageCount and nudgeY are ints, so each listener gets the value they hold at this
        // moment. Later changes to these fields do not reach the listener.
        dir1.setOnTouchListener(new StickerSelectionListener(imageCount, nudgeY,guidelineView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                nudgeSelected("decX");
            }
        }));
        dir2.setOnTouchListener(new StickerSelectionListener(imageCount, nudgeY,guidelineView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nudgeSelected("incrX");
            }
        }));
        dir3.setOnTouchListener(new StickerSelectionListener(imageCount, nudgeY,guidelineView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nudgeSelected("decY");
            }
        }));
        dir4.setOnTouchListener(new StickerSelectionListener(imageCount, nudgeY, guidelineView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nudgeSelected("incrY");
            }
        }));

        // The second set of arrow buttons uses the same four directions as the first set.
        dir5.setOnTouchListener(new StickerSelectionListener(imageCount,nudgeY, guidelineView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nudgeSelected("decX");
            }
        }));
        dir6.setOnTouchListener(new StickerSelectionListener(imageCount, nudgeY,guidelineView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nudgeSelected("incrX");
            }
        }));
        dir7.setOnTouchListener(new StickerSelectionListener(imageCount,nudgeY, guidelineView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nudgeSelected("decY");
            }
        }));
        dir8.setOnTouchListener(new StickerSelectionListener(imageCount, nudgeY, guidelineView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nudgeSelected("incrY");
            }
        }));
        // Returning false lets the touch continue to other handlers. Only ACTION_DOWN opens the
        // background panel.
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
            // Runs when a photo for a template slot finishes loading. The slot is identified by
            // backImageView's tag, which must already hold an Integer, or the casts below fail. A
            // null bitmap leads to the exit dialog instead.
            @Override
            public void onBitmapReady(Bitmap path) {
                if (path != null) {
                    // A new photo restarts the slot's state. The bitmap is cached under the slot
                    // tag, the filter name is reset to filterNames[0], and the current seek bar
                    // progress is stored for that slot.
                    bitmapCache.put((Integer) backImageView.getTag(), path);
                    pathCache.put((Integer) backImageView.getTag(), filterNames[0]);
                    effectProgressMap.put((Integer) backImageView.getTag(), (int) effectSeekBar.getProgress());
                    // The template-mode filter source and the current filter choice are cleared,
                    // so a later filter tap works on the new photo only after extraBitmapA is set
                    // again.
                    extraBitmapA = null;
                    currentMode = null;
                    currentIndex = 0;
                    currentEffect=null;

                    if(colorAdapter2!=null) {
                        colorAdapter2.setSticker("");
                    }
                    backImageView.setColorFilter(0);
                    // The translation is cleared before the new position is set, so offsets from a
                    // previous drag on this slot do not carry over.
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
                    // The parent must be a FrameLayout that has already been laid out. With a zero
                    // width or height, computeFit gets a zero target and the scale factor is not
                    // meaningful.
                    int pw = parent.getWidth();
                    int ph = parent.getHeight();
                    float[] cmp = BitmapEffects.computeFit(CreatePictureActivity.this, path.getWidth(), path.getHeight(), pw, ph);
                    backImageView.getLayoutParams().width = (int) cmp[0];
                    backImageView.getLayoutParams().height = (int) cmp[1];
                    // Takes the larger of the two ratios, so the scaled photo covers the whole
                    // frame rather than fitting inside it. For example, a 400x300 fit in a 600x600
                    // frame gives max(1.5, 2.0) = 2.0, and the photo is shown at 800x600 with the
                    // overflow clipped by the frame.
                    float scaleFactor = pw / cmp[0] > ph / cmp[1] ? pw / cmp[0] : ph / cmp[1];
                    // This centers the unscaled view in the frame. pw / 2 is integer division, so
                    // an odd parent width loses half a pixel.
                    backImageView.setX(pw / 2 - cmp[0] / 2f);
                    backImageView.setY(ph / 2 - cmp[1] / 2f);
                    // The pivot is set to the view's center so the scale from the next lines grows
                    // the photo evenly on all sides and keeps it centered.
                    backImageView.setPivotX(cmp[0] / 2f);
                    backImageView.setPivotY(cmp[1] / 2f);
                    backImageView.setScaleX(scaleFactor);
                    backImageView.setScaleY(scaleFactor);
                    resetCanvas("remove");
                } else {
                    showExitDialog();

                }
            }
        };


        // Runs when a frame or background image has loaded. A null bitmap shows the exit dialog
        // only outside free style; in free style it is ignored.
        frameLoadedCallback = new BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap path) {
                if (path != null) {
                    // The image is rescaled only when it is smaller than the screen area in both
                    // dimensions. A larger image is passed on unscaled.
                    if (screenWidth > path.getWidth() && targetHeight > path.getHeight()) {
                        extraBitmapA = BitmapHelper.scaleBitmap(path, (int) screenWidth, (int) targetHeight);

                    } else {
                        extraBitmapA = path;
                    }


                    // The result always goes through CropActivity with the same "width:height"
                    // ratio string that this screen received.
                    Intent destinationIntent = new Intent(CreatePictureActivity.this, CropActivity.class);
                    destinationIntent.putExtra("forRatioCrop", true);
                    destinationIntent.putExtra("ratio", lastAction);
                    startActivityForResult(destinationIntent, REQUEST_CROP);
                } else {
                    if (!styleName.equals("FREE_STYLE"))
                        showExitDialog();

                }
            }
        };

        bottomPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the sticker or text panel is open, it is closed and the tab highlights and
                // selection borders are cleared before PremiumActivity opens.
                if (stickerPanel.getVisibility() == View.VISIBLE || textPanel.getVisibility() == View.VISIBLE) {

                    backgroundPanel2.setBackgroundResource(R.drawable.trans);
                    artTabLayout.setBackgroundResource(R.drawable.trans);
                    backgroundPanelB.setBackgroundResource(R.drawable.trans);
                    bgTabLayout.setBackgroundResource(R.drawable.trans);
                    applyColorToSelected(0);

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
                // Tapping the header closes the same panels as the watermark bar, then resets the
                // canvas.
                if (stickerPanel.getVisibility() == View.VISIBLE|| textPanel.getVisibility() == View.VISIBLE) {

                    backgroundPanel2.setBackgroundResource(R.drawable.trans);
                    artTabLayout.setBackgroundResource(R.drawable.trans);
                    backgroundPanelB.setBackgroundResource(R.drawable.trans);
                    bgTabLayout.setBackgroundResource(R.drawable.trans);
                    applyColorToSelected(0);

                    hideTextPanel();
                    clearSelectionBorders();
                }
               resetCanvas("remove");
            }
        });
    }

}
