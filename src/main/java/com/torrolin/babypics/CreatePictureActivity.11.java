package com.torrolin.babypics;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import androidx.appcompat.app.AppCompatActivity;

import adapters.BackgroundAdapter2;
import adapters.ColorSelector;
import adapters.FrameLoader;
import adapters.StickerSelector;
import picker.StickerSelectListener;
import java.util.ArrayList;
import java.util.HashMap;

import editor.BitmapEffects;
import editor.BorderedOverlayView;
import editor.ColorPicker;
import editor.ImageStickerView;
import editor.OverlayLayer;

import listeners.ColorListener;
import utils.BitmapHelper;

public class CreatePictureActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ColorPicker.ColorSelectListener, View.OnDragListener, StickerSelectListener, BorderedOverlayView.OverlayListener, ImageStickerView.StickerSelectListener,ColorListener
{
    /**
     * Holds the decoded user or gallery image before it is resized to the view, so other code sees
     * the unscaled version.
     */
    public static Bitmap sharedBitmap;
    /**
     * 1 = user image or new picture, 2 = colour, 3 = texture, 4 = background image; set by
     * PhotoLoadTask for the type it loaded.
     */
    private int cropState;
    private final int bitmapLimit;

    private int alphaValue, selectedIndex;
    private String currentTexturePath, texturePath;

    ArrayList<Uri> imageUris;

    float screenWidth, targetHeight;
    String styleName, backgroundPath;
    String pendingTag;
    int backgroundIndex, filterStrength;
    int backgroundIndex2;
    int ratioWidth;

    LinearLayout bottomPanel;
    LinearLayout controlsPanel;
    private RelativeLayout layerPanelK;
    RelativeLayout freeStyleLayout, handleTailsLayout;
    RelativeLayout contentLayout;
    FrameLoader stickerAdapter, backgroundAdapter;
    StickerSelector colorAdapter2;
    ColorSelector colorAdapter;
    BackgroundAdapter2 backgroundColorController;

    private RelativeLayout bottomLayout2;
    HashMap<Integer, Bitmap> effectBitmapCache, bitmapCache;
    HashMap<Integer, String> sortedNames,pathCache;
    HashMap<Integer, Integer> sortedIds, effectProgressMap;

    private ArrayList<Integer> componentIds;
    private OverlayLayer currentLayer;

    ProgressDialog progressDialog;

    private RelativeLayout emptyLayout, camGalContainer, colorListContainer;
    private RelativeLayout colorTab, bgTab, colorPanelHolder, backgroundLayout, backgroundSection;
    private SeekBar textureSeekBar, alphaSeekBar2;
    ImageView previewImage, previewImage2;
    private DesignTasks.DesignTask currentDesignTask;

    // Handles image loading, decoding and integration in background
    private class PhotoLoadTask extends AsyncTask<String, String, Boolean>
    {
        OverlayLayer layer = null;
        Bitmap bitmap = null;
        int recordId = 0;

