package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

/**
 * Stand-in for Play services' advertising id lookup: answers with the system property
 * "advertisingId"; with none given, Play services count as missing. Each answer is logged under
 * the tag "AdvertisingIdClient".
 */
public class AdvertisingIdClient {
    public static final String TAG = "AdvertisingIdClient";

    public static class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        String id = System.getProperty("advertisingId");
        Log.i(TAG, "getAdvertisingIdInfo " + id);
        if (id == null) {
            throw new GooglePlayServicesNotAvailableException();
        }
        return new Info(id);
    }
}
