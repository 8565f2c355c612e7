/*
 * Wraps the AppLovin MAX SDK as a BaseAdLoader for one ad format, rewarded or interstitial, chosen
 * by the params given to handlerWitLoaderParams. That method must run first: it stores params and
 * the activity, then builds and loads the matching ad object with this loader as its listener. SDK
 * callbacks become calls on mIAdListener, and load failures are retried on a Handler with doubling
 * delays. Paid revenue goes to MBridgeRevenueManager, and impressions go to Firebase Analytics.
 * isReady and showAd dispatch on the same ad type.
 */
package com.unity3d.player.ads.adloader.source;

import android.os.Bundle;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mbridge.msdk.out.reveue.MBridgeRevenueManager;
import com.mbridge.msdk.out.reveue.MBridgeRevenueParamsEntityForCustom;
import com.unity3d.player.ads.adloader.base.BaseAdLoader;
import com.unity3d.player.ads.adloader.base.EXAdSdkLoaderParams;
import com.unity3d.player.unityevent.UnityEventHandler;
import com.unity3d.player.utils.AppUtils;
import com.unity3d.player.utils.LogUtil;

import java.util.concurrent.TimeUnit;

public class EXAdSdkMaxLoader extends BaseAdLoader implements MaxAdListener, MaxRewardedAdListener {
    /**
     * Receives the loaded MaxAd. onAdLoaded calls it just before mIAdListener.adDidLoad, and only
     * when the ad reports ready.
     */
    public interface IMaxListener {
        void onMaxAdLoad(MaxAd ad);
    }

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the loader, so
     * delayed reloads run on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Counts consecutive load failures. Only onAdLoaded resets it.
     */
    private int retryAttempt;
    private IMaxListener maxListener;
    private MaxRewardedAd rewardedAd;
    private MaxInterstitialAd interstitialAd;

    /**
     * Must be set before a load completes, because onAdLoaded calls this listener whenever the ad
     * is ready.
     */
    public void setMaxListener(IMaxListener maxListener) {
        this.maxListener = maxListener;
    }


