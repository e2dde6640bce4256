// Stand-in for the ads module's native-ad style (the ads service is not rebuilt here).
package ads;

public class AdConfig {
    public static class Builder {
        public int primaryColor;
        public int textColor;
        public String headerFont;
        public int blackColor;
        public int whiteColor;
        public String bodyFont;
    }
}
