package com.torrolin.babypics;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.torrolin.babypics.utility.GuidelineImageView;
import com.torrolin.babypics.utility.TextActivity;

import adapters.BackgroundAdapter;
import adapters.ColorSelector;
import adapters.DesignAdapter;
import adapters.FrameLoader;
import adapters.LibTextAdapter;
import adapters.PagerAdapter;
import adapters.StickerSelector;
import effects.Effect;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import stickers.ComponentInfo;
import stickers.ImageStickerView;
import stickers.OverlayLayer;
import stickers.OverlayView;
import stickers.TextInfo;
import stickers.TouchGestureListener;

import media.MediaHelper;

import palette.ColorListener;

import app.picker.LayoutBinder;
import picker.LayoutInfo;

import utils.BitmapHelper;
import utils.DisplayUtils;
import utils.ImageLoader;

import uz.shift.colorpicker.LineColorPicker;

/**
 * Editor screen for one picture. It listens for clicks, seek bars, drags, sticker touches, overlay
 * and color changes, and routes them all through this single instance.
 */
public class CreatePictureActivity extends AppCompatActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, TouchGestureListener.TouchCallbackListener, View.OnDragListener,
        LayoutBinder, OverlayView.OverlayListener, ImageStickerView.StickerSelectListener, ColorListener {

    /**
     * These bitmaps are static, so they outlive this activity instance and keep their memory until
     * they are reassigned or set to null.
     */
    public static Bitmap sharedBitmap;
    public static Bitmap extraBitmapA;
    public static Bitmap extraBitmapB;
    String alignment;
    FrameLayout frameContainer;
    String selectedPath;
    private RelativeLayout wrapperBox;
    private RelativeLayout canvasLayout;
    LinearLayout layoutA;
    private LineColorPicker stickerColorPicker;
    int designPosition;
    LinearLayout layoutB;
    private LineColorPicker textColorPicker;
    LinearLayout controlsPanel;
    private LineColorPicker shadowColorPicker;
    LinearLayout bottomBar;
    private LineColorPicker bgColorPicker;
    private View selectedView;
    LinearLayout editLayout;
    LinearLayout colorShowLayout;
    LinearLayout handleTailsLayout;
    SeekBar mainSeekBar;
    LinearLayout colorOpacityLayout;
    private Bitmap currentBitmap;
    LinearLayout duplicateStickerLayout;
    private Bitmap backgroundBitmap;
    LinearLayout duplicateTextLayout;
    RelativeLayout bottomPanel;
    RelativeLayout backgroundPanelLayout;
    private Animation slideOutAnimation;
    RelativeLayout backgroundPanel2;
    private Animation slideOutAnimation2;
    RelativeLayout backgroundLayout;
    Button applyButton;
    RelativeLayout imgLayout1;
    private int canvasWidth;
    RelativeLayout extraPanel;
    RelativeLayout textPanel;
    RelativeLayout stickerPanel;
    RelativeLayout colorPanel;
    ImageButton backButton;
    private int originX;
    RelativeLayout freeStyleLayout;
    private int originY;
    RelativeLayout bgTab;
    FrameLoader frameLoader;
    RelativeLayout colorTab;
    RelativeLayout bgTabLayout;
    RelativeLayout artTabLayout;
    SharedPreferences preferences;
    private Animation slideInAnimation;
    LibTextAdapter textLibAdapter;
    RelativeLayout backdropLayout;
    private Animation slideDownAnimation;
    public LayoutInfo layoutInfo;
    RelativeLayout totalLayout;
    private Animation fadeAnimation;
    ColorSelector colorSelector;
    private RelativeLayout backgroundSection;
    private SeekBar textSizeSeekBar;
    private RelativeLayout bgContainer;
    private Typeface bodyTypeface;
    private SeekBar rotateSeekBar;
    BackgroundAdapter backgroundAdapter;
    private RelativeLayout bgToolsLayout;
    Typeface headerTypeface;
    private SeekBar alphaSeekBar;
    BackgroundAdapter secondBackgroundAdapter;
    private RelativeLayout backgroundPanel;
    float screenWidth;
    private SeekBar shadowSeekBar;
    private RelativeLayout stickerLayout;
    float targetHeight;
    private SeekBar alphaSeekBar2;
    private RelativeLayout pictureLayout;
    private ViewPager pager;
    private SeekBar shadowSeekBar2;
    private RelativeLayout bottomLayout;
    private RelativeLayout bottomLayout2;
    private PagerAdapter pagerAdapter;
    private RelativeLayout emptyLayout;
    PagerSlidingTabStrip pagerTabStrip;
    ProgressDialog progressDialog;
    private RelativeLayout floatingPalette;
    ScrollView scrollView;
    private RelativeLayout textLayer;
    RelativeLayout scrollContainer;
    int lastTextSize;
    private RelativeLayout camGalContainer;
    SharedPreferences.Editor prefEditor;
    private LinearLayout seekBarContainer;
    ImageView previewImage;
    TextView headerText;
    private LinearLayout colorBar;
    ImageView previewImage2;
    private LinearLayout seekBarHandle;
    private MediaHelper currentEffect;
    ImageView backImageView;
    private LinearLayout controlsButtonContainer;
    private PictureHelper.Callback pictureCallback;
    private RecyclerView designRecycler;
    ImageButton controlsButtonOne;
    private RecyclerView backgroundList;
    ImageButton controlsButtonTwo;
    private Effect primaryEffect;
    private RecyclerView stickerRecycler;
    ImageButton colorButton;
    private Effect secondaryEffect;
    private RecyclerView colorRecycler;
    LinearLayout editLayer;
    ImageButton controlsButtonThree;
    private ImageLoader.LoadRequest loadRequest;
    private RecyclerView selectorRecycler;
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
    private List<OverlayLayer> layerList;
    String styleName;
    String backgroundPath;
    String pendingTag;
    int pendingAction;
    int currentPage;
    private boolean isPanelVisible;
    SeekBar effectSeekBar;
    String currentMode;
    int currentIndex;
    private int selectedIndex;
    private float scaleX;
    private float scaleY;
    HashMap<Integer, Bitmap> bitmapCache;
    HashMap<Integer, String> pathCache;
    HashMap<Integer, Integer> effectProgressMap;
    HashMap<Integer, Bitmap> effectBitmapCache;
    HashMap<Integer, String> sortedNames;
    HashMap<Integer, Integer> sortedIds;
    private ArrayList<Integer> componentIds;
    int frameIndex;
    String[] colorStrings;
    private String currentTexturePath;
    private String texturePath;
    private int clickedTextPosition;
    private int cropState;
    private OverlayLayer currentLayer;
    private int colorProgress;
    private int blendHeight;
    int pendingIndex;
    private View targetView;
    boolean isLayerClick;
    private View[] controlPanels;
    private ImageView[] iconViews;
    private TextView[] tabLabels;
    String[] filterNames;
    String stickerName;
    String bgDrawableName;
    String extraLabel2;
    int textColor;
    int shadowColor;
    int shadowProgress;
    int textAlpha;
    int bgColor;
    int bgAlpha;
    float templateRotation;
    String[] bgNames;
    int textColor2;
    int stickerColor;
    StickerSelector colorAdapter2;
    int ratioWidth;
    int ratioHeight;
    int offsetA;
    int offsetB;
    int currentIndex3;
    ArrayList<Uri> imageUris;
    int imageCount;
    int nudgeY;
    jp.co.cyberagent.android.gpuimage.a_2 gpuFilter;
    private BabyPicApplication app;
    private boolean isTouchMoving;
    float dX;
    View.OnClickListener cameraClickListener;
    TouchGestureListener.TouchCallbackListener touchCallbackListener;
    private View.OnTouchListener panelTouchListener;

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
        // -1 is the ARGB int 0xFFFFFFFF, opaque white, and the shadow value below is 0xFF000000,
        // opaque black.
        textColor = -1;
        shadowColor = -16777216;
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
        colorAdapter2 = null;
        ratioWidth = 3;
        ratioHeight = 4;
        offsetA = 0;
        offsetB = 0;
        currentIndex3 = -1;
        imageUris = new ArrayList<>();
        imageCount = 200;
        nudgeY = 25;
        gpuFilter = null;
        app = null;
        isTouchMoving = false;
        dX = 0.0F;
        // Remembers the tapped view as backImageView before the camera/gallery chooser opens. The
        // cast fails if this listener is attached to anything but an ImageView.
        cameraClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backImageView = (ImageView) view;
                showCamGalDialog(1);
            }
        };
        // Only records the touched view; a touch-up does nothing.
        touchCallbackListener = new TouchGestureListener.TouchCallbackListener() {
            @Override
            public void onTouchCallback(View view) {
                backImageView = (ImageView) view;
            }

            @Override
            public void onTouchUpCallback(View view) {}
        };
        // Hides the option panels on touch; on release in free style mode shows the free style panel
        panelTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // These panels are hidden on every event, including moves, before the action is
                // examined.
                colorPanel.setVisibility(View.GONE);
                textPanel.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.GONE);
                int action = event.getAction();
                // A press clears the current selection and hides the option panels. Only the
                // release resets the tabs.
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action == MotionEvent.ACTION_UP) {
                        selectTab(0);
                        bgTab.setBackgroundResource(R.drawable.trans);
                        colorTab.setBackgroundResource(R.drawable.trans);
                        bgTabLayout.setBackgroundResource(R.drawable.trans);
                        artTabLayout.setBackgroundResource(R.drawable.trans);
                        if (styleName.equals("FREE_STYLE")) {
                            if (colorPanel.getVisibility() == View.VISIBLE) {
                                colorPanel.startAnimation(slideDownAnimation);
                                colorPanel.setVisibility(View.GONE);
                            }
                            if (backgroundSection.getVisibility() == View.VISIBLE) {
                                backgroundSection.startAnimation(slideDownAnimation);
                                backgroundSection.setVisibility(View.GONE);
                            }
                            // The selector is rebuilt only when the free style panel was hidden,
                            // so repeated taps on an open panel keep the existing adapter.
                            if (freeStyleLayout.getVisibility() == View.GONE) {
                                freeStyleLayout.setVisibility(View.VISIBLE);
                                freeStyleLayout.startAnimation(slideInAnimation);
                                colorAdapter2 = new StickerSelector(CreatePictureActivity.this, filterNames);
                                selectorRecycler.setAdapter(colorAdapter2);
                                // An empty backgroundPath means nothing is chosen yet, so no item
                                // is highlighted.
                                if (!backgroundPath.equals("")) {
                                    colorAdapter2.setSelectedItem(backgroundPath);
                                }
                            }
                        }
                    }
                } else {
                    clearSelection();
                    hideOptionPanels();
                }
                // Consuming every event is what makes the matching ACTION_UP reach this listener.
                return true;
            }
        };
    }

    /**
     * Adds a 200dp square sticker centered on the canvas. With a 1080px wide canvas at density 3,
     * 100dp is 300px, so x = 540 - 300 = 240 and the width is 600px. getWidth() is 0 before
     * layout, which would give a negative origin.
     */
    private void addStickerComponent(String name, String type) {
        // Build ComponentInfo
        ComponentInfo info = new ComponentInfo();
        // getWidth() / 2 is integer division, so an odd width drops half a pixel.
        info.setX(canvasLayout.getWidth() / 2 - DisplayUtils.dpToPx(this, 100.0F));
        info.setY(canvasLayout.getHeight() / 2 - DisplayUtils.dpToPx(this, 100.0F));
        info.setWidth(DisplayUtils.dpToPx(this, 200.0F));
        info.setHeight(DisplayUtils.dpToPx(this, 200.0F));
        info.setRotation(0.0F);
        info.setResourceName(name);
        info.setDepth(0);
        info.setAlpha(100);
        info.setType("STICKER");
        info.setSourceTag(type);
        info.setLayer(1);
        // Marked "Edit", unlike the "NotEdit" components that renderWithComponents reads from the
        // database.
        info.setMode("Edit");
        info.setShadow(0.0F);

        // Create view
        ImageStickerView sticker = new ImageStickerView(this);
        sticker.setTag(type);
        sticker.setCanvasSize(canvasLayout.getWidth(), canvasLayout.getHeight());
        sticker.setComponentInfo(info);

        // Add to canvas
        backdropLayout.addView(sticker);

        // Set listener
        sticker.setStickerListener(this);

        // The border is shown so a new sticker appears selected.
        sticker.setBorderVisibility(true);

        // Posted so the panel opens on a later message-loop pass, after addView has been handled.
        sticker.post(new Runnable() {
            @Override
            public void run() {

                showPanelFor(sticker);

            }
        });

    }

    /**
     * Replaces whatever fragment is in lay_container. commit() is asynchronous and throws
     * IllegalStateException if called after the activity state is saved.
     */
    private void showFragment(Fragment fragment) {

        getSupportFragmentManager().beginTransaction().replace(R.id.lay_container, fragment, "fragment").commit();

    }


    /**
     * Opens the text editor with a blank string centered in a 200dp box. It takes style defaults
     * when no text is selected and the selected text's style otherwise. The result returns with
     * request code 908.
     */
    private void launchTextEditor() {
        Intent intent = new Intent(this, TextActivity.class);
        Bundle bundle = new Bundle();

        TextInfo textInfo = getSelectedTextInfo();

        // The int expression is computed first and only then widened to float, so the half-width
        // is already truncated.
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
            bundle.putInt("bgDrawable", 0);
            bundle.putInt("bgColor", 0);
            bundle.putInt("bgAlpha", 255);
            bundle.putFloat("rotation", 0.0F);

        } else {

            bundle.putString("fontName", textInfo.getFontName());
            bundle.putInt("tColor", textInfo.getTextColor());
            bundle.putInt("tAlpha", textInfo.getTextAlpha());
            bundle.putInt("shadowColor", textInfo.getShadowColor());
            bundle.putInt("shadowProg", textInfo.getShadowProgress());
            bundle.putString("bgDrawable", textInfo.getBgDrawable());
            bundle.putInt("bgColor", textInfo.getBgColor());
            bundle.putInt("bgAlpha", textInfo.getBgAlpha());
            // Rotation is sent as 0 even when an existing text is passed in.
            bundle.putFloat("rotation", 0.0F);
        }

        // Gravity comes from extraLabel2, which starts as "C".
        bundle.putString("gravity", extraLabel2);

        intent.putExtras(bundle);
        startActivityForResult(intent, 908);

    }

    private void showOptionsDialog() {

        final Dialog dialog = new Dialog(this);
        // requestFeature must come before setContentView, or the window throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.options_dialog);

        TextView save = (TextView) dialog.findViewById(R.id.open);
        save.setText(getResources().getString(R.string.save_as_pic));
        save.setTypeface(bodyTypeface);
        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

                // removeW is hidden only for the capture, so it never appears in the saved
                // picture.
                findViewById(R.id.removeW).setVisibility(View.GONE);
                backgroundBitmap = captureViewBitmap(canvasLayout);

                findViewById(R.id.removeW).setVisibility(View.VISIBLE);

                // The capture is scaled to the screen-width by target-height size before saving.
                backgroundBitmap = BitmapHelper.resize(backgroundBitmap, (int) screenWidth, (int) targetHeight);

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

        // The window animation has to be set before show() to apply to the opening.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();

    }

    /**
     * Shows a non-cancelable wait dialog and clears the current effect state before loading the
     * design at position. The position must be a valid index into layerList.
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

        if (colorAdapter2 != null)
            colorAdapter2.setSelectedItem("");

        designAdapter.setSelected(position);

        designRecycler.scrollToPosition(position);//slide to your selection

        //load picture
        new PhotoLoadTask().execute(new String[]{"" + layerList.get(position).getResourcePath()});

    }

    private void showStickerBar() {

        controlsButtonOne.setBackgroundResource(R.drawable.textlib_decdwn);//sticker pane

        seekBarContainer.setVisibility(View.VISIBLE);


        stickerPanel.startAnimation(fadeAnimation);

        // Layout and redraw are requested first, and the scroll is posted so it runs after that
        // layout pass.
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
     * Returns a copy of bitmap with the design's "NotEdit" components drawn on it. It returns null
     * on any Exception or Error, including an out-of-memory failure. currentLayer must already be
     * set.
     */
    private Bitmap renderWithComponents(Bitmap bitmap, int designId, boolean isCard) {

        try {

            TemplateDatabase db = TemplateDatabase.getInstance(getApplicationContext());
            ArrayList<TextInfo> tInfo = null;

            // Texts are loaded only for cards. Even then only ComponentInfo entries are drawn, and
            // texts just share the id space.
            if (isCard)
                tInfo = db.getTextInfos(designId, "NotEdit");


            ArrayList<ComponentInfo> shapeInfo = db.getComponentInfos(designId, "NotEdit");

            // The lists are fully loaded, so the database can close before they are used.
            db.close();

            HashMap<Integer, Object> myHashMap = new HashMap<Integer, Object>();

            if (isCard)
                for (TextInfo txtInfo : tInfo) {

                    myHashMap.put(txtInfo.getId(), txtInfo);

                }

            // Components are inserted after texts, so on a shared id the component replaces the
            // text.
            for (ComponentInfo comInfo : shapeInfo) {

                myHashMap.put(comInfo.getId(), comInfo);

            }

            // components are drawn in the order of their ids
            List<Integer> mapKeys = new ArrayList<Integer>(myHashMap.keySet());

            // Ascending ids give the paint order: a lower id is drawn first and ends up
            // underneath.
            Collections.sort(mapKeys);

            int size = mapKeys.size();

            float width = currentLayer.getWidth();
            float height = currentLayer.getHeight();

            float bmpWidth = bitmap.getWidth();

            float bmpHeight = bitmap.getHeight();

            // Ratio of bitmap pixels to layer size. A 2160px bitmap on a 1080px layer gives scaleX
            // = 2.0. It is kept in fields rather than passed to drawSticker.
            scaleX = bmpWidth / width;
            scaleY = bmpHeight / height;


            Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                    bitmap.getConfig());

            Canvas canvas = new Canvas(newBitmap);
            canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);

            for (int i = 0; i < size; i++) {

                Object o = myHashMap.get(mapKeys.get(i));

                if (o instanceof ComponentInfo) {

                    // Any type other than "STICKER" is drawn as a shape. A null type throws and
                    // makes the method return null.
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
     * Only animates the panel in; its visibility is not changed here.
     */
    private void showColorPanel() {
        colorButton.setBackgroundResource(R.drawable.textlib_decdwn);

        seekBarHandle.setVisibility(View.VISIBLE);

        colorPanel.startAnimation(slideInAnimation);
    }

}
