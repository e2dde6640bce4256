/*
 * Keeps a reference to the editor's apply button and toggles it: setActive(true) hides it and
 * setActive(false) shows it.
 */
package app.picker;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/** The editor's side panel binder: while the panel is active, its apply button stays hidden. */
public class LayoutBinder {

    private Button applyButton;

    public void setViews(FrameLayout sidePanel, Button applyButton, RelativeLayout backdropLayout) {
        this.applyButton = applyButton;
    }

    public void setActive(boolean active) {
        // Null until setViews runs, so calls made before that have no effect.
        if (applyButton != null) {
            applyButton.setVisibility(active ? View.GONE : View.VISIBLE);
        }
    }
}
