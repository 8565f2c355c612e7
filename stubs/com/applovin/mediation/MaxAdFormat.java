package com.applovin.mediation;

/** Stand-in for AppLovin MAX: the ad formats the project uses. */
public class MaxAdFormat {
    /**
     * MAX also has other formats, such as MREC, that are absent here.
     */
    public static final MaxAdFormat BANNER = new MaxAdFormat("Banner");
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("Interstitial");
    public static final MaxAdFormat REWARDED = new MaxAdFormat("Rewarded");

    private final String displayName;

    private MaxAdFormat(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
