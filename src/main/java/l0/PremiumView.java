/*
 * Builds the paywall screen once, in the constructor, from a PremiumViewBuilder, then answers
 * clicks on close, the two plan cards, purchase and restore. Plan prices come from the
 * BillingManager's stored SKU details, and ownership is decided by the stored purchases for the
 * monthly and yearly SKUs. Purchase results arrive in onPurchasesUpdated, which stores each
 * purchase and then runs the same ownership check that restore uses. Call release() or onDestroy()
 * when the view is gone to end the billing connection.
 */
package l0;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.torrolin.babypics.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import app.billing.BillingManager;
import app.model.PurchaseEntity;
import app.model.SkuDetailsEntity;
import utils.DisplayUtils;

/**
 * The subscription paywall: title and close icon, the feature list, the monthly and yearly plans,
 * purchase and restore. A purchase goes through Play Billing and is stored in the BillingManager;
 * once the user owns premium the view closes through Listener.onCloseClicked.
 */
public class PremiumView implements View.OnClickListener, BillingClient.PurchasesUpdatedListener {
    public interface Listener {
        void onCloseClicked();

        void onSkuSelected(String sku);
    }

    /**
     * Kept after construction: setFeatures, onClick, selectPlan and ownsPremium read the builder's
     * fields again, so later builder changes reach them.
     */
    private final PremiumViewBuilder b;
    private final Activity activity;
    private final BillingManager billingManager;
    private final BillingClient billingClient;
    private final View view;
    private final Typeface primaryFont;
    /**
     * The SKU the purchase button buys; it starts as the yearly SKU and is null when that SKU was
     * never set.
     */
    private String selectedSku;

    PremiumView(PremiumViewBuilder builder) {
        b = builder;
        activity = b.activity;
        billingManager = b.billingManager;
        // This view is the purchase listener, so the results of launchBillingFlow come back to
        // onPurchasesUpdated.
        billingClient = new BillingClient(activity, this);
        view = LayoutInflater.from(activity).inflate(R.layout.premium_view, null);
        // Inflating with a null parent drops the root's layout params, so full-screen params are
        // set here.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Loaded once and shared by most texts; it is null when the asset is unset or fails to
        // load, which leaves the default typeface.
        primaryFont = font(b.primaryFont);
        view.setBackgroundColor(b.backgroundColor);
        ImageView background = view.findViewById(R.id.premium_background);
        background.setImageResource(b.backgroundDrawable);
        background.setScaleType(b.backgroundScaleType);

        view.findViewById(R.id.premium_header).setBackgroundColor(b.headerBackgroundColor);
        text(view, R.id.premium_title, b.titleColor, b.titleSize, font(b.secondaryFont)).setText(b.title);
        ImageView close = view.findViewById(R.id.premium_close);
        close.setImageResource(drawable(b.closeIcon));
        // Size and margins are given in dp and converted to pixels; the margins go left, top,
        // right, bottom.
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(dp(b.closeIconWidth), dp(b.closeIconHeight), b.closeIconGravity);
        closeParams.setMargins(dp(b.closeIconMargins[0]), dp(b.closeIconMargins[1]), dp(b.closeIconMargins[2]), dp(b.closeIconMargins[3]));
        close.setLayoutParams(closeParams);
        close.setOnClickListener(this);

        view.findViewById(R.id.premium_card).setBackgroundColor(b.cardBackgroundColor);
        // Size 0 keeps the layout's text size; only the colour and font are set here, and the text
        // itself comes from the layout.
        text(view, R.id.premium_description, b.descriptionTextColor, 0, b.descriptionFont == null ? primaryFont : font(b.descriptionFont));
        view.findViewById(R.id.premium_offer).setVisibility(b.showOffer ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.premium_offer).setBackgroundColor(b.offerBackgroundColor);
        ((ImageView) view.findViewById(R.id.premium_offer_banner)).setImageResource(drawable(b.offerBanner));
        text(view, R.id.premium_offer_text, b.offerTextColor, 0, primaryFont);
        setupPlan(R.id.premium_monthly, b.monthlySku, R.string.premium_monthly, R.string.premium_per_month);
        setupPlan(R.id.premium_yearly, b.yearlySku, R.string.premium_yearly, R.string.premium_per_year);
        // Runs after both setupPlan calls because it restyles the plan cards they prepared; the
        // yearly plan starts selected.
        selectPlan(b.yearlySku);
        text(view, R.id.premium_terms, b.termsTextColor, 0, primaryFont).setText(activity.getString(R.string.premium_terms, b.developerEmail));

        view.findViewById(R.id.premium_purchase_layout).setBackgroundColor(b.purchaseLayoutColor);
        TextView purchase = button(R.id.premium_purchase, b.purchaseButtonBackground, b.purchaseButtonHeight, b.purchaseButtonTextColor, b.purchaseButtonTextSize);
        purchase.setPadding(dp(b.purchaseButtonPadding[0]), dp(b.purchaseButtonPadding[1]), dp(b.purchaseButtonPadding[2]), dp(b.purchaseButtonPadding[3]));
        TextView restore = button(R.id.premium_restore, b.restoreButtonBackground, b.restoreButtonHeight, b.restoreButtonTextColor, b.restoreButtonTextSize);
        // The restore button's drawable is tinted with the restore colour.
        restore.setBackgroundTintList(ColorStateList.valueOf(b.restoreButtonColor));
    }

