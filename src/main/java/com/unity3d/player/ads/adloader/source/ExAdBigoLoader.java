/*
 * Loads, shows and reports one Bigo rewarded video or interstitial ad, chosen by the ad type in
 * the loader params. handlerWitLoaderParams must run first: it stores the params, activity and
 * slot id, then starts a load. The load listener retries with growing delays and, on success,
 * keeps the ad, registers this object as its interaction listener and notifies both bigoListener
 * and mIAdListener. After that, bidWin or bidLoss report the auction result, showAd displays the
 * ad, and the SDK's interaction callbacks are forwarded to mIAdListener; the impression callback
 * also sends revenue reports to Unity and MBridge. The hadDiscarded flag, shared by both formats,
 * makes isReady false once a loaded ad has lost its bid or been shown.
 */
package com.unity3d.player.ads.adloader.source;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.mbridge.msdk.out.reveue.MBridgeRevenueManager;
import com.mbridge.msdk.out.reveue.MBridgeRevenueParamsEntityForCustom;
import com.unity3d.player.ads.adloader.base.BaseAdLoader;
import com.unity3d.player.ads.adloader.base.EXAdSdkLoaderParams;
import com.unity3d.player.unityevent.ConfrcData;
import com.unity3d.player.unityevent.UnityEventHandler;
import com.unity3d.player.utils.AppUtils;
import com.unity3d.player.utils.ExBigoNetworkUtils;
import com.unity3d.player.utils.LogUtil;

import java.util.concurrent.TimeUnit;

import sg.bigo.ads.api.Ad;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.InterstitialAd;
import sg.bigo.ads.api.InterstitialAdLoader;
import sg.bigo.ads.api.InterstitialAdRequest;
import sg.bigo.ads.api.RewardAdInteractionListener;
import sg.bigo.ads.api.RewardVideoAd;
import sg.bigo.ads.api.RewardVideoAdLoader;
import sg.bigo.ads.api.RewardVideoAdRequest;

public class ExAdBigoLoader extends BaseAdLoader implements RewardAdInteractionListener, AdInteractionListener {

    private static final String KEY_IFA = "KEY_IFA";

    /**
     * Bound to the looper of the thread that constructs the loader; load retries are posted to it
     * with a delay.
     */
    private final Handler handler = new Handler();
    private RewardVideoAd rewardedAd;
    private IBigoListener bigoListener;
    /**
     * Count of consecutive load failures, shared by both formats; only a successful load resets it
     * to 0.
     */
    private int retryAttempt;
    private SharedPreferences sp;
    /**
     * Slot id taken from the params' ad placement; used in load requests and in both revenue
     * reports.
     */
    private String currentUnitId;
    private String showPlacement;
    private String showEntrance;
    private InterstitialAd interstitialAd;
    /**
     * Set by a bid loss or an impression and cleared by each successful load; isReady requires it
     * to be false.
     */
    private boolean hadDiscarded;

    /**
     * Must be set before a load completes, because both onAdLoaded callbacks call it without
     * checking for null.
     */
    public void setBigoListener(IBigoListener bigoListener) {
        this.bigoListener = bigoListener;
    }

