package com.torrolin.babypics;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.torrolin.babypics.utility.GuidelineImageView;

import adapters.BackgroundAdapter2;
import adapters.ColorSelector;
import adapters.StickerSelector;
import java.util.HashMap;

import colors.ColorListener;

import editor.BitmapEffects;
import editor.BorderedOverlayView;
import editor.DragLayer;
import editor.ImageStickerView;
import editor.OverlayLayer;
import editor.SelectableLayer;

import listeners.OnPictureSavedListener;

import utils.BitmapHelper;

import uz.shift.colorpicker.LineColorPicker;

/**
 * Picture editor screen: photo layers, background images, textures,
 * solid colors and filters.
 */
public class CreatePictureActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        DragLayer.TouchListener, View.OnDragListener, OnPictureSavedListener,
        BorderedOverlayView.OverlayListener, ImageStickerView.StickerSelectListener, ColorListener {

    /**
     * Holds the bitmap of the photo selected in onSelect; onRelease acts only while it is
     * non-null. Being static, it is shared by every instance of this class.
     */
    public static Bitmap extraBitmapA;
    FrameLayout sidePanel;
    private RelativeLayout canvasArea;
    private RelativeLayout canvasLayout;
    LinearLayout bottomBar;
    private LineColorPicker bgColorPicker;
    SeekBar effectSeekBar;
    private Bitmap currentBitmap;
    private Bitmap backgroundBitmap;
    RelativeLayout bottomPanel;
    RelativeLayout handleTailsLayout;
    Button doneButton;
    RelativeLayout textPanel;
    RelativeLayout stickerPanel;
    RelativeLayout colorPanel;
    private int canvasWidth;
    RelativeLayout backgroundPanelLayout;
    private int canvasHeight;
    RelativeLayout backgroundPanel2;
    RelativeLayout artTabLayout;
    RelativeLayout backgroundPanelB;
    RelativeLayout bgTabLayout;
    private Animation slideInAnimation;
    BackgroundAdapter2 backgroundColorController;
    RelativeLayout freeStyleLayout;
    private Animation slideOutAnimation2;
    RelativeLayout backdropLayout;
    private Animation slideOutAnimation;
    ColorSelector colorAdapter;
    private RelativeLayout backgroundLayout;
    private RelativeLayout bgContainer;
    private SeekBar shadowSeekBar;
    private RelativeLayout bottomLayout;
    private SeekBar textureSeekBar;
    private RelativeLayout bottomLayout2;
    float screenWidth;
    private RelativeLayout backdropLayout1;
    float targetHeight;
    private RelativeLayout backdropLayout2;
    private RelativeLayout layerPanel;
    private RelativeLayout colorTab;
    ScrollView scrollContainer;
    RelativeLayout optionsLayout;
    ImageView previewImage;
    ImageView previewImage2;
    ImageView backImageView;
    private RecyclerView colorRecycler2;
    View topSpacer;
    View bottomSpacer;
    GuidelineImageView guidelineView;
    private final int bitmapLimit;
    String currentMode;
    int currentIndex;
    private int selectedIndex;
    /**
     * These three maps share one key, the Integer tag of each photo view, and onSelect reads all
     * three with the same tag.
     */
    HashMap<Integer, Bitmap> bitmapCache;
    HashMap<Integer, String> pathCache;
    HashMap<Integer, Integer> effectProgressMap;
    private String texturePath;
    private OverlayLayer currentLayer;
    private int alphaValue;
    private int blendHeight;
    private View[] toolViews;
    private ImageView[] toolIcons;
    private TextView[] toolLabels;
    String[] filterNames;
    StickerSelector colorAdapter2;
    int ratioWidth;
    int backgroundIndex2;
    jp.co.cyberagent.android.gpuimage.a_2 gpuImage;


    /**
     * Creates the touch callback that starts dragging a photo view, selects it
     * and opens the filter panel for it.
     */
    private DragLayer.OnViewTouchCallback createDragListener() {
        return new DragLayer.OnViewTouchCallback() {
            @Override
            public void onDragStart(View view, MotionEvent me) {
                // Stops the parent, such as the scroll container, from intercepting the rest of
                // this gesture while the view may be dragged.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                try {
                    // Only a single-finger touch can start a drag.
                    if (me.getPointerCount() == 1) {
                        int[] loc = new int[2];
                        canvasLayout.getLocationOnScreen(loc);
                        // Raw screen coordinates minus the canvas's screen position give
                        // canvas-local coordinates; for example, a raw x of 300 with the canvas
                        // left edge at 40 gives x = 260.
                        int x = (int) ((me.getRawX() - loc[0]));
                        int y = (int) ((me.getRawY() - loc[1]));
                        // The point must lie inside the canvas bounds before the pixel is read;
                        // any exception from the read is caught and only logged below.
                        if (x >= 0 && y >= 0 && x <= canvasWidth && y <= canvasHeight) {
                            int pixel = currentBitmap.getPixel(x, y);
                            // A touch on a fully transparent pixel does not start a drag, so empty
                            // areas of the canvas never move the view.
                            if (pixel != Color.TRANSPARENT) {
                                // The touched view is passed as local state, so the drag listener
                                // can get it back from DragEvent.getLocalState().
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
                    // The tag must be an Integer; a missing tag fails when it is unboxed.
                    int tag = (int) backImageView.getTag();
                    selectedIndex = tag;

                    extraBitmapA = bitmapCache.get(tag);
                    currentMode = pathCache.get(tag);
                    // Every tagged view needs an entry here, because a missing value fails when it
                    // is unboxed to int.
                    currentIndex = effectProgressMap.get(tag);
                    backgroundPanel2.setBackgroundResource(R.drawable.trans);
                    artTabLayout.setBackgroundResource(R.drawable.trans);
                    backgroundPanelB.setBackgroundResource(R.drawable.trans);
                    bgTabLayout.setBackgroundResource(R.drawable.trans);
                    updateToolbarIconTint(0);

                    // Borders on other items are cleared only when the sticker or text panel is
                    // showing.
                    if ((stickerPanel.getVisibility() == View.VISIBLE) || (textPanel.getVisibility() == View.VISIBLE)) {
                        scrollToTop();
                        clearSelectionBorders();
                    }
                    ((SelectableLayer) v.getParent()).highlighted = true;
                    ((SelectableLayer) v.getParent()).invalidate();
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

                    // The filter adapter is rebuilt and the current filter re-selected only when
                    // the panel opens from hidden.
                    if (backgroundPanelLayout.getVisibility() == View.GONE) {
                        backgroundPanelLayout.setVisibility(View.VISIBLE);
                        backgroundPanelLayout.startAnimation(slideInAnimation);
                        colorAdapter2 = new StickerSelector(CreatePictureActivity.this, filterNames);
                        colorRecycler2.setAdapter(colorAdapter2);
                        colorAdapter2.select(currentMode);
                    }
                    // An empty mode means no filter is chosen, so nothing is applied.
                    if (!currentMode.equals("")) {
                        // A progress of 0 hides the seek bar; any other value is shown and
                        // reapplied.
                        if (currentIndex != 0) {
                            effectSeekBar.setVisibility(View.VISIBLE);
                            effectSeekBar.setProgress(currentIndex);
                        } else {
                            effectSeekBar.setVisibility(View.GONE);
                        }
                        gpuImage = new jp.co.cyberagent.android.gpuimage.a_2(CreatePictureActivity.this);
                        // Enum.valueOf needs currentMode to match a FilterKind constant name
                        // exactly, or it throws IllegalArgumentException.
                        applyFilter(FilterFactory.create(CreatePictureActivity.this, FilterFactory.FilterKind.valueOf(currentMode)), currentIndex);
                    }

                }
            }


        };
    }

    private void hideOptionsLayout() {
        optionsLayout.setVisibility(View.GONE);
    }

    private void scrollToTop() {
        scrollContainer.smoothScrollTo(0, 0);
    }

    private void handleSelection(String name, String category, boolean confirmed) {
        if (confirmed) {
            applySelection(category, name);
        }
    }

    /**
     * Loads a background image, texture or solid color into the current layer
     * off the UI thread and then resizes the canvas to the result.
     */
    public class BackgroundLoadTask extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;
        Bitmap resultBitmap = null;
        String resourceName, type;
        int colorValue;

        public BackgroundLoadTask(String assetName, String mode, int selectedColor) {
            this.resourceName = assetName;
            this.type = mode;
            this.colorValue = selectedColor;
        }

        /**
         * Handles "bg", "texture" and "color"; any other type leaves currentBitmap as it was, and
         * only the preview is rebuilt.
         */
        @Override
        protected String doInBackground(String... params) {
            if (type.equals("bg")) {
                // A new background clears any texture path chosen before.
                texturePath = "";
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This first decode reads only the image size, without allocating pixels, so the
                // sample size can be chosen.
                options.inJustDecodeBounds = true;
                byte[] data = JniUtils.decryptResourceJNI(CreatePictureActivity.this, resourceName);
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // Uses the smaller of screen width and target height; for example, 1080 and 1350
                // give 1080.
                int targetSize = (int) (screenWidth < targetHeight ? screenWidth : targetHeight);
                opts.inSampleSize = BitmapHelper.calculateSampleSize(options.outWidth, options.outHeight, targetSize);
                options.inJustDecodeBounds = false;
                // With inScaled off, the decoded size does not depend on screen density.
                opts.inScaled = false;
                backgroundBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                // The image is cropped to the chosen aspect ratio first and then resized to screen
                // width by target height.
                backgroundBitmap = BitmapEffects.cropToRatio(backgroundBitmap, ratioWidth, backgroundIndex2);
                backgroundBitmap = BitmapHelper.resizeBitmap(backgroundBitmap, (int) screenWidth, (int) targetHeight);
                // In layer mode 1, the image is also flipped and resized to the layer's own target
                // size.
                if (currentLayer.getMode() == 1) {
                    backgroundBitmap = BitmapEffects.flipBitmap(backgroundBitmap);
                    backgroundBitmap = BitmapHelper.resizeBitmap(backgroundBitmap, currentLayer.getTargetWidth(), currentLayer.getTargetHeight());
                }
                currentBitmap = processBitmap(backgroundBitmap, currentLayer.getRotation(), false);
            } else if (type.equals("texture")) {
                // A texture takes its size from the existing currentBitmap, so a background or
                // color must have been loaded first.
                currentBitmap = BitmapEffects.loadTexture(CreatePictureActivity.this, resourceName, currentBitmap.getWidth(), currentBitmap.getHeight(), textureSeekBar);
                currentBitmap = processBitmap(currentBitmap, currentLayer.getRotation(), false);
            } else if (type.equals("color")) {
                // A solid color also takes its size from the existing currentBitmap.
                Bitmap colorBitmap = BitmapHelper.createSolidBitmap(colorValue, currentBitmap.getWidth(), currentBitmap.getHeight());
                if (currentLayer.getMode() == 1) {
                    colorBitmap = BitmapEffects.flipBitmap(colorBitmap);
                }
                currentBitmap = processBitmap(colorBitmap, currentLayer.getRotation(), false);
                if (currentBitmap != null) {
                    // Only the color result is resized to screen width by target height after
                    // processing.
                    currentBitmap = BitmapHelper.resizeBitmap(currentBitmap, (int) screenWidth, (int) targetHeight);
                }
            }
            if (currentBitmap != null) {
                resultBitmap = BitmapEffects.createPreview(CreatePictureActivity.this, currentBitmap, blendHeight);
            }
            // onPostExecute does not read this result.
            return "yes";
        }

        @Override
        protected void onPostExecute(String s) {
            // The dialog is dismissed first, so it closes even when no bitmap was produced.
            progressDialog.dismiss();
            // Handles are hidden for a background and shown for a texture; a color leaves them as
            // they were.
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

                // The canvas layout is sized to the new bitmap.
                canvasLayout.getLayoutParams().height = currentBitmap.getHeight();
                canvasLayout.getLayoutParams().width = currentBitmap.getWidth();

                canvasLayout.postInvalidate();
                canvasLayout.requestLayout();


                // Posting waits until the layout pass has run, so canvasArea.getHeight() reflects
                // the resized canvas.
                canvasLayout.post(new Runnable() {
                                      @Override
                                      public void run() {
                                          topSpacer.getLayoutParams().height = canvasArea.getHeight();
                                          topSpacer.requestLayout();
                                          topSpacer.postInvalidate();

                                          // The bottom spacer takes half of the leftover height;
                                          // for example, a canvas area of 1600 with a bitmap of
                                          // 1200 gives 200.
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
            // A non-cancelable dialog blocks interaction until loading finishes.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * The two flags follow the callback: centered on X sets only the first, centered on Y only the
     * second, both for XY, and neither otherwise.
     */
    @Override
    public void onCenterX(View v) {
        guidelineView.setGuides(true, false);
    }

    @Override
    public void onCenterY(View v) {
        guidelineView.setGuides(false, true);
    }

    @Override
    public void onCenterXY(View v) {
        guidelineView.setGuides(true, true);
    }

    @Override
    public void onOtherXY(View v) {
        guidelineView.setGuides(false, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Rotate and scale share the same start, move and end sequence, started with the same
     * "viewboder" tag.
     */
    @Override
    public void onRotateDown(View v) {
        startViewTransform(v, "viewboder");
    }

    @Override
    public void onRotateMove(View v) {
        updateViewTransform(v);
    }

    @Override
    public void onRotateUp(View v) {
        endViewTransform(v);
    }

    @Override
    public void onScaleDown(View v) {
        startViewTransform(v, "viewboder");
    }

    @Override
    public void onScaleMove(View v) {
        updateViewTransform(v);
    }

    @Override
    public void onScaleUp(View v) {
        endViewTransform(v);
    }

    @Override
    public void onTouchUpCallback(View v) {

    }

}
