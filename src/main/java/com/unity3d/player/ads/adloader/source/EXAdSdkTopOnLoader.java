/*
 * Adapts the TopOn (com.anythink) rewarded video and interstitial ads to BaseAdLoader, one format
 * per loader as picked by the params passed to handlerWitLoaderParams. That method must run first
 * to store params and the activity and to create and load the ad. The loader is its own SDK
 * listener and forwards load, show, click, video, reward and close events to mIAdListener.
 * Rewarded and interstitial loads keep separate failure counters and retry on a Handler with
 * doubling delays. Revenue goes to MBridgeRevenueManager when a rewarded video starts playing or
 * an interstitial is shown.
 */
package com.unity3d.player.ads.adloader.source;

import android.os.Handler;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATShowConfig;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.mbridge.msdk.out.reveue.MBridgeRevenueManager;
import com.mbridge.msdk.out.reveue.MBridgeRevenueParamsEntityForCustom;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.ads.adloader.base.BaseAdLoader;
import com.unity3d.player.ads.adloader.base.EXAdSdkLoaderParams;
import com.unity3d.player.unityevent.UnityEventHandler;
import com.unity3d.player.utils.AppUtils;
import com.unity3d.player.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class EXAdSdkTopOnLoader extends BaseAdLoader
        implements ATRewardVideoListener, ATInterstitialListener {
    /**
     * Receives the info of the ad at the top of the cache after each successful load, before
     * mIAdListener.adDidLoad.
     */
    public interface ITopOnListener {
        void onTopOnAdLoad(ATAdInfo info);
    }

    /**
     * Counts rewarded load failures since the last successful rewarded load. The interstitial path
     * keeps its own counter below.
     */
    private int retryRewardAttempt;

    private int retryInterAttempt;

    /**
     * Bound to the constructing thread's looper, so delayed reloads run on that thread.
     */
    private final Handler handler = new Handler();
    private ATRewardVideoAd rewardedAd;
    private ITopOnListener topOnListener;

    private ATInterstitial interstitialAd;

    public void setTopOnListener(ITopOnListener topOnListener) {
        this.topOnListener = topOnListener;
    }

    /**
     * Creates the rewarded ad and registers this loader as its listener. The device Android ID is
     * passed as the user_id local extra, and then the first load starts.
     */
    private void configRewardVideo() {
        this.rewardedAd = new ATRewardVideoAd(mAdActivity, params.getAdPlacement());
        this.rewardedAd.setAdListener(this);
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("user_id", AppUtils.getAndroidId(mAdActivity));
        this.rewardedAd.setLocalExtra(paramsMap);
        this.rewardedAd.load();
    }

    /**
     * Shows only when a cached ad is ready; otherwise nothing happens and no callback fires. A
     * customData of COIN in any letter case selects the rewarded scenario ID from string
     * resources. Any other value, including null, leaves the scenario null. customData is also
     * sent as the custom show extension.
     */
    private void showRewardVideo(String customData) {
        if (rewardedAd.isAdReady()) {
            String scenarioId = "COIN".equalsIgnoreCase(customData) ? UnityPlayer.currentActivity.getString(R.string.topOnRewardScenarioId) : null;
            ATShowConfig config = new ATShowConfig.Builder()
                    .scenarioId(scenarioId)
                    .showCustomExt(customData)
                    .build();
            this.rewardedAd.show(mAdActivity, config);
        }
    }

    /**
     * Follows the same steps as configRewardVideo for an interstitial ad.
     */
    private void configInterstitial() {
        this.interstitialAd = new ATInterstitial(mAdActivity, params.getAdPlacement());
        this.interstitialAd.setAdListener(this);
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("user_id", AppUtils.getAndroidId(mAdActivity));
        this.interstitialAd.setLocalExtra(paramsMap);
        this.interstitialAd.load();
    }

    /**
     * Applies the same COIN rule as showRewardVideo, but reads the interstitial scenario ID
     * resource.
     */
    private void showInterstitial(String customData) {
        if (this.interstitialAd.isAdReady()) {
            String scenarioId = "COIN".equalsIgnoreCase(customData) ? UnityPlayer.currentActivity.getString(R.string.topOnInterScenarioId) : null;
            ATShowConfig config = new ATShowConfig.Builder()
                    .scenarioId(scenarioId)
                    .showCustomExt(customData)
                    .build();
            this.interstitialAd.show(mAdActivity, config);
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // checkAdStatus may return null. In that case topOnListener is skipped, but the counter
        // still resets and the load is still reported.
        ATAdStatusInfo status = this.rewardedAd.checkAdStatus();
        if (status != null) {
            topOnListener.onTopOnAdLoad(status.getATTopAdInfo());
        }
        this.retryRewardAttempt = 0;
        mIAdListener.adDidLoad(this);
    }

    @Override
    public void onRewardedVideoAdFailed(AdError error) {
        LogUtil.d("TopOn", "onRewardedVideoAdFailed：code: " + error.getCode() + ", message: " + error.getDesc());
        // Worked example: failures 1 to 3 each schedule a reload. The fourth raises the counter to
        // 4 and reports adDidFail with code -1 and the SDK description, with no further reload.
        this.retryRewardAttempt++;
        if (this.retryRewardAttempt > 3) {
            mIAdListener.adDidFail(-1, error.getDesc());
            return;
        }

        // Retry with exponential backoff: 2, 4, 8 seconds
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math
                .pow(2, this.retryRewardAttempt));
        // The reload goes through this same listener, so its result arrives back here or in
        // onRewardedVideoAdLoaded.
        this.handler.postDelayed(() -> {
            this.rewardedAd.load();
        }, delayMillis);
    }

    @Override
    public void onRewardedVideoAdPlayStart(ATAdInfo info) {
        LogUtil.d("TopOn", "onRewardedVideoStarted: " + info.getAdNetworkType());
        // For rewarded video the play start acts as the impression. It publishes the revenue
        // statically, fires adOpened and adVideoStart, and reports revenue tagged rewarded_video
        // with the placement ID as the unit ID.
        UnityEventHandler.currentAdValue = info.getPublisherRevenue();
        mIAdListener.adOpened();
        mIAdListener.adVideoStart();

        MBridgeRevenueParamsEntityForCustom entity = new MBridgeRevenueParamsEntityForCustom("Branch", AppUtils.getAndroidId(mAdActivity));
        entity.setBidType(true);
        entity.setRevenue(String.valueOf(info.getPublisherRevenue()));
        entity.setPrecision("EXACT");
        entity.setCurrency("USD");
        entity.setAdType("rewarded_video");
        entity.setMediationName("TopOn");
        entity.setMediationUnitId(info.getPlacementId());
        entity.setNetworkName(info.getNetworkName());
        MBridgeRevenueManager.track(mAdActivity, entity);
    }

    @Override
    public void onRewardedVideoAdPlayEnd(ATAdInfo info) {
        LogUtil.d("TopOn", "onRewardedVideoAdPlayEnd: " + info.getAdNetworkType());
        mIAdListener.adVideoEnd();
    }

    @Override
    public void onRewardedVideoAdPlayFailed(AdError error, ATAdInfo info) {
        LogUtil.d("TopOn", "onRewardedVideoAdPlayFailed：code: " + error.getCode() + ", message: " + error.getDesc() + ", full: " + error.getFullErrorInfo());
        // Play failures report -1 as the code, along with the SDK description.
        mIAdListener.adShowFailed(-1, error.getDesc());
    }

    @Override
    public void onRewardedVideoAdClosed(ATAdInfo info) {
        LogUtil.d("TopOn", "onRewardedVideoAdClosed: " + info.getAdNetworkType());
        mIAdListener.adClosed();
    }

    @Override
    public void onRewardedVideoAdPlayClicked(ATAdInfo info) {
        LogUtil.d("TopOn", "onRewardedVideoAdPlayClicked: " + info.getAdNetworkType());
        mIAdListener.adClicked();
    }

    @Override
    public void onReward(ATAdInfo info) {
        LogUtil.d("TopOn", "onReward: " + info.getAdNetworkType());
        mIAdListener.adRewarded();
    }

    @Override
    public void onInterstitialAdLoaded() {
        // Mirrors onRewardedVideoAdLoaded, using the interstitial object and its own retry
        // counter.
        ATAdStatusInfo status = this.interstitialAd.checkAdStatus();
        if (status != null) {
            topOnListener.onTopOnAdLoad(status.getATTopAdInfo());
        }
        this.retryInterAttempt = 0;
        mIAdListener.adDidLoad(this);
    }

    @Override
    public void onInterstitialAdLoadFail(AdError error) {
        LogUtil.d("TopOn", "onInterstitialAdLoadFail：code: " + error.getCode() + ", message: " + error.getDesc());
        // Follows the same rule as onRewardedVideoAdFailed with the interstitial counter: three
        // delayed reloads, then adDidFail with code -1.
        this.retryInterAttempt++;
        if (this.retryInterAttempt > 3) {
            mIAdListener.adDidFail(-1, error.getDesc());
            return;
        }

        // Retry with exponential backoff: 2, 4, 8 seconds
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math
                .pow(2, this.retryInterAttempt));
        this.handler.postDelayed(() -> {
            this.interstitialAd.load();
        }, delayMillis);
    }

    @Override
    public void onInterstitialAdClicked(ATAdInfo info) {
        LogUtil.d("TopOn", "onInterstitialAdClicked: " + info.getAdNetworkType());
        mIAdListener.adClicked();
    }

    @Override
    public void onInterstitialAdShow(ATAdInfo info) {
        // Interstitial revenue is tracked when the ad is shown. adOpened fires here alone, so a
        // video interstitial reports it once too.
        mIAdListener.adOpened();

        // Unlike the rewarded path, this does not update currentAdValue. Revenue is reported
        // tagged interstitial_video.
        MBridgeRevenueParamsEntityForCustom entity = new MBridgeRevenueParamsEntityForCustom("Branch", AppUtils.getAndroidId(mAdActivity));
        entity.setBidType(true);
        entity.setRevenue(String.valueOf(info.getPublisherRevenue()));
        entity.setPrecision("EXACT");
        entity.setCurrency("USD");
        entity.setAdType("interstitial_video");
        entity.setMediationName("TopOn");
        entity.setMediationUnitId(info.getPlacementId());
        entity.setNetworkName(info.getNetworkName());
        MBridgeRevenueManager.track(mAdActivity, entity);
    }

    @Override
    public void onInterstitialAdClose(ATAdInfo info) {
        mIAdListener.adClosed();
    }

    @Override
    public void onInterstitialAdVideoStart(ATAdInfo info) {
        // Interstitial video start and end map onto the same adVideoStart and adVideoEnd calls as
        // rewarded playback.
        LogUtil.d("TopOn", "onInterstitialAdVideoStart: " + info.getAdNetworkType());
        mIAdListener.adVideoStart();
    }

    @Override
    public void onInterstitialAdVideoEnd(ATAdInfo info) {
        LogUtil.d("TopOn", "onInterstitialAdVideoEnd: " + info.getAdNetworkType());
        mIAdListener.adVideoEnd();
    }

    @Override
    public void onInterstitialAdVideoError(AdError error) {
        LogUtil.d("TopOn", "onInterstitialAdVideoError：code: " + error.getCode() + ", message: " + error.getDesc());
        // A video error during an interstitial is reported as a show failure with code -1.
        mIAdListener.adShowFailed(-1, error.getDesc());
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

    @Override
    public void handlerWitLoaderParams(EXAdSdkLoaderParams params) {
        // This is the entry point and must be called before isReady or showAd, which read params.
        // It stores params and the activity, then configures and loads the ad for the type.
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
                return rewardedAd != null && rewardedAd.isAdReady();

            case Interstitial:
                return interstitialAd != null && interstitialAd.isAdReady();
        }
        return false;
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
}
