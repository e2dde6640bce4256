/*
 * Holds the four dialog texts in package-private fields read from within j0; each setter
 * overwrites one field without a check, and a later call replaces the earlier text.
 */
package j0;

/**
 * Texts of a RewardDialog. A text left unset (null) shows the dialog's default: a generic
 * "watch a video to unlock" title and message, "No thanks" and "Watch now".
 */
public class RewardDialogConfig {
    String title, message, negativeText, positiveText;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }
}
