package sg.bigo.ads.api;

/** Stand-in for Bigo Ads' interstitial: see Ad. */
public class InterstitialAd extends Ad {

    InterstitialAd(String slotId, double price) {
        super(slotId, price);
    }
}
