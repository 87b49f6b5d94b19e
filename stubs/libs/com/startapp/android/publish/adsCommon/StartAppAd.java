// Stand-in for StartApp's ad SDK (an ad service, not rebuilt): it shows no ad and logs each call with tag StartApp.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.startapp.android.publish.ads.splash.SplashConfig;

public class StartAppAd {

    public static void disableSplash() {
        Log.i("StartApp", "disableSplash");
    }

    /**
     * Ignores the bundle and shows nothing, whereas StartApp's SDK shows a splash ad over the
     * activity.
     */
    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
        Log.i("StartApp", "showSplash " + activity.getLocalClassName() + " " + config.getTheme());
    }

    public static void disableAutoInterstitial() {
        Log.i("StartApp", "disableAutoInterstitial");
    }

    public static void enableAutoInterstitial() {
        Log.i("StartApp", "enableAutoInterstitial");
    }

    public static void setAutoInterstitialPreferences(AutoInterstitialPreferences preferences) {
        Log.i("StartApp", "setAutoInterstitialPreferences " + preferences.getSecondsBetweenAds());
    }

    public static void onBackPressed(Activity activity) {
        Log.i("StartApp", "onBackPressed " + activity.getLocalClassName());
    }
}
