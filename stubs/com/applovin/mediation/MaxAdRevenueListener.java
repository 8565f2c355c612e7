package com.applovin.mediation;

/** Stand-in for AppLovin MAX: told of the revenue of each ad shown. */
public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
