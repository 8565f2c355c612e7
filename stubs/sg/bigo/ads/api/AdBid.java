package sg.bigo.ads.api;

import android.util.Log;

import sg.bigo.ads.BigoAdSdk;

/**
 * Stand-in for Bigo Ads: an ad's bid. Win and loss notices are logged under the tag "BigoAds" as
 * "notifyWin slot price network" and "notifyLoss slot price network reason".
 */
public class AdBid {
    private final String slotId;
    private final double price;

    AdBid(String slotId, double price) {
        this.slotId = slotId;
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    public void notifyWin(Double secondPrice, String secondNetwork) {
        Log.i(BigoAdSdk.TAG, "notifyWin " + slotId + " " + secondPrice + " " + secondNetwork);
    }

    public void notifyLoss(Double firstPrice, String firstNetwork, int reason) {
        Log.i(BigoAdSdk.TAG, "notifyLoss " + slotId + " " + firstPrice + " " + firstNetwork + " " + reason);
    }
}
