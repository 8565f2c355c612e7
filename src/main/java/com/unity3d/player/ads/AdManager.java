/*
 * Picks and shows rewarded and interstitial ads. For each ad type it keeps a set of preloaded
 * loaders, and at show time it plays the ready loader that reports the highest revenue. A new-user
 * flag stored in shared preferences decides whether one new-user unit or a high/low pair is loaded
 * beside the TopOn and Bigo loaders. The first close of a new-user ad clears that flag and
 * switches to the pair. Until a preload method has run, the loader fields stay null and are
 * skipped, so a show reports failure and a value query returns 0. Results go to Unity as "type:0"
 * or "type:1" strings, and after every show the Bigo loader is told whether it won or lost.
 */
package com.unity3d.player.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.ads.adloader.base.BaseAdLoader;
import com.unity3d.player.ads.adloader.base.BaseAdLoader.EXAdSdkAdSource;
import com.unity3d.player.ads.adloader.base.BaseAdLoader.EXAdSdkAdType;
import com.unity3d.player.ads.adloader.base.IAdListener;
import com.unity3d.player.unityevent.UnityEventHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AdManager {
    /**
     * The singleton is built when the class first loads, and the constructor reads
     * UnityPlayer.currentActivity, so that activity must already be set by then.
     */
    public static AdManager instance = new AdManager();
    /**
     * These are the GAME_PREFER preferences, where the two new-user flags live across launches.
     */
    private SharedPreferences sp;

    private static final String KEY_REWARD_NEW_USER = "KEY_REWARD_NEW_USER";
    private static final String KEY_INTERS_NEW_USER = "KEY_INTERS_NEW_USER";
    private static final String NEW_USER = "NEW_USER";
    private static final String HIGH = "HIGH";
    private static final String LOW = "LOW";
    private static final String BIGO = "BIGO";
    private static final String TOP_ON = "TOP_ON";
    private boolean isRewardNewUser;//激励广告新用户
    private boolean isIntersNewUser;//插屏广告新用户
    /**
     * For each ad type only one branch is filled at a time: either the new-user loader or the
     * high/low pair. The other branch stays null, and sortShowAd drops null entries.
     */
    private AdLoader rewardedAdsNewUser;//激励广告
    private AdLoader rewardedAdsHigh;
    private AdLoader rewardedAdsLow;
    private AdLoader bigoRewardAds;//激励广告
    private AdLoader topOnRewardedAds;
    private AdLoader intersAdsNewUser;
    private AdLoader intersAdsHigh;
    private AdLoader intersAdsLow;
    private AdLoader bigoInterAds;
    private AdLoader topOnInterAds;

    public static AdManager getInstance() {
        return instance;
    }

    private AdManager() {
        sp = UnityPlayer.currentActivity.getSharedPreferences("GAME_PREFER", Context.MODE_PRIVATE);
    }

    public void preLoadRewardAd() {
        // The flag defaults to true, so a fresh install starts in new-user mode until a new-user
        // rewarded ad is closed.
        isRewardNewUser = sp.getBoolean(KEY_REWARD_NEW_USER, true);
        if (isRewardNewUser) {
            rewardedAdsNewUser = new AdLoader(UnityPlayer.currentActivity, UnityPlayer.currentActivity.getString(R.string.rewardUnitIdNewUser), EXAdSdkAdType.Rewarded, new RewardAdListener(NEW_USER), false);
            rewardedAdsNewUser.PreLoad();
        } else {
            rewardedAdsHigh = new AdLoader(UnityPlayer.currentActivity, UnityPlayer.currentActivity.getString(R.string.rewardUnitIdHigh), EXAdSdkAdType.Rewarded, new RewardAdListener(HIGH), true);
            rewardedAdsHigh.PreLoad();
            rewardedAdsLow = new AdLoader(UnityPlayer.currentActivity, UnityPlayer.currentActivity.getString(R.string.rewardUnitIdLow), EXAdSdkAdType.Rewarded, new RewardAdListener(LOW), true);
            rewardedAdsLow.PreLoad();
        }
        // The TopOn and Bigo loaders are built in both modes, so they always compete. Each call
        // replaces the loaders made by the previous call.
        topOnRewardedAds = new AdLoader(UnityPlayer.currentActivity, UnityPlayer.currentActivity.getString(R.string.topOnRewardUnitId), BaseAdLoader.EXAdSdkAdSource.TopOn, EXAdSdkAdType.Rewarded, new RewardAdListener(TOP_ON),true);
        topOnRewardedAds.PreLoad();
        bigoRewardAds = new AdLoader(UnityPlayer.currentActivity, UnityPlayer.currentActivity.getString(R.string.bigoRewardId), BaseAdLoader.EXAdSdkAdSource.Bigo,EXAdSdkAdType.Rewarded, new RewardAdListener(BIGO),true);
        bigoRewardAds.PreLoad();
    }

    /**
     * Example: the ready loaders are High at 0.8, TopOn at 0.5 and Bigo at 0.3. The sorted list is
     * [High, TopOn, Bigo], High plays, and Bigo gets bidLoss(0.8, High's network). If Bigo were at
     * 1.0 instead, it would play and get bidWin(0.8, High's network).
     */
    public void showRewardAd(String placement, String scene) {
        List<AdLoader> adLoaderList;
        if (isRewardNewUser) {
            adLoaderList = sortShowAd(rewardedAdsNewUser, topOnRewardedAds, bigoRewardAds);
        } else {
            adLoaderList = sortShowAd(rewardedAdsHigh, rewardedAdsLow, topOnRewardedAds, bigoRewardAds);
        }
        if (adLoaderList != null && adLoaderList.size() > 0) {
            AdLoader winner = adLoaderList.get(0);
            // Revenue and network name are captured before playAd, so the loss report carries the
            // values the ranking used.
            double revenue = winner.getRevenue();
            String networkName = winner.getNetworkName();
            winner.playAd(placement, scene);
            if (winner.getAdSource() == EXAdSdkAdSource.Bigo) {
                // When Bigo is the only ready loader there is no runner-up price, so no win notice
                // is sent.
                if (adLoaderList.size() > 1) {
                    AdLoader runnerUp = adLoaderList.get(1);
                    bigoRewardAds.bidWin(runnerUp.getRevenue(), runnerUp.getNetworkName());
                }
            } else {
                // The loss notice goes to the Bigo loader even when it was not ready and so never
                // entered the ranking.
                bigoRewardAds.bidLoss(revenue, networkName);
            }
        } else {
            // With no ready loader, Unity is told at once that the video was not watched.
            UnityEventHandler.getInstance().sendResponseToUnity(UnityEventHandler.EventType.WatchVideo.type + ":0");
        }
    }

    /**
     * Keeps only non-null, ready loaders and sorts them by revenue, highest first. It returns null
     * only for an empty argument list, which no caller here passes; otherwise the result may be an
     * empty list. Collections.sort is stable, so loaders with equal revenue keep argument order:
     * for example, High stays before Low, and both stay before TopOn and Bigo.
     */
    private List<AdLoader> sortShowAd(AdLoader... adLoader) {
        if (adLoader == null || adLoader.length == 0)
            return null;
        List<AdLoader> adLoaders = new ArrayList<>();
        for (int i = 0; i < adLoader.length; i++) {
            if (adLoader[i] != null && adLoader[i].isReady()) {
                adLoaders.add(adLoader[i]);
            }
        }
        Collections.sort(adLoaders, new Comparator<AdLoader>() {
            @Override
            public int compare(AdLoader o1, AdLoader o2) {
                // Swapping the arguments gives descending order. Double.compare ranks NaN above
                // every number, so a NaN revenue would sort first.
                return Double.compare(o2.getRevenue(), o1.getRevenue());
            }
        });
        return adLoaders;
    }

    public void preLoadInterstitialAd() {
        // As with rewarded ads, this defaults to true and is cleared only when a new-user
        // interstitial closes.
        isIntersNewUser = sp.getBoolean(KEY_INTERS_NEW_USER, true);
        if (isIntersNewUser) {
            intersAdsNewUser = new AdLoader(UnityPlayer.currentActivity, UnityPlayer.currentActivity.getString(R.string.interUnitIdNewUser), EXAdSdkAdType.Interstitial, new IntersAdListener(NEW_USER), false);
            intersAdsNewUser.PreLoad();
        } else {
            intersAdsHigh = new AdLoader(UnityPlayer.currentActivity, UnityPlayer.currentActivity.getString(R.string.interUnitIddHigh), EXAdSdkAdType.Interstitial, new IntersAdListener(HIGH), true);
            intersAdsHigh.PreLoad();
            intersAdsLow = new AdLoader(UnityPlayer.currentActivity, UnityPlayer.currentActivity.getString(R.string.interUnitIddLow), EXAdSdkAdType.Interstitial, new IntersAdListener(LOW), true);
            intersAdsLow.PreLoad();
        }
        topOnInterAds = new AdLoader(UnityPlayer.currentActivity, UnityPlayer.currentActivity.getString(R.string.topOnInterUnitId), BaseAdLoader.EXAdSdkAdSource.TopOn, EXAdSdkAdType.Interstitial, new IntersAdListener(TOP_ON), true);
        topOnInterAds.PreLoad();
        bigoInterAds = new AdLoader(UnityPlayer.currentActivity, UnityPlayer.currentActivity.getString(R.string.bigoInterId), BaseAdLoader.EXAdSdkAdSource.Bigo, EXAdSdkAdType.Interstitial, new IntersAdListener(BIGO),true);
        bigoInterAds.PreLoad();
    }

    /**
     * Works like showRewardAd, but uses the interstitial loaders, bigoInterAds and the WatchInters
     * event.
     */
    public void showInterstitialAd(String placement, String scene) {
        List<AdLoader> adLoaderList;
        if (isIntersNewUser) {
            adLoaderList = sortShowAd(intersAdsNewUser, topOnInterAds, bigoInterAds);
        } else {
            adLoaderList = sortShowAd(intersAdsHigh, intersAdsLow, topOnInterAds, bigoInterAds);
        }
        if (adLoaderList != null && adLoaderList.size() > 0) {
            AdLoader winner = adLoaderList.get(0);
            double revenue = winner.getRevenue();
            String networkName = winner.getNetworkName();
            winner.playAd(placement, scene);
            if (winner.getAdSource() == EXAdSdkAdSource.Bigo) {
                if (adLoaderList.size() > 1) {
                    AdLoader runnerUp = adLoaderList.get(1);
                    bigoInterAds.bidWin(runnerUp.getRevenue(), runnerUp.getNetworkName());
                }
            } else {
                bigoInterAds.bidLoss(revenue, networkName);
            }
        } else {
            UnityEventHandler.getInstance().sendResponseToUnity(UnityEventHandler.EventType.WatchInters.type + ":0");
        }
    }

    //获取当前的广告收益价值
    public double getCurrentIntersAdValue() {
        // Runs the same ranking as showInterstitialAd without playing anything. It returns the top
        // ready revenue, or 0 when nothing is ready. The list is never null here because the
        // argument list is never empty.
        List<AdLoader> adLoaderList;
        if (isIntersNewUser) {
            adLoaderList = sortShowAd(intersAdsNewUser, topOnInterAds, bigoInterAds);
        } else {
            adLoaderList = sortShowAd(intersAdsHigh, intersAdsLow, topOnInterAds, bigoInterAds);
        }
        double value = 0;
        if (adLoaderList.size() > 0) {
            value = adLoaderList.get(0).getRevenue();
        }
        return value;
    }

    //预览当前的广告收益预测价值
    public double previewRewardAdValue() {
        // Rewarded counterpart of getCurrentIntersAdValue: the top ready revenue, or 0 when no
        // rewarded loader is ready.
        List<AdLoader> adLoaderList;
        if (isRewardNewUser) {
            adLoaderList = sortShowAd(rewardedAdsNewUser, topOnRewardedAds, bigoRewardAds);
        } else {
            adLoaderList = sortShowAd(rewardedAdsHigh, rewardedAdsLow, topOnRewardedAds, bigoRewardAds);
        }
        double value = 0;
        if (adLoaderList.size() > 0) {
            value = adLoaderList.get(0).getRevenue();
        }
        return value;
    }

    /**
     * Each loader gets its own listener, tagged with the slot it serves. Only the NEW_USER tag
     * changes behaviour, in adClosed.
     */
    private class IntersAdListener implements IAdListener {
        private String type;

        public IntersAdListener(String type) {
            this.type = type;
        }

        @Override
        public void adDidLoad(BaseAdLoader baseAdLoader) {

        }

        @Override
        public void adDidFail(int code, String message) {
            // A load failure on any interstitial loader reports failure to Unity, whether or not a
            // show was requested.
            UnityEventHandler.getInstance().sendResponseToUnity(UnityEventHandler.EventType.WatchInters.type + ":0");
        }

        @Override
        public void adShowSucceeded() {

        }

        @Override
        public void adShowFailed(int code, String message) {

        }

        @Override
        public void adVideoStart() {

        }

        @Override
        public void adVideoEnd() {

        }

        @Override
        public void adClosed() {
            // A closed interstitial always counts as watched; nothing checks whether it played
            // through.
            UnityEventHandler.getInstance().sendResponseToUnity(UnityEventHandler.EventType.WatchInters.type + ":1");
            // On the first new-user close the flag is saved as false and the new-user loader is
            // dropped. High and low loaders are created in its place, so later shows rank High,
            // Low, TopOn and Bigo.
            if (NEW_USER.equals(type)) {
                isIntersNewUser = false;
                intersAdsNewUser = null;
                sp.edit().putBoolean(KEY_INTERS_NEW_USER, false).apply();
                intersAdsHigh = new AdLoader(UnityPlayer.currentActivity, UnityPlayer.currentActivity.getString(R.string.interUnitIddHigh), EXAdSdkAdType.Interstitial, new IntersAdListener(HIGH), true);
                intersAdsHigh.PreLoad();
                intersAdsLow = new AdLoader(UnityPlayer.currentActivity, UnityPlayer.currentActivity.getString(R.string.interUnitIddLow), EXAdSdkAdType.Interstitial, new IntersAdListener(LOW), true);
                intersAdsLow.PreLoad();
            }
        }

        @Override
        public void adOpened() {

        }

        @Override
        public void adClicked() {

        }

        @Override
        public void adRewarded() {

        }
    }

    /**
     * isVideoFinish belongs to each listener instance. adVideoEnd or adRewarded sets it, and
     * adClosed reads and resets it.
     */
    private class RewardAdListener implements IAdListener {
        private String type;

        public RewardAdListener(String type) {
            this.type = type;
        }

        private boolean isVideoFinish;

        @Override
        public void adDidLoad(BaseAdLoader baseAdLoader) {

        }

        @Override
        public void adDidFail(int code, String message) {
            // A load failure on any rewarded loader reports an unwatched video to Unity, even with
            // no show pending.
            UnityEventHandler.getInstance().sendResponseToUnity(UnityEventHandler.EventType.WatchVideo.type + ":0");
        }

        @Override
        public void adShowSucceeded() {

        }

        @Override
        public void adShowFailed(int code, String message) {

        }

        @Override
        public void adVideoStart() {

        }

        @Override
        public void adVideoEnd() {
            isVideoFinish = true;
        }

        @Override
        public void adClosed() {
            // Example: if adRewarded or adVideoEnd fired before the close, Unity gets ":1". If the
            // user closed the ad before either fired, Unity gets ":0".
            if (isVideoFinish) {
                UnityEventHandler.getInstance().sendResponseToUnity(UnityEventHandler.EventType.WatchVideo.type + ":1");
            } else {
                UnityEventHandler.getInstance().sendResponseToUnity(UnityEventHandler.EventType.WatchVideo.type + ":0");
            }
            // Resetting here means the same loader's next show starts as unfinished, instead of
            // carrying over the last result.
            isVideoFinish = false;
            // Mirrors the interstitial switch: after the first new-user rewarded close, the flag
            // is saved as false and the high/low pair replaces the new-user loader.
            if (NEW_USER.equals(type)) {
                isRewardNewUser = false;
                rewardedAdsNewUser = null;
                sp.edit().putBoolean(KEY_REWARD_NEW_USER, false).apply();
                rewardedAdsHigh = new AdLoader(UnityPlayer.currentActivity, UnityPlayer.currentActivity.getString(R.string.rewardUnitIdHigh), EXAdSdkAdType.Rewarded, new RewardAdListener(HIGH), true);
                rewardedAdsHigh.PreLoad();
                rewardedAdsLow = new AdLoader(UnityPlayer.currentActivity, UnityPlayer.currentActivity.getString(R.string.rewardUnitIdLow), EXAdSdkAdType.Rewarded, new RewardAdListener(LOW), true);
                rewardedAdsLow.PreLoad();
            }
        }

        @Override
        public void adOpened() {

        }

        @Override
        public void adClicked() {

        }

        @Override
        public void adRewarded() {
            isVideoFinish = true;
        }
    }
}
