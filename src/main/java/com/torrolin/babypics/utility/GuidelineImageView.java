/*
 * An ImageView that can draw a vertical line, a horizontal line or both through its own centre, on
 * top of its image. showGuidelines sets the two flags and asks for a redraw. onDraw draws the
 * image first, then whichever lines are set. The lines use one pink 2 dp stroke.
 */
package com.torrolin.babypics.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Over the editor's canvas: its vertical and horizontal centre lines, shown while an item is centred. */
public class GuidelineImageView extends ImageView {

    private boolean vertical, horizontal;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GuidelineImageView(Context context) {
        this(context, null);
    }

    public GuidelineImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FFF48FB1"));
        // Converts 2 dp to pixels. On a density of 3 this gives a 6 px stroke.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** vertical: the line through the centre x; horizontal: the line through the centre y. */
    public void showGuidelines(boolean vertical, boolean horizontal) {
        this.vertical = vertical;
        this.horizontal = horizontal;
        // A redraw is needed at once, since the flags are only read in onDraw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first, so the lines always appear on top of it.
        super.onDraw(canvas);
        if (vertical) {
            // Float halves keep the line on the exact centre of an odd width, for example 201 px
            // gives 100.5.
            canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, getHeight(), paint);
        }
        if (horizontal) {
            canvas.drawLine(0, getHeight() / 2f, getWidth(), getHeight() / 2f, paint);
        }
    }
}
