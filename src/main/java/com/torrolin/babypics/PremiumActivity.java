/*
 * Shows a subscription paywall built by PremiumViewBuilder on the application's billing manager,
 * and can offer a rewarded video instead when the user backs out. The launching intent supplies
 * "showRewardVideoDialog" and "rewardVideoDialogType". The type picks the wording of the reward
 * prompt and is passed back unchanged. The user can close without the offer, dismiss the prompt,
 * let the rewarded ad close, use the error dialog or return from the email app, and each of these
 * ends in finishWithResult. It returns RESULT_OK with "isGetRewarded" and the type. isRewarded is
 * set true only in onRewarded, so the caller sees true only if that callback ran before
 * finishWithResult.
 */
package com.torrolin.babypics;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import j0.RewardDialog;
import j0.RewardDialogBuilder;
import j0.RewardDialogConfig;
import l0.PremiumView;
import l0.PremiumViewBuilder;

import o0.RewardedAdListener;
import utils.DisplayUtils;

/**
 * Acts as the paywall's listener (close and plan selection) and as the rewarded-ad listener
 * (rewarded, dismissed, loaded), so both the purchase UI and the ad report back here.
 */
public class PremiumActivity extends Activity implements PremiumView.Listener, RewardedAdListener {
    /**
     * Stays null when the Application is not a BabyPicApplication. Then no paywall is built, the
     * error dialog is shown, and the reward prompt's positive button only dismisses the prompt.
     */
    private BabyPicApplication app = null;
    private PremiumView premiumView;
    /**
     * showRewardDialog is read once from the intent and decides in onBackPressed whether the
     * reward prompt replaces finishing. isRewarded is the value returned as "isGetRewarded".
     */
    private boolean showRewardDialog = false, isRewarded = false;
    /**
     * Keeps WATERMARK when the intent has no extras, or when the extra is missing or is not of
     * this enum type.
     */
    private RewardVideoDialogType rewardType = RewardVideoDialogType.WATERMARK;

    /**
     * DESIGNS has no branch in onCreate, so its prompt gets a RewardDialogConfig with no title,
     * message or button text set here.
     */
    public enum RewardVideoDialogType {WATERMARK, BACKGROUND, TEXTURE, STICKER, DESIGNS}

