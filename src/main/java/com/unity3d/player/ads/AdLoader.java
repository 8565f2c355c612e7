/*
 * Wraps one ad placement around a lazily created EXAdSdkLoader, using an isLoading flag so a new
 * load is not started while one is pending. Preloads store their result for playAd to show later.
 * Direct loads started by playAd show the ad as soon as it arrives and are guarded by a 15-second
 * timeout. Events from the inner loader are forwarded to the caller's listener. Failed shows,
 * closes (when auto-reload is on) and lost Bigo bids each trigger a new preload.
 */
package com.unity3d.player.ads;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.unity3d.player.ads.adloader.EXAdSdkLoader;
import com.unity3d.player.ads.adloader.base.BaseAdLoader;
import com.unity3d.player.ads.adloader.base.BaseAdLoader.EXAdSdkAdSource;
import com.unity3d.player.ads.adloader.base.BaseAdLoader.EXAdSdkAdType;
import com.unity3d.player.ads.adloader.base.EXAdSdkLoaderParams;
import com.unity3d.player.ads.adloader.base.IAdListener;

public class AdLoader {

    private boolean isLoading;
    /**
     * Bound to the constructing thread's looper, so the constructor must run on a thread that has
     * one. It is used only to post timeoutRunnable.
     */
    private final Handler handlerCount = new Handler();
    private EXAdSdkLoader mAdLoader;
    private BaseAdLoader ads;
    private String adUnitId = "";
    private EXAdSdkAdType adType;
    private boolean isPreLoad;
    /**
     * Consecutive preload failures, reset by any successful load. A failure seen at count 0
     * through 4 retries, so a preload gets at most five retries before giving up.
     */
    private int PreLoadFailTime = 0;
    /**
     * One mutable params object is reused for every load. PreLoad sets its page name back to
     * "Pre", and playAd passes it unchanged.
     */
    private final EXAdSdkLoaderParams params;
    private final Runnable timeoutRunnable;
    private final IAdListener iAdListener;
    private String pageName;
    private String placement;
    private final boolean isAutoReload;

    /**
     * Defaults the ad source to ApplovinMax.
     */
    public AdLoader(Activity activity, String adUnitId, EXAdSdkAdType adType, IAdListener iAdListener, boolean isAutoReload) {
        this(activity, adUnitId, EXAdSdkAdSource.ApplovinMax, adType, iAdListener, isAutoReload);
    }

    public AdLoader(Activity activity, String adUnitId, EXAdSdkAdSource adSource, EXAdSdkAdType adType, IAdListener iAdListener, boolean isAutoReload) {
        this.iAdListener = iAdListener;
        this.adType = adType;
        this.adUnitId = adUnitId;
        this.isAutoReload = isAutoReload;
        params = EXAdSdkLoaderParams.builder()
                .adActivity(activity)
                .adPlacement(adUnitId)
                .adSource(adSource)
                .adType(adType)
                .pageName("Pre")
                .build();
        // Runs 15 seconds after a direct load in playAd if no result has come back. It clears the
        // loading flag, reports failure code -1, and starts a preload.
        timeoutRunnable = () -> {
            isLoading = false;
            iAdListener.adDidFail(-1, "");
            PreLoad();
        };
    }

    /**
     * Shows a ready preloaded ad at once. Otherwise, interstitials fail immediately and start a
     * preload for the next call, while other types load now and show on arrival.
     */
    public void playAd(String pageName, String placement) {
        this.pageName = pageName;
        this.placement = placement;
        if (ads != null && ads.isReady()) {
            ads.showAd(this.pageName, placement);
        } else {
            if (adType == EXAdSdkAdType.Interstitial) {
                PreLoad();
                iAdListener.adDidFail(-1, "");
            } else {
                // With isPreLoad cleared, adDidLoad shows the ad instead of storing it. If a load
                // is already running, loadAd drops this call, but the timeout is still armed.
                isPreLoad = false;
                loadAd(params);
                // Removing first keeps a single pending timeout, so repeated playAd calls restart
                // the 15-second window.
                handlerCount.removeCallbacks(timeoutRunnable);
                handlerCount.postDelayed(timeoutRunnable, 15000);
            }
        }
    }

