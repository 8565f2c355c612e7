/*
 * Receives bridge calls from the Unity side and sends messages back to the Unity object named
 * PlatformToUnity, using one instance created when the class loads. Ad show requests and ad-value
 * queries go to AdManager. View changes toggle the banner container and loader stored by
 * setBannerAdLoader. Responses and the log switch are held in a per-method map until
 * EnterGameBridge marks the game as entered and flushes them; after that they are sent at once.
 * confrcToUnity sends immediately in every case.
 */
package com.unity3d.player.unityevent;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.ads.AdManager;
import com.unity3d.player.ads.adloader.BannerAdLoader;
import com.unity3d.player.utils.AppUtils;
import com.unity3d.player.utils.LogUtil;

import java.util.HashMap;
import java.util.Iterator;

public class UnityEventHandler {
    private final String TAG = "UnityEventHandler";
    public static UnityEventHandler instance;
    private BannerAdLoader bannerAdLoader;
    private FrameLayout bannerContainer;
    private boolean isEnterGame = false;
    /**
     * Pending messages keyed by Unity method name, so only the latest message per method is kept:
     * two responses sent before entry deliver just the second.
     */
    private final HashMap<String,String> messageMap = new HashMap<>();
    static {
        instance = new UnityEventHandler();
    }

    public static UnityEventHandler getInstance() {
        return instance;
    }

    //记录当前广告价值
    public static double currentAdValue = 0;

    //第三方深度链接标识
    public static String deeplink = "";

    public static enum EventType {
        WatchVideo(103),
        WatchInters(104)
        ;
        public final int type;
        private EventType(int type){
            this.type = type;
        }
    }

    // 空实现，不做任何上传
    public void UploadBridge(String eventName,String adFormat,String adUnitId,String adEntracne,String networkName, String revenue) {
    }

    /**
     * 判断当前应用是否自然安装
     */
    public boolean IsOrganicBridge() {
        return true;
    }

    public void EnterGameBridge() {
        // From now on, messages go straight to Unity; the ones queued before are delivered now.
        isEnterGame = true;
        sendAllPendingMessage();
    }

    public void setBannerAdLoader(FrameLayout bannerContainer, BannerAdLoader bannerAdLoader) {
        this.bannerContainer = bannerContainer;
        this.bannerAdLoader = bannerAdLoader;
    }

    /**
     * bannerContainer must already be set through setBannerAdLoader, while the loader may be null.
     * Only the view name GameView shows the banner; any other name, including null, hides it.
     */
    public void OpenViewBridge(String viewName) {
        LogUtil.d(TAG,"viewName = " + viewName);
        if ("GameView".equals(viewName)) {
            bannerContainer.setVisibility(View.VISIBLE);
            if (bannerAdLoader != null) {
                bannerAdLoader.showAd();
            }
        } else {
            bannerContainer.setVisibility(View.INVISIBLE);
            if (bannerAdLoader != null) {
                bannerAdLoader.hideAd();
            }
        }
    }

    public void WatchVideoBridge(String pageName, String placement) {
        AdManager.getInstance().showRewardAd(pageName,placement);
    }

    public void PlayAdsBridge(String pageName, String placement) {
        AdManager.getInstance().showInterstitialAd(pageName,placement);
    }

    public double GetCurrentAdValueBridge() {
        return currentAdValue;
    }

    public String GetCountryCodeBridge() {
        return AppUtils.getSimCountry(UnityPlayer.currentActivity);
    }

    public String GetDeeplinkBridge() {
        return deeplink;
    }

    public double GetCurrentIntersAdValueBridge() {
        return AdManager.getInstance().getCurrentIntersAdValue();
    }

    public double PreviewRewardAdValueBridge() {
        return AdManager.getInstance().previewRewardAdValue();
    }

    public void openUnityLog(Boolean isOpen){
        Log.d(TAG,"是否开启日志：" + isOpen);
        // Before entry, the value is queued under UnityLog and replaces any earlier queued value.
        if (isEnterGame) {
            UnityPlayer.UnitySendMessage("PlatformToUnity", "UnityLog",isOpen?"1":"0");
        }else{
            messageMap.put("UnityLog",isOpen?"1":"0");
        }
    }

    public void sendResponseToUnity(String message) {
        if (isEnterGame) {
            UnityPlayer.UnitySendMessage("PlatformToUnity", "Response", message);
        } else {
            messageMap.put("Response",message);
        }
    }

    public void sendAllPendingMessage() {
        // From API 24 the map's forEach is used, and below that an explicit key iteration. Both
        // send in the map's unspecified order, and the map is then cleared so that nothing is sent
        // twice.
        if (messageMap.size()>0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                messageMap.forEach((methodName, message) -> UnityPlayer.UnitySendMessage("PlatformToUnity", methodName, message));
            }else {
                Iterator<String> iterator = messageMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    UnityPlayer.UnitySendMessage("PlatformToUnity",key,messageMap.get(key));
                }
            }
            messageMap.clear();
        }
    }

    /**
     * 把confrc数据发送给Unity
     */
    public void confrcToUnity(String confrcData) {
        // Unlike the other senders, this does not check isEnterGame, so the data is never queued.
        UnityPlayer.UnitySendMessage("PlatformToUnity", "Confrc", confrcData);
    }
}
