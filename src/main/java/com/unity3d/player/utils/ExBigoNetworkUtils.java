/*
 * Turns ad network codes into display names through a fixed table, so bidding, exchange and plain
 * variants of one network share a single name. Lookup ignores case, and codes missing from the
 * table are returned unchanged.
 */
package com.unity3d.player.utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ExBigoNetworkUtils {

    /**
     * Filled once by the static block; keys must be upper-case because lookups upper-case their
     * input.
     */
    private static Map<String, String> NETWORK_MAP = new HashMap<>();

    static {
        NETWORK_MAP.put("TIKTOK", "Pangle");
        NETWORK_MAP.put("PANGLE", "Pangle");
        NETWORK_MAP.put("INMOBI", "InMobi");
        NETWORK_MAP.put("INMOBI_BIDDING", "InMobi");
        NETWORK_MAP.put("APPLOVIN", "Applovin");
        NETWORK_MAP.put("APPLOVIN_EXCHANGE", "Applovin");
        NETWORK_MAP.put("APPLOVIN_NETWORK", "Applovin");
        NETWORK_MAP.put("IRONSOURCE", "ironSource");
        NETWORK_MAP.put("UNITY", "Unity");
        NETWORK_MAP.put("UNITY_BIDDING", "Unity");
        NETWORK_MAP.put("VUNGLE_BIDDING", "Liftoff");
        NETWORK_MAP.put("VUNGLE", "Liftoff");
        NETWORK_MAP.put("LIFTOFF", "Liftoff");
        NETWORK_MAP.put("MINTEGRAL_BIDDING", "Mintegral");
        NETWORK_MAP.put("MINTEGRAL", "Mintegral");
    }

    public static String getNetworkName(String networkName) {
        if (networkName == null) {
            return null;
        }
        // Locale.ROOT keeps upper-casing the same on every device locale; "vungle_bidding" gives
        // "Liftoff", while an unknown "Meta" is returned as given.
        String realNetworkName = NETWORK_MAP.get(networkName.toUpperCase(Locale.ROOT));
        return realNetworkName != null ? realNetworkName : networkName;
    }

}
