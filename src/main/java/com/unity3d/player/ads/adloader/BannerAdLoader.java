/*
 * Shows one AppLovin MAX banner in a container passed in by the caller, loading it on construction
 * and retrying failed loads with growing delays. The view reports back through the
 * MaxAdViewAdListener callbacks on this object. A load sets the ready flag and turns auto refresh
 * on or off by the visibility flag that showAd and hideAd keep. Each impression is logged to
 * Firebase Analytics, and onAdHidden detaches the view from its parent. The loading flag keeps
 * only one request in flight, and fresh loads and failure callbacks share the retry counter.
 */
package com.unity3d.player.ads.adloader;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.TimeUnit;

public class BannerAdLoader implements MaxAdViewAdListener {
    private static final String TAG = "RMBannerAdLoader:";
    private final Activity mActivity;
    private final MaxAdView mBannerView;
    private boolean isLoading;
    private int retryAttempt;
    private MaxAd mAdInfo;
    private boolean isReady;
    private boolean isShowing;

    /**
     * Built with the no-argument constructor, so retries are posted to the looper of the thread
     * that creates this loader.
     */
    private final Handler handler = new Handler();

    public BannerAdLoader(Activity activity, String adUnitId, FrameLayout bannerContainer) {
        //1.初始化
        mBannerView = new MaxAdView(adUnitId, activity);
        mActivity = activity;
        mBannerView.setListener(this);
        //2.加载
        loadAd(false);
        //3.将 mBannerView 添加到您的容器视图。
        bannerContainer.addView(mBannerView);
    }

    /**
     * Returns at once while a request is pending. A fresh load (isRetry false) restarts the retry
     * count, while the delayed retries pass true so the count keeps growing.
     */
    public void loadAd(boolean isRetry) {
        if (isLoading) {
            return;
        }
        if (!isRetry) {
            retryAttempt = 0;
        }
        isLoading = true;
        mBannerView.loadAd();
    }

    public void showAd() {
        isShowing = true;
        if (isReady) {
            mBannerView.startAutoRefresh();
        } else {
            loadAd(false);
        }
    }

    public void hideAd() {
        isShowing = false;
        mBannerView.stopAutoRefresh();
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        Log.d(TAG, "onAdLoaded 横幅加载成功");
        isLoading = false;
        isReady = true;
        // Until showAd is called, the banner loads but auto refresh stays off, so a hidden banner
        // does not keep refreshing.
        if (isShowing) {
            mBannerView.startAutoRefresh();
        } else {
            mBannerView.stopAutoRefresh();
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        Log.d(TAG, "onBannerShow");
        mAdInfo = ad;
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.AD_PLATFORM, "appLovin");
        params.putString(FirebaseAnalytics.Param.AD_SOURCE, ad.getNetworkName());
        params.putString(FirebaseAnalytics.Param.AD_FORMAT, ad.getFormat().getDisplayName());
        params.putString(FirebaseAnalytics.Param.AD_UNIT_NAME, ad.getAdUnitId());
        params.putDouble(FirebaseAnalytics.Param.VALUE, ad.getRevenue());
        params.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        FirebaseAnalytics.getInstance(mActivity).logEvent("ad_impression", params);
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        if (mBannerView != null && mBannerView.getParent() != null) {
            ((ViewGroup) mBannerView.getParent()).removeView(mBannerView);
        }
    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        Log.d(TAG, "onAdError 横幅加载失败" + "  errorMsg:" + error.getMessage() + "  errorCode:" + error.getCode());
        retryAttempt++;
        isLoading = false;

        // Consecutive failures count 1, 2 and 3 with delays of 2, 4 and 8 seconds; the fourth
        // failure in a row stops retrying until loadAd(false) runs again.
        if (retryAttempt > 3) return;

        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

        handler.postDelayed(() -> loadAd(true), delayMillis);
    }


    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

    }

    @Override
    public void onAdExpanded(MaxAd ad) {

    }

    @Override
    public void onAdCollapsed(MaxAd ad) {

    }


    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating so the result rounds to the nearest pixel, e.g. 50 dp at
        // density 2.75 gives 137.5 + 0.5 = 138.
        return (int) (dpValue * scale + 0.5f);
    }

}
