package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.unity3d.player.ads.AdManager;
import com.unity3d.player.unityevent.UnityEventHandler;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * What the tests share: inputs for the stand-ins, a fresh launch of the game screen, the main
 * looper, and what the stand-ins logged.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    private final List<String> inputs = new ArrayList<>();

    /** An input for the stand-ins, as the README's -D options give it; cleared after the test. */
    protected void given(String key, String value) {
        inputs.add(key);
        System.setProperty(key, value);
    }

    @After
    public void clearInputs() {
        inputs.forEach(System::clearProperty);
    }

    /**
     * Launches the game screen as a new process would meet it: Robolectric keeps static fields from
     * test to test, so the bridge and the ad manager are made anew first.
     */
    protected static UnityPlayerActivity launch(Uri deeplink) throws Exception {
        UnityEventHandler.instance = new UnityEventHandler();
        UnityEventHandler.deeplink = "";
        UnityEventHandler.currentAdValue = 0;
        Intent intent = new Intent(Intent.ACTION_MAIN, deeplink);
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class, intent);
        UnityPlayer.currentActivity = controller.get();
        Constructor<AdManager> constructor = AdManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        AdManager.instance = constructor.newInstance();
        UnityPlayerActivity activity = controller.setup().get();
        idle();
        return activity;
    }

    protected static UnityPlayerActivity launch() throws Exception {
        return launch(null);
    }

    protected static UnityEventHandler bridge() {
        return UnityEventHandler.getInstance();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** The messages the game received, as "gameObject method payload". */
    protected static List<String> gameMessages() {
        return logs(UnityPlayer.TAG);
    }
}
