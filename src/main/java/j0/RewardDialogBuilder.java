/*
 * Gathers the look of a RewardDialog through chained setters that each store one value and return
 * the builder, and build() hands the whole builder to the RewardDialog constructor. The fields are
 * package-private so code in j0 reads them directly, and nothing here checks or converts a value.
 */
package j0;

import android.app.Activity;

/**
 * Collects the reward dialog's fonts (asset names), colours, text sizes (sp), button backgrounds
 * (drawable names) and button padding and height (px).
 */
public class RewardDialogBuilder {
    /**
     * Both are fixed at create() and passed on as given; a null listener is stored as is.
     */
    final Activity activity;
    final RewardDialog.Listener listener;

    /**
     * Every field left unset keeps the Java default, null for the strings and 0 for the ints, so
     * build() may be called without any setter.
     */
    String messageFont, headerFont, positiveButtonBackground, negativeButtonBackground;
    int headerTextColor, headerGravity, headerTextSize, headerBackgroundColor, headerIcon;
    int messageTextColor, messageTextSize, dialogBackgroundColor, buttonTextColor, buttonTextSize, buttonHeight;
    /**
     * Starts as four zeros in left, top, right, bottom order; setButtonPadding swaps in a new
     * array rather than writing into this one.
     */
    int[] buttonPadding = new int[4];

    private RewardDialogBuilder(Activity activity, RewardDialog.Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public static RewardDialogBuilder create(Activity activity, RewardDialog.Listener listener) {
        return new RewardDialogBuilder(activity, listener);
    }

    /**
     * Each call makes a new RewardDialog given this same builder, so one builder can build several
     * dialogs.
     */
    public RewardDialog build() {
        return new RewardDialog(this);
    }

    public RewardDialogBuilder setMessageFont(String asset) { messageFont = asset; return this; }
    public RewardDialogBuilder setHeaderFont(String asset) { headerFont = asset; return this; }
    public RewardDialogBuilder setHeaderTextColor(int color) { headerTextColor = color; return this; }
    public RewardDialogBuilder setHeaderGravity(int gravity) { headerGravity = gravity; return this; }
    public RewardDialogBuilder setHeaderTextSize(int size) { headerTextSize = size; return this; }
    public RewardDialogBuilder setHeaderBackgroundColor(int color) { headerBackgroundColor = color; return this; }
    public RewardDialogBuilder setHeaderIcon(int resId) { headerIcon = resId; return this; }
    public RewardDialogBuilder setMessageTextColor(int color) { messageTextColor = color; return this; }
    public RewardDialogBuilder setMessageTextSize(int size) { messageTextSize = size; return this; }
    public RewardDialogBuilder setDialogBackgroundColor(int color) { dialogBackgroundColor = color; return this; }
    public RewardDialogBuilder setButtonTextColor(int color) { buttonTextColor = color; return this; }
    public RewardDialogBuilder setButtonTextSize(int size) { buttonTextSize = size; return this; }
    public RewardDialogBuilder setPositiveButtonBackground(String name) { positiveButtonBackground = name; return this; }
    public RewardDialogBuilder setNegativeButtonBackground(String name) { negativeButtonBackground = name; return this; }
    public RewardDialogBuilder setButtonPadding(int left, int top, int right, int bottom) { buttonPadding = new int[]{left, top, right, bottom}; return this; }
    public RewardDialogBuilder setButtonHeight(int height) { buttonHeight = height; return this; }
}
