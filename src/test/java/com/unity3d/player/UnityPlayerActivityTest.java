/*
 * Checks the game screen after launch, the deeplink the bridge returns, and how messages to the
 * game are held until EnterGameBridge.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.unity3d.player.ads.adloader.BannerAdLoader;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/** J2 game screen, J8 deep link, J9 messages to the game. */
public class UnityPlayerActivityTest extends GameTestBase {

    @Test
    public void launchShowsTheEngineViewPreloadsAdsAndHandsOnTheBannerContainer() throws Exception {
        given("max_reward_new_user", "0.02");
        given("topon_reward", "0.05");
        given("max_inter_new_user", "0.03");
        UnityPlayerActivity activity = launch();

        assertSame(activity, UnityPlayer.currentActivity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        // Preloading already chose the higher rewarded bid, TopOn's 0.05 over MAX's 0.02, before
        // the game entered.
        assertEquals(0.05, bridge().PreviewRewardAdValueBridge(), 1e-9);
        assertEquals(0.03, bridge().GetCurrentIntersAdValueBridge(), 1e-9);

        FrameLayout container = (FrameLayout) content.getChildAt(1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals(BannerAdLoader.dip2px(activity, 50), params.height);
        // The banner loader has placed its MAX view in the container. Opening GameView after
        // another view makes the container visible.
        assertTrue(container.getChildAt(0) instanceof MaxAdView);
        bridge().OpenViewBridge("Menu");
        bridge().OpenViewBridge("GameView");
        assertEquals(View.VISIBLE, container.getVisibility());
    }

    @Test
    public void deeplinkIsTheUriTheAppWasOpenedWith() throws Exception {
        launch(Uri.parse("hexagon://open?campaign=spring"));
        assertEquals("hexagon://open?campaign=spring", bridge().GetDeeplinkBridge());
        // launch resets the deeplink to empty, and the activity sets it only when the intent has a
        // URI, so a plain launch gives an empty string.
        launch();
        assertEquals("", bridge().GetDeeplinkBridge());
    }

    @Test
    public void messagesWaitForTheGameOnePerMethodThenGoStraightThrough() throws Exception {
        launch();
        // Before EnterGameBridge, messages are held one per method, so 103:1 replaces 103:0 and
        // nothing reaches the game yet.
        bridge().sendResponseToUnity("103:0");
        bridge().sendResponseToUnity("103:1");
        assertEquals(Collections.emptyList(), gameMessages());

        bridge().EnterGameBridge();
        assertEquals(2, gameMessages().size());
        // Entering sends the held response and the UnityLog 0 set in onCreate. containsAll leaves
        // their order unchecked.
        assertTrue(gameMessages().containsAll(Arrays.asList(
                "PlatformToUnity UnityLog 0", "PlatformToUnity Response 103:1")));

        // After entering, each message goes straight through in call order.
        bridge().sendResponseToUnity("104:1");
        bridge().openUnityLog(true);
        assertEquals(Arrays.asList("PlatformToUnity Response 104:1", "PlatformToUnity UnityLog 1"),
                gameMessages().subList(2, 4));
    }
}
