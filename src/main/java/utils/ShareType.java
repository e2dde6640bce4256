/*
 * Lists the kinds of content BitmapHelper.share takes; IMAGE is the only one.
 */
package utils;

/** What BitmapHelper.share sends. */
public class ShareType {
    public enum Kind {
        IMAGE
    }
}
