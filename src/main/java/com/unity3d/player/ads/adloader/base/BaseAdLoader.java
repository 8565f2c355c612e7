/*
 * Base for the per-network loaders. Subclasses load from params, report readiness, show the ad and
 * take bid outcomes, while the shared fields hold the params, the activity, the listener and the
 * session id set by the caller.
 */
package com.unity3d.player.ads.adloader.base;

import android.app.Activity;

abstract public class BaseAdLoader {

    protected EXAdSdkLoaderParams params;

    protected Activity mAdActivity;

    protected IAdListener mIAdListener;

    protected String sessionId = "";

    /**
     * Public so EXAdSdkLoader can set it before each request and read it to decide whether a
     * finished load is relayed.
     */
    public boolean isDidLoadNotice;

    public abstract boolean isReady();

    public abstract void handlerWitLoaderParams(EXAdSdkLoaderParams params);

    public abstract void showAd(String pageName, String placement);

    /** 竞价获胜 */
    public abstract void bidWin(Double price, String networkName);

    /** 竞价失败 */
    public abstract void bidLoss(Double price, String networkName);

    public enum EXAdSdkAdSource {
        ApplovinMax,
        IronSource,
        TopOn,
        Bigo,
    }

    public enum EXAdSdkAdType {
        Rewarded,
        Interstitial,
    }

    public EXAdSdkLoaderParams getParams() {
        return params;
    }

    public void setParams(EXAdSdkLoaderParams params) {
        this.params = params;
    }

    public void setAdListener(IAdListener adListener) {
        mIAdListener = adListener;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
