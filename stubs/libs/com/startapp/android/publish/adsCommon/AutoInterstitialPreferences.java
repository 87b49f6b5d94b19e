// Stand-in for StartApp's ad SDK (an ad service, not rebuilt): the interstitial settings it is given.
package com.startapp.android.publish.adsCommon;

public class AutoInterstitialPreferences {

    private int secondsBetweenAds;

    public AutoInterstitialPreferences setSecondsBetweenAds(int seconds) {
        secondsBetweenAds = seconds;
        return this;
    }

    int getSecondsBetweenAds() {
        return secondsBetweenAds;
    }
}
