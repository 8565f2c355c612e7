/*
 * Checks the app's start, using the Application Robolectric builds from the manifest before each
 * test and calling onCreate again to start it anew. The start turns on Branch logging and
 * initialises Bigo. It logs bf_open only after the main looper runs. It looks up the advertising
 * id on another thread and stores it in APP_PREFER.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

import io.branch.referral.Branch;
import sg.bigo.ads.BigoAdSdk;

/** J1: the app start that Robolectric makes from the manifest, and starts after it. */
public class ShlApplicationTest extends GameTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startIdentifiesTheUserInitialisesBigoAndLogsBfOpenOncePerInstall() {
        assertTrue(app instanceof ShlApplication);
        assertTrue(logs(Branch.TAG).contains("enableLogging"));
        assertTrue(logs(BigoAdSdk.TAG).contains("initialize bigo_app_id"));
        assertFalse("bf_open waits for Bigo", logs(Branch.TAG).contains("logEvent bf_open"));
        idle();
        assertEquals(1, Collections.frequency(logs(Branch.TAG), "logEvent bf_open"));

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-42");
        // A second start sets the Android id as the Branch identity but does not log bf_open
        // again.
        app.onCreate();
        idle();
        assertTrue(logs(Branch.TAG).contains("setIdentity android-42"));
        assertEquals(1, Collections.frequency(logs(Branch.TAG), "logEvent bf_open"));
    }

    @Test
    public void advertisingIdIsFetchedUntilOneIsKeptButNeitherAllZerosNorAMissingOneIsKept() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences("APP_PREFER", 0);
        // The first lookup ran in the start Robolectric made, and with no advertisingId property
        // nothing is stored.
        awaitIfaLookups(1);
        assertNull("no Play services", prefs.getString("KEY_IFA", null));

        // An all-zero id must not be stored either.
        given("advertisingId", "00000000-0000-0000-0000-000000000000");
        app.onCreate();
        awaitIfaLookups(2);
        assertNull("opted out", prefs.getString("KEY_IFA", null));

        given("advertisingId", "38400000-8cf0-11bd-b23e-10b96e40000d");
        app.onCreate();
        awaitIfaLookups(3);
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", prefs.getString("KEY_IFA", null));

        given("advertisingId", "another-id");
        app.onCreate();
        // No lookup thread should start here, so a fixed pause gives one time to show up. The log
        // must still hold only the three earlier lookups.
        Thread.sleep(100);
        assertEquals("once kept, no more lookups", 3, logs(AdvertisingIdClient.TAG).size());
    }

    /** Waits for the start's lookup thread to ask the stand-in, then for the thread to end. */
    private static void awaitIfaLookups(int count) throws InterruptedException {
        // Polls for up to 5 s for the count-th lookup log line. It then joins, up to 5 s each,
        // every thread running code of a ShlApplication nested class, so the stored id is in place
        // before the asserts.
        long end = System.currentTimeMillis() + 5000;
        while (logs(AdvertisingIdClient.TAG).size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith(ShlApplication.class.getName() + "$")) {
                    thread.getKey().join(5000);
                    // One matching frame is enough, so breaking here joins each thread at most
                    // once.
                    break;
                }
            }
        }
    }
}
