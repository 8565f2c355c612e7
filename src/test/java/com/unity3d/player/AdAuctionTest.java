/*
 * Drives the bridge the way the game does and checks how rewarded and interstitial units are
 * priced and which one is shown. It also checks what Bigo is told when it wins or loses, and how
 * impressions and revenue are reported. Each test prices units with given before launch, which
 * rebuilds the bridge and ad manager. It then runs the main looper with idle or idleFor so that
 * posted loads and callbacks happen. Results are read from the game's messages and from the lines
 * the SDK classes log under their tags.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mbridge.msdk.out.reveue.MBridgeRevenueManager;
import com.unity3d.player.ads.AdLoader;
import com.unity3d.player.ads.adloader.EXAdSdkLoader;
import com.unity3d.player.ads.adloader.base.BaseAdLoader.EXAdSdkAdSource;
import com.unity3d.player.ads.adloader.base.BaseAdLoader.EXAdSdkAdType;
import com.unity3d.player.ads.adloader.base.EXAdSdkLoaderParams;
import com.unity3d.player.ads.adloader.base.IAdListener;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sg.bigo.ads.BigoAdSdk;

/** J3 rewarded video, J4 interstitial, J5 ad values and J10 impression reports. */
public class AdAuctionTest extends GameTestBase {

    /**
     * Throws IndexOutOfBoundsException when the game has received nothing, so call it only where a
     * message is expected.
     */
    private static String lastGameMessage() {
        List<String> messages = gameMessages();
        return messages.get(messages.size() - 1);
    }

    private static String lastLog(String tag) {
        List<String> logs = logs(tag);
        return logs.get(logs.size() - 1);
    }

    /** A listener that notes the name of each callback it gets. */
    private static IAdListener recorder(List<String> calls) {
        // Every IAdListener method lands in this handler, which records the method name and
        // returns null, so the list holds the callbacks in the order they came.
        return (IAdListener) Proxy.newProxyInstance(IAdListener.class.getClassLoader(), new Class<?>[]{IAdListener.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });
    }

    @Test
    public void rewardedAuctionShowsTheHighestAndTellsBigoItLostToTheWinner() throws Exception {
        // Bids in USD are MAX 0.02, TopOn 0.03 through mintegral, and Bigo 10 per thousand, which
        // is 0.01. TopOn's 0.03 is the highest.
        given("max_reward_new_user", "0.02");
        given("topon_reward", "0.03");
        given("topon_reward.network", "mintegral");
        given("bigo_reward", "10");
        launch();
        bridge().EnterGameBridge();

        bridge().WatchVideoBridge("Shop", "COIN");
        idle();
        assertEquals("PlatformToUnity Response 103:1", lastGameMessage());
        // Bigo hears the winning price, 0.03, and the winner's network with its first letter
        // capitalised.
        assertTrue(logs(BigoAdSdk.TAG).contains("notifyLoss bigo_reward 0.03 Mintegral 100"));
        assertEquals(0.03, bridge().GetCurrentAdValueBridge(), 1e-9);
        assertEquals("{attributionPlatform=Branch, userId=null, bidType=true, revenue=0.03, precision=EXACT, "
                        + "currency=USD, adType=rewarded_video, mediationName=TopOn, mediationUnitId=topon_reward, "
                        + "networkName=mintegral}",
                lastLog(MBridgeRevenueManager.TAG));
    }

    @Test
    public void bigoWinsIsToldTheRunnerUpAndReportsItsImpressionToTheGame() throws Exception {
        // Bigo's 50 per thousand is 0.05, above MAX's 0.02, so Bigo wins. It is told the
        // runner-up's 0.02 and VUNGLE_BIDDING's name as the Bigo mapping gives it, Liftoff.
        given("bigo_reward", "50");
        given("max_reward_new_user", "0.02");
        given("max_reward_new_user.network", "VUNGLE_BIDDING");
        // The advertising id is written where the app keeps it, so the impression report can carry
        // it as ifa.
        launch().getSharedPreferences("APP_PREFER", Context.MODE_PRIVATE).edit()
                .putString("KEY_IFA", "38400000-8cf0-11bd-b23e-10b96e40000d").apply();
        bridge().EnterGameBridge();

        bridge().WatchVideoBridge("Shop", "COIN");
        idle();
        assertTrue(logs(BigoAdSdk.TAG).contains("notifyWin bigo_reward 0.02 Liftoff"));
        assertEquals("PlatformToUnity Response 103:1", lastGameMessage());
        assertEquals(0.05, bridge().GetCurrentAdValueBridge(), 1e-9);
        // The Confrc impression report arrives just before the final 103 response, and its text
        // after the prefix is JSON.
        String confrc = gameMessages().get(gameMessages().size() - 2);
        assertTrue(confrc, confrc.startsWith("PlatformToUnity Confrc {"));
        JSONObject data = new JSONObject(confrc.substring("PlatformToUnity Confrc ".length()));
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", data.getString("ifa"));
        assertTrue(data.getString("creative_id").startsWith("bigo_reward-creative-"));
        assertEquals("bigo_reward", data.getString("ad_unit_id"));
        assertEquals("reward", data.getString("ad_format"));
        assertEquals("COIN", data.getString("placement"));
        assertEquals("Bigo", data.getString("network_name"));
        assertEquals(0.05, data.getDouble("revenue"), 1e-9);
        // Even a Bigo win goes to MBridge under TopOn mediation, with mediationUnitId bigo_reward.
        assertTrue(lastLog(MBridgeRevenueManager.TAG).contains("revenue=0.05, precision=EXACT, currency=USD, "
                + "adType=rewarded_video, mediationName=TopOn, mediationUnitId=bigo_reward, networkName=Bigo"));
    }