    private RewardDialog.Listener purchaseListener;
    private RewardDialog promoDialog = null;
    /**
     * Used both to launch the email composer and to recognise its return. onCreate also reuses it
     * in the error text, giving "ERROR CODE:4444".
     */
    private final int requestCode = 4444;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored, so sending or cancelling the mail both close the screen with
        // isRewarded as it stands.
        if (requestCode == this.requestCode) {
            finishWithResult();
        }
    }

    private void finishWithResult() {
        // premiumView is null when the paywall was never built, so release only runs on a real
        // view.
        if (premiumView != null)
            premiumView.release();
        Intent intent = new Intent();
        intent.putExtra("isGetRewarded", isRewarded);
        // The enum travels as a Serializable extra, matching how onCreate reads it back with
        // getSerializableExtra.
        intent.putExtra("rewardVideoDialogType", rewardType);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The dialog is not cancelable, so back cannot dismiss it and the user must pick one of the
     * two buttons. The first button closes the screen through finishWithResult. The second
     * dismisses the dialog and opens a mail composer whose body carries errorCode and device info.
     */
    private void showErrorDialog(String title, String msg, String errorCode) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.error_dialog);
        TextView headerText = dialog.findViewById(R.id.header_text);
        headerText.setText(title);
        TextView msgText = dialog.findViewById(R.id.msg);
        msgText.setText(msg);
        Button btn_cancel = dialog.findViewById(R.id.btn_ok);
        btn_cancel.setText(getResources().getString(R.string.no1));
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finishWithResult();
            }
        });
        Button btn_yes = dialog.findViewById(R.id.btn_conti);
        btn_yes.setText(getResources().getString(R.string.report));
        btn_yes.setVisibility(View.VISIBLE);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                // ACTION_SENDTO with a bare "mailto:" URI limits the chooser to email apps. The
                // recipient comes from EXTRA_EMAIL rather than from the URI.
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.dev_email)});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " V1.2 49");
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.purchase_report_message) + "\n\n" + errorCode + "\n\n" + getResources().getString(R.string.do_not_edit_info) + "\n" + DisplayUtils.getDeviceInfo(PremiumActivity.this));
                try {
                    // Launched for a result so onActivityResult can finish this screen when the
                    // user comes back from the mail app.
                    startActivityForResult(emailIntent, requestCode);
                } catch (ActivityNotFoundException ex) {
                    // When no app can handle the intent, the exception is only logged and the
                    // activity stays open.
                    ex.printStackTrace();
                }
            }
        });
        // getWindow can return null for a dialog, so styling is applied only when a window exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        }
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both the fullscreen flag and requestWindowFeature are set before setContentView, because
        // the platform throws if a window feature is requested after content is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_premium);
        // The orientation lock applies only below API level 26 (Android O).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // An intent without extras skips this block and keeps the defaults: no reward prompt, type
        // WATERMARK.
        if (getIntent() != null && getIntent().getExtras() != null) {
            showRewardDialog = getIntent().getBooleanExtra("showRewardVideoDialog", false);
            Serializable obj = getIntent().getSerializableExtra("rewardVideoDialogType");
            if (obj instanceof RewardVideoDialogType)
                rewardType = (RewardVideoDialogType) obj;
        }

        if (getApplication() instanceof BabyPicApplication)
            app = (BabyPicApplication) getApplication();

        // Insertion order is the order in which setFeatures receives the lines: txt_3, txt_4,
        // txt_2, txt_1.
        List<String> featuresList = new ArrayList<>();
        final Resources res = getResources();
        featuresList.add(getResources().getString(R.string.txt_3));
        featuresList.add(getResources().getString(R.string.txt_4));
        featuresList.add(getResources().getString(R.string.txt_2));
        featuresList.add(getResources().getString(R.string.txt_1));
        if (app != null) {
            // The activity is passed both as the context and as the PremiumView.Listener. The
            // billing manager comes from the application, which is why this branch needs app.
            premiumView = PremiumViewBuilder.create(this, this, app.billingManager)
                    .setMonthlySku(res.getString(R.string.sku_premium_monthly_subs))
                    .setYearlySku(res.getString(R.string.sku_premium_yearly_subs))
                    .setDeveloperEmail(res.getString(R.string.dev_email)).setAccentColor(res.getColor(R.color.yellow))
                    .setPrimaryFont("ARLRDBD.ttf").setSecondaryFont("Famig.TTF").setBackgroundColor(res.getColor(R.color.colorGreen))
                    .setBackgroundDrawable(R.drawable.backbg).setBackgroundScaleType(ImageView.ScaleType.CENTER_CROP).setCardBackgroundColor(res.getColor(R.color.white))
                    .setCardTextColor(res.getColor(R.color.colorBlack)).setCardTextSize(18).setCloseIcon("ic_close").setCloseIconSize(30, 30)
                    .setCloseIconMargins(10, 0, 0, 0).setCloseIconGravity(0).setHeaderBackgroundColor(res.getColor(R.color.white))
                    .setTitle(getResources().getString(R.string.inapp_tittle)).setTitleColor(res.getColor(R.color.colorBlack)).setTitleSize(18)
                    .setFeatureIcon("arrow").setFeatureTextColor(res.getColor(R.color.colorBlack)).setFeatureTextSize(16).setFeatureIconPadding(3).setFeatureIconGravity(0)
                    .setFeatureTextPadding(2).setFeatureTextGravity(0).setFeatureMargin(0).setTermsTextColor(res.getColor(R.color.colorBlack)).setOfferBanner("offer_banner")
                    .setOfferTextColor(res.getColor(R.color.colorBlack)).setPriceTextColor(res.getColor(R.color.white)).setPeriodTextColor(res.getColor(R.color.white))
                    .setOfferBackgroundColor(res.getColor(R.color.white)).setShowOffer(true).setSelectedPlanColor(res.getColor(R.color.colorBlack)).setPlanBackgroundColor(res.getColor(R.color.white))
                    .setPlanBorderColor(Color.GRAY).setDescriptionTextColor(res.getColor(R.color.colorBlack)).setDescriptionFont(null).setPurchaseLayoutColor(res.getColor(R.color.white))
                    .setPurchaseButtonBackground("round_solid_bg_yellow_border").setPurchaseButtonHeight(35).setPurchaseButtonPadding(5, 5, 5, 5).setPurchaseButtonTextColor(res.getColor(R.color.colorBlack)).setPurchaseButtonTextSize(18)
                    .setRestoreButtonBackground("round_solid_bg_yellow_border").setRestoreButtonColor(res.getColor(R.color.yellow)).setRestoreButtonHeight(20).setRestoreButtonTextColor(res.getColor(R.color.colorBlack))
                    .setRestoreButtonTextSize(15).build();
            premiumView.setFeatures(featuresList);
            RelativeLayout premiumContainer = findViewById(R.id.premiumViewContainer);
            // The paywall lives inside premiumViewContainer, which hidePremiumView later hides as
            // a whole.
            premiumContainer.addView(premiumView.getView());
        } else showErrorDialog(getResources().getString(R.string.error_dialog),
                getResources().getString(R.string.purchase_report_message), "ERROR CODE:" + requestCode);

        // The positive button dismisses the prompt and requests a rewarded ad with this activity
        // as listener. Closing then waits for onDismissed, while the negative button finishes at
        // once.
        purchaseListener = new RewardDialog.Listener() {
            @Override
            public void onNegativeClick() {
                if (promoDialog != null)
                    promoDialog.dismiss();
                finishWithResult();
            }

            @Override
            public void onPositiveClick() {
                if (promoDialog != null)
                    promoDialog.dismiss();
                if (app != null)
                    app.adManager.showRewardedAd(PremiumActivity.this, true, PremiumActivity.this);
            }
        };

        // The prompt is built even when app is null, but it only appears through hidePremiumView.
        promoDialog = RewardDialogBuilder.create(this, purchaseListener)
                .setMessageFont("ARLRDBD.ttf")
                .setHeaderFont("Famig.TTF")
                .setHeaderTextColor(res.getColor(R.color.black))
                .setHeaderGravity(0)
                .setHeaderTextSize(20)
                .setHeaderBackgroundColor(res.getColor(R.color.colorPrimary))
                .setHeaderIcon(0)
                .setMessageTextColor(res.getColor(R.color.black))
                .setMessageTextSize(18)
                .setDialogBackgroundColor(res.getColor(R.color.white))
                .setButtonTextColor(res.getColor(R.color.black))
                .setButtonTextSize(16)
                .setPositiveButtonBackground("round_solid_bg_yellow_border")
                .setNegativeButtonBackground("round_solid_bg_yellow_border")
                .setButtonPadding(DisplayUtils.dpToPx(this, 10), DisplayUtils.dpToPx(this, 5), DisplayUtils.dpToPx(this, 10), DisplayUtils.dpToPx(this, 5))
                .setButtonHeight(DisplayUtils.dpToPx(this, 30))
                .build();

        // Worked case: TEXTURE uses title useart, message use_texture and positive text watchnow.
        // WATERMARK is the only type whose positive button reads watch_ad.
        RewardDialogConfig promoDialogUIConfig = new RewardDialogConfig();
        if (rewardType == RewardVideoDialogType.BACKGROUND) {
            promoDialogUIConfig.setTitle(getString(R.string.useart));
            promoDialogUIConfig.setMessage(getString(R.string.use_background));
            promoDialogUIConfig.setNegativeText(getString(R.string.no_thanks));
            promoDialogUIConfig.setPositiveText(getResources().getString(R.string.watchnow));
        } else if (rewardType == RewardVideoDialogType.WATERMARK) {
            promoDialogUIConfig.setTitle(getString(R.string.remove_watermark));
            promoDialogUIConfig.setMessage(getString(R.string.remove_watermark_vid_msg));
            promoDialogUIConfig.setNegativeText(getString(R.string.no_thanks));
            promoDialogUIConfig.setPositiveText(getResources().getString(R.string.watch_ad));
        } else if (rewardType == RewardVideoDialogType.TEXTURE) {
            promoDialogUIConfig.setTitle(getString(R.string.useart));
            promoDialogUIConfig.setMessage(getString(R.string.use_texture));
            promoDialogUIConfig.setNegativeText(getString(R.string.no_thanks));
            promoDialogUIConfig.setPositiveText(getResources().getString(R.string.watchnow));
        } else if (rewardType == RewardVideoDialogType.STICKER) {
            promoDialogUIConfig.setTitle(getString(R.string.useart));
            promoDialogUIConfig.setMessage(getString(R.string.useart_msg));
            promoDialogUIConfig.setNegativeText(getString(R.string.no_thanks));
            promoDialogUIConfig.setPositiveText(getResources().getString(R.string.watchnow));
        }
        // The config is applied after build, so the text chosen above overrides whatever the
        // builder holds.
        promoDialog.setConfig(promoDialogUIConfig);
    }

    /**
     * The container is set to GONE rather than removed, and the prompt then decides how the
     * activity closes.
     */
    private void hidePremiumView() {
        findViewById(R.id.premiumViewContainer).setVisibility(View.GONE);
        if (promoDialog != null)
            promoDialog.show();
    }

    @Override
    public void onBackPressed() {
        // The ad manager's premium flag is refreshed from the application before the check below.
        // A purchase made on this screen therefore takes effect immediately.
        if (app != null)
            app.adManager.setPremium(app.isPremium());
        // Non-premium users get the reward video offer instead of leaving right away
        if (app != null && !app.isPremium() && showRewardDialog) {
            hidePremiumView();
        } else {
            // Reached by premium users, when the application is missing, or when the caller did
            // not ask for the reward offer.
            finishWithResult();
        }
    }

    @Override
    protected void onDestroy() {
        // The paywall is torn down before the activity's own teardown in super.onDestroy.
        if (premiumView != null)
            premiumView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onCloseClicked() {
        // The close icon follows exactly the back-button path, including the reward offer.
        onBackPressed();
    }

    @Override
    public void onRewarded() {
        // Only records the reward. Finishing waits for onDismissed so the ad can close first.
        isRewarded = true;
    }

    @Override
    public void onDismissed() {
        // Whether or not a reward arrived, the ad closing ends the screen with the current
        // isRewarded.
        finishWithResult();
    }

    /**
     * Nothing needs to happen when an ad loads, because the ad is shown only on request from the
     * prompt.
     */
    @Override
    public void onLoaded() {
    }

    /**
     * Plan selection is handled inside the paywall view. This activity does not track the chosen
     * SKU.
     */
    @Override
    public void onSkuSelected(String sku) {
    }
}