        @Override
        protected Boolean doInBackground(String... strings)
        {
            try
            {
                // 0 means no saved layer: the image comes from imageUris or bitmapCache instead of
                // the database.
                recordId = Integer.parseInt(strings[0]);

                if (recordId != 0)
                {
                    TemplateDatabase db = TemplateDatabase.getInstance(CreatePictureActivity.this);
                    layer = db.getLayerById(recordId);
                    db.close();

                    currentLayer = layer;
                    alphaValue = layer.getOpacity();

                    if (!layer.getOwnerType().equals("USER"))
                    {
                        // This snapshot has to run before the caches are cleared below. Entry i
                        // takes the i-th id in componentIds, or entry 0 for every i when
                        // componentIds is empty.
                        if (bitmapCache.size() != 0)
                        {
                            for (int i = 0; i < bitmapCache.size(); i++)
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
                            // This saves the previous backgroundPath and filterStrength before the
                            // loaded layer overwrites them a few lines down.
                            if (!backgroundPath.equals(""))
                            {
                                pendingTag = backgroundPath;
                                backgroundIndex = filterStrength;
                            }
                        }
                    }

                    bitmapCache.clear();
                    componentIds.clear();

                    styleName = layer.getStyleName();
                    backgroundPath = layer.getBackgroundPath();
                    filterStrength = layer.getFilterStrength();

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
                        stickerAdapter.setSelectedItem("");
                        backgroundAdapter.setSelectedItem("");

                        // The background value is parsed as a colour int and drawn at the layer's
                        // own size, then scaled to the view.
                        bitmap = BitmapHelper.createColorBitmap(Integer.parseInt(layer.getBackgroundValue()), layer.getWidth(), layer.getHeight());
                        bitmap = BitmapHelper.resizeBitmap(bitmap, (int) screenWidth, (int) targetHeight);
                    }
                    if (layer.getBackgroundType().equals("TEXTURE"))
                    {
                        cropState = 3;

                        currentTexturePath = layer.getBackgroundValue();
                        stickerAdapter.setSelectedItem(currentTexturePath);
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
                        stickerAdapter.setSelectedItem("");

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;

                        byte[] dataA = JniUtils.decryptResourceJNI(CreatePictureActivity.this, layer.getBackgroundValue());

                        // This bounds-only pass fills outWidth and outHeight without allocating
                        // pixels.
                        BitmapFactory.decodeByteArray(dataA, 0, dataA.length, options);
                        BitmapFactory.Options options1 = new BitmapFactory.Options();
                        // Sample against the smaller of the two view dimensions
                        int maxDimension = (int) ((screenWidth < targetHeight) ? screenWidth : targetHeight);
                        options1.inSampleSize = BitmapHelper.calculateInSampleSize(options.outWidth, options.outHeight, maxDimension);
                        options.inJustDecodeBounds = false;

                        // This disables density scaling, so the sampled size is the final decoded
                        // size.
                        options1.inScaled = false;
                        bitmap = BitmapFactory.decodeByteArray(dataA, 0, dataA.length, options1);

                        // The image is cropped to the ratioWidth:backgroundIndex2 ratio before
                        // resizing, so the resize does not distort it.
                        bitmap = BitmapEffects.cropToRatio(bitmap, ratioWidth, backgroundIndex2);

                        bitmap = BitmapHelper.resizeBitmap(bitmap, (int) screenWidth, (int) targetHeight);
                        // In mode 1 the effect runs at view size and the result is then resized to
                        // the layer's stored size, which can differ from the view.
                        if (layer.getBackgroundMode() == 1)
                        {
                            bitmap = BitmapEffects.applyBackgroundEffect(bitmap);
                            bitmap = BitmapHelper.resizeBitmap(bitmap, layer.getWidth(), layer.getHeight());
                        }
                    }
                } else
                {
                    cropState = 1;
                    if (imageUris.size() != 0)
                    {
                        Uri uri = imageUris.get(0);
                        // This decodes against the larger view dimension, unlike the background
                        // image, which samples against the smaller. For 1080 x 1440 that limit is
                        // 1440.
                        bitmap = BitmapHelper.decodeUri(CreatePictureActivity.this, uri, (int) (screenWidth > targetHeight ? screenWidth : targetHeight));
                    } else
                    {
                        // With no picked URIs, this falls back to the cached bitmap at
                        // selectedIndex; a missing key yields null.
                        bitmap = bitmapCache.get(selectedIndex);
                    }
                    sharedBitmap = bitmap;
                    bitmap = BitmapHelper.resizeBitmap(bitmap, (int) screenWidth, (int) targetHeight);
                }

            } catch (Exception | Error e)
            {
                e.printStackTrace();
            }

            // This always returns true, so onPostExecute decides success only from whether bitmap
            // is null.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean)
        {
            super.onPostExecute(aBoolean);
            if (recordId != 0)
            {
                if (layer.getBackgroundType().equals("TEXTURE"))
                {
                    handleTailsLayout.setVisibility(View.VISIBLE);
                } else
                {
                    handleTailsLayout.setVisibility(View.GONE);
                }
                alphaSeekBar2.setProgress(alphaValue);
            } else
            {
                // A new picture starts at alpha 0, which makes previewImage2 fully transparent.
                alphaValue = 0;
            }

            previewImage2.setImageAlpha(alphaValue);

            if (bitmap != null)
            {
                // layer is null here when recordId is 0.
                applyBackground(bitmap, layer);
            }

            else
            {
                progressDialog.dismiss();

                // A failed new picture from the gallery only closes the dialog. The error dialog
                // is shown only for a saved layer or a non-image type.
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

}
