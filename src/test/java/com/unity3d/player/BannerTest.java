/*
 * Checks the bottom banner through OpenViewBridge. It is shown, and its impression logged, only
 * for GameView, and hidden for any other view. A banner whose load failed is loaded again when
 * GameView opens, and failed loads are retried at growing gaps.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;

import java.util.Collections;

/** J6: the banner under OpenViewBridge. */
public class BannerTest extends GameTestBase {
    /**
     * This is the Firebase line for one banner impression, so counting its copies counts
     * impressions.
     */
    private static final String IMPRESSION = "ad_impression {ad_format=Banner, ad_platform=appLovin, "
            + "ad_source=INMOBI_BIDDING, ad_unit_name=max_banner, currency=USD, value=0.004}";

    private static View container(UnityPlayerActivity activity) {
        // Child 1 of the content view is the container the activity adds after the engine view.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
    }

    private static int impressions() {
        return Collections.frequency(logs(FirebaseAnalytics.TAG), IMPRESSION);
    }

    @Test
    public void gameViewShowsTheBannerAndLogsItsImpressionOtherViewsHideItAndStopTheRefresh() throws Exception {
        given("max_banner", "0.004");
        given("max_banner.network", "INMOBI_BIDDING");
        UnityPlayerActivity activity = launch();
        assertEquals("loaded but not shown yet", 0, impressions());

        bridge().OpenViewBridge("GameView");
        idle();
        assertEquals(View.VISIBLE, container(activity).getVisibility());
        assertEquals(1, impressions());

        bridge().OpenViewBridge("Shop");
        assertEquals(View.INVISIBLE, container(activity).getVisibility());
        bridge().OpenViewBridge("GameView");
        // A null view name hides the banner, like any name other than GameView.
        bridge().OpenViewBridge(null);
        idle();
        assertEquals(View.INVISIBLE, container(activity).getVisibility());
        // GameView showed the banner again before null hid it, so a second impression was logged.
        assertEquals("refresh started anew after a hide", 2, impressions());
    }

    @Test
    public void aBannerThatFailedIsLoadedWhenTheGameViewOpens() throws Exception {
        launch();
        // Pricing after launch makes the launch load fail, so this impression shows that opening
        // GameView loaded the banner again.
        given("max_banner", "0.004");
        given("max_banner.network", "INMOBI_BIDDING");
        bridge().OpenViewBridge("GameView");
        idle();
        assertEquals(1, impressions());
    }

    @Test
    public void failedLoadsAreRetriedAfter2_4And8SecondsThenNoMore() throws Exception {
        launch();
        // The running totals are 1999, 2000, 5999, 6000, 13999 and 14000 ms. Loads come at launch,
        // 2 s, 6 s and 14 s, then none in the next ten minutes.
        long[] waits = {1999, 1, 3999, 1, 7999, 1, 600_000};
        int[] loads = {1, 2, 2, 3, 3, 4, 4};
        for (int step = 0; step < waits.length; step++) {
            idleFor(waits[step]);
            assertEquals("after step " + step, loads[step],
                    Collections.frequency(logs("AppLovinMax"), "load max_banner"));
        }
    }
}
