/*
 * Plain data holder for one design row: one getter and setter per field and no other logic.
 * Strings start as "" and numbers as 0, so a record that is only partly filled still returns
 * non-null strings unless a setter is passed null.
 */
package editor;

/**
 * One design row of TemplateDatabase: a built-in template (category "FREEDESIGN", "BIRTHDAY", ...) or a
 * design the user saved (category "USER"). Its photo slots, stickers and texts are rows of their own,
 * owned by templateId.
 */
public class OverlayLayer {

    private int templateId;
    private String category = "";
    /** A drawable name starting with "r" for a built-in template, else the URI of a saved thumbnail. */
    private String imageSource = "";
    private String templateName = "";
    /** Design size in the units its components are placed in. */
    private int width;
    private int height;
    private int frameId;
    /** "USER_IMAGE", "COLOR", "TEXTURE" or "BG_IMAGE". */
    private String backgroundType = "";
    /** The user image's path, the colour as an int string, or the texture / background image key. */
    private String backgroundValue = "";
    /** Tile size of a texture background. */
    private int textureProgress;
    /** 1 flips the background image and makes a texture square. */
    private int backgroundMode;
    private int effectParam;
    /** Alpha of the blurred backdrop layer. */
    private int opacity;
    /** Filter of a free-style photo. */
    private String filterName = "";
    private int filterStrength;
    /** "FREE_STYLE" or "". */
    private String styleName = "";
    private String extraData = "";

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getImageSource() {
        return imageSource;
    }

    public void setImageSource(String imageSource) {
        this.imageSource = imageSource;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getFrameId() {
        return frameId;
    }

    public void setFrameId(int frameId) {
        this.frameId = frameId;
    }

    public String getBackgroundType() {
        return backgroundType;
    }

    public void setBackgroundType(String backgroundType) {
        this.backgroundType = backgroundType;
    }

    public String getBackgroundValue() {
        return backgroundValue;
    }

    public void setBackgroundValue(String backgroundValue) {
        this.backgroundValue = backgroundValue;
    }

    public int getTextureProgress() {
        return textureProgress;
    }

    public void setTextureProgress(int textureProgress) {
        this.textureProgress = textureProgress;
    }

    public int getBackgroundMode() {
        return backgroundMode;
    }

    public void setBackgroundMode(int backgroundMode) {
        this.backgroundMode = backgroundMode;
    }

    public void setEffectParam(int effectParam) {
        this.effectParam = effectParam;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public int getFilterStrength() {
        return filterStrength;
    }

    public void setFilterStrength(int filterStrength) {
        this.filterStrength = filterStrength;
    }

    public String getStyleName() {
        return styleName;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }
}
