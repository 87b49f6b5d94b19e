/*
 * Main menu screen: it sets up the StartApp ad SDK, lays out six level buttons that open
 * MapLevelActivity, and checks for an app update in the background. When a network is active,
 * onCreate starts a worker thread that fetches update lines from a server, packs them into a
 * Bundle and posts it to updateHandler on the main thread. The handler stores the values in the
 * update fields, decides from the first character of the ad flag whether a consent dialog is
 * needed, then shows the ad splash and maybe the update dialog. With no active network, the
 * exitDialog asks the user to close the app and no update message is ever sent.
 */
package com.jalvitor.maps_zombie_apocalypse;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.AutoInterstitialPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class MainActivity extends AppCompatActivity {


    /**
     * Two-letter country codes compared with the device locale's country; a match makes the worker
     * thread's default ad flag "1" instead of "0".
     */
    String[] euCountryCodes = {"NO","DK","EE","IT",
    "LV","LT","MC","AT","ME","YT","RE","MF","BG","FI","HR",
    "CY","IE","CZ","BE","FR","DE","GR","BM","AX","PL","NC",
    "TF","AI","SE","GB","GI","HU","PN","SX","AW","CW",
    "SM","VA","JE","GG","PM","GL","BL","SI","ES","AD",
    "MQ","WF","PF","IO","VG","KY","FK","MS","GF","GP",
    "TC","IS","LI","EU","SK","SH","LU","MT","GS","NL","PT","RO" };


    /**
     * These five fields are written by updateHandler on the main thread and read later by
     * updateDialog, so they are null until the first update message arrives.
     */
    String updateUrl;
    String updateTitle;
    String updateMessage;
    String updateVersion;
    String adFlag;
    /**
     * Volatile so that the worker thread's spin loop sees the assignment made on the main thread
     * in onCreate.
     */
    volatile Handler updateHandler;

/**
 * Shows the update prompt from the updateTitle, updateMessage and updateUrl fields; it is only
 * posted from the handler, after those fields are set.
 */
final Runnable updateDialog = new Runnable() {
        @Override
        public void run() {
            try {
                // The Material alert theme exists only from Lollipop on; older devices get the
                // builder's default theme.
                AlertDialog.Builder upDialogBuilder = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Material_Dialog_Alert) : new AlertDialog.Builder(MainActivity.this);
                upDialogBuilder.setTitle(updateTitle).setIcon(android.R.drawable.ic_dialog_info).setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Uri update = Uri.parse(updateUrl);
                                Intent updateLinkHtml = new Intent(Intent.ACTION_VIEW, update);
                                // If no app can handle the link, startActivity throws and the
                                // error is ignored, so the dialog just closes.
                                try {
                                    startActivity(updateLinkHtml);
                                }
                                catch (Exception ignored) {}

                            }
                        })
                        .setMessage(updateMessage)
                        .show();
            }
            catch (Exception ignored) {}
        }
    };


    /**
     * Non-cancellable notice shown when there is no active network; its only button closes the
     * activity.
     */
    final Runnable exitDialog = new Runnable() {
        @Override
        public void run() {
            try {

                        AlertDialog.Builder exitDialogBuilder =  (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Material_Dialog_Alert) : new AlertDialog.Builder(MainActivity.this);
                        exitDialogBuilder.setIcon(android.R.drawable.ic_dialog_info).setMessage(getString(R.string.no_internet_message))
                                .setCancelable(false).setTitle(getString(R.string.no_internet_title))
                                .setPositiveButton(android.R.string.ok,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                                    finish();
                                            }
                                        })
                                .show();

            }
            catch (Exception ignored) {}
        }
    };



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.options_menu, menu);
        return true;
    }

    /**
     * Each menu entry is handled in a try block so a failing link or dialog never crashes the
     * menu; the method returns true for every item, known or not.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        switch (id) {

            case R.id.menu_more_apps: {
                Uri moreLink = Uri.parse(getString(R.string.more_apps_url));
                Intent moreLinkHtml = new Intent(Intent.ACTION_VIEW, moreLink);
                try {
                    startActivity(moreLinkHtml);
                } catch (Exception ignored) {
                }
                break;
            }
            case R.id.menu_privacy_policy: {
                Uri policyLink = Uri.parse(getString(R.string.privacy_policy_url));
                Intent policyLinkHtml = new Intent(Intent.ACTION_VIEW, policyLink);
                try {
                    startActivity(policyLinkHtml);
                } catch (Exception e) {
                }
                break;
            }
            // Passing a null callback means the dialog only records the user's choice; no splash
            // or update check follows.
            case R.id.menu_consent: {
                try {
                    showConsentDialog(null);
                } catch (Exception ignored) {
                }
                break;
            }
        }
        return true;
    }

    /**
     * The ad SDK is given the back press first, then the normal back handling runs.
     */
    @Override