    /** One row per feature: the feature icon, then the text. */
    public void setFeatures(List<String> features) {
        LinearLayout list = view.findViewById(R.id.premium_features);
        // Earlier rows are removed first, so each call replaces the list; an empty list leaves it
        // empty.
        list.removeAllViews();
        for (String feature : features) {
            LinearLayout row = new LinearLayout(activity);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rowParams.setMargins(0, dp(b.featureMargin), 0, dp(b.featureMargin));
            ImageView icon = new ImageView(activity);
            icon.setImageResource(drawable(b.featureIcon));
            icon.setPadding(dp(b.featureIconPadding), dp(b.featureIconPadding), dp(b.featureIconPadding), dp(b.featureIconPadding));
            // The icon is a fixed 24 dp square whatever the drawable's size, with its padding
            // inside that square.
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(24), dp(24));
            iconParams.gravity = b.featureIconGravity;
            row.addView(icon, iconParams);
            TextView text = new TextView(activity);
            text.setText(feature);
            text.setTextColor(b.featureTextColor);
            // Unlike the sizes passed through text(), this size is applied even when it is 0.
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, b.featureTextSize);
            text.setTypeface(primaryFont);
            text.setPadding(dp(b.featureTextPadding), dp(b.featureTextPadding), dp(b.featureTextPadding), dp(b.featureTextPadding));
            text.setGravity(b.featureTextGravity);
            row.addView(text);
            list.addView(row, rowParams);
        }
    }

    public View getView() {
        return view;
    }

    /** Stops listening to Play Billing. */
    public void release() {
        billingClient.endConnection();
    }

    public void onDestroy() {
        release();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.premium_close) {
            b.listener.onCloseClicked();
        } else if (id == R.id.premium_monthly || id == R.id.premium_yearly) {
            // The card is restyled before the listener runs, so onSkuSelected receives the new
            // selectedSku.
            selectPlan(id == R.id.premium_monthly ? b.monthlySku : b.yearlySku);
            b.listener.onSkuSelected(selectedSku);
        } else if (id == R.id.premium_purchase) {
            // Buys whichever plan is selected: the yearly one unless a card was tapped.
            billingClient.launchBillingFlow(activity, selectedSku);
        } else if (id == R.id.premium_restore) {
            // Restore uses the same ownership check as a finished purchase and closes the view
            // when it passes.
            if (ownsPremium()) {
                b.listener.onCloseClicked();
            } else {
                Toast.makeText(activity, R.string.premium_restore_none, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** Stores what was paid for; anything else leaves the user free. */
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Purchases are stored only for an OK response that carries a list; any other code, such
        // as a cancelled flow, goes straight to the ownership check.
        if (responseCode == BillingClient.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                try {
                    // The token is read from the JSON string that purchase.d() returns; a purchase
                    // whose JSON fails to parse is skipped, and the loop goes on with the rest.
                    String token = new JSONObject(purchase.d()).getString("purchaseToken");
                    billingManager.getPurchaseDao().insert(new PurchaseEntity(purchase, token, null));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs for every response, so even a cancelled flow closes the view for a user who already
        // owns a plan, and otherwise shows the not-paid toast.
        if (ownsPremium()) {
            b.listener.onCloseClicked();
        } else {
            Toast.makeText(activity, R.string.premium_not_paid, Toast.LENGTH_SHORT).show();
        }
    }

    /** Re-reads the stored purchases. */
    private boolean ownsPremium() {
        billingManager.clearCache();
        // Owning either the monthly or the yearly SKU counts as premium.
        return billingManager.isPurchased(b.monthlySku) || billingManager.isPurchased(b.yearlySku);
    }

    /** Plan card: name, then the stored price (no price line while none is stored) and period. */
    private void setupPlan(int id, String sku, int name, int period) {
        View plan = view.findViewById(id);
        plan.setOnClickListener(this);
        // name and period are string resource ids, so setText(int) looks them up.
        text(plan, R.id.plan_name, b.cardTextColor, b.cardTextSize, primaryFont).setText(name);
        SkuDetailsEntity details = billingManager.getSkuDetailsDao().getSkuDetails(sku);
        // A missing details row and a null price both become an empty string, which hides the
        // price line below.
        String price = details != null && details.getPrice() != null ? details.getPrice() : "";
        TextView priceView = text(plan, R.id.plan_price, b.priceTextColor, 0, primaryFont);
        priceView.setText(price);
        priceView.setVisibility(price.isEmpty() ? View.GONE : View.VISIBLE);
        text(plan, R.id.plan_period, b.periodTextColor, 0, primaryFont).setText(period);
    }

    /** The chosen plan gets the accent border and the selected band colour. */
    private void selectPlan(String sku) {
        selectedSku = sku;
        for (int id : new int[]{R.id.premium_monthly, R.id.premium_yearly}) {
            // Compares by SKU, not by card, so a null SKU, or one matching neither plan, leaves
            // both cards unselected.
            boolean selected = sku != null && sku.equals(id == R.id.premium_monthly ? b.monthlySku : b.yearlySku);
            View plan = view.findViewById(id);
            // A fresh drawable is made for each card on every call, so the two cards never share a
            // background; each gets a 2 dp stroke.
            GradientDrawable card = new GradientDrawable();
            card.setColor(b.planBackgroundColor);
            card.setStroke(dp(2), selected ? b.accentColor : b.planBorderColor);
            plan.setBackground(card);
            // Unselected bands take the border colour, so only the chosen card shows the selected
            // colour.
            plan.findViewById(R.id.plan_band).setBackgroundColor(selected ? b.selectedPlanColor : b.planBorderColor);
        }
    }

    private TextView text(View parent, int id, int color, int size, Typeface typeface) {
        TextView text = parent.findViewById(id);
        text.setTextColor(color);
        // A size of 0 or less keeps the layout's size, and a null typeface resets the text to the
        // default.
        if (size > 0)
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        text.setTypeface(typeface);
        return text;
    }

    private TextView button(int id, String background, int height, int textColor, int textSize) {
        TextView button = text(view, id, textColor, textSize, primaryFont);
        // A null or unknown name resolves to 0, and resource 0 removes the background.
        button.setBackgroundResource(drawable(background));
        // the height is the least the button has: it grows to hold its text and padding
        button.setMinHeight(dp(height));
        button.setOnClickListener(this);
        return button;
    }

    private int drawable(String name) {
        // getIdentifier returns 0 when no drawable in the app package has that name, the same
        // result as a null name.
        return name == null ? 0 : activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
    }

    /** A font from the assets, or the default one when the asset is missing. */
    private Typeface font(String asset) {
        if (asset == null)
            return null;
        try {
            return Typeface.createFromAsset(activity.getAssets(), asset);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private int dp(int value) {
        // All builder sizes are in dp; this converts them to pixels for this activity's display.
        return DisplayUtils.dpToPx(activity, value);
    }
}
