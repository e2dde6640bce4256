/*
 * Turns a press into repeated clicks. ACTION_DOWN clicks once and schedules the repeat runnable on
 * a main-thread Handler; the runnable clicks and reposts itself until ACTION_UP or ACTION_CANCEL
 * removes it. With initialDelay 400 and repeatInterval 100, clicks fall at 0, 400, 500 and 600 ms,
 * and so on.
 */
package widgets;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.torrolin.babypics.utility.GuidelineImageView;

/**
 * Repeat while pressed: a press clicks at once, again after initialDelay ms and then every
 * repeatInterval ms until the finger lifts; on release the centre lines are hidden.
 */
public class StickerSelectionListener implements View.OnTouchListener {

    /**
     * Uses the main looper, so repeated clicks run on the UI thread like the first one.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int initialDelay;
    private final int repeatInterval;
    private final GuidelineImageView guidelineView;
    private final View.OnClickListener clickListener;
    private View pressedView;

    /**
     * Reposts itself on every run; only removeCallbacks in onTouch ends the chain.
     */
    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            clickListener.onClick(pressedView);
            handler.postDelayed(this, repeatInterval);
        }
    };

    public StickerSelectionListener(int initialDelay, int repeatInterval, GuidelineImageView guidelineView,
                                    View.OnClickListener clickListener) {
        this.initialDelay = initialDelay;
        this.repeatInterval = repeatInterval;
        this.guidelineView = guidelineView;
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedView = view;
                // Drops any repeat left from an earlier press before scheduling a new one, so two
                // chains never run at once.
                handler.removeCallbacks(repeat);
                handler.postDelayed(repeat, initialDelay);
                view.setPressed(true);
                clickListener.onClick(view);
                // Returning true claims the gesture, so the UP or CANCEL that stops the repeat is
                // delivered here.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(repeat);
                view.setPressed(false);
                if (guidelineView != null) {
                    guidelineView.showGuidelines(false, false);
                }
                return true;
        }
        // Moves and other actions are not consumed and leave the repeat running.
        return false;
    }
}
