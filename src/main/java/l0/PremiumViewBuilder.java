/*
 * Holds the paywall settings in package-private fields that chained setters fill and PremiumView
 * reads directly; build() makes a PremiumView from this builder. The view keeps the builder, so
 * setFeatures, selectPlan, clicks and purchase checks read the feature, plan colour, SKU and
 * listener fields again after build(). Everything else is read only in the PremiumView
 * constructor. Nothing is validated: an unset string stays null and an unset int stays 0.
 */
package l0;

import android.app.Activity;
import android.widget.ImageView;

import app.billing.BillingManager;

/**
 * Collects the paywall's SKUs, texts, fonts (asset names), colours and sizes (dp, text sizes sp)
 * for PremiumView. Drawables are given by name.
 */
public class PremiumViewBuilder {
    /**
     * Fixed at create(). The activity supplies resources, assets, strings and the billing client's
     * context, and the billing manager supplies stored prices and purchases.
     */
    final Activity activity;
    final PremiumView.Listener listener;
    final BillingManager billingManager;

    /**
     * monthlySku and yearlySku key the stored SKU details and purchases; a null yearlySku leaves
     * no plan selected at first.
     */
    String monthlySku, yearlySku, developerEmail, primaryFont, secondaryFont, descriptionFont, title;
    /**
     * Drawable names, looked up by name in the app package; null or an unknown name gives no image
     * or background.
     */
    String closeIcon, featureIcon, offerBanner, purchaseButtonBackground, restoreButtonBackground;
    /**
     * backgroundDrawable is a resource id, unlike the named drawables, and 0 shows no background
     * image.
     */
    int accentColor, backgroundColor, backgroundDrawable, cardBackgroundColor, cardTextColor, cardTextSize;
    /**
     * closeIconWidth and closeIconHeight are in dp and default to 0, which sizes the close icon to
     * nothing; closeIconGravity goes into its FrameLayout layout params.
     */
    int closeIconWidth, closeIconHeight, closeIconGravity, headerBackgroundColor, titleColor, titleSize;
    /**
     * Both arrays run left, top, right, bottom in dp and start as four zeros; the setters swap in
     * a new array.
     */
    int[] closeIconMargins = new int[4], purchaseButtonPadding = new int[4];
    /**
     * featureTextSize is applied in sp even when 0, unlike the title, card and button sizes, where
     * 0 keeps the layout's size.
     */
    int featureTextColor, featureTextSize, featureIconPadding, featureIconGravity, featureTextPadding, featureTextGravity, featureMargin;
    int termsTextColor, offerTextColor, priceTextColor, periodTextColor, offerBackgroundColor;
    /**
     * selectedPlanColor fills the chosen card's band and accentColor its border, while
     * planBorderColor colours the other band and the unselected border.
     */
    int selectedPlanColor, planBackgroundColor, planBorderColor, descriptionTextColor;
    int purchaseLayoutColor, purchaseButtonHeight, purchaseButtonTextColor, purchaseButtonTextSize;
    /**
     * restoreButtonColor tints the drawable named by restoreButtonBackground.
     */
    int restoreButtonColor, restoreButtonHeight, restoreButtonTextColor, restoreButtonTextSize;
    /**
     * False by default, so the offer block stays hidden unless it is set.
     */
    boolean showOffer;
    /**
     * The only field with a non-zero, non-null default.
     */
    ImageView.ScaleType backgroundScaleType = ImageView.ScaleType.CENTER_CROP;

    private PremiumViewBuilder(Activity activity, PremiumView.Listener listener, BillingManager billingManager) {
        this.activity = activity;
        this.listener = listener;
        this.billingManager = billingManager;
    }

    public static PremiumViewBuilder create(Activity activity, PremiumView.Listener listener, BillingManager billingManager) {
        return new PremiumViewBuilder(activity, listener, billingManager);
    }

    /**
     * Each call builds a new view, with its own billing client, over this same builder.
     */
    public PremiumView build() {
        return new PremiumView(this);
    }

