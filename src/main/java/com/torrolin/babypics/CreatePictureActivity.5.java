package com.torrolin.babypics;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.torrolin.babypics.utility.GuidelineImageView;

import adapters.BackgroundAdapter2;
import adapters.ColorSelector;
import adapters.FrameLoader;
import adapters.StickerSelector;

import app.styleable.FontUtils;

import picker.StickerSelectListener;

import editor.BitmapEffects;
import editor.BorderedOverlayView;
import editor.ColorPicker;
import editor.ComponentInfo;
import editor.ImageStickerView;
import editor.ShapeFrame;
import editor.TextInfo;

import listeners.ColorListener;

import media.MediaHelper;

import utils.DisplayUtils;
import utils.ShareParams;

import java.util.HashMap;

import uz.shift.colorpicker.LineColorPicker;

public class CreatePictureActivity extends AppCompatActivity implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener, ColorPicker.ColorSelectListener,
        View.OnDragListener, StickerSelectListener, BorderedOverlayView.OverlayListener,
        ImageStickerView.StickerCallback, ColorListener {
    public static Bitmap extraBitmapA;
    private RelativeLayout canvasArea;
    private RelativeLayout imageContainer;
    private LineColorPicker textColorPicker;
    private LineColorPicker stickerColorPicker;
    private LineColorPicker shadowColorPicker;
    private LineColorPicker bgColorPicker;
    private Bitmap currentBitmap;
    LinearLayout bottomToolsLayout;
    RelativeLayout duplicateStickerLayout;
    RelativeLayout handleTailsLayout;
    Button actionButton;
    RelativeLayout pictureLayout;
    RelativeLayout textPanel;
    RelativeLayout stickerPanel;
    RelativeLayout colorPanel;
    private int canvasWidth;
    RelativeLayout artTabLayout;
    private int canvasHeight;
    RelativeLayout backgroundPanelLayout;
    RelativeLayout backgroundPanel2;
    RelativeLayout backgroundPanelB;
    RelativeLayout bgTabLayout;
    private Animation slideInAnimation;
    BackgroundAdapter2 backgroundColorController;
    RelativeLayout canvasLayout;
    private Animation slideOutAnimation2;
    private Animation fadeAnimation;
    ColorSelector colorAdapter;
    private RelativeLayout backgroundLayout;
    private SeekBar alphaSeekBar;
    private RelativeLayout bgContainer;
    private Typeface bodyTypeface;
    private SeekBar stickerSeekBar;
    FrameLoader stickerAdapter;
    private RelativeLayout backgroundSection;
    Typeface headerTypeface;
    FrameLoader backgroundAdapter;
    private RelativeLayout bottomPanel;
    private SeekBar shadowSeekBar2;
    private SeekBar bgAlphaSeekBar;
    RelativeLayout mainLayout;
    int currentPosition;
    private LinearLayout seekBarContainer;
    ImageView previewImage;
    TextView titleText;
    private LinearLayout bgToolsLayout;
    ImageView previewImage2;
    private MediaHelper currentEffect;
    private LinearLayout textToolsLayout;
    ImageButton controlsButtonOne;
    private RecyclerView backgroundList;
    ImageButton controlsButtonTwo;
    private RecyclerView textureList;
    ImageButton effectUpButton;
    ImageButton controlsButtonThree;
    private ShareParams.ShareInfo saveResult;
    ImageButton bgUpButton;
    View topSpacer;
    ImageButton textUpButton;
    View bottomSpacer;
    Button applyButton;
    GuidelineImageView guidelineView;
    private final int bitmapLimit;
    String styleName;
    String currentMode;
    int currentIndex;
    HashMap<Integer, Bitmap> bitmapCache;
    private String currentTexturePath;
    private String texturePath;
    private int frameBgColor;
    private int cropState;
    private int previousIndex;
    private int blendHeight;
    int pendingIndex;
    boolean isPanelVisible;
    private ImageView[] iconViews;
    private TextView[] tabLabels;
    String fontName;
    String bgDrawableName;
    int shadowColor;
    int bgAlpha;
    int bgColor;
    int textColor2;
    int stickerColor;
    StickerSelector stickerSelector;
    int backgroundIndex2;
    int backgroundIndex3;
    int frameIndex;
    private BabyPicApplication app;

    // ═════════════════════════════════════════════════════════════
    // Child layer save
    // ═════════════════════════════════════════════════════════════

    /**
     * Walks the canvasLayout children; text views are saved as text info and
     * all other views as sticker components, numbered from startLayer.
     */
    private void saveChildLayers(long recordId, TemplateDatabase db, int startLayer) {
        // Every child takes one layer number in canvas order, whatever its type, so the layer is
        // always startLayer plus its index: with startLayer 3 and children [sticker, text,
        // sticker], the layers are 3, 4 and 5. Any child that is not a BorderedOverlayView is
        // passed to saveChildComponent and is read there as an ImageStickerView.
        int childCount = canvasLayout.getChildCount();
        int currentLayer = startLayer, childIndex = 0;
        for (int i = 0; i < childCount; i++) {
            View child = canvasLayout.getChildAt(i);
            if (child instanceof BorderedOverlayView) {
                TextInfo info = ((BorderedOverlayView) child).getTextInfo();
                info.setRecordId((int) recordId);
                info.setIndex(currentLayer + childIndex++);
                info.setType("TEXT");
                db.saveTextInfo(info, null);
            } else {
                // Type 2018 makes saveChildComponent read canvasLayout, and i is passed because it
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
        // backgroundIndex3 must lie within backgroundNames. It picks the list highlight, the
        // scroll position and the image to load.
        currentTexturePath = FontUtils.backgroundNames[backgroundIndex3];
        // cropState is 4 for a default background, 3 for a texture and 2 for a plain colour.
        cropState = 4;
        backgroundAdapter.select(currentTexturePath);
        backgroundList.scrollToPosition(backgroundIndex3);
        // The colour and texture selections are cleared, so only one list shows a highlighted
        // item.
        colorAdapter.select("");
        stickerAdapter.select("");
        new LoadImageTask(FontUtils.backgroundNames[backgroundIndex3],
                "bg", 0).execute("");
    }

    /**
     * The gravity goes to every text overlay whose border is showing. If none is showing, nothing
     * changes.
     */
    private void setTextGravityForSelected(String gravity) {
        int childCount = canvasLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = canvasLayout.getChildAt(i);
            if (child instanceof BorderedOverlayView &&
                    ((BorderedOverlayView) child).getBorderVisbilty()) {
                ((BorderedOverlayView) child).setTextGravity(gravity);
            }
        }
    }

    private void setupCanvasSize() {
        // The canvas size always follows the bitmap's pixel size, and the image container is sized
        // to match.
        canvasWidth = currentBitmap.getWidth();
        canvasHeight = currentBitmap.getHeight();
        imageContainer.getLayoutParams().width = currentBitmap.getWidth();
        imageContainer.getLayoutParams().height = currentBitmap.getHeight();
        imageContainer.requestLayout();
        imageContainer.postInvalidate();

        previewImage.setImageBitmap(currentBitmap);
        previewImage2.setImageBitmap(BitmapEffects.apply(this, currentBitmap, blendHeight));
        // This is posted because canvasArea has no measured height until layout runs. The bottom
        // spacer gets half of the leftover height, so a 1200 px area holding an 800 px bitmap
        // gives 200 px. Integer division drops an odd pixel.
        imageContainer.post(new Runnable() {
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

    private void showBackgroundPanel() {
        bottomPanel.setVisibility(View.VISIBLE);
        backgroundSection.setVisibility(View.VISIBLE);
        backgroundPanelLayout.setBackgroundResource(R.drawable.trans);
        backgroundPanel2.setBackgroundResource(R.drawable.trans);
        backgroundPanelB.setBackgroundResource(R.drawable.trans);
        bgTabLayout.setBackgroundResource(R.drawable.trans);
        updateToolbarIconTint(0);
        seekBarContainer.setVisibility(View.VISIBLE);
        controlsButtonOne.setBackgroundResource(R.drawable.textlib_decdwn);
        controlsButtonTwo.setBackgroundResource(R.drawable.textlib_decdwn);
        controlsButtonThree.setBackgroundResource(R.drawable.textlib_decdwn);
        bgUpButton.setBackgroundResource(R.drawable.textlib_decdwn);
        bgToolsLayout.setVisibility(View.VISIBLE);
        scrollToTop();
        // The tails layout is shown only while isPanelVisible is set. Otherwise it keeps whatever
        // visibility it had.
        if (isPanelVisible) handleTailsLayout.setVisibility(View.VISIBLE);
        // Borders are cleared before the canvas is reset, so no sticker or text stays selected
        // behind the panel.
        clearSelectionBorders();
        resetCanvas("remove");
    }

    private void resetStickerViews(boolean removeAll) {
        int childCount = pictureLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Every child of pictureLayout is cast to ShapeFrame, and its first child is the
            // content view.
            ShapeFrame frame = (ShapeFrame) pictureLayout.getChildAt(i);
            View child = frame.getChildAt(0);
            if (child instanceof ImageView && !removeAll) {
                // The image's Integer tag is its key in bitmapCache. An image with no cached
                // bitmap is hidden. When removeAll is true, every child is shown instead.
                if (bitmapCache.get((Integer) child.getTag()) == null) {
                    child.setVisibility(View.GONE);
                } else {
                    child.setVisibility(View.VISIBLE);
                    ((ShapeFrame) child.getParent()).drawEnabled = false;
                    ((ShapeFrame) child.getParent()).invalidate();
                }
            } else {
                child.setVisibility(View.VISIBLE);
                ((ShapeFrame) child.getParent()).drawEnabled = false;
                ((ShapeFrame) child.getParent()).invalidate();
            }
        }
        // The static bitmap and the editing mode are cleared after the views are reset, so the
        // next edit starts with no carried-over effect.
        extraBitmapA = null;
        currentMode = null;
        currentIndex = 0;
        currentEffect = null;
    }

    private void setBackgroundDrawableForSelected(String name) {
        int childCount = canvasLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = canvasLayout.getChildAt(i);
            if (child instanceof BorderedOverlayView &&
                    ((BorderedOverlayView) child).getBorderVisbilty()) {
                // The alpha bump has to happen before setBgAlpha reads the progress. Otherwise a
                // drawable picked at alpha 0 would stay invisible.
                if (bgAlphaSeekBar.getProgress() == 0) bgAlphaSeekBar.setProgress(127);
                ((BorderedOverlayView) child).setBgDrawable(name);
                ((BorderedOverlayView) child).setBgAlpha(bgAlphaSeekBar.getProgress());
                // A drawable replaces any plain background colour, so the stored colour is reset.
                bgColor = 0;
                ((BorderedOverlayView) canvasLayout.getChildAt(i)).getTextInfo().setBgDrawable(name);

                bgDrawableName = ((BorderedOverlayView) child).getBgDrawable();
                bgAlpha = bgAlphaSeekBar.getProgress();
            }
        }
    }

    private void setTextFontForSelected(String font) {
        // The font name is stored even when no overlay is selected, so it is still there for later
        // use.
        fontName = font;
        int childCount = canvasLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = canvasLayout.getChildAt(i);
            if (child instanceof BorderedOverlayView &&
                    ((BorderedOverlayView) child).getBorderVisbilty()) {
                ((BorderedOverlayView) child).setTextFont(font);
            }
        }
    }

    private void applyDefaultTexture() {
        resetCanvas("remove");
        // frameIndex must lie within textureNames. The same name is stored both as the current
        // path and as texturePath.
        currentTexturePath = FontUtils.textureNames[frameIndex];
        cropState = 3;
        colorAdapter.select("");
        backgroundAdapter.select("");
        stickerAdapter.select(currentTexturePath);
        textureList.scrollToPosition(frameIndex);
        texturePath = FontUtils.textureNames[frameIndex];
        new LoadImageTask(FontUtils.textureNames[frameIndex],
                "texture", 0).execute("");
    }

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
                canvasLayout.setVisibility(View.INVISIBLE);
                finish();
            }
        });
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The window animation is set before show so that it applies when the dialog opens.
        dialog.getWindow().getAttributes().windowAnimations =
                R.style.DialogAnimation_;
        dialog.show();
    }

    private void showStickerPanel2() {
        bgUpButton.setBackgroundResource(R.drawable.textlib_decdwn);
        backgroundSection.setVisibility(View.VISIBLE);
        bgContainer.startAnimation(slideInAnimation);
    }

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
                // SENDTO with a bare "mailto:" restricts the chooser to mail apps. The recipient,
                // subject and body travel as extras.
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
                                DisplayUtils.deviceInfo(CreatePictureActivity.this));
                // If no mail app is installed, the exception is only logged. The dialog has
                // already been dismissed either way.
                try {
                    startActivity(emailIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }

    private void applyBackgroundColor2(int color) {
        // The colour is stored as its signed decimal string, so opaque red 0xFFFF0000 becomes
        // "-65536". Any texture path is cleared.
        currentTexturePath = String.valueOf(color);
        cropState = 2;
        texturePath = "";
        handleTailsLayout.setVisibility(View.GONE);
        frameBgColor = color;
        // The background name is still passed in here, but the "color" mode and the colour value
        // decide what is loaded.
        new LoadImageTask(FontUtils.backgroundNames[backgroundIndex3],
                "color", color).execute("");
    }

    private void showTextPanel2() {
        textUpButton.setBackgroundResource(R.drawable.textlib_decdwn);
        textToolsLayout.setVisibility(View.VISIBLE);
        artTabLayout.startAnimation(slideInAnimation);
    }

    /**
     * This returns 0 both when the first child is selected and when nothing is selected at all.
     * When several children are selected, the lowest index wins.
     */
    public int findSelectedChildIndex() {
        int selectedIndex = 0, childCount = canvasLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = canvasLayout.getChildAt(i);
            if ((child instanceof ImageStickerView && ((ImageStickerView) child).getBorderVisbilty()) ||
                    (child instanceof BorderedOverlayView && ((BorderedOverlayView) child).getBorderVisbilty())) {
                selectedIndex = i;
                break;
            }
        }
        return selectedIndex;
    }

    public void applyColorToSelected(int color, String target, int index) {
        // A colour of 0 is the signal to close the text and sticker panels, so the remaining
        // arguments are ignored.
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
            // From here on, the colour and its side settings go to the topmost canvas child, and
            // only if that child has the expected type. The border is turned on for the child at
            // index. The two are the same view only when index is the last position.
            if (target.equals("txtShadow")) {
                View topChild = canvasLayout.getChildAt(canvasLayout.getChildCount() - 1);
                if (topChild instanceof BorderedOverlayView) {
                    ((BorderedOverlayView) canvasLayout.getChildAt(index)).setBorderVisibility(true);
                    // A shadow progress of 0 is raised to 5 so that a newly picked shadow colour
                    // can actually be seen.
                    if (shadowSeekBar2.getProgress() == 0) shadowSeekBar2.setProgress(5);
                    shadowColor = color;
                    ((BorderedOverlayView) topChild).setTextShadowColor(color);
                    shadowColorPicker.setColorSelected(false);
                }
            } else if (target.equals("txtBg")) {
                View topChild = canvasLayout.getChildAt(canvasLayout.getChildCount() - 1);
                if (topChild instanceof BorderedOverlayView) {
                    ((BorderedOverlayView) canvasLayout.getChildAt(index)).setBorderVisibility(true);
                    // An alpha of 0 is raised to 127, about half of 255, so that a new background
                    // colour is not fully transparent.
                    if (bgAlphaSeekBar.getProgress() == 0) bgAlphaSeekBar.setProgress(127);
                    bgColor = color;
                    // "0" records that a plain colour, not a drawable, is now the text background.
                    // The drawable path does the reverse by setting bgColor to 0.
                    bgDrawableName = "0";
                    ((BorderedOverlayView) topChild).setBgColor(color);
                    ((BorderedOverlayView) topChild).setBgAlpha(bgAlphaSeekBar.getProgress());
                    bgColorPicker.setColorSelected(false);
                    // Passing -1 clears the highlighted item in the background drawable list,
                    // since a colour has replaced it.
                    backgroundColorController.select(-1);
                }
            } else if (target.equals("txtColor")) {
                View topChild = canvasLayout.getChildAt(canvasLayout.getChildCount() - 1);
                if (topChild instanceof BorderedOverlayView) {
                    ((BorderedOverlayView) canvasLayout.getChildAt(index)).setBorderVisibility(true);
                    if (bgAlphaSeekBar.getProgress() == 0) bgAlphaSeekBar.setProgress(127);
                    textColor2 = color;
                    bgDrawableName = "0";
                    ((BorderedOverlayView) topChild).setTextColor(color);
                    textColorPicker.setColorSelected(false);
                }
            } else if (target.equals("stkr")) {
                View topChild = canvasLayout.getChildAt(canvasLayout.getChildCount() - 1);
                if (topChild instanceof ImageStickerView) {
                    ((ImageStickerView) canvasLayout.getChildAt(index)).setBorderVisibility(true);
                    stickerColor = color;
                    ((ImageStickerView) topChild).setColor(color);
                    // A tinted sticker is switched to the "white" colour type, and its seek bar is
                    // set to 1.
                    stickerSeekBar.setProgress(1);
                    ((ImageStickerView) topChild).setColorType("white");
                    stickerColorPicker.setColorSelected(false);
                }
            }
        }
    }

    @Override
    public void onStickerSelected(String stickerAssetPath, String stickerType, boolean clearHistory) {
        duplicateStickerLayout.setVisibility(View.GONE);
        titleText.setText(getResources().getString(R.string.app_name));
        actionButton.setVisibility(View.VISIBLE);
        if (backgroundLayout.getVisibility() == View.VISIBLE) {
            backgroundLayout.startAnimation(slideOutAnimation2);
            backgroundLayout.setVisibility(View.GONE);
        }
        if (bgContainer.getVisibility() == View.VISIBLE) {
            bgContainer.startAnimation(slideOutAnimation2);
            bgContainer.setVisibility(View.GONE);
        }
        // New adapters are built so that neither the background list nor the texture list keeps a
        // highlighted item.
        if (clearHistory) {
            backgroundAdapter = new FrameLoader(this, FontUtils.backgroundNames, app);
            backgroundList.setAdapter(backgroundAdapter);
            stickerAdapter = new FrameLoader(this, FontUtils.textureNames, app);
            textureList.setAdapter(stickerAdapter);
            hideOverlay();
        }
        // This runs whether or not the lists were reset, and always with true as its last
        // argument.
        loadIfRequested(stickerType, stickerAssetPath, true);
    }

    /**
     * This does the same as hideAllBorders and also closes the text, sticker, art and background
     * panels. The colour panel is reopened if it was gone.
     */
    public void clearSelectionBorders() {
        int childCount = canvasLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = canvasLayout.getChildAt(i);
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
        if (artTabLayout.getVisibility() == View.VISIBLE) {
            artTabLayout.startAnimation(slideOutAnimation2);
            artTabLayout.setVisibility(View.GONE);
        }
        // This slides in only when the panel was GONE, so a panel that is already shown is not
        // animated again.
        if (colorPanel.getVisibility() == View.GONE) {
            colorPanel.setVisibility(View.VISIBLE);
            colorPanel.startAnimation(slideInAnimation);
        }
        if (backgroundLayout.getVisibility() == View.VISIBLE) {
            backgroundLayout.startAnimation(slideOutAnimation2);
            backgroundLayout.setVisibility(View.GONE);
            backgroundPanelLayout.setBackgroundResource(R.drawable.trans);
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
    public void onSaveCompleted() {
        // saveResult must already hold the saved file. Its uri becomes the data of the share
        // screen's intent.
        Intent shareIntent = new Intent(this, ShareActivity.class);
        shareIntent.setData(saveResult.uri);
        shareIntent.putExtra("from", "CreatePicture");
        startActivity(shareIntent);
    }

    public void hideAllBorders() {
        int childCount = canvasLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = canvasLayout.getChildAt(i);
            if (child instanceof ImageStickerView) {
                ((ImageStickerView) child).setBorderVisibility(false);
            }
            if (child instanceof BorderedOverlayView) {
                ((BorderedOverlayView) child).setBorderVisibility(false);
            }
        }
    }

    /**
     * The index means a position in pictureLayout when type is 2017 and a position in canvasLayout
     * for any other type. The child found there must be an ImageStickerView, or the cast throws.
     */
    public void saveChildComponent(long recordId, int index, int type, TemplateDatabase db, int layer) {
        ComponentInfo componentInfo;
        // Type 2017 is a shape inside pictureLayout; anything else is a sticker on canvasLayout.
        if (type == 2017) {
            componentInfo = ((ImageStickerView) pictureLayout.getChildAt(index)).getComponentInfo();
        } else {
            componentInfo = ((ImageStickerView) canvasLayout.getChildAt(index)).getComponentInfo();
        }
        // The long record id is narrowed to int, so an id above Integer.MAX_VALUE would be stored
        // wrapped.
        componentInfo.setRecordId((int) recordId);
        if (type == 2017) {
            componentInfo.setType("SHAPE");
        } else {
            componentInfo.setType("STICKER");
        }
        componentInfo.setLayer(layer);
        db.saveComponentInfo(componentInfo, null);
    }

    /**
     * iconViews and tabLabels are parallel arrays: entry i of one belongs with entry i of the
     * other. Passing 0 matches no resource id, so every tab gets its inactive look.
     */
    public void updateToolbarIconTint(int firstRowTabId) {
        for (int i = 0; i < iconViews.length; i++) {
            if (iconViews[i].getId() == firstRowTabId) {
                // In FREE_STYLE the select_bg tab always keeps colorback, whether or not it is the
                // active tab.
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
                        // Removing the filter brings the inactive icon back to its own drawable
                        // colours.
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

}
