/*
 * Sticker view that takes its art and colour settings from a ComponentInfo record and draws them
 * in drawContent; position, size, rotation, selection and touch come from CanvasItemView.
 * setComponentInfo places the box with the scale factors current at that moment. getComponentInfo
 * writes the live state back into the same record. The colour setters only store a value and
 * redraw.
 */
package editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;

import com.torrolin.babypics.JniUtils;

import components.ComponentInfo;

/**
 * A sticker on the editor's canvas, drawn from its art with the colour rules of the saved picture:
 * "white" stickers are painted in one colour (white when none), "colored" ones keep their colours,
 * turned by the hue (0 white, 360 black, 1..5 untouched), both at the sticker's opacity.
 */
public class ImageStickerView extends CanvasItemView {

    /** The sticker's callbacks are the text's. */
    public interface StickerSelectListener extends BorderedOverlayView.OverlayListener {
    }

    /**
     * The object given to setComponentInfo; getComponentInfo updates and returns this same object,
     * so setComponentInfo must be called first.
     */
    private ComponentInfo componentInfo;
    private Bitmap art;
    private int color;
    private String colorType = "white";
    private int hue;
    private int opacity = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public ImageStickerView(Context context) {
        super(context);
    }

    public void setStickerListener(StickerSelectListener listener) {
        this.listener = listener;
    }

    public void setComponentInfo(ComponentInfo info) {
        componentInfo = info;
        place(info.getPosX(), info.getPosY(), info.getWidth(), info.getHeight(), info.getRotation(), scaleFactorX, scaleFactorY);
        byte[] bytes = JniUtils.decryptResourceJNI(getContext(), info.getResourcePath());
        // If no bytes come back or they can't be decoded, art stays null and the sticker draws
        // only its border.
        art = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        color = info.getColor();
        colorType = info.getColorType() == null ? "white" : info.getColorType();
        hue = info.getHue();
        opacity = info.getOpacity();
        invalidate();
    }

    /** The record, brought up to date with what the view shows now, in the canvas's pixels (as a saved design keeps it). */
    public ComponentInfo getComponentInfo() {
        componentInfo.setPosX(getX());
        componentInfo.setPosY(getY());
        componentInfo.setWidth(Math.round(boxWidth()));
        componentInfo.setHeight(Math.round(boxHeight()));
        componentInfo.setRotation(getRotation());
        componentInfo.setColor(color);
        componentInfo.setColorType(colorType);
        componentInfo.setHue(hue);
        componentInfo.setOpacity(opacity);
        return componentInfo;
    }

    /** The one colour of a "white" sticker. */
    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    /** "white" (one colour) or "colored" (hue turned). */
    public void setColorType(String colorType) {
        this.colorType = colorType;
        invalidate();
    }

    /** Opacity 0..100. */
    public void setAlphaProg(int progress) {
        opacity = progress;
        invalidate();
    }

    public int getOpacity() {
        return opacity;
    }

    public void setHueProg(int progress) {
        hue = progress;
        invalidate();
    }

    @Override
    void drawContent(Canvas canvas, RectF box) {
        if (art == null) {
            return;
        }
        // Opacity 0..100 becomes paint alpha 0..255; for example, 50 gives 127.5, rounded to 128.
        paint.setAlpha(Math.round(opacity / 100f * 255));
        if (colorType.equals("white")) {
            // A multiply of 0 blanks each pixel's RGB and the add colour replaces it, while the
            // art keeps its own alpha, so the shape is filled with one colour; a colour of 0
            // counts as white.
            paint.setColorFilter(new LightingColorFilter(Color.TRANSPARENT, color == 0 ? Color.WHITE : color));
        } else if (hue == 0) {
            // In "colored" mode, hue 0 and hue 360 flatten the art to white or to black in the
            // same way.
            paint.setColorFilter(new LightingColorFilter(Color.TRANSPARENT, Color.WHITE));
        } else if (hue == 360) {
            paint.setColorFilter(new LightingColorFilter(Color.TRANSPARENT, Color.BLACK));
        } else if (hue >= 1 && hue <= 5) {
            paint.setColorFilter(null);
        } else {
            // Every other value, including values outside 0..360, goes through the hue-rotation
            // matrix.
            paint.setColorFilter(ColorFilterFactory.forHue(hue));
        }
        // A null source rectangle draws the whole bitmap stretched into the box.
        canvas.drawBitmap(art, null, box, paint);
    }
}
