// Stand-in for the tab of the neokree MaterialTabs library (not served by any registry): a text label.
package it.neokree.materialtabs;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** One tab: a text label that tells its listener when it is tapped. */
public class MaterialTab {
    /** The label; callers restyle it through this field's name. */
    private final TextView d;
    private MaterialTabListener listener;
    private int position;
    private OnTapListener host;

    /** The host's side of a tap. */
    public interface OnTapListener {
        void onTap(MaterialTab tab);
    }

    /** Icons are not drawn: the tab shows its text. */
    public MaterialTab(Context context, boolean hasIcon) {
        d = new TextView(context);
        d.setGravity(Gravity.CENTER);
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        d.setPadding(padding, padding, padding, padding);
        d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (host != null) host.onTap(MaterialTab.this);
            }
        });
    }

    public MaterialTab setText(CharSequence text) {
        d.setText(text);
        return this;
    }

    public MaterialTab setTabListener(MaterialTabListener listener) {
        this.listener = listener;
        return this;
    }

    public MaterialTabListener getTabListener() {
        return listener;
    }

    public int getPosition() {
        return position;
    }

    public View getView() {
        return d;
    }

    /** Called by the host when the tab joins its row. */
    public void attach(OnTapListener host, int position) {
        this.host = host;
        this.position = position;
    }
}
