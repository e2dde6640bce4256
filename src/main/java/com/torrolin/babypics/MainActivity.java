/*
 * Sends each of the four home buttons to its screen through one click handler, and loads a banner
 * ad each time the screen resumes.
 */
package com.torrolin.babypics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The launcher: templates, picking photos before a design, saved pictures and premium. The share
 * screen's home button brings it back (single top).
 */
public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * Stays null if the Application is not a BabyPicApplication, and then no banner is loaded.
     */
    private BabyPicApplication app = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (getApplication() instanceof BabyPicApplication) {
            app = (BabyPicApplication) getApplication();
        }
        findViewById(R.id.btn_templates).setOnClickListener(this);
        findViewById(R.id.btn_pick).setOnClickListener(this);
        findViewById(R.id.btn_saved).setOnClickListener(this);
        findViewById(R.id.btn_premium).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        if (view.getId() == R.id.btn_templates) {
            intent = new Intent(this, TemplatesActivity.class);
        } else if (view.getId() == R.id.btn_pick) {
            // no "template_id": the picker goes on to SelectDesignActivity
            intent = new Intent(this, ImagePickerActivity.class);
        } else if (view.getId() == R.id.btn_saved) {
            intent = new Intent(this, SavedHistoryActivity.class);
        } else {
            // Reached for btn_premium and for any other view that uses this listener. The extra,
            // set to false, goes along to PremiumActivity.
            intent = new Intent(this, PremiumActivity.class);
            intent.putExtra("showRewardVideoDialog", false);
        }
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the banner is requested again after returning from another
        // screen.
        if (app != null) app.adManager.loadBanner(findViewById(R.id.ad_container));
    }
}
