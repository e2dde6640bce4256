package com.torrolin.babypics;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;

import adapters.BackgroundColorAdapter;
import adapters.DesignAdapter;
import adapters.FrameLoader;
import adapters.StickerSelector;
import adapters.TabPagerAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import app.styleable.FontUtils;
import picker.PickerListener;

import components.BitmapEffects;
import components.BorderedOverlayView;
import components.ColorPicker;
import components.ComponentInfo;
import components.ComponentLayout;
import components.ImageStickerView;
import components.OverlayLayer;
import components.TextInfo;

import listeners.ColorListener;

import media.MediaHelper;

import utils.BitmapHelper;
import utils.DisplayUtils;
import utils.FileSaver;

import callbacks.DesignLoadedCallback;

/**
 * Editor screen that builds a picture from a template. Photo slots (shapes) go into pictureLayout.
 * Texts and stickers go into backdropLayout. The activity itself is the listener for the tabs,
 * pickers, overlays and stickers it creates.
 */
public class CreatePictureActivity extends AppCompatActivity
implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ColorPicker.ColorSelectListener,
        View.OnDragListener, PickerListener, BorderedOverlayView.OverlayListener, ImageStickerView.StickerSelectListener, ColorListener
{
    private BabyPicApplication app;
    private int selectedIndex;
    private RelativeLayout canvasLayout;
    Typeface headerTypeface;
    private Typeface bodyTypeface;
    private TabPagerAdapter pagerAdapter;
    private RecyclerView stickerRecycler;
    private RecyclerView backgroundList;
    private RecyclerView designRecycler;
    private Animation slideOutAnimation2;
    private Animation slideInAnimation;
    private ViewPager pager;
    private SeekBar textureSeekBar;
    RelativeLayout pictureLayout;
    private RelativeLayout bottomLayout;
    RelativeLayout backgroundPanelLayout;
    private RelativeLayout backgroundSection;
    RelativeLayout backgroundLayout;
    LinearLayout duplicateTextLayout;

    private final int bitmapLimit;
    private float scaleX, scaleY;

    float screenWidth, targetHeight;
    ArrayList<Uri> imageUris;
    /**
     * Keyed by component order. bitmapCache holds a slot's unfiltered bitmap, pathCache its filter
     * name and effectProgressMap its filter value; saveComponents reads all three for each slot.
     */
    HashMap<Integer, Bitmap> bitmapCache;
    HashMap<Integer, String> pathCache, sortedNames;
    HashMap<Integer, Integer> effectProgressMap,sortedIds;
    /**
     * Keyed by slot index instead of order. effectBitmapCache, sortedNames and sortedIds carry an
     * already chosen bitmap, filter name and filter value into the next load, and placeComponent
     * empties the first two after the last slot.
     */
    HashMap<Integer, Bitmap> effectBitmapCache;
    /**
     * A non-empty pendingTag is a filter name, paired with backgroundIndex as its value, that the
     * next slot to be filled takes over once.
     */
    String pendingTag, currentMode;


    RelativeLayout artTabLayout, backgroundPanelB,backgroundPanel2,stickerPanel;
    LinearLayout bottomBarLayout;
    private List<OverlayLayer> layerList;

    private OverlayLayer currentLayer;
    private FileSaver.SaveResult saveResult;
    private MediaHelper currentEffect;
    private ImageEffects.EffectTask effectTask;

    int backgroundIndex, currentIndex, alphaValue, templateIndex;
    private int blendWidth, blendHeight;
    private ArrayList<Integer> componentIds;
    RelativeLayout backdropLayout,bottomPanel;

    String categoryName;

    FrameLoader stickerAdapter, backgroundAdapter;
    StickerSelector colorAdapter2;
    PagerSlidingTabStrip pagerTabStrip;
    private DesignAdapter designAdapter;
    BackgroundColorAdapter backgroundColorController;
    TextView titleText;
    int backgroundIndex2, backgroundIndex3, frameIndex;

    private Bitmap backgroundBitmap, currentBitmap;
    float templateRotation;

    SeekBar effectSeekBar;
    ImageView previewImage;
    ProgressDialog progressDialog;
    Button doneButton;

    View.OnClickListener cameraClickListener;
    ColorPicker.ColorSelectListener gestureCallback;

    private DesignLoadedCallback designLoadedCallback;

    ImageButton effectUpButton;


    /**
     * Places one photo slot. It squares the template rectangle around its centre, scales it to the
     * screen, masks it and fills it from carried-over, user-picked or template images. A slot with
     * no bitmap gets a camera/gallery button instead. Callers pass index 0..componentCount-1 in
     * order, because the last call closes the progress dialog.
     */
    private void placeComponent(ComponentInfo componentInfo, TemplateDatabase db, final int index, int componentCount) {

        float left = componentInfo.getPosX();
        float top = componentInfo.getPosY();
        float componentWidth = componentInfo.getWidth();
        float componentHeight = componentInfo.getHeight();

        // Make the component square, centered on its original area
        if (componentWidth > componentHeight) {
            // Example: 200 x 100 at posX 10 becomes 100 x 100 at posX 60, centred on the old area.
            left += (componentWidth - componentHeight) / 2;
            componentWidth = componentHeight;
        } else if (componentHeight > componentWidth) {
            top += (componentHeight - componentWidth) / 2;
            componentHeight = componentWidth;
        }

        // Width and height are scaled by separate factors, so the square stays square only when
        // scaleX equals scaleY.
        left *= scaleX;
        top *= scaleY;
        componentWidth *= scaleX;
        componentHeight *= scaleY;

        // Truncated to whole pixels, so the Math.round calls below get integers.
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
        Bitmap maskBitmap = BitmapFactory.decodeByteArray(maskData, 0, maskData.length);

        BitmapDrawable maskDrawable = new BitmapDrawable(CreatePictureActivity.this.getResources(), maskBitmap);

        ComponentLayout componentLayout = new ComponentLayout(CreatePictureActivity.this, screenWidth, targetHeight);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Math.round(componentWidth), Math.round(componentHeight));

        int pictureWidth = pictureLayout.getWidth();
        int pictureHeight = pictureLayout.getHeight();

        // Shift components that are larger than the picture area back inside it
        int left2 = 0, top2 = 0;
        // An oversized component gets a negative margin equal to its overflow, and setX below adds
        // the same amount back. Example: 500 wide in a 400 wide picture gives left2 = -100 and X =
        // left + 100.
        if (componentWidth > pictureWidth) {
            left2 = (int) (pictureWidth - componentWidth);
            layoutParams.leftMargin = left2;
        }
        if (componentHeight > pictureHeight) {
            top2 = (int) (pictureHeight - componentHeight);
            layoutParams.topMargin = top2;
        }

        componentLayout.setLayoutParams(layoutParams);
        componentLayout.setMask(maskDrawable);
        componentLayout.setTag(componentInfo.getResourcePath());
        componentLayout.setOnDragListener(CreatePictureActivity.this);
        componentLayout.setmComponentInfo(componentInfo);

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
        // Only the first IMAGE component of the shape is used.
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
                // An empty resource path outside the USER category marks a slot for the user's own
                // photos, matched by slot index. A carried-over bitmap wins over decoding
                // imageUris again.
                if (imageComponent.getResourcePath().equals("") && !currentLayer.getCategory().equals("USER")) {
                    if (effectBitmapCache.get(index) != null) {
                        bitmapCache.put(componentInfo.getOrder(), effectBitmapCache.get(index));
                        pathCache.put(componentInfo.getOrder(), sortedNames.get(index));
                        effectProgressMap.put(componentInfo.getOrder(), sortedIds.get(index));
                        effectPath = sortedNames.get(index);
                        effectIndex = sortedIds.get(index);
                    } else {
                        // Fewer picked photos than slots makes get(index) throw. The catch below
                        // then leaves the slot without a bitmap, so it shows the camera button.
                        Bitmap userBitmap = BitmapHelper.decodeUri(CreatePictureActivity.this, imageUris.get(index), 1.0f);
                        bitmapCache.put(componentInfo.getOrder(), userBitmap);
                        // The pending filter is used by the first slot that reaches here and is
                        // then reset, so later slots keep their template filter.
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
                    // Slot 0 becomes the selected one.
                    if (index == 0) {
                        selectedIndex = componentInfo.getOrder();
                    }
                    // componentIds lists only the slots filled from the user's photos.
                    componentIds.add(componentInfo.getOrder());
                } else {
                    Bitmap templateBitmap = BitmapHelper.decodeFile(imageComponent.getResourcePath(), 1.0f);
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

        // Added to the layout before position and rotation are set, which then override the
        // layout's own placement.
        pictureLayout.addView(componentLayout);
        componentLayout.addView(imageView);
        componentLayout.setX((left+(left2*-1)));
        componentLayout.setY((top + (top2*-1)));
        componentLayout.setRotation(rotation);
        componentLayout.requestLayout();
        componentLayout.postInvalidate();

        if (bitmapCache.containsKey(componentInfo.getOrder())) {
            imageView.setTag(componentInfo.getOrder());
            if (!effectPath.equals("")) {
                GPUImage gpuImage = new GPUImage(CreatePictureActivity.this);
                // The filtered copy is only displayed. bitmapCache keeps the unfiltered source,
                // and the filter is saved by name and value.
                Bitmap processedBitmap = applyGpuFilter(effectPath, effectIndex, bitmapCache.get(componentInfo.getOrder()),  gpuImage);
                imageView.setImageBitmap(processedBitmap);
            } else {
                imageView.setImageBitmap(bitmapCache.get(componentInfo.getOrder()));
            }
            imageView.setOnClickListener(null);

            imageView.setOnTouchListener(new ColorPicker()
                    .setRotateEnabled(true)
                    .setScaleEnabled(true)
                    .setColorSelectListener(gestureCallback)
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
            float scale = scaleX2;

            // The fitted size becomes the image's layout size, and the centring and scale below
            // are measured from it.
            float[] dimensions = BitmapEffects.fitDimensions(CreatePictureActivity.this,
                    bitmapWidth2,
                    bitmapHeight2,
                    templateWidth,
                    templateHeight);
            imageView.getLayoutParams().width = (int) dimensions[0];
            imageView.getLayoutParams().height = (int) dimensions[1];

            // Taking the larger ratio makes the image cover the slot in both directions. Example:
            // a 300 x 300 slot and a 300 x 200 fit give ratios 1 and 1.5, so scale 1.5 yields 450
            // x 300.
            float scaleX = (float) templateWidth / dimensions[0];
            float scaleY = (float) templateHeight / dimensions[1];
            float finalScaleX = scaleX > scaleY ? scaleX : scaleY;

            // User templates restore the position, scale and rotation that saveComponents stored
            // for the IMAGE component.
            if (categoryName.equals("userTemplate")) {
                float finalScale = scale;
                float finalE = x;
                float finalE1 = y;
                imageView.setX(finalE);
                imageView.setY(finalE1);
                imageView.setPivotX(dimensions[0] / 2);
                imageView.setPivotY(dimensions[1] / 2);
                imageView.setScaleX(finalScale);
                imageView.setScaleY(finalScale);
                imageView.setRotation(templateRotation);
            } else {
                // Centres the fitted image in the slot, pivoting on its own centre.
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
            // Placeholder: a 50 dp button centred in the slot and counter-rotated against the
            // slot's rotation so the icon stays upright.
            imageView.setLayoutParams(new FrameLayout.LayoutParams(buttonSize, buttonSize));
            imageView.setImageResource(R.drawable.cam_gal);
            imageView.setTag(componentInfo.getOrder());
            imageView.setRotation(-rotation);
            float e = (componentWidth / 2) - (buttonSize / 2);
            float y4 = (componentHeight / 2) - (buttonSize / 2);
            imageView.setX(e);
            imageView.setY(y4);
            imageView.setOnClickListener(cameraClickListener);
        }

        // For exact right angles only (|rotation| of 0, 90, 180 or 360), the image is set to
        // -rotation after 500 ms, replacing any rotation set on it before then. Other angles, and
        // user templates, keep what was set above.
        if (!categoryName.equals("userTemplate")) {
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

        // The carried-over entries are used by one load only. Emptying them here makes later loads
        // decode from imageUris again.
        if (index == componentCount - 1) {
            effectBitmapCache.clear();
            sortedNames.clear();
            progressDialog.dismiss();
        }
    }

    /**
     * Rebuilds the canvas for a template. Texts and stickers are created first, then every SHAPE
     * component is placed as a photo slot.
     */
    private void loadComponents(int templateId) {
        TemplateDatabase templateDb = TemplateDatabase.getInstance(getApplicationContext());
        ArrayList<ComponentInfo> shape = templateDb.getComponentsOfType(templateId, "SHAPE");

        ArrayList<TextInfo> textVec = templateDb.getTextInfos(templateId, "Edit");
        ArrayList<ComponentInfo> stickerVec = templateDb.getStickerInfos(templateId, "Edit");
        templateDb.close();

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
        // Both layouts are emptied first, so loading again does not duplicate views.
        backdropLayout.removeAllViews();
        for(int x=0;x<sizeSorting;x++){
            Object obj = sortingKeyVec.get(keys.get(x));
            if(obj instanceof ComponentInfo){
                ComponentInfo ci= (ComponentInfo) obj;
                 // ComponentInfos of any other type are skipped.
                 if(ci.getType().equals("STICKER"))
                 {
                     ImageStickerView imageStickerView = new ImageStickerView(CreatePictureActivity.this);
                     int templateWidth = canvasLayout.getWidth();
                     int templateHeight = canvasLayout.getHeight();
                     imageStickerView.setParentSize(templateWidth,templateHeight);
                     backdropLayout.addView(imageStickerView);
                     imageStickerView.setComponentInfo(ci);
                     imageStickerView.setScaleFactors(scaleX, scaleY);
                     imageStickerView.setStickerSelectListener(this);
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
        // With no shapes, placeComponent never runs its last index, so the dialog is dismissed
        // here.
        if (shape.size() != 0) {
            for (int i = 0; i < shape.size(); i++) {
                placeComponent(shape.get(i),templateDb, i, shape.size());
            }
        } else {
            progressDialog.dismiss();
        }
    }

    /**
     * Offers camera or gallery. The picked image is delivered through designLoadedCallback, and
     * the dialog closes once the picker is launched.
     */
    private void showCamGalDialog(final int type) {
        final Dialog dialog = new Dialog(CreatePictureActivity.this);
        // Window features have to be requested before setContentView, or Android throws.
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
     * backgroundIndex3 and frameIndex must be valid indices into FontUtils.backgrounds and
     * FontUtils.frames. The design list is built only when layerList has entries, and
     * templateIndex -1 means nothing is preselected.
     */
    private void setupAdapters() {
        backgroundAdapter = new FrameLoader(this, FontUtils.backgrounds,app);
        backgroundList.setAdapter(backgroundAdapter);
        backgroundAdapter.setSelectedItem(FontUtils.backgrounds[backgroundIndex3]);
        backgroundList.scrollToPosition(backgroundIndex3);

        stickerAdapter = new FrameLoader(this, FontUtils.frames,app);
        stickerRecycler.setAdapter(stickerAdapter);
        stickerAdapter.setSelectedItem(FontUtils.frames[frameIndex]);
        stickerRecycler.scrollToPosition(frameIndex);
        hideOverlay();

        if(layerList.size()!=0){
        designAdapter = new DesignAdapter(this, layerList, categoryName,app);
            designRecycler.setAdapter(designAdapter);
            if(templateIndex!=-1) {
                designAdapter.setSelectedPosition(templateIndex);
                designRecycler.scrollToPosition(templateIndex);
            }
        }

        pagerAdapter = new TabPagerAdapter(this, getFragmentManager());
        pager.setAdapter(pagerAdapter);
        pagerTabStrip.setViewPager(pager);
        pager.setCurrentItem(0);
    }

    /**
     * "remove" clears the static overlay, the current effect and the colour selection, and hides
     * the background panel. Every mode then turns off drawing on each slot that holds a bitmap.
     */
    private void resetCanvas(String mode) {
        if(mode.equals("remove")) {
            overlayBitmap = null;
            currentMode = null;
            currentIndex = 0;
            currentEffect = null;
            effectSeekBar.setVisibility(View.GONE);
            if(colorAdapter2 != null) {
                colorAdapter2.setSelected("");
            }
            if(backgroundPanelLayout.getVisibility() == View.VISIBLE) {
                // The slide-out animation is started before the view is hidden.
                backgroundPanelLayout.startAnimation(slideOutAnimation2);
                backgroundPanelLayout.setVisibility(View.GONE);
            }
        }

        int layoutCount = pictureLayout.getChildCount();
        for (int i = 0; i < layoutCount; i++) {
            // Relies on placeComponent's layout: every child is a ComponentLayout whose first
            // child is an ImageView tagged with its Integer order.
            View getChild1 = ((ComponentLayout) pictureLayout.getChildAt(i)).getChildAt(0);
            if (getChild1 instanceof ImageView) {
                if (bitmapCache.get((int) getChild1.getTag()) != null) {
                    ((ComponentLayout) getChild1.getParent()).drawEnabled=false;
                    ((ComponentLayout) getChild1.getParent()).invalidate();
                }
            }
        }
    }

    /**
     * Single-button notice shown when a chosen file is not an image. The Yes button is hidden and
     * OK only closes it.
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
     * Saves backgroundBitmap as PNG or JPG, named from the current time in milliseconds. The work
     * runs off the UI thread behind a non-cancellable progress dialog.
     */
    private void savePicture(final boolean isPng) {
        CharSequence message = DisplayUtils.getStyledText(this, bodyTypeface, R.string.save_image_);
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
                    saveResult = FileSaver.saveImage(CreatePictureActivity.this, backgroundBitmap, fileName, "Baby Pics");
                    // Keeps the progress dialog up for at least a second after the save.
                    Thread.sleep(1000);
                } catch (Exception e) {
                    // Handle exception silently, don't crash app
                }
                // Dialog.dismiss from a background thread is posted to the UI thread, so the
                // dismiss listener runs there.
                progressDialog.dismiss();
            }
        }).start();

        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(saveResult.error==null) {
                    showErrorDialog(saveResult.errorMessage);
                }else{
                    if(app!=null) {
                        app.adController.showAd(CreatePictureActivity.this, CreatePictureActivity.this);
                    }else{
                        onSaveFinished();
                    }
                }
            }
        });
    }

    /**
     * Copies the template's NotEdit components under the new owner id, with order set to list
     * position. A non-sticker row is matched to the pictureLayout child at a running index, so
     * those rows must come in the order the slots were placed. Each slot with a bitmap also gets
     * its image stored as a PNG and an IMAGE row owned by the slot's row id. The return value
     * counts all rows, stickers included.
     */
    private int saveComponents(long timestamp, TemplateDatabase db) {
        int index = 0;
        ArrayList<ComponentInfo> rectangleComponents = db.getComponentInfos(currentLayer.getTemplateId(), "NotEdit");
        for (int i = 0; i < rectangleComponents.size(); i++) {
            Object compInfo = rectangleComponents.get(i);
            if (compInfo instanceof ComponentInfo) {
                if(((ComponentInfo)compInfo).getType().equals("STICKER")) {
                    ComponentInfo cInfo = rectangleComponents.get(i);
                    cInfo.setOrder(i);
                    cInfo.setOwnerId((int) timestamp);
                    long image_id = db.insertComponentInfo(cInfo, null);
                }else{
                    ComponentLayout composedView = (ComponentLayout) pictureLayout.getChildAt(index);
                    ComponentInfo cInfo = composedView.getmComponentInfo();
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
                            // If writing the file fails, the IMAGE row is still inserted with a
                            // null path.
                            filename = (FileSaver.saveSticker(CreatePictureActivity.this, imageBitmap, imageName, "Sticker"));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Saving the image component to db
                        ComponentInfo componentInfo = new ComponentInfo();
                        componentInfo.setOwnerId((int) image_id);
                        componentInfo.setPosX(imageView.getX());
                        componentInfo.setPosY(imageView.getY());
                        // Width and height store the on-screen size after scaling. The scale
                        // factor is stored separately, and placeComponent reapplies it for user
                        // templates.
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
        return rectangleComponents.size();
    }


    /**
     * Static, so it is shared by every instance of this screen. resetCanvas("remove") clears it.
     */
    public static Bitmap overlayBitmap;

}
