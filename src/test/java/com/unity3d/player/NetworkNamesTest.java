/*
 * Checks the two network-name mappings: MAX names match only in exact case, Bigo names match in
 * any case, and names with no mapping come back unchanged.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.unity3d.player.utils.ExBigoNetworkUtils;
import com.unity3d.player.utils.ExMaxNetworkUtils;

import org.junit.Test;

/** J11: network names as MAX and Bigo reports want them. */
public class NetworkNamesTest {

    @Test
    public void maxNamesMapExactlyAndUnknownOnesComeBackUnchanged() {
        assertEquals("pangle", ExMaxNetworkUtils.getNetworkName("TIKTOK_BIDDING"));
        // The lower-case form misses the MAX mapping and is returned as it is.
        assertEquals("tiktok_bidding", ExMaxNetworkUtils.getNetworkName("tiktok_bidding"));
        assertEquals("Chartboost", ExMaxNetworkUtils.getNetworkName("Chartboost"));
    }

    @Test
    public void bigoNamesMapIgnoringCaseUnknownOnesComeBackAndNullStaysNull() {
        assertEquals("Liftoff", ExBigoNetworkUtils.getNetworkName("vungle"));
        assertEquals("Applovin", ExBigoNetworkUtils.getNetworkName("AppLovin_Exchange"));
        assertEquals("Chartboost", ExBigoNetworkUtils.getNetworkName("Chartboost"));
        // A null name gives null rather than an exception.
        assertNull(ExBigoNetworkUtils.getNetworkName(null));
    }
}
