/*
 * Checks the country code GetCountryCodeBridge returns for several SIM country values, with the
 * default locale set to France.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;

import java.util.Locale;

/** J7: the country code the game asks for. */
public class AppUtilsTest extends GameTestBase {

    @Test
    public void countryIsTheSimsInLowerCaseFirstNonBlankOfAListElseTheLocales() throws Exception {
        UnityPlayerActivity activity = launch();
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.FRANCE);
            // Each pair is the SIM value and the expected code: the SIM lower-cased, the first
            // non-blank entry of a comma list, or fr from the locale when nothing is left.
            String[][] cases = {{"US", "us"}, {"us,gb", "us"}, {",gb", "gb"}, {"us,", "us"}, {",", "fr"}, {"", "fr"}};
            for (String[] sim : cases) {
                shadowOf(telephony).setSimCountryIso(sim[0]);
                assertEquals("SIM \"" + sim[0] + "\"", sim[1], bridge().GetCountryCodeBridge());
            }
        } finally {
            // The default locale is JVM-wide, so it is restored even when an assertion fails.
            Locale.setDefault(locale);
        }
    }
}
