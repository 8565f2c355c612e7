package sg.bigo.ads.api;

/** Stand-in for Bigo Ads: what happens to a shown rewarded ad. */
public interface RewardAdInteractionListener extends AdInteractionListener {
    void onAdRewarded();
}
