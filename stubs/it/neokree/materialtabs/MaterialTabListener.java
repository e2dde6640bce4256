// Stand-in for the tab listener of the neokree MaterialTabs library (not served by any registry).
package it.neokree.materialtabs;

/** Hears taps on the tabs of a MaterialTabHost. */
public interface MaterialTabListener {
    void onTabSelected(MaterialTab tab);

    void onTabReselected(MaterialTab tab);

    void onTabUnselected(MaterialTab tab);
}