    @Test
    public void withNothingReadyTheGameIsToldAtOnceAndAdValuesAreZero() throws Exception {
        // With no unit priced, every load fails, so both values are 0. The bridge then answers
        // 103:0 and 104:0 at once, with no idle needed.
        launch();
        bridge().EnterGameBridge();
        assertEquals(0, bridge().PreviewRewardAdValueBridge(), 0);
        assertEquals(0, bridge().GetCurrentIntersAdValueBridge(), 0);
        bridge().WatchVideoBridge("Shop", "COIN");
        assertEquals("PlatformToUnity Response 103:0", lastGameMessage());
        bridge().PlayAdsBridge("Level", "Win");
        assertEquals("PlatformToUnity Response 104:0", lastGameMessage());
    }

    @Test
    public void adValuesAreTheBestReadyRevenueWithBigoPricesPerThousand() throws Exception {
        // Interstitials: MAX 0.02, TopOn 0.01 and Bigo 30 per thousand (0.03), so 0.03 is the
        // best. Rewarded: MAX 0.01 against Bigo 15 per thousand (0.015).
        given("max_inter_new_user", "0.02");
        given("topon_inter", "0.01");
        given("bigo_inter", "30");
        given("max_reward_new_user", "0.01");
        given("bigo_reward", "15");
        launch();
        assertEquals(0.03, bridge().GetCurrentIntersAdValueBridge(), 1e-9);
        assertEquals(0.015, bridge().PreviewRewardAdValueBridge(), 1e-9);
    }

    @Test
    public void rewardedNewUserUnitGivesWayToHighAndLowAfterItsFirstAdAlsoAfterANewLaunch() throws Exception {
        // Once the new-user unit's 0.05 ad is shown, KEY_REWARD_NEW_USER is stored false and the
        // high unit's 0.04 leads the low unit's 0.01. The stored flag keeps this after a relaunch,
        // since preferences outlive launch.
        given("max_reward_new_user", "0.05");
        given("max_reward_high", "0.04");
        given("max_reward_low", "0.01");
        UnityPlayerActivity activity = launch();
        bridge().EnterGameBridge();
        assertEquals(0.05, bridge().PreviewRewardAdValueBridge(), 1e-9);

        bridge().WatchVideoBridge("Shop", "COIN");
        idle();
        assertEquals("PlatformToUnity Response 103:1", lastGameMessage());
        assertFalse(activity.getSharedPreferences("GAME_PREFER", Context.MODE_PRIVATE)
                .getBoolean("KEY_REWARD_NEW_USER", true));
        assertEquals(0.04, bridge().PreviewRewardAdValueBridge(), 1e-9);
        bridge().WatchVideoBridge("Shop", "COIN");
        idle();
        assertTrue(lastLog(FirebaseAnalytics.TAG).contains("ad_unit_name=max_reward_high"));

        launch();
        assertEquals(0.04, bridge().PreviewRewardAdValueBridge(), 1e-9);
    }

