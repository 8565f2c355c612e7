package com.anythink.core.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for TopOn: what its rewarded and interstitial ads share. A load fills only when the
 * system property named after the placement id holds a revenue in USD; the ad's network is the
 * property placementId + ".network", else "TopOn". Otherwise the load fails with no fill.
 * Callbacks are posted to the main looper. A filled ad is ready until it is shown. Each load is
 * logged under the tag "TopOn" as "load placementId".
 */
public abstract class ATFullscreenAd {
    public static final String TAG = "TopOn";
    private final String placementId;
    private ATAdInfo ad;

    protected ATFullscreenAd(String placementId) {
        this.placementId = placementId;
    }

    /** The stand-in sends no request, so the extras go nowhere. */
    public void setLocalExtra(Map<String, Object> localExtra) {
    }

    public void load() {
        Log.i(TAG, "load " + placementId);
        String revenue = System.getProperty(placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (revenue == null) {
                onLoadFailed(new AdError("4001", "No fill"));
                return;
            }
            ad = new ATAdInfo(placementId, Double.parseDouble(revenue),
                    System.getProperty(placementId + ".network", "TopOn"));
            onLoaded();
        });
    }

    public boolean isAdReady() {
        return ad != null;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(ad);
    }

    public void show(Activity activity, ATShowConfig config) {
        ATAdInfo shown = ad;
        ad = null;
        new Handler(Looper.getMainLooper()).post(() -> onShown(shown));
    }

    protected abstract void onLoaded();

    protected abstract void onLoadFailed(AdError error);

    protected abstract void onShown(ATAdInfo shown);
}
