package com.torrolin.babypics;

import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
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
import androidx.recyclerview.widget.RecyclerView;
import com.torrolin.babypics.utility.GuidelineImageView;
import com.torrolin.babypics.utility.TextActivity;

import adapters.BackgroundAdapter2;
import adapters.DesignAdapter;
import adapters.FontAdapter;
import adapters.ItemAdapter;

import callbacks.ActionListener;

import editor.BorderedOverlayView;
import editor.ColorFilterFactory;
import editor.ColorPicker;
import editor.ImageStickerView;
import editor.OverlayLayer;
import editor.StickerInfo;
import editor.TextInfo;

import filters.MediaHelper;

import java.io.IOException;
import java.util.List;

import listeners.ItemSelectListener;

import loaders.DesignListSetup;

import utils.BitmapHelper;
import utils.DisplayUtils;
import utils.FileSaver;

import uz.shift.colorpicker.LineColorPicker;

public class CreatePictureActivity extends AppCompatActivity
        implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, ColorPicker.ColorSelectListener,
        View.OnDragListener, ItemSelectListener, BorderedOverlayView.OverlayListener,
        ImageStickerView.StickerSelectListener, ActionListener {
    public static Bitmap sharedBitmap;
    String categoryName;
    private RelativeLayout canvasLayout;
    LinearLayout toolsLayout;
    private LineColorPicker textColorPicker;
    int itemCount;
    LinearLayout textOptionsLayout;
    private LineColorPicker stickerColorPicker;
    LinearLayout fontOptionsLayout;
    private LineColorPicker shadowColorPicker;
    LinearLayout colorOptionsLayout;
    private LineColorPicker bgColorPicker;
    private View selectedView;
    LinearLayout shadowOptionsLayout;
    LinearLayout bgOptionsLayout;
    LinearLayout opacityOptionsLayout;
    SeekBar effectSeekBar;
    private Bitmap currentBitmap;
    private Bitmap backgroundBitmap;
    private Animation slideOutAnimation;
    Button actionButton;
    RelativeLayout pictureLayout;
    private int lastTextSize;
    RelativeLayout textPanel;
    RelativeLayout stickerPanel;
    RelativeLayout artTabLayout;
    RelativeLayout backgroundPanelLayout;
    RelativeLayout frameTab;
    FontAdapter fontAdapter;
    RelativeLayout stickerTab;
    RelativeLayout textTab;
    RelativeLayout backgroundTab;
    private Animation slideInAnimation;
    BackgroundAdapter2 bb_Adapter;
    RelativeLayout bgContainer;
    private Animation slideOutAnimation2;
    private Animation fadeAnimation;
    private RelativeLayout backgroundLayout;
    private SeekBar alphaSeekBar;
    private RelativeLayout bgControlsLayout;
    private Typeface fTypeface2;
    Typeface headerTypeface;
    private SeekBar textureSeekBar;
    private RelativeLayout colorPanelHolder;
    float screenWidth;
    private SeekBar bgOpacitySeekBar;
    private RelativeLayout colorTab;
    float targetHeight;
    private SeekBar shadowSeekBar2;
    private RelativeLayout colorListContainer;
    private SeekBar bgAlphaSeekBar;
    private RelativeLayout camGalContainer;
    private RelativeLayout controlsLayout;
    ProgressDialog progressDialog;
    RelativeLayout bottomPanel;
    int selectedColor;
    private RelativeLayout rootLayout;
    SharedPreferences.Editor prefEditor;
    private LinearLayout colorShowLayout;
    ImageView previewImage;
    private LinearLayout bgToolsLayout;
    ImageView backImageView;
    private MediaHelper currentEffect;
    ImageView previewImage2;
    private LinearLayout stickerToolsLayout;
    private FilterHelper.FilterController currentDesignTask;
    private RecyclerView designRecycler;
    ImageButton controlsButtonTwo;
    private RecyclerView backgroundlist_recycler;
    ImageButton controlsButtonOne;
    private DesignListSetup designListSetup;
    private RecyclerView colorlist_recycler;
    private RecyclerView designlist_recycler;
    ImageButton controlsButtonThree;
    private RecyclerView stickerList_recycler;
    ImageButton bgUpButton;
    private DesignAdapter adapter;
    GuidelineImageView guidelineView;
    private List<OverlayLayer> layerList2;
    String styleName;
    String filterName;
    int filterStrength;
    int templateIndex;
    private boolean editingExisting;
    SeekBar mainSeekBar;
    private float scaleX;
    private float scaleY;
    private String currentTexturePath;
    private int cropState;
    private OverlayLayer currentLayer;
    private int selectedIndex;
    private View targetView;
    private View[] controlPanels;
    private ImageView[] tabIcons;
    private TextView[] tabLabels;
    int colorValue;
    int textColor2;
    int stickerColor;
    ItemAdapter itemAdapter;
    int pendingAction;
    jp.co.cyberagent.android.gpuimage.a_2 gpufilter;
    private BabyPicApplication app;
    private View.OnTouchListener touchListener;

    private void saveDesign() {
        // Capture the current canvasLayout as a bitmap for thumbnail
        setControlsVisible(false);
        bottomPanel.setVisibility(View.GONE);
        final Bitmap thumbBitmap = captureViewBitmap(canvasLayout);
        if (app != null) {
            if (!app.isAdFree()) bottomPanel.setVisibility(View.VISIBLE);
        } else {
            bottomPanel.setVisibility(View.VISIBLE);
        }
        setControlsVisible(true);

        // Show saving dialog
        final ProgressDialog p = ProgressDialog.show(this, "",
                DisplayUtils.getStyledString(this, fTypeface2, R.string.plzwait), true);
        // Not cancelable, so the user cannot edit the canvas while the background thread reads it
        // and writes the record.
        p.setCancelable(false);

        // Save to database
        Thread saveThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String timeStamp = String.valueOf(System.currentTimeMillis());
                String filename = "thumb_" + timeStamp + ".png";
                String sd3 = null;
                try {
                    sd3 = FileSaver.saveBitmap(CreatePictureActivity.this, thumbBitmap, filename, "Thumbnail");
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // When the thumbnail file cannot be written, no record is stored, but the dialog
                // is still dismissed and the save-confirmation dialog still appears.
                if (sd3 != null) {
                    OverlayLayer record = new OverlayLayer();
                    record.setTemplateName("");
                    record.setThumbPath(sd3); // thumbnail path
                    record.setType("USER"); // user template

                    if (currentLayer != null) {
                        record.setFrameId(currentLayer.getFrameId());
                    } else {
                        record.setFrameId(0);
                    }

                    record.setWidth(canvasLayout.getWidth());
                    record.setHeight(canvasLayout.getHeight());

                    record.setTextureProgress(textureSeekBar.getProgress());
                    record.setBackgroundPath(currentTexturePath);

                    record.setBackgroundOpacity(bgOpacitySeekBar.getProgress());

                    // cropState chooses the background type: 1 saves sharedBitmap as its own file
                    // and stores that path (null if the write fails), 2 is COLOR, 3 is TEXTURE and
                    // 4 is BG_IMAGE. Any other value leaves the type unset and keeps
                    // currentTexturePath.
                    if (cropState == 1) {
                        String sd2 = null;
                        String filename2 = "background_" + System.currentTimeMillis() + ".png";
                        try {
                            sd2 = FileSaver.saveBitmap(CreatePictureActivity.this, sharedBitmap, filename2, "Background");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        record.setBackgroundPath(sd2);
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

                    record.setFilterName(filterName);
                    record.setFilterValue(filterStrength);
                    record.setEffectParam(0);
                    record.setEffectMode(0);

                    record.setStyle(styleName);
                    record.setExtraData("");

                    // Insert into database
                    TemplateDatabase db = TemplateDatabase.getInstance(getApplicationContext());
                    long id = db.insertTemplate(record, null);
                    int defaultTemplateIndex = 0;
                    // Components are saved only for a record with an empty style name; their
                    // returned index is passed to saveChildLayers, which otherwise gets 0.
                    if (styleName.equals("")) {
                        defaultTemplateIndex = saveComponents(id, db);
                    }
                    saveChildLayers(id, db, defaultTemplateIndex);
                    // The refreshed list is read before the database is closed, and the dismiss
                    // listener rebuilds the adapter from it.
                    if (categoryName.equals("userTemplate")) {
                        layerList2 = db.getTemplates("USER");
                    }
                    db.close();
                    thumbBitmap.recycle();
                }
                p.dismiss();
            }
        });

        saveThread.start();

        p.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                if (categoryName.equals("userTemplate")) {
                    adapter = new DesignAdapter(CreatePictureActivity.this, layerList2, categoryName, app);
                    designRecycler.setAdapter(adapter);
                    adapter.selectItem(0);
                }

                final Dialog dialog = new Dialog(CreatePictureActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
                dialog.setContentView(R.layout.exitalert_dialog);
                dialog.setCancelable(true);
                TextView txt_header = dialog.findViewById(R.id.header_text);
                txt_header.setTypeface(headerTypeface);
                TextView txt_msg = dialog.findViewById(R.id.msg);
                txt_msg.setTypeface(fTypeface2);
                TextView btn_ok = dialog.findViewById(R.id.yes);
                btn_ok.setTypeface(fTypeface2);
                TextView btn_cancel = dialog.findViewById(R.id.no);
                btn_cancel.setTypeface(fTypeface2);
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
                        // The "isChanged" flag is not set when the screen was opened from
                        // selectTemplate. commit() writes synchronously before the dialog closes.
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

    private void showTextPanel() {

            controlsButtonThree.setBackgroundResource(R.drawable.textlib_decdwn);
            colorPanelHolder.setVisibility(View.VISIBLE);
            backgroundLayout.startAnimation(slideInAnimation);

    }

    private void openTextEditor() {
        // Set before launching the editor, so the flag is already true when the activity result
        // arrives.
        editingExisting = true;

        // The text being edited is taken to be the topmost child of bgContainer, which must be a
        // BorderedOverlayView; an empty container or any other view type fails the cast or the
        // getTextInfo call.
        TextInfo dTextInfo = ((BorderedOverlayView) bgContainer.getChildAt(bgContainer.getChildCount() - 1)).getTextInfo();

        float initialX = dTextInfo.getX();

        float x = initialX;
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

        // These bundle keys must match the ones TextActivity reads. 908 is the request code that
        // identifies the returned result.
        Intent i = new Intent(this, TextActivity.class);
        Bundle b = new Bundle();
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

    private void showStickerPanel() {
        controlsButtonOne.setBackgroundResource(R.drawable.textlib_decdwn);
        bgToolsLayout.setVisibility(View.VISIBLE);
        textPanel.startAnimation(fadeAnimation);
        textPanel.requestLayout();
        textPanel.postInvalidate();
        // Posted so stickerScrollView runs after the requested layout pass.
        textPanel.post(new Runnable() {
            @Override
            public void run() {
                stickerScrollView(selectedView);
            }
        });
    }

    private void drawSticker(Canvas canvas, StickerInfo sticker, String type) {

        float tempW, tempH, tempX, tempY;
        tempX = sticker.getX();
        tempY = sticker.getY();
        tempW = sticker.getWidth();
        tempH = sticker.getHeight();

        // make the sticker square around its center
        if (tempW > tempH) {
            // Square the sticker about its centre by trimming the longer side equally from both
            // ends; a 200x100 sticker at x=10 becomes 100x100 at x=60, so the stored centre stays
            // put.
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

        //translate factors
        float SFact_Trans_x = left_position;
        float SFact_Trans_y = top_position;

        float SFact_Scale_x, SFact_Scale_y;
        // Integer halving happens before the float assignment, so a 101-pixel width gives a pivot
        // of 50, not 50.5.
        SFact_Scale_x = newWi / 2;
        SFact_Scale_y = newHe / 2;

        float rotZ = sticker.getRotation();

        byte[] mBytes;
        String en_path = sticker.getPath();

        Bitmap b_img;

        // decode only the bounds to read the width and height of the source bitmap
        BitmapFactory.Options smbitmapFactoryOptions = new BitmapFactory.Options();
        // First pass decodes only the bounds, so the source size is known without allocating
        // pixels. That size sets inSampleSize for the real decode.
        smbitmapFactoryOptions.inJustDecodeBounds = true;
        mBytes = JniUtils.decryptResourceJNI(this, en_path);
        BitmapFactory.decodeByteArray(mBytes, 0, mBytes.length, smbitmapFactoryOptions);

        BitmapFactory.Options favtivityEditOptions = new BitmapFactory.Options();
        int target;

        // The sample size targets the smaller of the screen width and targetHeight.
        if (screenWidth < targetHeight)
            target = (int) screenWidth;
        else
            target = (int) targetHeight;

        favtivityEditOptions.inSampleSize = BitmapHelper
                .calculateInSampleSize(smbitmapFactoryOptions.outWidth, smbitmapFactoryOptions.outHeight, target);
        smbitmapFactoryOptions.inJustDecodeBounds = false;

        // Turns off density scaling so only inSampleSize and the following createScaledBitmap
        // decide the pixel size.
        favtivityEditOptions.inScaled = false;

        b_img = BitmapFactory.decodeByteArray(mBytes, 0, mBytes.length, favtivityEditOptions);
        b_img = Bitmap.createScaledBitmap(b_img, newWi, newHe, true);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        if (type.equals("SHAPE")) {
            // SHAPE stickers draw with DST_OUT, which clears what is already on the canvas
            // wherever the sticker is opaque, instead of painting over it; opacity and colour are
            // not applied to them.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        } else {
            // Opacity is stored on a 0..100 scale and Paint alpha is 0..255; 50 gives round(127.5)
            // = 128.
            paint.setAlpha(Math.round(((float) sticker.getOpacity() / 100) * 255));
            if (sticker.getColorType().equals("white")) {
                if (sticker.getColor() == 0) {
                    // A LightingColorFilter that multiplies by 0 and adds a colour turns every
                    // pixel into that solid colour while keeping the bitmap's own alpha, so the
                    // sticker's shape is kept but its colours are replaced.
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

        // Pre-concatenation means the flip is applied to the bitmap first, then the rotation, both
        // about the bitmap's own centre, and postTranslate moves the result last. Reordering these
        // calls changes where rotated or flipped stickers land.
        matrix.preRotate(rotZ, SFact_Scale_x, SFact_Scale_y);
        if (sticker.getFlipX() != 0) {
            matrix.preScale(-1, 1, SFact_Scale_x, SFact_Scale_y);
        }
        matrix.postTranslate(SFact_Trans_x, SFact_Trans_y);
        canvas.drawBitmap(b_img, matrix, paint);
        // The scaled bitmap is used only for this one draw, so it is recycled right away.
        b_img.recycle();
    }

    private void applyFilter(final MediaHelper mediaHelper, int progress) {
        int progress_r = progress;
        // The filter is rebuilt only when none is set or the new one is a different class.
        // Choosing the same filter class again does nothing, and its progress value is ignored.
        if (currentEffect == null || (mediaHelper != null && !currentEffect.getClass().equals(mediaHelper.getClass()))) {
            currentEffect = mediaHelper;

            gpufilter.m(currentEffect);
            currentDesignTask = new FilterHelper.FilterController(currentEffect);
            // The strength bar is shown only for adjustable filters. Its progress is set before
            // adjust() so the bar and the filter start at the same value.
            effectSeekBar.setVisibility(currentDesignTask.isAdjustable() ? View.VISIBLE : View.GONE);
            effectSeekBar.setProgress(progress_r);
            currentDesignTask.adjust(progress_r);
            gpufilter.k();
        }
    }

    private void applyBackground(Bitmap bitmap, OverlayLayer layer) {

        // With no layer, or in FREE_STYLE, the bitmap is used as is or with the saved filter, and
        // the normal touch listener is attached. A template layer instead gets the bitmap fitted
        // to its template id, plus a listener that returns false, so the background view never
        // consumes touches.
        if (layer == null || styleName.equals("FREE_STYLE")) {
            if (!filterName.equals("")) {
                jp.co.cyberagent.android.gpuimage.a_2 gpuImageFilter = new jp.co.cyberagent.android.gpuimage.a_2(this);
                // applyGpuFilter returns null on any failure, and a null currentBitmap skips the
                // canvas resize below.
                currentBitmap = applyGpuFilter(filterName, filterStrength, bitmap, gpuImageFilter);
            } else {
                currentBitmap = bitmap;
            }
            backImageView.setOnTouchListener(touchListener);

        } else {
            int sz = layer.getTemplateId();
            currentBitmap = fitBitmapToTemplate(bitmap, sz, true);
            backImageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return false;
                }
            });
        }


        if (backgroundLayout.getVisibility() == View.VISIBLE) {
            frameTab.setBackgroundResource(R.drawable.overlay);
            stickerTab.setBackgroundResource(R.drawable.trans);
            textTab.setBackgroundResource(R.drawable.trans);
            backgroundTab.setBackgroundResource(R.drawable.trans);
            updateToolbarIconTint(R.id.select_frame);
        } else {
            frameTab.setBackgroundResource(R.drawable.trans);
            stickerTab.setBackgroundResource(R.drawable.trans);
            textTab.setBackgroundResource(R.drawable.trans);
            backgroundTab.setBackgroundResource(R.drawable.trans);
            updateToolbarIconTint(0);
        }

        if (currentBitmap != null) {
            setupCanvasSize();
        }
        // Existing overlays are removed before the slide-out. Template components are loaded only
        // when the animation ends. With no layer, progressDialog must already exist here, because
        // the end callback dismisses it.
        bgContainer.removeAllViews();
        pictureLayout.removeAllViews();

        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (layer != null)
                    loadComponents(layer.getTemplateId());
                else
                    progressDialog.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        canvasLayout.startAnimation(slideOutAnimation);
    }

    private void selectView(View view, String mode) {

        frameTab.setBackgroundResource(R.drawable.trans);
        stickerTab.setBackgroundResource(R.drawable.trans);
        textTab.setBackgroundResource(R.drawable.trans);
        backgroundTab.setBackgroundResource(R.drawable.trans);
        updateToolbarIconTint(0);
        selectedView = view;

        // "hideboder" is the mode string callers pass to clear the borders of other selections.
        if (mode.equals("hideboder")) {
            clearSelectionBorders();
        }

        if (view instanceof ImageStickerView) {
            textPanel.setVisibility(View.GONE);
            stickerPanel.setVisibility(View.GONE);
            stickerColor = ((ImageStickerView) view).getImgColor();
            stickerColorPicker.setSelectedColor(((ImageStickerView) view).getImgColor());
            alphaSeekBar.setProgress(((ImageStickerView) view).getOpecitySticker());
        }

        if (view instanceof BorderedOverlayView) {

            // get reference to the TextInfo instance stored in the text view

            BorderedOverlayView tInfo = (BorderedOverlayView) view;

            TextInfo dTextInfo = tInfo.getTextInfo();


            stickerPanel.setVisibility(View.GONE);
            textPanel.setVisibility(View.GONE);

            //select the text's font in the adapter
            fontAdapter.setSelectedFont(dTextInfo.getFontName());
            textColor2 = tInfo.getTextColor();
            textColorPicker.setSelectedColor(textColor2);
            shadowColorPicker.setSelectedColor(dTextInfo.getShadowColor());

            //set colors respectively
            if (!dTextInfo.getBgDrawable().equals("0")) {
                bgColorPicker.setSelectedColor(0);
            }else{
                bb_Adapter.selectItem(-1);
                bgColorPicker.setSelectedColor(dTextInfo.getBgColor());
            }

            mainSeekBar.setProgress(dTextInfo.getTextAlpha());
            shadowSeekBar2.setProgress(dTextInfo.getShadowProg());
            bgAlphaSeekBar.setProgress(dTextInfo.getBgAlpha());

        }

        if (guidelineView.getVisibility() == View.GONE)
            guidelineView.setVisibility(View.VISIBLE);

    }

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
        txt_msg.setTypeface(fTypeface2);

        //setup buttons
        Button btn_ok = dialog.findViewById(R.id.btn_ok);
        btn_ok.setTypeface(fTypeface2);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        Button btn_cancel = dialog.findViewById(R.id.btn_conti);
        btn_cancel.setTypeface(fTypeface2);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                progressDialog = new ProgressDialog(CreatePictureActivity.this);
                progressDialog.setMessage(getResources().getString(R.string.plzwait));
                progressDialog.setCancelable(false);
                progressDialog.show();
                // Continuing replaces the background with a white bitmap of the template's size
                // and reloads through applyBackground. OK instead finishes the activity.
                backgroundBitmap = BitmapHelper.createColorBitmap(Color.parseColor("#ffffff"), dLayerInfo.getTemplateWidth(), dLayerInfo.getTemplateHeight());
                currentBitmap = BitmapHelper.resizeBitmap(currentBitmap, (int) screenWidth, (int) targetHeight);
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

    private Bitmap applyGpuFilter(String filterName, int value, Bitmap bitmap, jp.co.cyberagent.android.gpuimage.a_2 gpuImageFilter) {
        try {
            // valueOf throws for a name that is not a FilterType. That, any other Exception, and
            // Errors such as out-of-memory are caught here, and the method then returns null.
            FilterHelper.FilterType type = FilterHelper.FilterType.valueOf(filterName);
            MediaHelper mediaHelper = FilterHelper.createFilter(this, type);

            gpuImageFilter.m(mediaHelper);
            FilterHelper.FilterController task_ = new FilterHelper.FilterController(mediaHelper);
            task_.adjust(value);
            gpuImageFilter.k();
            Bitmap filteredBitmap = gpuImageFilter.h(bitmap);
            return filteredBitmap;
        } catch (Exception | Error e) {
            e.printStackTrace();
            return null;
        }
    }

    private void showPanelFor(View view) {

        // Switching to a different view resets all control buttons to their collapsed state before
        // the matching panel opens.
        if (targetView != selectedView) {
            colorShowLayout.setVisibility(View.VISIBLE);
            controlsButtonTwo.setBackgroundResource(R.drawable.textlib_decdwn);
            controlsButtonOne.setBackgroundResource(R.drawable.textlib_decdwn);
            controlsButtonThree.setBackgroundResource(R.drawable.textlib_decdwn);
            bgUpButton.setBackgroundResource(R.drawable.textlib_decdwn);
            bgToolsLayout.setVisibility(View.VISIBLE);
        }

        if (view instanceof BorderedOverlayView) {
            if (textPanel.getVisibility() == View.GONE) {
                textPanel.setVisibility(View.VISIBLE);
                textPanel.startAnimation(slideInAnimation);
                textTab.setBackgroundResource(R.drawable.overlay);
                updateToolbarIconTint(R.id.add_text);
                // Posted so the scroll runs after the newly visible panel has been laid out.
                textPanel.post(new Runnable() {
                    @Override
                    public void run() {
                        stickerScrollView(view);
                    }
                });
            }

            // A lastTextSize of 0 means no size has been recorded yet, so the seek bar is left as
            // it is.
            if (lastTextSize != 0) {
                mainSeekBar.setProgress(lastTextSize);
            }
        }

        if (view instanceof ImageStickerView) {
            if (stickerPanel.getVisibility() == View.GONE) {
                stickerPanel.setVisibility(View.VISIBLE);
                stickerPanel.startAnimation(slideInAnimation);
                stickerTab.setBackgroundResource(R.drawable.overlay);
                updateToolbarIconTint(R.id.add_sticker);
                stickerPanel.post(new Runnable() {
                    @Override
                    public void run() {
                        stickerScrollView(view);
                    }
                });
            }
        }

        // Only one bottom panel is open at a time, so the art and background panels close when a
        // text or sticker panel opens.
        if (artTabLayout.getVisibility() == View.VISIBLE) {
            artTabLayout.startAnimation(slideOutAnimation2);
            artTabLayout.setVisibility(View.GONE);
        }
        if (backgroundPanelLayout.getVisibility() == View.VISIBLE) {
            backgroundPanelLayout.startAnimation(slideOutAnimation2);
            backgroundPanelLayout.setVisibility(View.GONE);
        }

        backgroundLayout.setVisibility(View.GONE);
        bgControlsLayout.setVisibility(View.GONE);
        if (guidelineView.getVisibility() == View.VISIBLE)
            guidelineView.setVisibility(View.GONE);
    }

}
