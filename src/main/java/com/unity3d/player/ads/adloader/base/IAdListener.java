/*
 * Callback contract for ad loading, display, click, video and reward events, which EXAdSdkLoader
 * both implements internally and relays onward.
 */
package com.unity3d.player.ads.adloader.base;

public interface IAdListener {

    void adDidLoad(BaseAdLoader adLoader);

    void adDidFail(int errorCode, String errorMessage);

    void adOpened();

    void adShowSucceeded();

    void adShowFailed(int errorCode, String errorMessage);

    void adClosed();

    void adClicked();

    void adVideoStart();

    void adVideoEnd();

    void adRewarded();

}
