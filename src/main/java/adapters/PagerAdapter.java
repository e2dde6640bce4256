/*
 * Builds the sticker category pager from two string arrays. getCount follows the category names,
 * getItem creates a StickerFragment that carries its category under "categoryName", and
 * getPageTitle reads the title at the same index.
 */
package adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;

import androidx.legacy.app.FragmentPagerAdapter;

import com.torrolin.babypics.R;

import app.picker.StickerFragment;

/** The sticker categories as pages, one StickerFragment each, titled for the tab strip. */
public class PagerAdapter extends FragmentPagerAdapter {

    private final String[] categoryNames;
    /**
     * Read with the same index as categoryNames, so it needs at least as many entries or
     * getPageTitle throws ArrayIndexOutOfBoundsException.
     */
    private final String[] titles;

    public PagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        categoryNames = context.getResources().getStringArray(R.array.sticker_categories);
        titles = context.getResources().getStringArray(R.array.sticker_category_titles);
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is made on each call. FragmentPagerAdapter calls getItem only when its
        // FragmentManager does not yet hold a fragment for that position.
        StickerFragment fragment = new StickerFragment();
        Bundle arguments = new Bundle();
        // The category is passed as a fragment argument, which Android keeps when it recreates the
        // fragment.
        arguments.putString("categoryName", categoryNames[position]);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getCount() {
        return categoryNames.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
