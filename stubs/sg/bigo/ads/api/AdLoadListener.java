package sg.bigo.ads.api;

/** Stand-in for Bigo Ads: the result of a load. */
public interface AdLoadListener<T extends Ad> {
    void onError(AdError adError);

    void onAdLoaded(T ad);
}