public void onBackPressed() {
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }


    /**
     * Name of the private preferences file that holds the single "consent dialog already shown"
     * flag.
     */
    public static final String MYPREFS_PRGD_INFO = "prgd_myprefs"; //prgd_myprefs
    private static final String SHARED_MYPREFS_PRGD_DELEGSHOWN = "prgd_delegshown";

    /**
     * Passes the choice and the current time in milliseconds to the ad SDK, then marks the dialog
     * as shown so ensureConsent will not show it again.
     */
    private void saveConsent(boolean consentGiven) {
        StartAppSDK.setUserConsent(this,
                "pas",
                System.currentTimeMillis(),
                consentGiven);
        SharedPreferences prefs = getSharedPreferences(MYPREFS_PRGD_INFO, MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean(SHARED_MYPREFS_PRGD_DELEGSHOWN, true);
        // commit writes synchronously, so the flag is stored before the dialog is dismissed.
        prefsEditor.commit();
    }

    /**
     * Full-screen dialog with decline and accept buttons; each button runs the optional callback
     * first, then saves its choice, then dismisses the dialog.
     */
    private void showConsentDialog(final Runnable callback) {
        View view = getLayoutInflater().inflate(R.layout.consent_dialog, null);
        // The light no-title theme makes the dialog fill the screen with the inflated consent
        // layout.
        final Dialog consentDialog = new Dialog(this, android.R.style.Theme_Light_NoTitleBar);
        consentDialog.setContentView(view);
        Button declineButton = view.findViewById(R.id.consent_decline_button);
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.run(); // Execute original button action
                }
                saveConsent(false); // Save user's consent as "declined"
                consentDialog.dismiss(); // Dismiss the dialog
            }
        });

        Button agreeButton = view.findViewById(R.id.consent_accept_button);
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.run(); // Execute original button action
                }
                saveConsent(true); // Save user's consent as "agreed"
                consentDialog.dismiss(); // Dismiss the dialog
            }
        });

        // Cancelling counts as a decline only when a callback was given; when opened from the menu
        // with null, cancelling saves nothing and the dialog can appear again on a later start.
        consentDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.run(); // Execute original button action
                    saveConsent(false);
                }
            }
        });
        consentDialog.show();
    }

    /**
     * Runs the callback at once when the dialog was already shown or when showDialog is false;
     * only the remaining case defers it until the user answers the dialog. The callback must not
     * be null here.
     */
    private void ensureConsent(boolean showDialog, final Runnable callback) {
        SharedPreferences prefs = getSharedPreferences(MYPREFS_PRGD_INFO, MODE_PRIVATE);
        boolean consentAsked = prefs.getBoolean(SHARED_MYPREFS_PRGD_DELEGSHOWN, false);

        if (consentAsked) {
            callback.run(); // Execute original button action
        } else if (showDialog) {
            showConsentDialog(callback);
        } else {
            callback.run(); // Perform original action
        }
    }

    /**
     * Order matters: the SDK is set up and its automatic splash disabled before anything else, the
     * worker thread is started before updateHandler exists, and the layout is set up last.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StartAppSDK.init(this, getString(R.string.startapp_dev_id), true);
        StartAppAd.disableSplash();

        // Runs off the main thread because it does blocking network I/O; it always ends by posting
        // exactly one message, with defaults when the request fails.
        final Runnable getLatestUpdateUrl = new Runnable() {
            public void run() {
                String appId;
                String currentLocale;
                // These defaults are what the handler receives when the server is unreachable,
                // answers with a non-200 code, or sends a first line that is not an integer.
                String updateVersion = "";
                String updateLink = "";
                String updateTitle = "";
                String updateMessage = "";
                String isAdOkEu;
                String isAdOk = "0";
                int contentLoopCntr;
                int updateNeededAndFurtherInfo = 0;
                appId = getString(R.string.update_app_id);
                // From Android N the locale list replaces the single locale field; the first entry
                // is the primary locale.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    currentLocale = getResources().getConfiguration().getLocales().get(0).getCountry();
                } else{
                    currentLocale = getResources().getConfiguration().locale.getCountry();
                }
                // Example: a device whose locale country is "FR" gives "1", one with "US" keeps
                // "0".
                isAdOk = (Arrays.asList(euCountryCodes).contains(currentLocale)) ? "1" : isAdOk;
                // Flag and country joined with a colon, such as "1:FR"; the handler reads only the
                // first character.
                isAdOkEu = isAdOk + ":" + currentLocale;
                // Thirteen empty slots, so missing server lines read as empty strings rather than
                // null.
                String[] updateInfoFromServer = {"", "", "", "", "", "", "", "", "", "", "", "", ""};
                try {
                    // The app id string goes in the query parameter i, such as update_url + "?i="
                    // + app id.
                    URL url = new URL(getString(R.string.update_url) + "?i=" + appId);
                    HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                    connection.connect();
                    // Any code other than 200 skips parsing and leaves every default in place.
                    boolean responseCodePositive = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
                    if (responseCodePositive) {
                        try {
                            BufferedReader updateInfoReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                            // Up to ten reply lines go into slots 0 to 9; the line is read before
                            // the counter is checked, so an eleventh line is consumed and not
                            // stored.
                            String updateInfoLine;
                            // reads at most 10 lines of the server's reply
                            for (contentLoopCntr = 0; ((updateInfoLine = updateInfoReader.readLine()) != null) && (contentLoopCntr < 10); contentLoopCntr++) {
                                updateInfoFromServer[contentLoopCntr] = updateInfoLine;
                            }
                            updateNeededAndFurtherInfo = Integer.parseInt(updateInfoFromServer[0]);
                            if (updateNeededAndFurtherInfo != 0) {
                                updateLink = updateInfoFromServer[5];
                                updateVersion = updateInfoFromServer[2];
                                updateTitle = updateInfoFromServer[3];
                                updateMessage = updateInfoFromServer[4];
                                isAdOkEu = updateInfoFromServer[1];
                            } else {
                                isAdOkEu = updateInfoFromServer[1];
                            }
                        } finally {
                            connection.disconnect();
                        }
                    }else {
                        connection.disconnect();
                    }
                }
                catch (Exception e) {}

                // Busy-waits until onCreate assigns updateHandler, which happens just after this
                // thread is started.
                while(updateHandler == null) { /* need to bypass this until the main thread completes creating the updateHandler instance */ }

                // The Bundle keys here must match those read in handleMessage exactly, or the
                // handler gets null or zero values.
                Message msgHandler = updateHandler.obtainMessage();
                Bundle msgBundle = new Bundle();
                msgBundle.putString("lpgucyvakpmw7", updateVersion);
                msgBundle.putInt("Oluelwhfeqkul3h", updateNeededAndFurtherInfo);
                msgBundle.putString("l8mse9kpptsor", isAdOkEu);
                msgBundle.putString("Mf5scu7eqte8po", updateMessage);
                msgBundle.putString("hw2vjhnacvuv", updateTitle);
                msgBundle.putString("Vdt6g72nso", updateLink);

                msgHandler.setData(msgBundle);
                // The message is handled on the main thread, which owns updateHandler.
                updateHandler.sendMessage(msgHandler);
            }
        };


        // Only an active network is checked here, not whether the server can be reached; a failed
        // request still posts the default message.
        ConnectivityManager connectionManager = (ConnectivityManager)getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectionManager.getActiveNetworkInfo();
        if (netInfo != null) {
            new Thread(getLatestUpdateUrl).start();
        } else {
            exitDialog.run();
        }


        // The no-argument Handler is bound to the main thread's looper, because onCreate runs
        // there, so handleMessage can touch views and dialogs.
        updateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle updateInfoBundle = msg.getData();
                updateUrl = updateInfoBundle.getString("Vdt6g72nso");
                updateTitle = updateInfoBundle.getString("hw2vjhnacvuv");
                final int updateFromServerAndOrMore = updateInfoBundle.getInt("Oluelwhfeqkul3h");
                updateVersion = updateInfoBundle.getString("lpgucyvakpmw7");
                adFlag = updateInfoBundle.getString("l8mse9kpptsor");
                updateMessage = updateInfoBundle.getString("Mf5scu7eqte8po");
                // Only the first character matters: "1:FR" asks for consent before ads, while
                // "0:US" or any other leading character skips the dialog.
                final boolean isAdAllowed = adFlag.charAt(0) == '1';

                // The ad setup and update check below run either at once or after the user answers
                // the consent dialog, depending on ensureConsent.
                ensureConsent(isAdAllowed, new Runnable() {
                    @Override
                    public void run() {

                        // The splash uses savedInstanceState captured from onCreate, hence its
                        // final declaration.
                        StartAppAd.showSplash(MainActivity.this, savedInstanceState,
                                new SplashConfig()
                                        .setTheme(SplashConfig.Theme.SKY)
                        );

                        // Automatic interstitials are disabled, and then a spacing of 64 seconds
                        // between them is also set.
                        StartAppAd.disableAutoInterstitial();
                        StartAppAd.setAutoInterstitialPreferences(
                                new AutoInterstitialPreferences()
                                        .setSecondsBetweenAds(64));

                        // The update dialog appears only for server code 3 with a link starting
                        // "mark"; other codes or links set the fields but show nothing.
                        if (updateFromServerAndOrMore == 3 && updateUrl.startsWith("mark")) {
                            // Posted with a 264 ms delay on a new main-thread Handler, so it shows
                            // after the splash call has returned.
                            new Handler().postDelayed(updateDialog, 264);
                        }

                    }
                });

            }

        };


        // The layout is set only after the worker has started, so every findViewById below runs
        // once the content view exists.
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Each level has a text button labelled with map_name and its number and an image button;
        // both open MapLevelActivity with the level number as a string extra under the same key.
        Button firstLevel = findViewById(R.id.first_level_button);
        firstLevel.setText(getString(R.string.map_name) + " 1");
        Button firstLevelImgView = findViewById(R.id.first_level_image_button);



