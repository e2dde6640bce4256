/*
 * Sends StickerSelectionListener synthetic touches on a plain View and advances Robolectric's
 * paused main looper by exact amounts to check when the click callback repeats.
 */
package widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.torrolin.babypics.utility.GuidelineImageView;

@RunWith(RobolectricTestRunner.class)
public class StickerSelectionListenerTest {

    /**
     * Counts calls of the click callback; JUnit creates a new instance per test, so it starts at
     * 0.
     */
    private int clicks;

    /**
     * Down time and event time are both now, at position 0,0 with meta state 0.
     */
    private static MotionEvent event(int action) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 0, 0, 0);
    }

    @Test
    public void aHeldArrowRepeatsAfterTheDelayAndStopsOnRelease() {
        View arrow = new View(RuntimeEnvironment.getApplication());
        StickerSelectionListener listener = new StickerSelectionListener(200, 25,
                new GuidelineImageView(RuntimeEnvironment.getApplication()), v -> clicks++);
        listener.onTouch(arrow, event(MotionEvent.ACTION_DOWN));
        assertEquals(1, clicks);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(199));
        assertEquals(1, clicks);
        // Time now reaches 250 ms after the press: repeats at 200, 225 and 250 ms add three calls
        // to the one from ACTION_DOWN, giving 4, which ties 200 to the first delay and 25 to the
        // interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1 + 50));
        assertEquals(4, clicks);
        listener.onTouch(arrow, event(MotionEvent.ACTION_UP));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(4, clicks);
    }
}
