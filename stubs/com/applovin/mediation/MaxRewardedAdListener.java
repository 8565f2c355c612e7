package com.applovin.mediation;

/** Stand-in for AppLovin MAX: a rewarded ad's callbacks. */
public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