// Level 1: both listeners send "1".
firstLevel.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        Intent toMapLevel = new Intent(MainActivity.this, MapLevelActivity.class);
        toMapLevel.putExtra("qbzzooqkmdyaugtkm", "1");
        startActivity(toMapLevel);
    }
});

        firstLevelImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toMapLevel = new Intent(MainActivity.this, MapLevelActivity.class);
                toMapLevel.putExtra("qbzzooqkmdyaugtkm", "1");
                startActivity(toMapLevel);
            }
        });



        // Level 2: text and image buttons both send "2".
        Button secondLevel = findViewById(R.id.second_level_button);
        secondLevel.setText(getString(R.string.map_name) + " 2");
        Button secondLevelImgView = findViewById(R.id.second_level_image_button);


        secondLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toMapLevel = new Intent(MainActivity.this, MapLevelActivity.class);
                toMapLevel.putExtra("qbzzooqkmdyaugtkm", "2");
                startActivity(toMapLevel);
            }
        });

        secondLevelImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toMapLevel = new Intent(MainActivity.this, MapLevelActivity.class);
                toMapLevel.putExtra("qbzzooqkmdyaugtkm", "2");
                startActivity(toMapLevel);
            }
        });



        // Level 3: text and image buttons both send "3".
        Button thirdLevel = findViewById(R.id.third_level_button);
        thirdLevel.setText(getString(R.string.map_name) + " 3");
        Button thirdLevelImgView = findViewById(R.id.third_level_image_button);


        thirdLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toMapLevel = new Intent(MainActivity.this, MapLevelActivity.class);
                toMapLevel.putExtra("qbzzooqkmdyaugtkm", "3");
                startActivity(toMapLevel);
            }
        });
        thirdLevelImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toMapLevel = new Intent(MainActivity.this, MapLevelActivity.class);
                toMapLevel.putExtra("qbzzooqkmdyaugtkm", "3");
                startActivity(toMapLevel);
            }
        });


        // Level 4: text and image buttons both send "4".
        Button fourthLevel = findViewById(R.id.fourth_level_button);
        fourthLevel.setText(getString(R.string.map_name) + " 4");
        Button fourthLevelImgView = findViewById(R.id.fourth_level_image_button);



        fourthLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toMapLevel = new Intent(MainActivity.this, MapLevelActivity.class);
                toMapLevel.putExtra("qbzzooqkmdyaugtkm", "4");
                startActivity(toMapLevel);
            }
        });

        fourthLevelImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toMapLevel = new Intent(MainActivity.this, MapLevelActivity.class);
                toMapLevel.putExtra("qbzzooqkmdyaugtkm", "4");
                startActivity(toMapLevel);
            }
        });



        // Level 5: text and image buttons both send "5".
        Button fifthLevel = findViewById(R.id.fifth_level_button);
        fifthLevel.setText(getString(R.string.map_name) + " 5");
        Button fifthLevelImgView = findViewById(R.id.fifth_level_image_button);


        fifthLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toMapLevel = new Intent(MainActivity.this, MapLevelActivity.class);
                toMapLevel.putExtra("qbzzooqkmdyaugtkm", "5");
                startActivity(toMapLevel);
            }
        });

        fifthLevelImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toMapLevel = new Intent(MainActivity.this, MapLevelActivity.class);
                toMapLevel.putExtra("qbzzooqkmdyaugtkm", "5");
                startActivity(toMapLevel);
            }
        });

        // Level 6, the last one: text and image buttons both send "6".
        Button sixthLevel = findViewById(R.id.sixth_level_button);
        sixthLevel.setText(getString(R.string.map_name) + " 6");
        Button sixthLevelImgView = findViewById(R.id.sixth_level_image_button);


        sixthLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toMapLevel = new Intent(MainActivity.this, MapLevelActivity.class);
                toMapLevel.putExtra("qbzzooqkmdyaugtkm", "6");
                startActivity(toMapLevel);
            }
        });

        sixthLevelImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toMapLevel = new Intent(MainActivity.this, MapLevelActivity.class);
                toMapLevel.putExtra("qbzzooqkmdyaugtkm", "6");
                startActivity(toMapLevel);
            }
        });



    }
}
