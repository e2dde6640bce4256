// Stand-in for the tab listener of the neokree MaterialTabs library (not served by any registry).
package tabs;

/** Hears taps on the tabs of a MaterialTabHost. */
public interface TabListener {
    void onTabSelected(MaterialTab tab);

    void onTabReselected(MaterialTab tab);

    void onTabUnselected(MaterialTab tab);
}
