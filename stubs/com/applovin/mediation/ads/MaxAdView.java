package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;

/**
 * Stand-in for AppLovin MAX's banner view. It loads by MaxFullscreenAd's rule; a loaded banner is
 * displayed (onAdDisplayed) when its refresh starts, and again after a stop and a new start.
 */
public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAd ad;
    private boolean refreshing;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        MaxFullscreenAd.load(adUnitId, MaxAdFormat.BANNER, listener, filled -> ad = filled);
    }

    public void startAutoRefresh() {
        if (!refreshing && ad != null) {
            MaxAd shown = ad;
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdDisplayed(shown));
        }
        refreshing = true;
    }

    public void stopAutoRefresh() {
        refreshing = false;
    }
}
