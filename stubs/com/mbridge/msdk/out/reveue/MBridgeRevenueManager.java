package com.mbridge.msdk.out.reveue;

import android.content.Context;
import android.util.Log;

/** Stand-in for Mintegral's revenue manager: each tracked revenue is logged under the tag "MBridgeRevenue". */
public class MBridgeRevenueManager {
    public static final String TAG = "MBridgeRevenue";

    public static void track(Context context, MBridgeRevenueParamsEntityForCustom entity) {
        Log.i(TAG, entity.toString());
    }
}
