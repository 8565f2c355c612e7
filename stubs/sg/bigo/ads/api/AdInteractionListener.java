package sg.bigo.ads.api;

/** Stand-in for Bigo Ads: what happens to a shown ad. */
public interface AdInteractionListener {
    void onAdError(AdError adError);

    void onAdImpression();

    void onAdClicked();

    void onAdOpened();

    void onAdClosed();
}
