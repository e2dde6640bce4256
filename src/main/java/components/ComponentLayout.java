/*
 * A FrameLayout for one photo slot. It clips its child photo to a mask bitmap and can outline
 * itself while selected. dispatchDraw draws the children into an offscreen layer and multiplies
 * them by the mask stretched over the whole view. It then draws the outline on top when
 * drawEnabled is set. The attached ComponentInfo is only held for callers.
 */
package components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;

/**
 * A photo slot of a design: its photo (the child) shows only where the slot's mask is opaque; while
 * drawEnabled is set, an outline marks the slot as selected.
 */
public class ComponentLayout extends FrameLayout {

    /** Draw the selection outline. */
    public boolean drawEnabled;
    /**
     * null means no clipping: the children are drawn as they are.
     */
    private Bitmap mask;
    private ComponentInfo componentInfo;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ComponentLayout(Context context, float screenWidth, float targetHeight) {
        super(context);
        // Clears the no-draw flag that a FrameLayout sets by default.
        setWillNotDraw(false);
        // DST_IN keeps the already drawn children only where the mask is opaque, scaled by the
        // mask's alpha.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        outlinePaint.setColor(Color.parseColor("#FF5C8DD6"));
    }

    public void setMask(BitmapDrawable drawable) {
        // A null drawable removes the mask. Either way the view is redrawn.
        mask = drawable == null ? null : drawable.getBitmap();
        invalidate();
    }

    public void setComponentInfo(ComponentInfo info) {
        componentInfo = info;
    }

    public ComponentInfo getComponentInfo() {
        return componentInfo;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mask == null) {
            super.dispatchDraw(canvas);
        } else {
            // The offscreen layer limits DST_IN to this slot's children. Without it the mask would
            // also cut away whatever was drawn beneath the view.
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            super.dispatchDraw(canvas);
            // The mask is stretched to the view's size, so it need not match the photo's pixel
            // size.
            canvas.drawBitmap(mask, null, new Rect(0, 0, getWidth(), getHeight()), maskPaint);
            canvas.restoreToCount(layer);
        }
        if (drawEnabled) {
            // Insetting by half the stroke keeps the whole outline inside the bounds. A 3 dp
            // stroke at density 2 is 6 px wide, so the inset is 3 px.
            float edge = outlinePaint.getStrokeWidth() / 2;
            canvas.drawRect(edge, edge, getWidth() - edge, getHeight() - edge, outlinePaint);
        }
    }
}
