/*
 * Base view for a movable, selectable box on the canvas; subclasses draw through drawContent and
 * assign listener, while this class handles placement and touch. place turns template units into
 * pixels with scaleFactorX and scaleFactorY. setScaleFactors divides by the old factors before
 * applying the new ones, so the geometry survives a change of canvas size. On a touch down the
 * corner that was hit picks a mode and the starting geometry is saved. Later moves apply their
 * change to that saved state, and up or cancel either reports the end of the gesture or removes
 * the view.
 */
package editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * What the canvas's sticker and text views share: a box placed by x, y, size and rotation on the text
 * and sticker layer; when selected, a border with delete (top left), rotate (top right) and scale
 * (bottom right) handles; dragging, nudging by one step, and the listener callbacks the editor implements.
 */
abstract class CanvasItemView extends View {

    /**
     * Modes of the current touch: NONE between gestures, and DELETE only from the top left handle
     * while the border shows.
     */
    private static final int NONE = 0, MOVE = 1, ROTATE = 2, SCALE = 3, DELETE = 4;

    /**
     * Every call site checks it for null, so an item without a listener still moves, turns and
     * scales.
     */
    protected BorderedOverlayView.OverlayListener listener;
    /**
     * Template-to-screen factors; they stay 1 until set, so a box placed before that uses template
     * units as pixels.
     */
    protected float scaleFactorX = 1f, scaleFactorY = 1f;
    /**
     * Canvas size for the centre check; it stays 0 until setParentSize, and reportCentering then
     * falls back to the parent's laid-out size.
     */
    private float parentWidth, parentHeight;
    private boolean borderVisible;
    /**
     * Side of the square corner zones and diameter of the handle circles: 24 dp, for example 48 px
     * at density 2.
     */
    private final float handleSize;
    /**
     * Nudge distance and centring tolerance: 1 dp but never below 1 px, so at density 0.75 the
     * 0.75 px is raised to 1.
     */
    private final float step;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector doubleTapDetector;

    private int mode = NONE;
    private float downRawX, downRawY, startX, startY, startWidth, startHeight, startRotation;
    private float startAngle, startDistance;

