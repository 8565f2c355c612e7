package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

import java.util.function.Consumer;

/**
 * Stand-in for AppLovin MAX: what its rewarded and interstitial ads share. A load fills only when
 * the system property named after the ad unit id holds a revenue in USD; the ad's network is the
 * property unitId + ".network", else "AppLovin". Otherwise the load fails with no fill.
 * Callbacks are posted to the main looper. A filled ad is ready until it is shown. Each load is
 * logged under the tag "AppLovinMax" as "load unitId".
 */
abstract class MaxFullscreenAd {
    static final String TAG = "AppLovinMax";
    private final String adUnitId;
    private final MaxAdFormat format;
    protected MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;

    MaxFullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    static void load(String adUnitId, MaxAdFormat format, MaxAdListener listener, Consumer<MaxAd> keep) {
        Log.i(TAG, "load " + adUnitId);
        String revenue = System.getProperty(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (revenue == null) {
                listener.onAdLoadFailed(adUnitId, new MaxError(MaxError.NO_FILL, "No Fill"));
                return;
            }
            MaxAd filled = new MaxAd(adUnitId, format, Double.parseDouble(revenue),
                    System.getProperty(adUnitId + ".network", "AppLovin"));
            keep.accept(filled);
            listener.onAdLoaded(filled);
        });
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        load(adUnitId, format, listener, filled -> ad = filled);
    }

    public boolean isReady() {
        return ad != null;
    }

    /** Uses the ad up: displayed, revenue paid, rewarded where it is a rewarded ad, then hidden. */
    public void showAd(String placement) {
        MaxAd shown = ad;
        ad = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdDisplayed(shown);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(shown);
            }
            onShown(shown);
            listener.onAdHidden(shown);
        });
    }

    void onShown(MaxAd shown) {
    }
}
