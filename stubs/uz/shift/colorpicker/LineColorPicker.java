// Stand-in for the ShiftColorPicker library's LineColorPicker (uz.shift.colorpicker), which no served
// registry has: a row of colour cells; a tap picks a cell and reports its colour. setColorSelected(false)
// draws no cell as selected until a colour is picked again.
package uz.shift.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LineColorPicker extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors = {Color.WHITE, Color.BLACK};
    private int selectedColor = colors[0];
    private boolean isColorSelected = false;
    private OnColorChangedListener onColorChanged;

    public LineColorPicker(Context context) {
        super(context);
    }

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        if (!isColorInPalette(selectedColor)) {
            selectedColor = colors[0];
        }
        invalidate();
    }

    /** A colour outside the palette is ignored; a new colour is reported to the listener. */
    public void setSelectedColor(int color) {
        if (!isColorInPalette(color)) {
            return;
        }
        isColorSelected = true;
        if (selectedColor != color) {
            selectedColor = color;
            invalidate();
            if (onColorChanged != null) {
                onColorChanged.onColorChanged(color);
            }
        } else {
            invalidate();
        }
    }

    public int getColor() {
        return selectedColor;
    }

    public void setColorSelected(boolean selected) {
        isColorSelected = selected;
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        onColorChanged = listener;
    }

    private boolean isColorInPalette(int color) {
        for (int c : colors) {
            if (c == color) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getWidth() / colors.length;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            float inset = isColorSelected && colors[i] == selectedColor ? 0 : getHeight() / 6f;
            canvas.drawRect(i * cell, inset, (i + 1) * cell, getHeight() - inset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            int index = (int) (event.getX() * colors.length / getWidth());
            index = Math.max(0, Math.min(colors.length - 1, index));
            setSelectedColor(colors[index]);
        }
        return true;
    }
}