    CanvasItemView(Context context) {
        super(context);
        handleSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        step = Math.max(1f, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(handleSize / 12);
        borderPaint.setColor(Color.WHITE);
        handlePaint.setColor(Color.parseColor("#FF5C8DD6"));
        // The detector gets every touch before the mode logic runs, so a double tap is seen in
        // whatever corner it lands.
        doubleTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                onDoubleTapped();
                return true;
            }
        });
    }

    /** A double tap on the item; only texts react. */
    void onDoubleTapped() {
    }

    public void setParentSize(float width, float height) {
        parentWidth = width;
        parentHeight = height;
    }

    /** Template-to-screen scale: the record's geometry is multiplied by it. */
    public void setScaleFactors(float scaleX, float scaleY) {
        // With layout params present the box is already placed: dividing position and size by the
        // old factors gives back template units, which place multiplies by the new ones. For
        // example, x 200 at factor 2 is 100 units, shown at 300 with factor 3. Without params only
        // the factors are stored, for the first place call to use.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            place(getX() / scaleFactorX, getY() / scaleFactorY, params.width / scaleFactorX,
                    params.height / scaleFactorY, getRotation(), scaleX, scaleY);
        } else {
            scaleFactorX = scaleX;
            scaleFactorY = scaleY;
        }
    }

    /** Places the box from template units. */
    void place(float x, float y, float width, float height, float rotation, float scaleX, float scaleY) {
        scaleFactorX = scaleX;
        scaleFactorY = scaleY;
        ViewGroup.LayoutParams params = getLayoutParams();
        // The first placement creates the layout params; later ones edit them and set them again,
        // which asks for a new layout.
        if (params == null) {
            setLayoutParams(new ViewGroup.LayoutParams(Math.round(width * scaleX), Math.round(height * scaleY)));
        } else {
            params.width = Math.round(width * scaleX);
            params.height = Math.round(height * scaleY);
            setLayoutParams(params);
        }
        setX(x * scaleX);
        setY(y * scaleY);
        setRotation(rotation);
    }

    /**
     * Reads the layout params rather than getWidth, because a size just set there reaches getWidth
     * only after the next layout pass.
     */
    float boxWidth() {
        return getLayoutParams() == null ? getWidth() : getLayoutParams().width;
    }

    float boxHeight() {
        return getLayoutParams() == null ? getHeight() : getLayoutParams().height;
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        invalidate();
    }

    public boolean getBorderVisbilty() {
        return borderVisible;
    }

    public void incrX() {
        setX(getX() + step);
    }

    public void decX() {
        setX(getX() - step);
    }

    public void incrY() {
        setY(getY() + step);
    }

    public void decY() {
        setY(getY() - step);
    }

    /** The content, drawn over the whole box. */
    abstract void drawContent(Canvas canvas, RectF box);

    @Override
    protected void onDraw(Canvas canvas) {
        drawContent(canvas, new RectF(0, 0, getWidth(), getHeight()));
        if (borderVisible) {
            // The border is inset by half its stroke width so the whole line falls inside the view
            // instead of being half clipped at the edges.
            float r = handleSize / 2, edge = borderPaint.getStrokeWidth() / 2;
            canvas.drawRect(edge, edge, getWidth() - edge, getHeight() - edge, borderPaint);
            canvas.drawCircle(r, r, r, handlePaint);
            canvas.drawCircle(getWidth() - r, r, r, handlePaint);
            canvas.drawCircle(getWidth() - r, getHeight() - r, r, handlePaint);
            // Two diagonals from r/2 to 1.5r draw an X across the delete circle.
            canvas.drawLine(r / 2, r / 2, 1.5f * r, 1.5f * r, borderPaint);
            canvas.drawLine(r / 2, 1.5f * r, 1.5f * r, r / 2, borderPaint);
        }
    }

    /**
     * Hit test in the view's own unrotated coordinates: each handle is a handleSize square in its
     * corner, and the bottom left corner has none. An unselected item always moves, so its first
     * touch never deletes, turns or scales it.
     */
    private int handleAt(float x, float y) {
        if (!borderVisible) {
            return MOVE;
        }
        boolean left = x < handleSize, right = x > getWidth() - handleSize;
        boolean top = y < handleSize, bottom = y > getHeight() - handleSize;
        if (left && top) return DELETE;
        if (right && top) return ROTATE;
        if (right && bottom) return SCALE;
        return MOVE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        doubleTapDetector.onTouchEvent(event);
        // The touch in the parent's coordinates, taken from raw screen coordinates minus the
        // parent's screen origin. This is needed because event.getX is in the view's own frame,
        // which turns and shifts during the gesture, while centerX and centerY are in the parent's
        // frame.
        int[] origin = new int[2];
        if (getParent() instanceof View) {
            ((View) getParent()).getLocationOnScreen(origin);
        }
        float px = event.getRawX() - origin[0], py = event.getRawY() - origin[1];
        float centerX = getX() + getWidth() / 2f, centerY = getY() + getHeight() / 2f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Snapshot of the box and finger at the down; moves apply their change to this
                // snapshot, so rounding does not add up over many events.
                mode = handleAt(event.getX(), event.getY());
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = getX();
                startY = getY();
                startWidth = boxWidth();
                startHeight = boxHeight();
                startRotation = getRotation();
                // Angle in degrees with y pointing down: a finger straight right of the centre is
                // 0, straight below is 90, and the top right handle starts near -45.
                startAngle = (float) Math.toDegrees(Math.atan2(py - centerY, px - centerX));
                startDistance = (float) Math.hypot(px - centerX, py - centerY);
                if (listener != null) {
                    if (mode == ROTATE) listener.onRotateDown(this);
                    else if (mode == SCALE) listener.onScaleDown(this);
                    else if (mode == MOVE) listener.onTouchDown(this);
                }
                if (mode != DELETE) {
                    setBorderVisibility(true);
                }
                // the canvas's scroll view must not take over the drag, turn or stretch
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    // Offset from the down position in raw screen pixels, so dragging does not
                    // depend on the view's rotation.
                    setX(startX + event.getRawX() - downRawX);
                    setY(startY + event.getRawY() - downRawY);
                    if (listener != null) {
                        listener.onTouchMove(this);
                        reportCentering();
                    }
                } else if (mode == ROTATE) {
                    float angle = (float) Math.toDegrees(Math.atan2(py - centerY, px - centerX));
                    // The rotation changes by how far the finger has turned around the centre
                    // since the down; for example, going from -45 to 0 adds 45 degrees.
                    setRotation(startRotation + angle - startAngle);
                    if (listener != null) listener.onRotateMove(this);
                } else if (mode == SCALE && startDistance > 0) {
                    // Both sides scale by the finger's distance from the centre divided by its
                    // distance at the down, which keeps the aspect; the guard above skips a down
                    // exactly on the centre, which would divide by zero.
                    float ratio = (float) Math.hypot(px - centerX, py - centerY) / startDistance;
                    // Each side stays at least two handles long so the corner handles never
                    // overlap.
                    float width = Math.max(2 * handleSize, startWidth * ratio);
                    float height = Math.max(2 * handleSize, startHeight * ratio);
                    ViewGroup.LayoutParams params = getLayoutParams();
                    params.width = Math.round(width);
                    params.height = Math.round(height);
                    setLayoutParams(params);
                    // Shifting by half the size change keeps the centre fixed: a width of 200
                    // scaled to 300 moves x back by 50.
                    setX(startX + (startWidth - width) / 2);
                    setY(startY + (startHeight - height) / 2);
                    if (listener != null) listener.onScaleMove(this);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Deleting needs the release to be still inside the delete corner; sliding out of
                // it and lifting ends the touch with no callback at all.
                if (mode == DELETE && handleAt(event.getX(), event.getY()) == DELETE) {
                    // the removal cancels this touch, which comes back here: it must find no mode left
                    mode = NONE;
                    if (getParent() instanceof ViewGroup) {
                        ((ViewGroup) getParent()).removeView(this);
                    }
                    // onDelete comes after the removal, so the listener finds the item already
                    // gone from its parent.
                    if (listener != null) listener.onDelete();
                } else if (listener != null) {
                    if (mode == ROTATE) listener.onRotateUp(this);
                    else if (mode == SCALE) listener.onScaleUp(this);
                    else if (mode == MOVE) listener.onTouchUp(this);
                }
                mode = NONE;
                return true;
        }
        // Other actions, such as a second finger going down, are claimed too but change nothing.
        return true;
    }

    /** Tells the listener whether the item's centre lies on the canvas's centre lines. */
    private void reportCentering() {
        float width = parentWidth, height = parentHeight;
        if ((width <= 0 || height <= 0) && getParent() instanceof View) {
            width = ((View) getParent()).getWidth();
            height = ((View) getParent()).getHeight();
        }
        // Centred means within step pixels of a centre line: on a canvas 1080 wide, a box 200 wide
        // at x 440 has its centre at 540, on the line.
        boolean centeredX = Math.abs(getX() + getWidth() / 2f - width / 2f) < step;
        boolean centeredY = Math.abs(getY() + getHeight() / 2f - height / 2f) < step;
        // Each move sends exactly one of the four callbacks, and both axes together take
        // precedence over either one alone.
        if (centeredX && centeredY) listener.onCenterXY(this);
        else if (centeredX) listener.onCenterX(this);
        else if (centeredY) listener.onCenterY(this);
        else listener.onOtherXY(this);
    }
}