    /**
     * Builds the rewarded ad for the placement, registers this loader for load, display and reward
     * callbacks, and attaches revenue reporting before the first load starts. Each paid event is
     * reported as an exact USD amount tagged rewarded_video.
     */
    private void configRewardVideo() {
        this.rewardedAd = MaxRewardedAd.getInstance(params.getAdPlacement(), mAdActivity);
        this.rewardedAd.setListener(this);
        this.rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                MBridgeRevenueParamsEntityForCustom entity = new MBridgeRevenueParamsEntityForCustom("Branch", AppUtils.getAndroidId(mAdActivity));
                entity.setBidType(true);
                entity.setRevenue(String.valueOf(maxAd.getRevenue()));
                entity.setPrecision("EXACT");
                entity.setCurrency("USD");
                entity.setAdType("rewarded_video");
                entity.setMediationName("Max");
                entity.setMediationUnitId(maxAd.getAdUnitId());
                entity.setNetworkName(maxAd.getNetworkName());
                MBridgeRevenueManager.track(mAdActivity, entity);
            }
        });
        this.rewardedAd.loadAd();
    }

    /**
     * When the ad is not ready nothing happens, and no callback reaches mIAdListener.
     */
    private void showRewardVideo(String payEvent) {
        if (this.rewardedAd.isReady()) {
            rewardedAd.showAd(payEvent);
        }
    }

    /**
     * Follows the same steps as configRewardVideo for an interstitial, except that the ad is
     * constructed directly and revenue is tagged interstitial_video.
     */
    private void configInterstitial() {
        this.interstitialAd = new MaxInterstitialAd(params.getAdPlacement(), mAdActivity);
        this.interstitialAd.setListener(this);
        this.interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                MBridgeRevenueParamsEntityForCustom entity = new MBridgeRevenueParamsEntityForCustom("Branch", AppUtils.getAndroidId(mAdActivity));
                entity.setBidType(true);
                entity.setRevenue(String.valueOf(maxAd.getRevenue()));
                entity.setPrecision("EXACT");
                entity.setCurrency("USD");
                entity.setAdType("interstitial_video");
                entity.setMediationName("Max");
                entity.setMediationUnitId(maxAd.getAdUnitId());
                entity.setNetworkName(maxAd.getNetworkName());
                MBridgeRevenueManager.track(mAdActivity, entity);
            }
        });
        this.interstitialAd.loadAd();
    }

    private void showInterstitial(String payEvent) {
        if (this.interstitialAd.isReady()) {
            this.interstitialAd.showAd(payEvent);
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        // Readiness is checked on the ad object for the configured type. For any other type it
        // stays false, and no listener is told about the load.
        boolean isReady = false;
        EXAdSdkAdType type = params.getAdType();
        switch (type) {
            case Rewarded:
                isReady = this.rewardedAd.isReady();
                break;

            case Interstitial:
                isReady = this.interstitialAd.isReady();
                break;

            default:
                break;
        }

        // The counter resets even when the ad is not ready, so the next run of failures again
        // starts from the shortest delay.
        this.retryAttempt = 0;
        LogUtil.d("MaxAd", "onAdLoaded：" + type + ", available: " + isReady);
        if (!isReady) {
            return;
        }

        this.maxListener.onMaxAdLoad(ad);
        mIAdListener.adDidLoad(this);
    }


    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        LogUtil.d("MaxAd", "onAdLoadFailed：code: " + error.getCode() + ", message: " + error.getMessage());
        // Worked example: failures 1, 2 and 3 each schedule a reload. The fourth raises the
        // counter to 4, which exceeds 3, so adDidFail is reported with the MAX error code and no
        // reload is scheduled.
        this.retryAttempt++;
        if (this.retryAttempt > 3) {
            mIAdListener.adDidFail(error.getCode(), error.getMessage());
            return;
        }

        // Retry with exponential backoff: 2, 4, 8 seconds
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, this.retryAttempt));
        // The reload reuses the ad object built in handlerWitLoaderParams, and its outcome arrives
        // again through onAdLoaded or onAdLoadFailed.
        this.handler.postDelayed(() -> {
            EXAdSdkAdType type = params.getAdType();
            switch (type) {
                case Rewarded:
                    this.rewardedAd.loadAd();
                    break;

                case Interstitial:
                    this.interstitialAd.loadAd();
                    break;
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        LogUtil.d("MaxAd", "onAdDisplayFailed：code: " + error.getCode() + ", message: " + error.getMessage());
        mIAdListener.adShowFailed(error.getCode(), error.getMessage());
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        LogUtil.d("MaxAd", "onAdDisplayed: " + ad.getNetworkName());
        // The shown ad's revenue is published in a static field for other code to read.
        UnityEventHandler.currentAdValue = ad.getRevenue();
        mIAdListener.adOpened();
        // Display fires both adOpened and adShowSucceeded, in that order.
        mIAdListener.adShowSucceeded();
        // Logs a Firebase ad_impression event that carries the ad's revenue as its value in USD.
        Bundle bundle = new Bundle();
        bundle.putString("ad_platform", "appLovin");
        bundle.putString("ad_source", ad.getNetworkName());
        bundle.putString("ad_format", ad.getFormat().getDisplayName());
        bundle.putString("ad_unit_name", ad.getAdUnitId());
        bundle.putDouble("value", ad.getRevenue());
        bundle.putString("currency", "USD");
        FirebaseAnalytics.getInstance(mAdActivity).logEvent("ad_impression", bundle);
    }


    @Override
    public void onAdClicked(MaxAd ad) {
        LogUtil.d("MaxAd", "onAdClicked: " + ad.getNetworkName());
        mIAdListener.adClicked();
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        LogUtil.d("MaxAd", "onAdHidden: " + ad.getNetworkName());
        mIAdListener.adClosed();
    }

    public void onRewardedVideoStarted(MaxAd ad) {
        LogUtil.d("MaxAd", "onRewardedVideoStarted: " + ad.getNetworkName());
        mIAdListener.adVideoStart();
    }

    public void onRewardedVideoCompleted(MaxAd ad) {
        LogUtil.d("MaxAd", "onRewardedVideoCompleted: " + ad.getNetworkName());
        mIAdListener.adVideoEnd();
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        LogUtil.d("MaxAd", "onUserRewarded: " + ad.getNetworkName());
        mIAdListener.adRewarded();
    }

    /**
     * Bid outcomes are accepted and ignored.
     */
    @Override
    public void bidWin(Double revenue, String networkName) {

    }

    @Override
    public void bidLoss(Double revenue, String networkName) {

    }

    /**
     * This is the entry point and must be called before isReady or showAd, which read params. It
     * stores params and the activity, then configures and loads the ad for the type.
     */
    @Override
    public void handlerWitLoaderParams(EXAdSdkLoaderParams params) {
        this.params = params;
        this.mAdActivity = params.getAdActivity();

        EXAdSdkAdType adType = params.getAdType();
        switch (adType) {
            case Rewarded:
                configRewardVideo();
                break;

            case Interstitial:
                configInterstitial();
                break;
        }
    }

    @Override
    public boolean isReady() {
        // The null checks return false for a loader whose type never built an ad object.
        EXAdSdkAdType adType = params.getAdType();
        switch (adType) {
            case Rewarded:
                return rewardedAd != null && rewardedAd.isReady();

            case Interstitial:
                return interstitialAd != null && interstitialAd.isReady();
        }

        return false;
    }

    @Override
    public void showAd(String pageName, String payEvent) {
        EXAdSdkAdType adType = params.getAdType();
        // The page name is stored on params before the show, even if the ad turns out not to be
        // ready.
        params.setPageName(pageName);
        switch (adType) {
            case Rewarded:
                showRewardVideo(payEvent);
                break;

            case Interstitial:
                showInterstitial(payEvent);
                break;
        }
    }
}
