// Stand-in for StartApp's ad SDK (an ad service, not rebuilt): it shows no ad and logs each call with tag StartApp.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

import com.iab.omid.library.startapp.b.b;

public class StartAppSDK {

    private static Context monitoredApp;

    public static void init(Context context, String devId, boolean returnAds) {
        Log.i("StartApp", "init " + devId + " " + returnAds);
        // the SDK starts its screen-state monitor once in the app's life
        if (monitoredApp != context.getApplicationContext()) {
            monitoredApp = context.getApplicationContext();
            b.a().a(context);
            b.a().b();
        }
    }

    public static void setUserConsent(Context context, String consentType, long timestamp, boolean consent) {
        Log.i("StartApp", "setUserConsent " + consentType + " " + timestamp + " " + consent);
    }
}
