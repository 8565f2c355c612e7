package com.anythink.rewardvideo.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATFullscreenAd;
import com.anythink.core.api.AdError;

/** Stand-in for TopOn's rewarded video: see ATFullscreenAd; a show plays, rewards, then closes. */
public class ATRewardVideoAd extends ATFullscreenAd {
    private ATRewardVideoListener listener;

    public ATRewardVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoaded() {
        listener.onRewardedVideoAdLoaded();
    }

    @Override
    protected void onLoadFailed(AdError error) {
        listener.onRewardedVideoAdFailed(error);
    }

    /**
     * The context is ignored here, and every callback fires at once; in TopOn they follow the
     * video's playback and the user's close.
     */
    @Override
    protected void onShown(ATAdInfo shown) {
        listener.onRewardedVideoAdPlayStart(shown);
        listener.onRewardedVideoAdPlayEnd(shown);
        listener.onReward(shown);
        listener.onRewardedVideoAdClosed(shown);
    }
}