    public PremiumViewBuilder setMonthlySku(String sku) { monthlySku = sku; return this; }
    public PremiumViewBuilder setYearlySku(String sku) { yearlySku = sku; return this; }
    /**
     * Inserted into the terms text by PremiumView.
     */
    public PremiumViewBuilder setDeveloperEmail(String email) { developerEmail = email; return this; }
    public PremiumViewBuilder setAccentColor(int color) { accentColor = color; return this; }
    public PremiumViewBuilder setPrimaryFont(String asset) { primaryFont = asset; return this; }
    public PremiumViewBuilder setSecondaryFont(String asset) { secondaryFont = asset; return this; }
    public PremiumViewBuilder setBackgroundColor(int color) { backgroundColor = color; return this; }
    public PremiumViewBuilder setBackgroundDrawable(int resId) { backgroundDrawable = resId; return this; }
    public PremiumViewBuilder setBackgroundScaleType(ImageView.ScaleType type) { backgroundScaleType = type; return this; }
    public PremiumViewBuilder setCardBackgroundColor(int color) { cardBackgroundColor = color; return this; }
    public PremiumViewBuilder setCardTextColor(int color) { cardTextColor = color; return this; }
    public PremiumViewBuilder setCardTextSize(int size) { cardTextSize = size; return this; }
    public PremiumViewBuilder setCloseIcon(String name) { closeIcon = name; return this; }
    public PremiumViewBuilder setCloseIconSize(int width, int height) { closeIconWidth = width; closeIconHeight = height; return this; }
    public PremiumViewBuilder setCloseIconMargins(int left, int top, int right, int bottom) { closeIconMargins = new int[]{left, top, right, bottom}; return this; }
    public PremiumViewBuilder setCloseIconGravity(int gravity) { closeIconGravity = gravity; return this; }
    public PremiumViewBuilder setHeaderBackgroundColor(int color) { headerBackgroundColor = color; return this; }
    public PremiumViewBuilder setTitle(String text) { title = text; return this; }
    public PremiumViewBuilder setTitleColor(int color) { titleColor = color; return this; }
    public PremiumViewBuilder setTitleSize(int size) { titleSize = size; return this; }
    public PremiumViewBuilder setFeatureIcon(String name) { featureIcon = name; return this; }
    public PremiumViewBuilder setFeatureTextColor(int color) { featureTextColor = color; return this; }
    public PremiumViewBuilder setFeatureTextSize(int size) { featureTextSize = size; return this; }
    /**
     * One value used for all four sides of the feature icon's padding.
     */
    public PremiumViewBuilder setFeatureIconPadding(int padding) { featureIconPadding = padding; return this; }
    public PremiumViewBuilder setFeatureIconGravity(int gravity) { featureIconGravity = gravity; return this; }
    public PremiumViewBuilder setFeatureTextPadding(int padding) { featureTextPadding = padding; return this; }
    public PremiumViewBuilder setFeatureTextGravity(int gravity) { featureTextGravity = gravity; return this; }
    /**
     * Applied as the top and bottom margin of each feature row, in dp.
     */
    public PremiumViewBuilder setFeatureMargin(int margin) { featureMargin = margin; return this; }
    public PremiumViewBuilder setTermsTextColor(int color) { termsTextColor = color; return this; }
    public PremiumViewBuilder setOfferBanner(String name) { offerBanner = name; return this; }
    public PremiumViewBuilder setOfferTextColor(int color) { offerTextColor = color; return this; }
    public PremiumViewBuilder setPriceTextColor(int color) { priceTextColor = color; return this; }
    public PremiumViewBuilder setPeriodTextColor(int color) { periodTextColor = color; return this; }
    public PremiumViewBuilder setOfferBackgroundColor(int color) { offerBackgroundColor = color; return this; }
    public PremiumViewBuilder setShowOffer(boolean show) { showOffer = show; return this; }
    public PremiumViewBuilder setSelectedPlanColor(int color) { selectedPlanColor = color; return this; }
    public PremiumViewBuilder setPlanBackgroundColor(int color) { planBackgroundColor = color; return this; }
    public PremiumViewBuilder setPlanBorderColor(int color) { planBorderColor = color; return this; }
    public PremiumViewBuilder setDescriptionTextColor(int color) { descriptionTextColor = color; return this; }
    public PremiumViewBuilder setDescriptionFont(String asset) { descriptionFont = asset; return this; }
    public PremiumViewBuilder setPurchaseLayoutColor(int color) { purchaseLayoutColor = color; return this; }
    public PremiumViewBuilder setPurchaseButtonBackground(String name) { purchaseButtonBackground = name; return this; }
    public PremiumViewBuilder setPurchaseButtonHeight(int height) { purchaseButtonHeight = height; return this; }
    public PremiumViewBuilder setPurchaseButtonPadding(int left, int top, int right, int bottom) { purchaseButtonPadding = new int[]{left, top, right, bottom}; return this; }
    public PremiumViewBuilder setPurchaseButtonTextColor(int color) { purchaseButtonTextColor = color; return this; }
    public PremiumViewBuilder setPurchaseButtonTextSize(int size) { purchaseButtonTextSize = size; return this; }
    public PremiumViewBuilder setRestoreButtonBackground(String name) { restoreButtonBackground = name; return this; }
    public PremiumViewBuilder setRestoreButtonColor(int color) { restoreButtonColor = color; return this; }
    public PremiumViewBuilder setRestoreButtonHeight(int height) { restoreButtonHeight = height; return this; }
    public PremiumViewBuilder setRestoreButtonTextColor(int color) { restoreButtonTextColor = color; return this; }
    public PremiumViewBuilder setRestoreButtonTextSize(int size) { restoreButtonTextSize = size; return this; }
}
