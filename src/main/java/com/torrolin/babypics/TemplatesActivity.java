/*
 * Shows template categories as tabs over a ViewPager and keeps the two in step: a page swipe
 * selects its tab, and a tab tap moves the pager. A "isChanged" flag in default shared preferences
 * forces the pager adapter to be rebuilt and the view reset to the first page, and it is cleared
 * once acted on. The flag is checked in onResume and after request 1124 returns OK. Every activity
 * result is also forwarded to the current page's fragment. A change to premium since onCreate
 * rebuilds the adapter while keeping the current page.
 */
package com.torrolin.babypics;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import adapters.TemplatesPagerAdapter;

import app.styleable.FontUtils;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabHost;
import it.neokree.materialtabs.MaterialTabListener;

import java.lang.reflect.Field;

import utils.DisplayUtils;

public class TemplatesActivity extends Activity implements MaterialTabListener {
    MaterialTabHost tabHost;
    TemplatesPagerAdapter pagerAdapter;
    ViewPager pager;
    private BabyPicApplication app = null;
    /**
     * isPremium is captured once in onCreate; onResume compares it with the live value to detect
     * an upgrade made while this screen was open.
     */
    boolean isPremium, isChanged = false;

    private Typeface titleTypeface, tabTypeface;

    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;


    private void setupTabs() {
        tabHost = (MaterialTabHost) findViewById(R.id.tabHost);
        pager = (ViewPager) findViewById(R.id.pager);

        // A fresh adapter is built from the platform fragment manager, and both tab count and
        // titles come from it.
        pagerAdapter = new TemplatesPagerAdapter(TemplatesActivity.this, getFragmentManager());
        pagerAdapter.notifyDataSetChanged();

        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabHost.setSelectedNavigationItem(position);
            }
        });

        // One tab per adapter page, added in page order, so a tab position always equals its page
        // index for both listeners.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            final MaterialTab materialTab = new MaterialTab(this, false);
            tabHost.addTab(
                    materialTab
                            .setText(DisplayUtils.makeTitle(this, tabTypeface, pagerAdapter.getPageTitle(i).toString()))
                            .setTabListener(this)
            );
            // the tab's label is a private field, styled through reflection
            Field f;
            try {
                // Looks up the field named "d" by name. If the lookup or cast fails, the exception
                // is logged and the tab keeps the library's default style, with its text already
                // set above.
                f = MaterialTab.class.getDeclaredField("d");
                f.setAccessible(true);
                ((TextView) f.get(materialTab)).setTypeface(tabTypeface);
                ((TextView) f.get(materialTab)).setAllCaps(false);
                ((TextView) f.get(materialTab)).setTextColor(ContextCompat.getColor(this, R.color.txt_color));
                ((TextView) f.get(materialTab)).setText(DisplayUtils.makeTitle(this, tabTypeface, pagerAdapter.getPageTitle(i).toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTabSelected(MaterialTab tab) {
        // Smooth-scrolls to the page matching the tab; the pager is null only before setupTabs has
        // run.
        if (pager != null) pager.setCurrentItem(tab.getPosition(), true);
    }

    @Override
    public void onTabReselected(MaterialTab tab) {
    }

    @Override
    public void onTabUnselected(MaterialTab tab) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The current page's fragment gets every result, but only when the pager has child views
        // and the adapter holds that fragment. This runs before the 1124 check, so the fragment
        // sees the result before any rebuild replaces the adapter.
        if (pager!=null && pager.getChildCount() != 0 && pagerAdapter.getFragment(pager.getCurrentItem()) != null)
            pagerAdapter.getFragment(pager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
        // A rebuild is needed only when the 1124 request succeeded and that flow set "isChanged".
        if (resultCode == Activity.RESULT_OK && requestCode == 1124) {
            isChanged = preferences.getBoolean("isChanged", false);
            if (isChanged) {
                pagerAdapter = new TemplatesPagerAdapter(TemplatesActivity.this, getFragmentManager());
                pagerAdapter.notifyDataSetChanged();
                pager.setAdapter(pagerAdapter);
                pager.setCurrentItem(0, true);
                // Clearing the flag here matters because onResume runs right after
                // onActivityResult and would otherwise rebuild the pager a second time.
                preferencesEditor.putBoolean("isChanged", false);
                preferencesEditor.commit();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_templates);

        if (getApplication() instanceof BabyPicApplication) {
            app = (BabyPicApplication) getApplication();
        }

        titleTypeface = FontUtils.getBoldTypeface(this);
        tabTypeface = FontUtils.getRegularTypeface(this);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = preferences.edit();

        isPremium = app != null && app.isPremium();
        // This value is read for completeness; onResume and onActivityResult re-read the flag
        // before using it.
        isChanged = preferences.getBoolean("isChanged", false);

        TextView title = (TextView) findViewById(R.id.txt_appname);
        title.setTypeface(titleTypeface);

        // setupTabs needs tabTypeface, so the fonts must be loaded first; the adapter and tabs
        // exist only after this call.
        setupTabs();

        ImageButton backButton = this.findViewById(R.id.btn_bck);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (app != null) app.adManager.loadBanner(findViewById(R.id.ad_container));

        isChanged = preferences.getBoolean("isChanged", false);

        // A pending change resets both tab and pager to page 0 on a new adapter, then clears the
        // flag so the next resume does nothing.
        if (isChanged) {
            tabHost.setSelectedNavigationItem(0);
            pagerAdapter = new TemplatesPagerAdapter(TemplatesActivity.this, getFragmentManager());
            pagerAdapter.notifyDataSetChanged();
            pager.setAdapter(pagerAdapter);
            pager.setCurrentItem(0, true);
            preferencesEditor.putBoolean("isChanged", false);
            preferencesEditor.commit();
        } else if (!isPremium && app != null && app.isPremium() && (pager!=null && pager.getChildCount() != 0 && pagerAdapter.getFragment(pager.getCurrentItem()) != null)) {

            int position = pager.getCurrentItem();
            TemplatesActivity.this.tabHost.setSelectedNavigationItem(position);
            pagerAdapter = new TemplatesPagerAdapter(TemplatesActivity.this, getFragmentManager());
            pagerAdapter.notifyDataSetChanged();
            pager.setAdapter(pagerAdapter);
            pager.setCurrentItem(position, true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
