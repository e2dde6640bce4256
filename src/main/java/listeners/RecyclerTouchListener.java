/*
 * Sees every touch before the RecyclerView and its children do, and reports a tap through
 * ItemClickListener without ever consuming the event.
 */
package listeners;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Reports a tap on an item of a RecyclerView, with the item's view and adapter position. */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    private final GestureDetector tapDetector;
    private final ItemClickListener clickListener;

    public RecyclerTouchListener(Context context, ItemClickListener clickListener) {
        this.clickListener = clickListener;
        // Because onSingleTapUp returns true, the detector's onTouchEvent returns true on the
        // finger-up of a plain tap, and only then is a click reported; scrolls and long presses
        // report nothing.
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
        if (child != null && clickListener != null && tapDetector.onTouchEvent(event)) {
            int position = recyclerView.getChildAdapterPosition(child);
            // A child with no adapter position, such as one being removed, reports no click.
            if (position != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(child, position);
            }
        }
        // Always false, so the RecyclerView still scrolls and the child still receives the tap.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
