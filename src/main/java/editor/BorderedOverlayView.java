/*
 * Shows one text item on the editor canvas, drawing it inside the box that the CanvasItemView base
 * class hands to drawContent. setTextInfo copies a TextInfo record into the view's fields. The
 * setters change one field each and redraw. getTextInfo writes the fields and the current geometry
 * back into that same record. drawContent paints the background drawable or colour, then the text
 * at the largest size that fits the box, centred vertically.
 */
package editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

/** A text on the editor's canvas: its words, font, colour, opacity, shadow, background and alignment. */
public class BorderedOverlayView extends CanvasItemView {

    /** The callbacks the editor gets from the texts and stickers of the canvas. */
    public interface OverlayListener {
        void onDelete();

        void onDoubleTap();

        void onTouchDown(View view);

        void onTouchMove(View view);

        void onTouchUp(View view);

        void onCenterX(View view);

        void onCenterY(View view);

        void onCenterXY(View view);

        void onOtherXY(View view);

        void onRotateDown(View view);

        void onRotateMove(View view);

        void onRotateUp(View view);

        void onScaleDown(View view);

        void onScaleMove(View view);

        void onScaleUp(View view);
    }

    /**
     * The record last given to setTextInfo. getTextInfo updates this same object, so it must be
     * set before getTextInfo is called.
     */
    private TextInfo textInfo;
    private String text = "";
    private String fontName = "";
    private int textColor = Color.WHITE;
    private int textAlpha = 100;
    private int shadowColor = Color.BLACK;
    private int shadowProg;
    private int bgColor;
    private int bgAlpha = 255;
    /**
     * "0" means no drawable. drawContent then falls back to bgColor.
     */
    private String bgDrawable = "0";
    /**
     * "L" and "R" align left and right; anything else centres.
     */
    private String gravity = "C";
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint();

    public BorderedOverlayView(Context context) {
        super(context);
    }

    public void setOverlayListener(OverlayListener listener) {
        // listener is the field inherited from CanvasItemView. This view uses only its double-tap
        // callback.
        this.listener = listener;
    }

    @Override
    void onDoubleTapped() {
        if (listener != null) {
            listener.onDoubleTap();
        }
    }

    /** Shows the record; keepGeometry keeps this view's place, size and angle (an edited text coming back). */
    public void setTextInfo(TextInfo info, boolean keepGeometry) {
        textInfo = info;
        // A view that has never been laid out is placed even with keepGeometry, because it has no
        // geometry to keep yet.
        if (!keepGeometry || getLayoutParams() == null) {
            place(info.getX(), info.getY(), info.getWidth(), info.getHeight(), info.getRotation(), scaleFactorX, scaleFactorY);
        }
        // Nulls become the same defaults as the fields, so drawContent can call equals and isEmpty
        // on them.
        text = info.getText() == null ? "" : info.getText();
        setTextFont(info.getFontName());
        textColor = info.getTextColor();
        textAlpha = info.getTextAlpha();
        shadowColor = info.getShadowColor();
        shadowProg = info.getShadowProg();
        bgColor = info.getBgColor();
        bgAlpha = info.getBgAlpha();
        bgDrawable = info.getBgDrawable() == null ? "0" : info.getBgDrawable();
        gravity = info.getGravity() == null ? "C" : info.getGravity();
        invalidate();
    }

