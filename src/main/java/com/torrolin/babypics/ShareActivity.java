/*
 * Screen shown after a picture is made. It displays the image from the intent's data URI, lets the
 * user share it or open the developer's store page, and runs a three-level rating prompt. Tapping
 * a rating face marks that face, colours its label and shows its matching action panel. Tapping an
 * action stores a "feedBack" flag in default shared preferences and opens either the store listing
 * or a feedback email. Both routes return with request code 2299, which hides the feedback block
 * and reveals the native-ad area, and the stored flag makes the same choice on the next onCreate.
 * Sharing goes through the ad manager's interstitial with this activity as listener, and
 * onAdClosed performs the actual share.
 */
package com.torrolin.babypics;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import ads.AdConfig;

import listeners.ColorListener;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import app.styleable.FontUtils;

import utils.BitmapHelper;
import utils.ShareType;

/**
 * Implements ColorListener so the ad manager can call onAdClosed on this activity once an
 * interstitial ends.
 */
public class ShareActivity extends Activity implements View.OnClickListener, ColorListener {
    LinearLayout feedbackLayout, instructionsLayout;
    LinearLayout shareLayout, moreLayout;
    ImageButton homeButton;
    RelativeLayout mainBackground;

    @Override
    protected void onResume() {
        super.onResume();
        if (app != null) app.adManager.loadBanner(findViewById(R.id.ad_container));
    }

    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;


    /**
     * These three arrays share one index order, 0 bad, 1 good, 2 excellent, as filled in onCreate;
     * onClick relies on it when setting the icon backgrounds.
     */
    View[] ratingIcons = new View[3];
    RelativeLayout[] useLayouts = new RelativeLayout[3];
    TextView[] ratingTexts = new TextView[3];
    SubsamplingScaleImageView imageView;
    private Uri imageUri;
    private Typeface bodyTypeface;
    private Typeface titleTypeface;

    /**
     * Null when the application object is another type; every ad and premium call in this class
     * checks for that first.
     */
    private BabyPicApplication app = null;
    /**
     * Read from the "from" extra only when the intent also carries a data URI; the value
     * "CreatePicture", in any letter case, triggers the saved-image notice.
     */
    private String sourceScreen = null;

    /**
     * Builds a mailto URI with an empty cc and URI-encodes the subject (app name plus a version
     * label) and the body, so spaces and symbols survive. ACTION_SENDTO with mailto data is
     * resolved only by email apps.
     */
    private void sendFeedbackEmail() {
        String url = "mailto:" + getResources().getString(R.string.dev_email)
                + "?cc=" + "" + "&subject=" + Uri.encode(getResources().getString(R.string.app_name) + " V 1.2 49")
                + "&body=" + Uri.encode(getResources().getString(R.string.email_msg));

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse(url));

