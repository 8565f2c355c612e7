package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.unity3d.player.unityevent.UnityEventHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * The README's start command: plays the game's part in one session and prints what the game
 * receives. Not picked up by the plain test run; run it with -Dtest=GameSession and the inputs
 * the README lists.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSession {
    private int received;

    @Test
    public void play() {
        String deeplink = System.getProperty("deeplink");
        Intent intent = new Intent(Intent.ACTION_MAIN, deeplink == null ? null : Uri.parse(deeplink));
        Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup();
        UnityEventHandler game = UnityEventHandler.getInstance();
        after("launch UnityPlayerActivity" + (deeplink == null ? "" : " with " + deeplink), null);

        game.EnterGameBridge();
        after("EnterGameBridge()", null);
        game.OpenViewBridge("GameView");
        after("OpenViewBridge(\"GameView\")", null);
        after("GetDeeplinkBridge()", game.GetDeeplinkBridge());
        after("GetCountryCodeBridge()", game.GetCountryCodeBridge());
        after("PreviewRewardAdValueBridge()", game.PreviewRewardAdValueBridge());
        game.WatchVideoBridge("Shop", "COIN");
        after("WatchVideoBridge(\"Shop\", \"COIN\")", null);
        after("GetCurrentAdValueBridge()", game.GetCurrentAdValueBridge());
        after("GetCurrentIntersAdValueBridge()", game.GetCurrentIntersAdValueBridge());
        game.PlayAdsBridge("Level", "Win");
        after("PlayAdsBridge(\"Level\", \"Win\")", null);
        game.OpenViewBridge("Shop");
        after("OpenViewBridge(\"Shop\")", null);
    }

    /** Lets the main looper run, then prints the call, its returned value and what the game got. */
    private void after(String call, Object returned) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("> " + call + (returned == null ? "" : " returns " + returned));
        List<ShadowLog.LogItem> messages = ShadowLog.getLogsForTag(UnityPlayer.TAG);
        for (; received < messages.size(); received++) {
            System.out.println("    UnitySendMessage " + messages.get(received).msg);
        }
    }
}
