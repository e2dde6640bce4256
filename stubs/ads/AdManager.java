// Stand-in for the ads module's manager (ad services are not rebuilt here): banners and native ads
// leave their containers empty, interstitials are never shown and the caller goes on at once,
// rewarded videos never reward.
package ads;

import android.app.Activity;
import android.view.ViewGroup;

import listeners.ColorListener;
import o0.RewardedAdListener;

public class AdManager {
    private boolean premium;

    public void setPremium(boolean premium) {
        this.premium = premium;
    }


    public void loadBanner(ViewGroup container) {
        container.removeAllViews();
    }

    public void showNativeAd(Activity activity, ViewGroup container, AdConfig.Builder config) {
        container.removeAllViews();
    }

    public void showInterstitial(Activity activity, ColorListener listener) {
        listener.onAdClosed();
    }

    public void showRewardedAd(Activity activity, boolean showLoading, RewardedAdListener listener) {
        listener.onDismissed();
    }
}
