/*
 * Serves the template category pages. getItem creates a MyTemplateFragment with the category at
 * that index under "categoryName". instantiateItem records each page the pager attaches, so
 * getFragment can hand that page to callers. The order of CATEGORIES sets the page order, with
 * "userTemplate" at position 0.
 */
package adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.legacy.app.FragmentPagerAdapter;

import app.picker.MyTemplateFragment;
import com.torrolin.babypics.R;

/**
 * One MyTemplateFragment page per template category, the user's own designs first.
 */
public class TemplatesPagerAdapter extends FragmentPagerAdapter {
    /** The "categoryName" each page's fragment reads. */
    static final String[] CATEGORIES = {"userTemplate", "freedesign", "birthday", "shower", "announcment", "first", "activity"};

    /**
     * Indexed alongside CATEGORIES, so template_titles needs at least seven entries.
     */
    private final String[] titles;
    /**
     * Maps a position to the fragment instantiateItem last returned for it. Entries are replaced
     * but never removed.
     */
    private final SparseArray<Fragment> pages = new SparseArray<>();

    public TemplatesPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        titles = context.getResources().getStringArray(R.array.template_titles);
    }

    @Override
    public Fragment getItem(int position) {
        Bundle arguments = new Bundle();
        arguments.putString("categoryName", CATEGORIES[position]);
        Fragment fragment = new MyTemplateFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getCount() {
        return CATEGORIES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The parent returns the fragment its FragmentManager already holds when there is one and
        // calls getItem only otherwise, so the stored fragment is the one on screen.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        pages.put(position, fragment);
        return fragment;
    }

    /** The live page at position, or null while it has not been made. */
    public Fragment getFragment(int position) {
        return pages.get(position);
    }
}
