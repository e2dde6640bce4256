/*
 * Host callback receiving a chosen sticker, its colour style and premium flag.
 */
package app.picker;

public interface StickerSelectListener {
    void onStickerSelected(String stickerName, String colorStyle, boolean isPremium);
}