    @Test
    public void interstitialAuctionClosesWith104AndSwitchesFromTheNewUserUnit() throws Exception {
        // The new-user unit wins at 0.05. Bigo's 5 per thousand (0.005) loses and is told 0.05,
        // with APPLOVIN_EXCHANGE mapped to Applovin. After the show, KEY_INTERS_NEW_USER is stored
        // false and the high unit's 0.04 becomes the value, also after a relaunch.
        given("max_inter_new_user", "0.05");
        given("max_inter_new_user.network", "APPLOVIN_EXCHANGE");
        given("max_inter_high", "0.04");
        given("max_inter_low", "0.03");
        given("topon_inter", "0.01");
        given("bigo_inter", "5");
        UnityPlayerActivity activity = launch();
        bridge().EnterGameBridge();

        bridge().PlayAdsBridge("Level", "Win");
        idle();
        assertEquals("PlatformToUnity Response 104:1", lastGameMessage());
        assertTrue(logs(BigoAdSdk.TAG).contains("notifyLoss bigo_inter 0.05 Applovin 100"));
        assertEquals("ad_impression {ad_format=Interstitial, ad_platform=appLovin, ad_source=APPLOVIN_EXCHANGE, "
                + "ad_unit_name=max_inter_new_user, currency=USD, value=0.05}", lastLog(FirebaseAnalytics.TAG));
        assertTrue(lastLog(MBridgeRevenueManager.TAG).contains("revenue=0.05, precision=EXACT, currency=USD, "
                + "adType=interstitial_video, mediationName=Max, mediationUnitId=max_inter_new_user"));
        assertFalse(activity.getSharedPreferences("GAME_PREFER", Context.MODE_PRIVATE)
                .getBoolean("KEY_INTERS_NEW_USER", true));
        assertEquals(0.04, bridge().GetCurrentIntersAdValueBridge(), 1e-9);

        launch();
        assertEquals(0.04, bridge().GetCurrentIntersAdValueBridge(), 1e-9);
    }

    @Test
    public void unpricedUnitsAreRetriedAfter2_4And8SecondsThenReportedFailedAndNeverOffered() throws Exception {
        launch();
        String[][] units = {{"AppLovinMax", "max_reward_new_user"}, {"TopOn", "topon_reward"}, {BigoAdSdk.TAG, "bigo_reward"}};
        // The running totals are 1999, 2000, 5999, 6000, 13999 and 14000 ms. The launch load
        // counts as 1, retries land at 2 s and 6 s, and at 14 s the count rises from 3 to 5. The
        // rewarded value stays 0 at every step.
        long[] waits = {1999, 1, 3999, 1, 7999, 1};
        int[] loads = {1, 2, 2, 3, 3, 5};
        for (int step = 0; step < waits.length; step++) {
            idleFor(waits[step]);
            for (String[] unit : units) {
                assertEquals(unit[1] + " after step " + step, loads[step],
                        Collections.frequency(logs(unit[0]), "load " + unit[1]));
            }
            assertEquals(0, bridge().PreviewRewardAdValueBridge(), 0);
        }
    }

    @Test
    public void aSourceWithNoLoaderFailsTheOnDemandLoadOnce() throws Exception {
        List<String> calls = new ArrayList<>();
        // IronSource has no loader here, so playAd must call adDidFail exactly once and nothing
        // else during 20 s of looper time.
        AdLoader loader = new AdLoader(launch(), "iron_reward", EXAdSdkAdSource.IronSource, EXAdSdkAdType.Rewarded,
                recorder(calls), false);
        loader.playAd("Shop", "COIN");
        idleFor(20000);
        assertEquals(List.of("adDidFail"), calls);
    }

    @Test
    public void aLoaderRebuiltForAnotherSourceReportsItsOwnAdNotTheOldOne() throws Exception {
        // One loader is routed three times with the same builder. First comes a priced MAX unit,
        // then that unit again once its price is cleared, so its reload and retries fail within 15
        // s. Last comes a TopOn unit.
        EXAdSdkLoader loader = new EXAdSdkLoader(recorder(new ArrayList<>()));
        EXAdSdkLoaderParams.EXAdSdkLoaderParamsBuilder params = EXAdSdkLoaderParams.builder()
                .adActivity(launch()).adType(EXAdSdkAdType.Rewarded);
        given("max_old", "0.05");
        loader.routerWithAdParams(params.adPlacement("max_old").adSource(EXAdSdkAdSource.ApplovinMax).build());
        idle();
        System.clearProperty("max_old");
        loader.routerWithAdParams(params.build());
        idleFor(15000);
        given("topon_new", "0.01");
        loader.routerWithAdParams(params.adPlacement("topon_new").adSource(EXAdSdkAdSource.TopOn).build());
        idle();
        // The TopOn ad must be the one reported. No topon_new.network is given, so ATFullscreenAd
        // falls back to the network name TopOn.
        assertEquals(0.01, loader.getRevenue(), 1e-9);
        assertEquals("TopOn", loader.getNetworkName());
    }
}
