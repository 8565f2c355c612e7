package sg.bigo.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import sg.bigo.ads.api.AdConfig;

/**
 * Stand-in for the Bigo Ads SDK's entry point: logs the app id it is given under the tag
 * "BigoAds" and reports it is ready through the main looper.
 */
public class BigoAdSdk {
    public static final String TAG = "BigoAds";

    public interface InitListener {
        void onInitialized();
    }

    public static void initialize(Context context, AdConfig config, InitListener listener) {
        Log.i(TAG, "initialize " + config.getAppId());
        new Handler(Looper.getMainLooper()).post(listener::onInitialized);
    }
}
