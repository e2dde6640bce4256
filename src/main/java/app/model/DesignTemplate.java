/*
 * Holds the layout settings of one design template (canvas size, frame geometry, padding, caption
 * and text styling, colours and image paths) and flattens them into an Android Parcel so the
 * object can be passed between components. writeToParcel and the Parcel constructor form a pair:
 * every field is written and read back in one fixed sequence. CREATOR is the entry point the
 * platform uses to rebuild an instance from that stream.
 */
package app.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DesignTemplate implements android.os.Parcelable {

    /**
     * Called by the platform when unparcelling; createFromParcel delegates to the protected
     * constructor, so the parcel must have been produced by writeToParcel of this class.
     */
    public static final Parcelable.Creator<DesignTemplate> CREATOR = new Parcelable.Creator<DesignTemplate>() {
        @Override
        public DesignTemplate createFromParcel(Parcel source) {
            return new DesignTemplate(source);
        }

        @Override
        public DesignTemplate[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null, as needed when
            // unparcelling typed arrays.
            return new DesignTemplate[size];
        }
    };
    private String templateId;
    private String title = null;
    private String thumbnailUrl = null;
    private String previewUrl = null;
    /**
     * Starts as an empty list, but the Parcel constructor replaces it with whatever was written,
     * which comes back null if a null list was parcelled.
     */
    private List<String> imagePaths = new ArrayList<>();
    private int imageCount;
    private String backgroundPath;
    private int canvasWidth;
    private int canvasHeight;
    private String textFontName;
    private int slotCount;
    private String frameFileName;
    private int slotIndex;
    private int frameCount;
    private String maskFileName;
    private int frameWidth;
    private int frameHeight;
    private int frameX;
    private int frameY;
    private int rotation;
    private int cornerRadius;
    private int opacity;
    private int shadowRadius;
    private int borderWidth;
    private int borderOffset;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int marginLeft;
    private int marginTop;
    private int paddingBottom = 0;
    private String captionFontName = null;
    private int captionSize = 0;
    private int captionX = 0;
    private int captionY = 0;
    private int captionAlign = 0;
    /**
     * These initial values are overwritten in the Parcel constructor, since Java runs field
     * initializers before the constructor body.
     */
    private int lineSpacing = 3;
    private int textSize = 18;
    private int captionTextSize = 18;
    private String captionFontPath = null;
    private int textSizeLarge = 22;
    private int textColorIndex = Color.WHITE;
    private boolean bold = false;
    private int highlightColor = Color.parseColor("#ffb400");
    private int outlineColor = Color.WHITE;
    private int shadowColor = Color.BLACK;

    /**
     * Reads fields in exactly the order writeToParcel writes them, which differs from declaration
     * order (templateId comes ninth, after canvasHeight). Adding, removing or reordering a field
     * on one side without the other shifts every later read onto the wrong value.
     */
    protected DesignTemplate(Parcel in) {
        title = in.readString();
        thumbnailUrl = in.readString();
        previewUrl = in.readString();
        imagePaths = in.createStringArrayList();
        imageCount = in.readInt();
        backgroundPath = in.readString();
        canvasWidth = in.readInt();
        canvasHeight = in.readInt();
        templateId = in.readString();
        textFontName = in.readString();
        slotCount = in.readInt();
        slotIndex = in.readInt();
        frameCount = in.readInt();
        frameFileName = in.readString();
        frameX = in.readInt();
        frameY = in.readInt();
        maskFileName = in.readString();
        frameWidth = in.readInt();
        frameHeight = in.readInt();
        rotation = in.readInt();
        cornerRadius = in.readInt();
        opacity = in.readInt();
        shadowRadius = in.readInt();
        borderWidth = in.readInt();
        borderOffset = in.readInt();
        paddingLeft = in.readInt();
        paddingTop = in.readInt();
        paddingRight = in.readInt();
        marginLeft = in.readInt();
        marginTop = in.readInt();
        paddingBottom = in.readInt();
        captionFontName = in.readString();
        captionSize = in.readInt();
        captionX = in.readInt();
        captionY = in.readInt();
        captionAlign = in.readInt();
        lineSpacing = in.readInt();
        textSize = in.readInt();
        captionTextSize = in.readInt();
        captionFontPath = in.readString();
        textSizeLarge = in.readInt();
        textColorIndex = in.readInt();
        // bold travels as an int: 1 reads back as true, and any other value, including the 0 that
        // writeToParcel emits for false, reads back as false.
        bold = in.readInt() == 1;
        highlightColor = in.readInt();
        outlineColor = in.readInt();
        shadowColor = in.readInt();
    }

    /**
     * The sequence here is the contract with the Parcel constructor; strings and the string list
     * may be null, and ints are written as they are.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(thumbnailUrl);
        dest.writeString(previewUrl);
        dest.writeStringList(imagePaths);
        dest.writeInt(imageCount);
        dest.writeString(backgroundPath);
        dest.writeInt(canvasWidth);
        dest.writeInt(canvasHeight);
        dest.writeString(templateId);
        dest.writeString(textFontName);
        dest.writeInt(slotCount);
        dest.writeInt(slotIndex);
        dest.writeInt(frameCount);
        dest.writeString(frameFileName);
        dest.writeInt(frameX);
        dest.writeInt(frameY);
        dest.writeString(maskFileName);
        dest.writeInt(frameWidth);
        dest.writeInt(frameHeight);
        dest.writeInt(rotation);
        dest.writeInt(cornerRadius);
        dest.writeInt(opacity);
        dest.writeInt(shadowRadius);
        dest.writeInt(borderWidth);
        dest.writeInt(borderOffset);
        dest.writeInt(paddingLeft);
        dest.writeInt(paddingTop);
        dest.writeInt(paddingRight);
        dest.writeInt(marginLeft);
        dest.writeInt(marginTop);
        dest.writeInt(paddingBottom);
        dest.writeString(captionFontName);
        dest.writeInt(captionSize);
        dest.writeInt(captionX);
        dest.writeInt(captionY);
        dest.writeInt(captionAlign);
        dest.writeInt(lineSpacing);
        dest.writeInt(textSize);
        dest.writeInt(captionTextSize);
        dest.writeString(captionFontPath);
        dest.writeInt(textSizeLarge);
        dest.writeInt(textColorIndex);
        dest.writeInt(bold ? 1 : 0);
        dest.writeInt(highlightColor);
        dest.writeInt(outlineColor);
        dest.writeInt(shadowColor);
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes paths changes this
     * template.
     */
    public List<String> getImagePaths() {
        return imagePaths;
    }

    /**
     * Zero means the flattened form carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