        try {
            // Started for result with 2299 so that onActivityResult swaps the feedback block for
            // the ad area when the user returns. With no email app, the toast shows and the block
            // stays.
            startActivityForResult(emailIntent, 2299);
        } catch (ActivityNotFoundException exception) {
            Toast.makeText(ShareActivity.this, getResources().getString(R.string.email_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows only the panel whose id matches and hides the other two; an id that matches none hides
     * all three.
     */
    public void showUseLayout(@IdRes int id) {
        for (int i = 0; i < useLayouts.length; i++) {
            if (useLayouts[i].getId() == id) {
                useLayouts[i].setVisibility(View.VISIBLE);
            } else {
                useLayouts[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Colours the matching label green1 and resets the rest to white, so at most one label is
     * highlighted at a time.
     */
    public void highlightRatingText(@IdRes int id) {
        for (int i = 0; i < ratingTexts.length; i++) {
            if (ratingTexts[i].getId() == id) {
                ratingTexts[i].setTextColor(ContextCompat.getColor(ShareActivity.this, R.color.green1));
            } else {
                ratingTexts[i].setTextColor(ContextCompat.getColor(ShareActivity.this, R.color.white));
            }
        }
    }

    /**
     * Reached when the ad manager ends the interstitial started by the share button, so the share
     * sheet opens only after the ad.
     */
    @Override
    public void onAdClosed() {
        shareImage();
    }

    public void shareImage() {
        // Premium status is passed on to the share helper; it is false when app is unavailable.
        boolean isPremium = app != null ? app.isPremium() : false;

        String sharetext = getResources().getString(R.string.sharetext) + " " + getResources().getString(R.string.app_name) + ". " + getResources().getString(R.string.sharetext1);
        BitmapHelper.share(this, imageUri, getResources().getString(R.string.app_name), sharetext, isPremium, ShareType.Kind.IMAGE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2299 covers both the store page and the feedback email. The result code is not checked,
        // so returning from either by any means counts as feedback given.
        if (requestCode == 2299) {
            feedbackLayout.setVisibility(View.GONE);
            findViewById(R.id.moreAppAd_rel).setVisibility(View.VISIBLE);
        } else if (requestCode == 1111) {
            if (app != null && app.isPremium()) {
                app.adManager.setPremium(app.isPremium());
                findViewById(R.id.removeads_rel).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each face has a visible id and a "_Hide" id that lead to the same state. The
            // selected face gets its "_2" drawable and the other two get their plain one.
            case R.id.lay_good:
            case R.id.lay_good_Hide:
                instructionsLayout.setVisibility(View.GONE);
                ratingIcons[0].setBackgroundResource(R.drawable.bad);
                ratingIcons[1].setBackgroundResource(R.drawable.good_2);
                ratingIcons[2].setBackgroundResource(R.drawable.excellent);
                highlightRatingText(R.id.txt_g);
                showUseLayout(R.id.lay_UseGood);
                break;
            case R.id.lay_bad:
            case R.id.lay_bad_Hide:
                instructionsLayout.setVisibility(View.GONE);
                ratingIcons[0].setBackgroundResource(R.drawable.bad_2);
                ratingIcons[1].setBackgroundResource(R.drawable.good);
                ratingIcons[2].setBackgroundResource(R.drawable.excellent);
                highlightRatingText(R.id.txt_b);
                showUseLayout(R.id.lay_UseBad);
                break;
            case R.id.lay_excellent:
            case R.id.lay_excellent_Hide:
                instructionsLayout.setVisibility(View.GONE);
                ratingIcons[0].setBackgroundResource(R.drawable.bad);
                ratingIcons[1].setBackgroundResource(R.drawable.good);
                ratingIcons[2].setBackgroundResource(R.drawable.excellent_2);
                highlightRatingText(R.id.txt_e);
                showUseLayout(R.id.lay_UseExcellent);
                break;
            // The flag is committed synchronously before the store opens, so the next onCreate
            // skips the feedback block even if no result comes back.
            case R.id.lay_TabExcelent:
                preferencesEditor.putBoolean("feedBack", true);
                preferencesEditor.commit();
                // Builds the store listing link from this app's own package name.
                String url = "https://play.google.com/store/apps/details?id=" + this.getPackageName();
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivityForResult(intent, 2299);
                break;
            // Bad and good ratings both lead to the feedback email; only excellent goes to the
            // store.
            case R.id.lay_TabBad:
                preferencesEditor.putBoolean("feedBack", true);
                preferencesEditor.commit();
                sendFeedbackEmail();
                break;
            case R.id.lay_TabGood:
                preferencesEditor.putBoolean("feedBack", true);
                preferencesEditor.commit();
                sendFeedbackEmail();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must run before setContentView, or Android throws because content
        // has already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_share);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = preferences.edit();

        if (getApplication() instanceof BabyPicApplication) {
            app = (BabyPicApplication) getApplication();
        }

        titleTypeface = FontUtils.getBoldTypeface(this);
        bodyTypeface = FontUtils.getRegularTypeface(this);

        imageView = findViewById(R.id.image);
        homeButton = findViewById(R.id.home);
        shareLayout = findViewById(R.id.share);
        moreLayout = findViewById(R.id.more);

        // Without a data URI, imageUri and sourceScreen both stay null. No saved notice shows, and
        // the image load below is attempted with null inside its catch-all try.
        if (getIntent() != null && getIntent().getData() != null) {
            imageUri = getIntent().getData();
            sourceScreen = getIntent().getStringExtra("from");
        }

        ((RelativeLayout) findViewById(R.id.lay_good)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.lay_bad)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.lay_excellent)).setOnClickListener(this);

        ((RelativeLayout) findViewById(R.id.lay_good_Hide)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.lay_bad_Hide)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.lay_excellent_Hide)).setOnClickListener(this);

        ((RelativeLayout) findViewById(R.id.lay_TabBad)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.lay_TabGood)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.lay_TabExcelent)).setOnClickListener(this);

        // Index order here must match ratingTexts and useLayouts below, and the icon order onClick
        // assumes.
        ratingIcons[0] = findViewById(R.id.img_b);
        ratingIcons[1] = findViewById(R.id.img_g);
        ratingIcons[2] = findViewById(R.id.img_e);

        ratingTexts[0] = findViewById(R.id.txt_b);
        ratingTexts[1] = findViewById(R.id.txt_g);
        ratingTexts[2] = findViewById(R.id.txt_e);

        useLayouts[0] = findViewById(R.id.lay_UseBad);
        useLayouts[1] = findViewById(R.id.lay_UseGood);
        useLayouts[2] = findViewById(R.id.lay_UseExcellent);
        useLayouts[0].setOnClickListener(this);
        useLayouts[1].setOnClickListener(this);
        useLayouts[2].setOnClickListener(this);

        feedbackLayout = findViewById(R.id.lay_helpFeedback);
        instructionsLayout = findViewById(R.id.lay_instructions);

        // Styles the native ad with theme colours and two font file names and places it in
        // moreAppAd_rel, which is visible only once feedback has been given.
        if (app != null) {
            AdConfig.Builder builder = new AdConfig.Builder();
            builder.primaryColor = getResources().getColor(R.color.theme);
            builder.textColor = getResources().getColor(R.color.txt_color);
            builder.headerFont = "Famig.TTF";
            builder.blackColor = getResources().getColor(R.color.colorBlack);
            builder.whiteColor = getResources().getColor(R.color.white);
            builder.bodyFont = "ARLRDBD.ttf";
            app.adManager.showNativeAd(this, findViewById(R.id.moreAppAd_rel), builder);
        }

        // The stored flag chooses between the feedback prompt and the ad area; its default of
        // false shows the prompt.
        if (preferences.getBoolean("feedBack", false)) {
            feedbackLayout.setVisibility(View.GONE);
            findViewById(R.id.moreAppAd_rel).setVisibility(View.VISIBLE);
        } else {
            feedbackLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.moreAppAd_rel).setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.txt_helpTitle)).setTypeface(titleTypeface);
        ((TextView) findViewById(R.id.txt_g)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.txt_b)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.txt_e)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.txt_g_h)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.txt_b_h)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.txt_e_h)).setTypeface(bodyTypeface);

        ((TextView) findViewById(R.id.txt1)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.txt2)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.txt3)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.txt4)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.txt5)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.txt6)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.txt7)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.txt8)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.txt9)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.txt10)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.txt11)).setTypeface(bodyTypeface);

        ((TextView) findViewById(R.id.headertext)).setTypeface(titleTypeface);
        ((TextView) findViewById(R.id.txt_more)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.txt_share)).setTypeface(bodyTypeface);
        ((TextView) findViewById(R.id.removeads)).setTypeface(bodyTypeface);


        // Premium users never see the remove-ads entry; onActivityResult hides it too after a
        // purchase made from this screen.
        if (app != null && app.isPremium()) {
            findViewById(R.id.removeads_rel).setVisibility(View.GONE);
        }

        // When arriving from the editor, a one-button dialog reports where the picture was saved.
        // Yes is hidden and No is relabelled OK, and tapping it just dismisses.
        if (sourceScreen != null && sourceScreen.equalsIgnoreCase("CreatePicture")) {
            final Dialog dialog = new Dialog(ShareActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
            dialog.setContentView(R.layout.exitalert_dialog);
            dialog.setCancelable(true);

            TextView header_text = (TextView) dialog.findViewById(R.id.header_text);
            header_text.setTypeface(titleTypeface);

            TextView txtmsg = (TextView) dialog.findViewById(R.id.msg);
            txtmsg.setTypeface(bodyTypeface);

            TextView yesbtn = (TextView) dialog.findViewById(R.id.yes);
            yesbtn.setTypeface(bodyTypeface);

            TextView nobtn = (TextView) dialog.findViewById(R.id.no);
            nobtn.setTypeface(bodyTypeface);

            Resources res = getResources();
            header_text.setText(res.getString(R.string.save_img_title));
            // Joins the saved text, the standard Pictures directory name and the Baby Pics folder,
            // e.g. "<saved> Pictures -> Baby Pics".
            txtmsg.setText(getString(R.string.saved) + " " + Environment.DIRECTORY_PICTURES + " -> Baby Pics");
            nobtn.setText(res.getString(R.string.ok));
            yesbtn.setVisibility(View.GONE);

            nobtn.setOnClickListener(new View.OnClickListener() {
                @Override
                @RequiresApi(api = 23)
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The window animation is set before show so it applies when the dialog opens.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
            dialog.show();
        }

        findViewById(R.id.btn_bck).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // SINGLE_TOP with CLEAR_TOP returns to an existing MainActivity and drops the
                // activities above it instead of stacking a new one; finish also closes this
                // screen.
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the app object there is no ad manager, so the share starts straight
                // away.
                if (app != null) {
                    app.adManager.showInterstitial(ShareActivity.this, ShareActivity.this);
                } else {
                    shareImage();
                }
            }
        });

        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the developer's store page using the dev_name string as the id parameter.
                String url = "https://play.google.com/store/apps/developer?id=" + getResources().getString(R.string.dev_name);
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });

        findViewById(R.id.removeads).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The premium screen opens without its reward-video dialog; result 1111 rechecks
                // premium status in onActivityResult.
                Intent intent = new Intent(ShareActivity.this, PremiumActivity.class);
                intent.putExtra("showRewardVideoDialog", false);
                startActivityForResult(intent, 1111);
            }
        });
        // Catches Error as well as Exception from setImage, so a failure there leaves the view
        // without an image instead of ending the activity.
        try {
            imageView.setImage(ImageSource.uri(imageUri));
        } catch (Error | Exception e) {
        }

        mainBackground = findViewById(R.id.main_background);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
