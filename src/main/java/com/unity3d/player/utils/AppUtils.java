/*
 * Static helpers that read device identity and region from Android system services and Google Play
 * services. getSimCountry depends on getCountry: whenever the SIM yields no usable code it falls
 * back to the default locale's country, and both country methods hand back lower-cased codes.
 * getIfa returns null when Play services calls fail, so callers must handle a missing id.
 */
package com.unity3d.player.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.Locale;

public class AppUtils {

    public static String getAndroidId(Context context) {
        // A null context yields null instead of throwing.
        if (context != null) {
            return Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return null;
    }

    public static String getCountry() {
        String country = Locale.getDefault().getCountry();
        return country.toLowerCase();
    }

    public static String getSimCountry(Context mContext) {
        String simCountry = "";
        try {
            // Any exception, including a null context or an absent telephony service, leaves the
            // value empty, which routes to the locale fallback below.
            simCountry = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
        } catch (Exception e) {
            simCountry = "";
        }

        if (simCountry == null || simCountry.isBlank()) {
            simCountry = getCountry();
        } else {
            // Multi-value answers keep the first non-blank entry: "us,gb" gives "us", ",gb" gives
            // "gb", and "," splits with limit -1 into two blanks and falls back to the locale
            // country.
            if (simCountry.contains(",")) {
                String[] split = simCountry.split(",", -1);
                if (split.length > 1) {
                    simCountry = split[0];
                    if (simCountry == null || simCountry.isBlank()) {
                        simCountry = split[1];
                        if (simCountry == null || simCountry.isBlank()) {
                            simCountry = getCountry();
                        }
                    }
                }
            }
        }

        return simCountry.toLowerCase();
    }

    public static String getIfa(Context mContext) {
        String adId;
        try {
            // This call blocks and throws if made on the main thread; only the three listed
            // exception types are caught, so others reach the caller.
            AdvertisingIdClient.Info advertisingInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
            adId = advertisingInfo.getId();
            // An all-zero id means the user opted out of ad tracking
            if ("00000000-0000-0000-0000-000000000000".equals(adId)) {
                return null;
            }
        } catch (IOException | GooglePlayServicesRepairableException
                 | GooglePlayServicesNotAvailableException e) {
            adId = null;
        }
        return adId;
    }
}