    public void PreLoad() {
        if (isReady()) {
            return;
        }
        isPreLoad = true;
        params.setPageName("Pre");
        loadAd(params);
    }

    public boolean isReady() {
        return ads != null && ads.isReady();
    }

    private void loadAd(EXAdSdkLoaderParams params) {
        // Only one load runs at a time, until its timeout gives up on it. Calls made meanwhile are
        // dropped, not queued.
        if (isLoading) {
            return;
        }
        // A blank or whitespace-only placement skips loading and leaves isLoading false.
        // getAdPlacement must not return null, because trim is called on it.
        if (TextUtils.isEmpty(params.getAdPlacement().trim())) {
            return;
        }
        // The inner loader and its listener are created on the first real load and then reused.
        // Until then, the getters return 0 or null and the bid methods do nothing.
        if (mAdLoader == null) {
            mAdLoader = new EXAdSdkLoader(new IAdListener() {
                @Override
                public void adDidLoad(BaseAdLoader ads) {
                    isLoading = false;
                    handlerCount.removeCallbacks(timeoutRunnable);
                    ads.isDidLoadNotice = false;
                    if (isPreLoad) {
                        // The ad is kept for playAd, and the caller's listener is not told about
                        // preloads.
                        AdLoader.this.ads = ads;
                    } else {
                        ads.showAd(AdLoader.this.pageName, placement);
                        iAdListener.adDidLoad(ads);
                    }
                    PreLoadFailTime = 0;
                }


                @Override
                public void adDidFail(int errorCode, String errorMsg) {
                    isLoading = false;
                    handlerCount.removeCallbacks(timeoutRunnable);
                    if (isPreLoad) {
                        //预加载广告
                        if (PreLoadFailTime <= 4) {
                            PreLoadFailTime = PreLoadFailTime + 1;
                            loadAd(params);
                        }
                    } else {
                        // Only direct loads report failure to the caller. Preload failures stay
                        // silent and only drive the retries above.
                        iAdListener.adDidFail(errorCode, errorMsg);

                    }
                }

                @Override
                public void adOpened() {
                    iAdListener.adOpened();
                }

                @Override
                public void adShowSucceeded() {
                    iAdListener.adShowSucceeded();
                }

                @Override
                public void adShowFailed(int errorCode, String errorMsg) {
                    iAdListener.adShowFailed(errorCode, errorMsg);
                    // PreLoad returns early if the stored ad still reports ready.
                    PreLoad();
                }

                @Override
                public void adClosed() {
                    iAdListener.adClosed();
                    if (isAutoReload) {
                        PreLoad();
                    }
                }

                @Override
                public void adClicked() {
                    iAdListener.adClicked();
                }

                @Override
                public void adVideoStart() {
                    iAdListener.adVideoStart();
                }

                @Override
                public void adVideoEnd() {
                    iAdListener.adVideoEnd();
                }

                @Override
                public void adRewarded() {
                    iAdListener.adRewarded();
                }
            });
        }
        isLoading = true;
        mAdLoader.routerWithAdParams(params);
    }

    /**
     * Returns 0 until the first load has created the inner loader.
     */
    public double getRevenue() {
        if (mAdLoader != null) {
            return mAdLoader.getRevenue();
        }
        return 0;
    }

    public EXAdSdkAdSource getAdSource() {
        if (mAdLoader != null) {
           return mAdLoader.getAdSource();
        } else {
            return null;
        }
    }

    public String getNetworkName() {
        if (mAdLoader != null) {
           return mAdLoader.getNetworkName();
        } else {
            return null;
        }
    }

    public void bidWin(Double secondPrice, String networkName) {
        if (mAdLoader != null) {
            mAdLoader.bidWin(secondPrice, networkName);
        }
    }

    /**
     * A preload follows only when the current source is Bigo. For other sources, the loss is only
     * passed on.
     */
    public void bidLoss(Double price, String networkName) {
        if (mAdLoader != null) {
            mAdLoader.bidLoss(price, networkName);
            if (mAdLoader.getAdSource() == EXAdSdkAdSource.Bigo) {
                PreLoad();
            }
        }
    }

}