    /** The record, brought up to date with what the view shows now, in the canvas's pixels (as a saved design keeps it). */
    public TextInfo getTextInfo() {
        // The record itself is updated and returned, not a copy, so the caller shares it with this
        // view.
        textInfo.setX(getX());
        textInfo.setY(getY());
        // The box size is rounded to whole units, since the record stores integers.
        textInfo.setWidth(Math.round(boxWidth()));
        textInfo.setHeight(Math.round(boxHeight()));
        textInfo.setRotation(getRotation());
        textInfo.setText(text);
        textInfo.setFontName(fontName);
        textInfo.setTextColor(textColor);
        textInfo.setTextAlpha(textAlpha);
        textInfo.setShadowColor(shadowColor);
        textInfo.setShadowProg(shadowProg);
        textInfo.setBgColor(bgColor);
        textInfo.setBgAlpha(bgAlpha);
        textInfo.setBgDrawable(bgDrawable);
        textInfo.setGravity(gravity);
        return textInfo;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    /** Opacity 0..100. */
    public void setTextAlpha(int alpha) {
        textAlpha = alpha;
        invalidate();
    }

    public void setTextShadowColor(int color) {
        shadowColor = color;
        invalidate();
    }

    /** Shadow size in pixels; 0 = none. */
    public void setTextShadowProg(int progress) {
        shadowProg = progress;
        invalidate();
    }

    /** Plain background colour (0 = none); it replaces a background drawable. */
    public void setBgColor(int color) {
        bgColor = color;
        // Choosing a colour clears any drawable. Choosing a drawable leaves bgColor alone, but
        // drawContent uses the drawable first.
        bgDrawable = "0";
        invalidate();
    }

    /** Background opacity 0..255. */
    public void setBgAlpha(int alpha) {
        bgAlpha = alpha;
        invalidate();
    }

    /** Background drawable by name ("btxt0".."btxt24"); "0" = none. */
    public void setBgDrawable(String name) {
        bgDrawable = name;
        invalidate();
    }

    public String getBgDrawable() {
        return bgDrawable;
    }

    /** Font asset path; "" = the default font. */
    public void setTextFont(String font) {
        fontName = font == null ? "" : font;
        Typeface typeface = Typeface.DEFAULT;
        if (!fontName.equals("")) {
            try {
                typeface = Typeface.createFromAsset(getContext().getAssets(), fontName);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        textPaint.setTypeface(typeface);
        invalidate();
    }

    /** "L", "R" or "C". */
    public void setTextGravity(String gravity) {
        this.gravity = gravity;
        invalidate();
    }

    @Override
    void drawContent(Canvas canvas, RectF box) {
        if (!bgDrawable.equals("0")) {
            // The name is looked up on every draw. An unknown name gives 0, which draws no
            // background at all and does not fall back to bgColor.
            int id = getResources().getIdentifier(bgDrawable, "drawable", getContext().getPackageName());
            if (id != 0) {
                Drawable drawable = getResources().getDrawable(id, null).mutate();
                drawable.setBounds(0, 0, (int) box.width(), (int) box.height());
                drawable.setAlpha(bgAlpha);
                drawable.draw(canvas);
            }
        } else if (bgColor != 0) {
            bgPaint.setColor(bgColor);
            bgPaint.setAlpha(bgAlpha);
            canvas.drawRect(box, bgPaint);
        }
        int width = (int) box.width();
        // The background is already drawn, so an empty text still shows its box.
        if (text.isEmpty() || width <= 0) {
            return;
        }
        textPaint.setColor(textColor);
        // Converts the 0 to 100 opacity to 0 to 255; 50 gives round(127.5) = 128.
        textPaint.setAlpha(Math.round(textAlpha * 255 / 100f));
        if (shadowProg > 0) {
            // The shadow is offset down and to the right by half its radius, so a size of 10 gives
            // offset 5, 5.
            textPaint.setShadowLayer(shadowProg, shadowProg / 2f, shadowProg / 2f, shadowColor);
        } else {
            textPaint.clearShadowLayer();
        }
        Layout.Alignment alignment = gravity.equals("L") ? Layout.Alignment.ALIGN_NORMAL
                : gravity.equals("R") ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER;
        // the largest text size whose lines fit the box
        float size = box.height();
        StaticLayout layout;
        // Starts at the box height and shrinks by 10 % per try. A 100 px box tries 100, 90, 81 and
        // so on.
        do {
            textPaint.setTextSize(size);
            layout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, width).setAlignment(alignment).build();
            size *= 0.9f;
        } while (size > 4 && (layout.getHeight() > box.height() || widestLine(layout) > width));
        canvas.save();
        // Centres the block of lines vertically; the layout's alignment handles the horizontal
        // position.
        canvas.translate(0, (box.height() - layout.getHeight()) / 2);
        layout.draw(canvas);
        canvas.restore();
    }

    /**
     * StaticLayout's own width is the wrap width, so the actual widest line is measured line by
     * line.
     */
    private static float widestLine(StaticLayout layout) {
        float widest = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
            widest = Math.max(widest, layout.getLineWidth(i));
        }
        return widest;
    }
}
