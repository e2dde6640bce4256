// Stand-in for the ads module's rewarded-video callback (the ads service is not rebuilt here).
package o0;

public interface RewardedAdListener {
    void onRewarded();

    void onDismissed();

    void onLoaded();
}
