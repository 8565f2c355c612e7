/*
 * At process start, sets up Branch attribution with the device's Android ID as its identity,
 * caches the advertising ID in private preferences, and initializes the Bigo ad SDK. When Bigo
 * reports it is ready, a bf_open Branch event is logged once, and a flag in the same preferences
 * stops later launches from logging it again.
 */
package com.unity3d.player;

import android.app.Application;
import android.content.SharedPreferences;

import com.unity3d.player.utils.AppUtils;

import io.branch.referral.Branch;
import io.branch.referral.util.BranchEvent;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdConfig;

public class ShlApplication extends Application {
    private SharedPreferences sp;
    private static final String KEY_IFA = "KEY_IFA";
    private static final String KEY_BF_OPEN = "KEY_BF_OPEN";
    private static final String BF_OPEN_EVENT = "bf_open";

    @Override
    public void onCreate() {
        super.onCreate();
        // Branch logging for debugging
        Branch.enableLogging();
        // Initialize the Branch object
        Branch.getAutoInstance(this).setIdentity(AppUtils.getAndroidId(this));

        AdConfig config = new AdConfig.Builder().setAppId(getString(R.string.bigoAppId)).build();
        // sp must be assigned here, before the background thread and the init listener below read
        // it.
        sp = getSharedPreferences("APP_PREFER", MODE_PRIVATE);
        // The lookup runs off the main thread and only while no value is stored. If getIfa returns
        // null, putString stores nothing, so the next launch tries again.
        if (sp.getString(KEY_IFA, null) == null) {
            // 开启线程 获取IFA
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String ifa = AppUtils.getIfa(getApplicationContext());
                    sp.edit().putString(KEY_IFA, ifa).apply();
                }
            }).start();
        }

        BigoAdSdk.initialize(this, config, new BigoAdSdk.InitListener() {
            @Override
            public void onInitialized() {
                if (!sp.getBoolean(KEY_BF_OPEN, false)) {
                    // 初始化完成后上报bf_open事件
                    BranchEvent appOpenEvent = new BranchEvent(BF_OPEN_EVENT);
                    appOpenEvent.logEvent(getApplicationContext());
                    // The flag is written only after logEvent. A launch that ends before
                    // initialization completes will therefore report the event on a later launch.
                    sp.edit().putBoolean(KEY_BF_OPEN, true).apply();
                }
            }
        });

    }
}
