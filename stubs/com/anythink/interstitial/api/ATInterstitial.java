package com.anythink.interstitial.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATFullscreenAd;
import com.anythink.core.api.AdError;

/** Stand-in for TopOn's interstitial: see ATFullscreenAd; a show is shown, then closed. */
public class ATInterstitial extends ATFullscreenAd {
    private ATInterstitialListener listener;

    public ATInterstitial(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoaded() {
        listener.onInterstitialAdLoaded();
    }

    @Override
    protected void onLoadFailed(AdError error) {
        listener.onInterstitialAdLoadFail(error);
    }

    /**
     * The context is ignored here, and the ad closes right after it shows; in TopOn it closes only
     * when the user dismisses it.
     */
    @Override
    protected void onShown(ATAdInfo shown) {
        listener.onInterstitialAdShow(shown);
        listener.onInterstitialAdClose(shown);
    }
}
