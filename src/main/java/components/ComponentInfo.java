/*
 * A plain data record with a getter and setter for each field of one component row, as filled in
 * and read by other code. Besides the pairs, it has setters only for status, the margins, the
 * shadow, maskPath and framePath. The string fields start as "" instead of null, so a record built
 * without them still holds usable empty strings. The class does no checking or conversion: every
 * setter stores exactly what it is given.
 */
package components;

/**
 * One component row of TemplateDatabase: a photo slot ("SHAPE", whose resourcePath is its mask key), a
 * sticker ("STICKER", an art key) or the photo shown in a slot ("IMAGE", a saved file path, or "" for a
 * slot that takes the user's picked photo). SHAPE and STICKER rows are owned by a design, IMAGE rows by
 * their SHAPE row. fieldType "NotEdit" marks the parts drawn as the design, "Edit" the movable ones.
 */
public class ComponentInfo {

    /**
     * The row's own id. IMAGE rows point to it through ownerId.
     */
    private int componentId;
    /**
     * For SHAPE and STICKER rows this is the design's id; for IMAGE rows it is the componentId of
     * their SHAPE row.
     */
    private int ownerId;
    /**
     * One of "SHAPE", "STICKER" or "IMAGE". No other value is checked for.
     */
    private String type = "";
    private String fieldType = "";
    /** Top-left corner, in the design's units. */
    private float posX;
    /**
     * Paired with posX. Both are floats, while width and height below are whole units.
     */
    private float posY;
    /**
     * Size in the same design units as posX and posY.
     */
    private int width;
    private int height;
    /**
     * Rotation in the picture plane, kept apart from yRotation.
     */
    private float rotation;
    /** Rotation about the Y axis; not 0 draws the sticker mirrored. */
    private float yRotation;
    private String resourcePath = "";
    /** Paint order among a design's components and texts, and the slot key of a SHAPE. */
    private int order;
    /** "white" (tinted with color) or "colored" (hue). */
    private String colorType = "";
    private int color;
    /** 0 white, 360 black, 1 to 5 untouched, else a hue shift. */
    private int hue;
    /** 0 to 100. */
    private int opacity;
    /**
     * Stored as given. The class applies no default beyond Java's 0.
     */
    private float scale;
    /** GPU filter of an IMAGE, "" for none. */
    private String filterName = "";
    /**
     * The strength paired with filterName.
     */
    private int filterValue;
    private int status;
    private int marginLeft;
    private int marginTop;
    private int shadowColor;
    private int shadowSize;
    private String maskPath = "";
    private String framePath = "";

    public int getComponentId() {
        return componentId;
    }

    public void setComponentId(int componentId) {
        this.componentId = componentId;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public String getType() {
        return type;
    }

    /**
     * Accepts null. getType then returns null despite the "" default, so callers comparing with
     * equals on the result must expect that.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public float getPosX() {
        return posX;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public float getPosY() {
        return posY;
    }

    public void setPosY(float posY) {
        this.posY = posY;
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

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getYRotation() {
        return yRotation;
    }

    public void setYRotation(float yRotation) {
        this.yRotation = yRotation;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    /**
     * null is stored as is, so the "" default does not protect readers after this call.
     */
    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getColorType() {
        return colorType;
    }

    public void setColorType(String colorType) {
        this.colorType = colorType;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getHue() {
        return hue;
    }

    public void setHue(int hue) {
        this.hue = hue;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public String getFilterName() {
        return filterName;
    }

    /**
     * Setting "" marks the IMAGE as having no filter, matching the field's default.
     */
    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public int getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(int filterValue) {
        this.filterValue = filterValue;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setShadowSize(int shadowSize) {
        this.shadowSize = shadowSize;
    }

    public void setMaskPath(String maskPath) {
        this.maskPath = maskPath;
    }

    public void setFramePath(String framePath) {
        this.framePath = framePath;
    }
}
