/*
 * Maps exact network codes to lower-case names from a static table, passing unmatched codes
 * through unchanged.
 */
package com.unity3d.player.utils;

import java.util.HashMap;
import java.util.Map;

public class ExMaxNetworkUtils {

    private static Map<String, String> NETWORK_MAP = new HashMap<>();

    static {
        NETWORK_MAP.put("TIKTOK_BIDDING", "pangle");
        NETWORK_MAP.put("APPLOVIN_EXCHANGE", "applovin");
        NETWORK_MAP.put("APPLOVIN_NETWORK", "applovin");
        NETWORK_MAP.put("VUNGLE_BIDDING", "vungle");
        NETWORK_MAP.put("MINTEGRAL_BIDDING", "mintegral");
        NETWORK_MAP.put("INMOBI_BIDDING", "inmobi");
        NETWORK_MAP.put("UNITY_BIDDING", "unity");
    }

    public static String getNetworkName(String networkName) {
        // Lookup is case-sensitive: "UNITY_BIDDING" gives "unity" but "unity_bidding" is returned
        // as is; a null input finds no entry and comes back null.
        String realNetworkName = NETWORK_MAP.get(networkName);
        return realNetworkName != null ? realNetworkName : networkName;
    }

}
