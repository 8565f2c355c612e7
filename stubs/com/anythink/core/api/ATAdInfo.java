package com.anythink.core.api;

/** Stand-in for TopOn: a filled ad's placement, revenue in USD and network. */
public class ATAdInfo {
    private final String placementId;
    private final double publisherRevenue;
    private final String networkName;

    ATAdInfo(String placementId, double publisherRevenue, String networkName) {
        this.placementId = placementId;
        this.publisherRevenue = publisherRevenue;
        this.networkName = networkName;
    }

    public String getPlacementId() {
        return placementId;
    }

    public Double getPublisherRevenue() {
        return publisherRevenue;
    }

    public String getNetworkName() {
        return networkName;
    }

    /** Every ad here comes from a mediated network. */
    public String getAdNetworkType() {
        return "Network";
    }
}
