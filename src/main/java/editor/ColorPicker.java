/*
 * Touch listener that moves, scales and rotates a photo view, set up through chained setters that
 * each return this. A down saves the finger position, stops the parent from intercepting, notifies
 * both callbacks and arms a long-press timer. A second finger, a move beyond the touch slop, or
 * the release cancels that timer. One-finger moves add the finger's motion, turned out of the
 * view's rotated and scaled frame, to its translation. Two-finger moves set scale and rotation
 * from the span and angle between the pointers, and up or cancel reports the release to both
 * callbacks.
 */
package editor;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch listener of a slot photo: one finger moves it, two fingers scale (0.5x to 10x) and rotate it.
 * It tells its listener of the touch and release, hands the events to a gesture detector (double tap),
 * and tells its drag callback of the selection, a long press (start of a drag to another slot) and the
 * release.
 */
public class ColorPicker implements View.OnTouchListener {

    /**
     * Bounds of the two-finger scale; the same value goes to X and Y, so the photo keeps its
     * aspect.
     */
    private static final float MIN_SCALE = 0.5f, MAX_SCALE = 10f;

    /** Touch and release of a slot photo. */
    public interface ColorSelectListener {
        void onTouchCallback(View view);

        void onTouchUpCallback(View view);
    }

    /** Selection, drag start (long press) and release of a slot photo. */
    public interface OnViewTouchCallback {
        void onDragStart(View view, MotionEvent event);

        boolean onSelect(View view, MotionEvent event);

        void onRelease(View view, MotionEvent event);
    }

    private boolean rotateEnabled = true;
    private boolean scaleEnabled = true;
    private ColorSelectListener colorSelectListener;
    private GestureDetector gestureDetector;
    private OnViewTouchCallback dragListener;

    /**
     * The down point in the view's own coordinates, used for moving, and in raw screen
     * coordinates, used for the touch slop test.
     */
    private float downX, downY, downRawX, downRawY;
    private float startSpan, startAngle;
    private boolean twoFingers;
    /**
     * The armed long-press runnable, or null when none is armed; cancelDrag removes it from the
     * view's queue.
     */
    private Runnable pendingDrag;

    public ColorPicker setRotatable(boolean enabled) {
        rotateEnabled = enabled;
        return this;
    }

    public ColorPicker setScalable(boolean enabled) {
        scaleEnabled = enabled;
        return this;
    }

    public ColorPicker setSelectListener(ColorSelectListener listener) {
        colorSelectListener = listener;
        return this;
    }

    public ColorPicker setGestureDetector(GestureDetector detector) {
        gestureDetector = detector;
        return this;
    }

    public ColorPicker setDragListener(OnViewTouchCallback listener) {
        dragListener = listener;
        return this;
    }

    @Override
    public boolean onTouch(final View view, MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                twoFingers = false;
                // the canvas's scroll view must not take over the photo's move, turn or scale
                if (view.getParent() != null) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (colorSelectListener != null) {
                    colorSelectListener.onTouchCallback(view);
                }
                if (dragListener != null) {
                    // The return value of onSelect is not used.
                    dragListener.onSelect(view, event);
                    // A copy of the down event is kept because the system reuses the original
                    // after dispatch; the runnable recycles the copy once onDragStart has had it.
                    final MotionEvent down = MotionEvent.obtain(event);
                    pendingDrag = () -> {
                        pendingDrag = null;
                        dragListener.onDragStart(view, down);
                        down.recycle();
                    };
                    // Fires after the system long-press timeout unless cancelDrag removes it
                    // first.
                    view.postDelayed(pendingDrag, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                cancelDrag(view);
                // Only the second finger starts a pinch; a third finger changes nothing.
                if (event.getPointerCount() == 2) {
                    twoFingers = true;
                    startSpan = span(event);
                    startAngle = angle(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (twoFingers && event.getPointerCount() >= 2) {
                    if (scaleEnabled && startSpan > 0) {
                        float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, view.getScaleX() * span(event) / startSpan));
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                    if (rotateEnabled) {
                        view.setRotation(view.getRotation() + angle(event) - startAngle);
                    }
                } else if (!twoFingers) {
                    // Touch slop in pixels for this device; while the finger stays within it, the
                    // touch may still become a long press.
                    float touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                    if (Math.hypot(event.getRawX() - downRawX, event.getRawY() - downRawY) > touchSlop) {
                        cancelDrag(view);
                    }
                    // the finger's move in the photo's own frame, turned into the slot's frame
                    float[] delta = {event.getX() - downX, event.getY() - downY};
                    // The view moves with the finger, so getX comes back to downX after each step
                    // and each event adds only its new motion. mapVectors applies scale and
                    // rotation but not translation, so at scale 2 a 10 unit local move becomes 20
                    // px.
                    Matrix matrix = view.getMatrix();
                    matrix.mapVectors(delta);
                    view.setTranslationX(view.getTranslationX() + delta[0]);
                    view.setTranslationY(view.getTranslationY() + delta[1]);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                twoFingers = false;
                // With two fingers, the one that stays is index 1 if index 0 lifted and index 0
                // otherwise; its point becomes the new grip, so one-finger moving resumes without
                // a jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                downX = event.getX(remaining);
                downY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cancelDrag(view);
                if (colorSelectListener != null) {
                    colorSelectListener.onTouchUpCallback(view);
                }
                if (dragListener != null) {
                    dragListener.onRelease(view, event);
                }
                break;
        }
        // Every event is consumed, so the rest of the gesture keeps coming to this listener.
        return true;
    }

    private void cancelDrag(View view) {
        if (pendingDrag != null) {
            view.removeCallbacks(pendingDrag);
            pendingDrag = null;
        }
    }

    /**
     * Distance in pixels between the first two pointers.
     */
    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /**
     * Angle in degrees of the line from the first pointer to the second, with y pointing down.
     */
    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
