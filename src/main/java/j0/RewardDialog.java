/*
 * Wrapper around a Dialog built from a RewardDialogBuilder. The constructor inflates the layout,
 * applies the builder's colours, text sizes, fonts and button backgrounds, then fills the default
 * texts through setConfig. Button clicks and cancel go to the Listener, but neither closes the
 * dialog, so the caller decides when to call dismiss.
 */
package j0;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrolin.babypics.R;

/**
 * Offers a rewarded video for one locked item: the positive button means "watch", the negative
 * one "no thanks". Cancelling the dialog (Back) counts as "no thanks".
 */
public class RewardDialog implements View.OnClickListener, DialogInterface.OnCancelListener {
    public interface Listener {
        void onPositiveClick();

        void onNegativeClick();
    }

    private final Activity activity;
    private final Listener listener;
    private final Dialog dialog;

    /**
     * Package-private, so dialogs are created only through the builder in this package.
     */
    RewardDialog(RewardDialogBuilder builder) {
        activity = builder.activity;
        listener = builder.listener;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.reward_dialog);
        dialog.setOnCancelListener(this);
        dialog.findViewById(R.id.reward_root).setBackgroundColor(builder.dialogBackgroundColor);
        dialog.findViewById(R.id.reward_header).setBackgroundColor(builder.headerBackgroundColor);
        ImageView icon = dialog.findViewById(R.id.reward_icon);
        // A header icon of 0 hides the icon view instead of leaving an empty one.
        if (builder.headerIcon != 0)
            icon.setImageResource(builder.headerIcon);
        else
            icon.setVisibility(View.GONE);
        style(R.id.reward_title, builder.headerTextColor, builder.headerTextSize, builder.headerFont).setGravity(builder.headerGravity);
        style(R.id.reward_message, builder.messageTextColor, builder.messageTextSize, builder.messageFont);
        for (int id : new int[]{R.id.reward_positive, R.id.reward_negative}) {
            // The buttons share messageFont, but take their colour and size from the button
            // settings.
            TextView button = style(id, builder.buttonTextColor, builder.buttonTextSize, builder.messageFont);
            String background = id == R.id.reward_positive ? builder.positiveButtonBackground : builder.negativeButtonBackground;
            if (background != null)
                button.setBackgroundResource(activity.getResources().getIdentifier(background, "drawable", activity.getPackageName()));
            // buttonPadding is read as left, top, right, bottom, so it must hold four values.
            button.setPadding(builder.buttonPadding[0], builder.buttonPadding[1], builder.buttonPadding[2], builder.buttonPadding[3]);
            // The height in pixels goes onto the layout params the inflated layout already gave
            // the button.
            button.getLayoutParams().height = builder.buttonHeight;
            button.setOnClickListener(this);
        }
        // Texts are filled at once, so a dialog shown without a later setConfig still has them.
        setConfig(new RewardDialogConfig());
    }

    /**
     * Each null text falls back to its string resource, so calling this again also resets texts
     * the new config leaves out.
     */
    public void setConfig(RewardDialogConfig config) {
        setText(R.id.reward_title, config.title, R.string.reward_title);
        setText(R.id.reward_message, config.message, R.string.reward_message);
        setText(R.id.reward_negative, config.negativeText, R.string.no_thanks);
        setText(R.id.reward_positive, config.positiveText, R.string.watchnow);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Any click that is not on the positive button counts as "no thanks".
        if (v.getId() == R.id.reward_positive)
            listener.onPositiveClick();
        else
            listener.onNegativeClick();
    }

    /**
     * Cancel happens on Back, but not on dismiss, so calling dismiss never reports a negative
     * click.
     */
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        listener.onNegativeClick();
    }

    private void setText(int id, String text, int defaultText) {
        ((TextView) dialog.findViewById(id)).setText(text != null ? text : activity.getString(defaultText));
    }

    /**
     * Text sizes are in sp, so they follow the user's font scale.
     */
    private TextView style(int id, int color, int size, String font) {
        TextView text = dialog.findViewById(id);
        text.setTextColor(color);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        if (font != null) {
            try {
                text.setTypeface(Typeface.createFromAsset(activity.getAssets(), font));
            } catch (RuntimeException e) {
                // the font asset is missing: the default font stays
            }
        }
        return text;
    }
}
