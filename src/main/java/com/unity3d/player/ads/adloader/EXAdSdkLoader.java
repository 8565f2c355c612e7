/*
 * Wraps one network-specific loader, chosen from the request's ad source, and relays its callbacks
 * to the caller's IAdListener. routerWithAdParams builds the loader only when none exists and
 * gives it a relaying listener, then hands it the params on every call. Each network loader also
 * reports its loaded ad object through a source-specific callback, which is kept here so
 * getRevenue and getNetworkName can read it. A failure drops the loader and those ad objects so
 * the next call starts over. Bid results pass straight to the loader, and each relayed load resets
 * the once-per-load click record.
 */
package com.unity3d.player.ads.adloader;

import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.applovin.mediation.MaxAd;
import com.unity3d.player.ads.adloader.base.BaseAdLoader;
import com.unity3d.player.ads.adloader.base.EXAdSdkLoaderParams;
import com.unity3d.player.ads.adloader.base.IAdListener;
import com.unity3d.player.ads.adloader.source.EXAdSdkMaxLoader;
import com.unity3d.player.ads.adloader.source.EXAdSdkTopOnLoader;
import com.unity3d.player.ads.adloader.source.ExAdBigoLoader;
import com.unity3d.player.utils.LogUtil;

import sg.bigo.ads.api.Ad;

public class EXAdSdkLoader {

    private static final String TAG = "EX_AD";

    private BaseAdLoader mAdLoader;
    private EXAdSdkLoaderParams mParams;

    private ATAdInfo mATAdInfo;
    private Ad mBigoAd;
    private MaxAd mMaxAd;

    private final IAdListener mIAdListener;
    private boolean mIsClickAd;
    private String sessionId = "";

    public EXAdSdkLoader(IAdListener adListener) {
        this.mIAdListener = adListener;
    }

    public void routerWithAdParams(EXAdSdkLoaderParams params) {
        mParams = params;
        // An existing loader is reused, so its source stays the same until a failure clears it,
        // even if later params name another source.
        if (mAdLoader == null) {
            BaseAdLoader.EXAdSdkAdSource adSource = params.getAdSource();

            if (adSource == BaseAdLoader.EXAdSdkAdSource.ApplovinMax) {

                mAdLoader = new EXAdSdkMaxLoader();

                ((EXAdSdkMaxLoader) mAdLoader).setMaxListener(maxAd -> mMaxAd = maxAd);

            } else if (adSource == BaseAdLoader.EXAdSdkAdSource.TopOn) {

                mAdLoader = new EXAdSdkTopOnLoader();

                ((EXAdSdkTopOnLoader) mAdLoader).setTopOnListener(aTAdInfo -> mATAdInfo = aTAdInfo);
            } else if (adSource == BaseAdLoader.EXAdSdkAdSource.Bigo) {

                mAdLoader = new ExAdBigoLoader();

                ((ExAdBigoLoader) mAdLoader).setBigoListener(bigoAd -> mBigoAd = bigoAd);
            } else {
                // No loader serves this source, so the load fails later on the main thread, as a
                // network's failure does.
                new Handler(Looper.getMainLooper()).post(() -> mIAdListener.adDidFail(-1, adSource + " has no loader"));
                return;
            }

            mAdLoader.setAdListener(new IAdListener() {
                @Override
                public void adDidLoad(BaseAdLoader adLoader) {

                    LogUtil.d(TAG, "adDidLoad: " + mAdLoader.isDidLoadNotice);

                    // Drops the load notice while the flag is off; this file only ever sets it to
                    // true, just before each request.
                    if (!mAdLoader.isDidLoadNotice) return;

                    mIAdListener.adDidLoad(adLoader);

                    // Resetting the click flag on each relayed load lets the first click on the
                    // new ad be counted once.
                    mIsClickAd = false;
                }

                @Override
                public void adDidFail(int errorCode, String errorMessage) {

                    LogUtil.d(TAG, "adDidFail errorCode: " + errorCode + ", errorMessage: " +errorMessage);

                    // Clearing the loader and the ads it loaded makes the next routerWithAdParams
                    // build a new one with a new listener.
                    mAdLoader = null;
                    mMaxAd = null;
                    mATAdInfo = null;
                    mBigoAd = null;

                    mIAdListener.adDidFail(errorCode, errorMessage);
                }

                @Override
                public void adOpened() {

                    LogUtil.d(TAG, "adOpened");

                    mIAdListener.adOpened();

                    adShowStaticsUpload();
                }

                @Override
                public void adShowSucceeded() {

                    mIAdListener.adShowSucceeded();
                }

                @Override
                public void adShowFailed(int errorCode, String errorMessage) {

                    mIAdListener.adShowFailed(errorCode, errorMessage);
                }

                @Override
                public void adClosed() {

                    mIAdListener.adClosed();
                }

                @Override
                public void adClicked() {

                    mIAdListener.adClicked();

                    // Only the first click after a load reaches the click statistics; further
                    // clicks are still relayed to the caller.
                    if (!mIsClickAd) {
                        adClickStaticsUpload();
                        mIsClickAd = true;
                    }
                }

                @Override
                public void adVideoStart() {

                    mIAdListener.adVideoStart();
                }

                @Override
                public void adVideoEnd() {

                    mIAdListener.adVideoEnd();
                }

                @Override
                public void adRewarded() {

                    mIAdListener.adRewarded();
                }
            });
        }

        // These run for both new and reused loaders, so the flag is set again and the params reach
        // the loader on every call.
        mAdLoader.setSessionId(sessionId);
        mAdLoader.isDidLoadNotice = true;
        mAdLoader.handlerWitLoaderParams(params);
    }

    /**
     * Reports revenue only while the loader says it is ready. It takes the first ad object set in
     * Max, TopOn, Bigo order and returns 0 otherwise; a Bigo bid price of 2.5 becomes 2.5 / 1000.0
     * = 0.0025.
     */
    public double getRevenue() {

        if (mAdLoader != null && mAdLoader.isReady()) {

            if (mMaxAd != null) return mMaxAd.getRevenue();

            if (mATAdInfo != null) return mATAdInfo.getPublisherRevenue();

            if (mBigoAd != null) return mBigoAd.getBid().getPrice() / 1000.0;
        }

        return 0;
    }

    /**
     * Reads the most recent params, which are stored even when no loader could be built for their
     * source.
     */
    public BaseAdLoader.EXAdSdkAdSource getAdSource() {
        return mParams.getAdSource();
    }

    /**
     * Uses the same readiness check and order as getRevenue, returning a fixed name for Bigo and
     * null when nothing is ready.
     */
    public String getNetworkName() {

        if (mAdLoader != null && mAdLoader.isReady()) {

            if (mMaxAd != null) return mMaxAd.getNetworkName();

            if (mATAdInfo != null) return mATAdInfo.getNetworkName();

            if (mBigoAd != null) return "Bigo";
        }

        return null;
    }

    public void bidWin(Double price, String networkName) {

        mAdLoader.bidWin(price, networkName);
    }

    /**
     * Does nothing when no loader exists, e.g. after a failure has cleared it.
     */
    public void bidLoss(Double price, String networkName) {

        if (mAdLoader != null) {

            mAdLoader.bidLoss(price, networkName);
        }
    }


    public String getSessionId() {
        return sessionId;
    }

    private void adClickStaticsUpload() {
    }

    private void adShowStaticsUpload() {
    }


}