    private void configRewardVideo() {
        RewardVideoAdRequest request = new RewardVideoAdRequest.Builder()
                .withSlotId(currentUnitId)
                .build();
        new RewardVideoAdLoader.Builder()
                .withAdLoadListener(new AdLoadListener<RewardVideoAd>() {

                    @Override
                    public void onError(AdError adError) {
                        LogUtil.d("Bigo", "onRewardedVideoAdFailed：" + "code: " + adError.getCode() + ", message: " + adError.getMessage());
                        retryAttempt++;
                        // Retries up to three times with a doubling delay: failures 1, 2 and 3
                        // wait 2, 4 and 8 seconds. The fourth failure reports adDidFail with code
                        // -1 instead.
                        if (retryAttempt <= 3) {
                            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, retryAttempt));
                            // The retry calls configRewardVideo again, so a fresh request is built
                            // from the current slot id.
                            handler.postDelayed(() -> ExAdBigoLoader.this.configRewardVideo(), delayMillis);
                        } else {
                            mIAdListener.adDidFail(-1, adError.getMessage());
                        }
                    }

                    @Override
                    public void onAdLoaded(RewardVideoAd rewardedAd) {
                        // A newly loaded ad clears the discarded mark so that isReady can report
                        // it.
                        hadDiscarded = false;
                        ExAdBigoLoader.this.rewardedAd = rewardedAd;
                        // Sends this ad's show, reward, click and close callbacks to the overrides
                        // below.
                        ExAdBigoLoader.this.rewardedAd.setAdInteractionListener(ExAdBigoLoader.this);
                        retryAttempt = 0;
                        bigoListener.onBigoAdLoad(rewardedAd);
                        mIAdListener.adDidLoad(ExAdBigoLoader.this);
                    }
                })
                .build()
                .loadAd(request);
    }

    private void showRewardVideo(String placement) {
        // Does nothing when no ad is loaded or the ad has expired; callers can check isReady
        // first.
        if (rewardedAd == null || rewardedAd.isExpired()) {
            return;
        }
        // Stored before show() so that the impression callback's report carries this placement.
        showPlacement = placement;
        rewardedAd.show();
    }

    private void showInterstitial(String placement) {
        if (interstitialAd == null || interstitialAd.isExpired()) {
            return;
        }
        showPlacement = placement;
        interstitialAd.show();
    }

    private void configInterstitial() {
        InterstitialAdRequest request = new InterstitialAdRequest.Builder()
                .withSlotId(currentUnitId)
                .build();
        new InterstitialAdLoader.Builder()
                .withAdLoadListener(new AdLoadListener<InterstitialAd>() {

                    @Override
                    public void onError(AdError adError) {
                        LogUtil.d("Bigo", "onInterVideoAdFailed：" + "code: " + adError.getCode() + ", message: " + adError.getMessage());
                        retryAttempt++;
                        if (retryAttempt <= 3) {
                            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, retryAttempt));
                            // Same backoff as the rewarded load: a fresh interstitial request
                            // after 2, 4 or 8 seconds.
                            handler.postDelayed(() -> ExAdBigoLoader.this.configInterstitial(), delayMillis);
                        } else {
                            mIAdListener.adDidFail(-1, adError.getMessage());
                        }
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        hadDiscarded = false;
                        interstitialAd = ad;
                        interstitialAd.setAdInteractionListener(ExAdBigoLoader.this);
                        retryAttempt = 0;
                        bigoListener.onBigoAdLoad(ad);
                        mIAdListener.adDidLoad(ExAdBigoLoader.this);
                    }
                })
                .build()
                .loadAd(request);
    }

    /**
     * Builds the impression payload for Unity. The IFA is read from the APP_PREFER preferences
     * under KEY_IFA and is null if it was never stored. The unit id and placement come from the
     * load and show fields, and entracne is sent as null. mAdActivity must already be set by
     * handlerWitLoaderParams.
     */
    private void sendConfrc(String creativeId, String adFormat, double revenue) {
        ConfrcData data = new ConfrcData();
        sp = mAdActivity.getSharedPreferences("APP_PREFER", Context.MODE_PRIVATE);
        String ifa = sp.getString(KEY_IFA, null);
        data.setIfa(ifa);
        data.setAd_format(adFormat);
        data.setAd_unit_id(currentUnitId);
        data.setPlacement(showPlacement);
        data.setNetwork_name("Bigo");
        data.setRevenue(revenue);
        data.setEntracne(null);
        data.setCreative_id(creativeId);
        UnityEventHandler.getInstance().confrcToUnity(data.toJsonString());
    }

    @Override
    public void bidWin(Double price, String networkName) {
        // Reports the winning price and the mapped network name for the ad of the configured type;
        // that ad must already be loaded.
        EXAdSdkAdType type = params.getAdType();
        switch (type) {
            case Rewarded:
                rewardedAd.getBid().notifyWin(price, ExBigoNetworkUtils.getNetworkName(networkName));
                break;
            case Interstitial:
                interstitialAd.getBid().notifyWin(price, ExBigoNetworkUtils.getNetworkName(networkName));
                break;
        }
    }

    @Override
    public void bidLoss(Double price, String networkName) {
        EXAdSdkAdType type = params.getAdType();

        switch (type) {
            case Rewarded:
                // A loss is reported only if an ad was loaded. That ad is then marked discarded,
                // so isReady turns false and it is not shown.
                if (rewardedAd != null) {
                    rewardedAd.getBid().notifyLoss(price, ExBigoNetworkUtils.getNetworkName(networkName), 100);
                    hadDiscarded = true;
                }
                break;
            case Interstitial:
                if (interstitialAd != null) {
                    interstitialAd.getBid().notifyLoss(price, ExBigoNetworkUtils.getNetworkName(networkName), 100);
                    hadDiscarded = true;
                }
                break;
        }
    }

    @Override
    public void showAd(String pageName, String placement) {
        EXAdSdkAdType type = params.getAdType();
        // The page name is saved on the shared params before the show starts.
        params.setPageName(pageName);
        switch (type) {
            case Rewarded:
                // The impression report later sends this placement.
                showRewardVideo(placement);
                break;
            case Interstitial:
                showInterstitial(placement);
                break;
        }
    }

    @Override
    public void handlerWitLoaderParams(EXAdSdkLoaderParams params) {
        // Params, activity and slot id are stored before the load starts, since the request and
        // the later callbacks read them.
        this.params = params;
        this.mAdActivity = params.getAdActivity();
        this.currentUnitId = params.getAdPlacement();
        EXAdSdkAdType type = params.getAdType();
        switch (type) {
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
        // For example, a loaded, unexpired rewarded ad gives true until bidLoss or onAdImpression
        // sets hadDiscarded.
        EXAdSdkAdType type = params.getAdType();
        switch (type) {
            case Rewarded:
                return (rewardedAd != null && !rewardedAd.isExpired()) && !hadDiscarded;
            case Interstitial:
                return (interstitialAd != null && !interstitialAd.isExpired()) && !hadDiscarded;
            default:
                return false;
        }
    }

    @Override
    public void onAdRewarded() {
        mIAdListener.adRewarded();
    }

    @Override
    public void onAdError(AdError adError) {
        // Show failures are forwarded with code -1 and the SDK's message.
        mIAdListener.adShowFailed(-1, adError.getMessage());
    }

    @Override
    public void onAdImpression() {
        // Marks the shown ad as used, so isReady stays false until the next successful load.
        hadDiscarded = true;
        Ad ad;
        double revenue = 0;
        String adFormat = null;
        String adType = null;
        // The rewarded ad is checked first, so whenever both fields are set the report describes
        // the rewarded ad. Revenue is the bid price divided by 1000: a price of 5.0 gives 0.005.
        // Only this branch updates UnityEventHandler.currentAdValue.
        if (rewardedAd != null) {
            revenue = rewardedAd.getBid().getPrice() / 1000.0;
            UnityEventHandler.currentAdValue = revenue;
            ad = rewardedAd;
            adFormat = "reward";
            adType = "rewarded_video";
        } else if (interstitialAd != null) {
            revenue = interstitialAd.getBid().getPrice() / 1000.0;
            ad = interstitialAd;
            adFormat = "inter";
            adType = "interstitial_video";
        } else {
            ad = null;
        }

        if (ad == null) {
            LogUtil.d("Bigo", "onAdImpression ad null");
            return;
        }

        LogUtil.d("Bigo", "onAdImpression: " + ad.getCreativeId());
        // Playback start is signalled before the two revenue reports are sent.
        mIAdListener.adVideoStart();

        sendConfrc(ad.getCreativeId(), adFormat, revenue);
        // The second report goes to MBridge custom revenue tracking. It carries the Android id,
        // the same revenue as a string, USD currency and exact precision.
        MBridgeRevenueParamsEntityForCustom revenueParams = new MBridgeRevenueParamsEntityForCustom("Branch", AppUtils.getAndroidId(mAdActivity));
        revenueParams.setBidType(true);
        revenueParams.setRevenue(String.valueOf(revenue));
        revenueParams.setPrecision("EXACT");
        revenueParams.setCurrency("USD");
        revenueParams.setAdType(adType);
        revenueParams.setMediationName("TopOn");
        revenueParams.setMediationUnitId(currentUnitId);
        revenueParams.setNetworkName("Bigo");
        MBridgeRevenueManager.track(mAdActivity, revenueParams);
    }

    @Override
    public void onAdClicked() {
        mIAdListener.adClicked();
    }

    @Override
    public void onAdOpened() {
        mIAdListener.adOpened();
    }

    @Override
    public void onAdClosed() {
        mIAdListener.adClosed();
    }

    /**
     * Called with each successfully loaded ad, just before mIAdListener.adDidLoad.
     */
    public interface IBigoListener {
        void onBigoAdLoad(Ad ad);
    }

}
