/*
 * Plain data holder for one text of a design: one getter and setter per field and no other logic.
 * Strings start with a value and never as null, and numbers start as 0.
 */
package editor;

/**
 * One text row of TemplateDatabase: a text of a design with its style. fieldType "Edit" texts are loaded
 * into the editor as movable text views.
 */
public class TextInfo {

    /** The owning design. */
    private int recordId;
    private String type = "";
    /**
     * Defaults to "Edit", so a record made without setFieldType counts as a text the editor loads
     * as movable.
     */
    private String fieldType = "Edit";
    /** Top-left corner, in the design's units. */
    private float x;
    private float y;
    private int width;
    private int height;
    private String text = "";
    /** A font asset path, "" for the default font. */
    private String fontName = "";
    private int textColor;
    private int textAlpha;
    private int shadowColor;
    private int shadowProg;
    /** Name of a text background drawable, "0" for none. */
    private String bgDrawable = "0";
    private int bgColor;
    private int bgAlpha;
    private float rotation;
    private String gravity = "";
    /** Paint order among a design's components and texts. */
    private int order;

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getShadowProg() {
        return shadowProg;
    }

    public void setShadowProg(int shadowProg) {
        this.shadowProg = shadowProg;
    }

    public String getBgDrawable() {
        return bgDrawable;
    }

    public void setBgDrawable(String bgDrawable) {
        this.bgDrawable = bgDrawable;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public String getGravity() {
        return gravity;
    }

    public void setGravity(String gravity) {
        this.gravity = gravity;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
