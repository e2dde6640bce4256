// Stand-in for the tab row of the neokree MaterialTabs library (not served by any registry).
package it.neokree.materialtabs;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/** A scrolling row of tabs; the selected one is drawn on a tinted background. */
public class MaterialTabHost extends HorizontalScrollView implements MaterialTab.OnTapListener {
    private static final int SELECTED_COLOR = Color.argb(60, 0, 0, 0);
    private final LinearLayout row;
    private final List<MaterialTab> tabs = new ArrayList<>();
    private int selected = -1;

    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        row = new LinearLayout(context);
        addView(row);
    }

    public void addTab(MaterialTab tab) {
        tab.attach(this, tabs.size());
        tabs.add(tab);
        row.addView(tab.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        if (selected < 0) setSelectedNavigationItem(0);
    }

    /** Marks the tab as selected without telling its listener (the caller already knows). */
    public void setSelectedNavigationItem(int position) {
        if (position < 0 || position >= tabs.size()) return;
        selected = position;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).getView().setBackgroundColor(i == position ? SELECTED_COLOR : Color.TRANSPARENT);
        }
        smoothScrollTo(tabs.get(position).getView().getLeft(), 0);
    }

    @Override
    public void onTap(MaterialTab tab) {
        int previous = selected;
        setSelectedNavigationItem(tab.getPosition());
        if (tab.getTabListener() == null) return;
        if (previous == tab.getPosition()) {
            tab.getTabListener().onTabReselected(tab);
            return;
        }
        if (previous >= 0 && tabs.get(previous).getTabListener() != null) {
            tabs.get(previous).getTabListener().onTabUnselected(tabs.get(previous));
        }
        tab.getTabListener().onTabSelected(tab);
    }
}
