/*
 * Builds the game screen: the engine view fills the content, and rewarded and interstitial ads
 * start loading. A 50 dp banner container is laid at the bottom and handed, with its loader, to
 * the event handler. The launch URI is kept as the deeplink, and the game's log switch is set.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unity3d.player.ads.AdManager;
import com.unity3d.player.ads.adloader.BannerAdLoader;
import com.unity3d.player.unityevent.UnityEventHandler;
import com.unity3d.player.utils.LogUtil;

/**
 * The game screen: the engine's view, with the banner container at the bottom over it.
 */
public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets UnityPlayer.currentActivity, which AdManager reads when its class loads.
        setContentView(new UnityPlayer(this));
        AdManager.getInstance().preLoadRewardAd();
        AdManager.getInstance().preLoadInterstitialAd();

        FrameLayout bannerContainer = new FrameLayout(this);
        // addContentView adds the container as the content view's second child, after the engine
        // view, so it draws on top of it.
        addContentView(bannerContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                BannerAdLoader.dip2px(this, 50), Gravity.BOTTOM));
        UnityEventHandler.getInstance().setBannerAdLoader(bannerContainer,
                new BannerAdLoader(this, getString(R.string.bannerUnitId), bannerContainer));

        // With no URI, the static deeplink keeps whatever value it already held.
        if (getIntent().getData() != null) {
            UnityEventHandler.deeplink = getIntent().getDataString();
        }
        UnityEventHandler.getInstance().openUnityLog(LogUtil.isShowLog());
    }
}
