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
import android.view.LayoutInflater;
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


    String[] euCountryCodes = {"NO","DK","EE","IT",
    "LV","LT","MC","AT","ME","YT","RE","MF","BG","FI","HR",
    "CY","IE","CZ","BE","FR","DE","GR","BM","AX","PL","NC",
    "TF","AI","SE","GB","GI","HU","PN","SX","AW","CW",
    "SM","VA","JE","GG","PM","GL","BL","SI","ES","AD",
    "MQ","WF","PF","IO","VG","KY","FK","MS","GF","GP",
    "TC","IS","LI","EU","SK","SH","LU","MT","GS","NL","PT","RO" };


    String updateUrl;
    String updateTitle;
    String updateMessage;
    String updateVersion;
    String adFlag;
    volatile Handler updateHandler;

final Runnable updateDialog = new Runnable() {
        @Override
        public void run() {
            try {
                AlertDialog.Builder upDialogBuilder = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Material_Dialog_Alert) : new AlertDialog.Builder(MainActivity.this);
                upDialogBuilder.setTitle(updateTitle).setIcon(android.R.drawable.ic_dialog_info).setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Uri update = Uri.parse(updateUrl);
                                Intent updateLinkHtml = new Intent(Intent.ACTION_VIEW, update);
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


    final Runnable exitDialog = new Runnable() {
        @Override
        public void run() {
            try {

                        AlertDialog.Builder redundancyDialogBuilder =  (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Material_Dialog_Alert) : new AlertDialog.Builder(MainActivity.this);
                        redundancyDialogBuilder.setIcon(android.R.drawable.ic_dialog_info).setMessage(getString(R.string.Dmoxwl9m02el))
                                .setCancelable(false).setTitle(getString(R.string.dphmxbcy4u))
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
        getMenuInflater().inflate(R.menu.ximtrpvnrtv, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        switch (id) {

            case R.id.Tp2oyv54reqbvstv: {
                Uri moreLink = Uri.parse(getString(R.string.nyytd6jrfotnzc));
                Intent moreLinkHtml = new Intent(Intent.ACTION_VIEW, moreLink);
                try {
                    startActivity(moreLinkHtml);
                } catch (Exception ignored) {
                }
                break;
            }
            case R.id.Erlfh7dgtmg8nrp: {
                Uri policyLink = Uri.parse(getString(R.string.daj1b5qn));
                Intent policyLinkHtml = new Intent(Intent.ACTION_VIEW, policyLink);
                try {
                    startActivity(policyLinkHtml);
                } catch (Exception e) {
                }
                break;
            }
            case R.id.d75uej17inffdv: {
                try {
                    showConsentDialog(null);
                } catch (Exception ignored) {
                }
                break;
            }
        }
        return true;
    }

    @Override
public void onBackPressed() {
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }


    public static final String MYPREFS_PRGD_INFO = "prgd_myprefs"; //prgd_myprefs
    private static final String SHARED_MYPREFS_PRGD_DELEGSHOWN = "prgd_delegshown";

    private void saveConsent(boolean consentGiven) {
        StartAppSDK.setUserConsent(this,
                "pas",
                System.currentTimeMillis(),
                consentGiven);
        SharedPreferences myPrefsPrgd = getSharedPreferences(MYPREFS_PRGD_INFO, MODE_PRIVATE);
        SharedPreferences.Editor myPrefsPrgdEditor = myPrefsPrgd.edit();
        myPrefsPrgdEditor.putBoolean(SHARED_MYPREFS_PRGD_DELEGSHOWN, true);
        myPrefsPrgdEditor.commit();
    }

    private void showConsentDialog(final Runnable callback) {
        LayoutInflater dialogInflaterScrnAgr = getLayoutInflater();
        View view = dialogInflaterScrnAgr.inflate(R.layout.dfmn8tvrh68khti, null);
        final Dialog myDiagScrnAgr = new Dialog(this, android.R.style.Theme_Light_NoTitleBar);
        myDiagScrnAgr.setContentView(view);
        Button buttonAgrDecline = (Button) view.findViewById(R.id.jm4fvqz);
        buttonAgrDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.run(); // Execute original button action
                }
                saveConsent(false); // Save user's consent as "declined"
                myDiagScrnAgr.dismiss(); // Dismiss the dialog
            }
        });

        Button buttonAgrAgree = (Button) view.findViewById(R.id.h19elyk);
        buttonAgrAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.run(); // Execute original button action
                }
                saveConsent(true); // Save user's consent as "agreed"
                myDiagScrnAgr.dismiss(); // Dismiss the dialog
            }
        });

        myDiagScrnAgr.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.run(); // Execute original button action
                    saveConsent(false);
                }
            }
        });
        myDiagScrnAgr.show();
    }

    private void ensureConsent(boolean showDialog, final Runnable callback) {
        SharedPreferences myPrefsPrgdPrivPol = getSharedPreferences(MYPREFS_PRGD_INFO, MODE_PRIVATE);
        boolean isPrivPolAgreeShown = myPrefsPrgdPrivPol.getBoolean(SHARED_MYPREFS_PRGD_DELEGSHOWN, false);

        if (isPrivPolAgreeShown) {
            callback.run(); // Execute original button action
        } else if (showDialog) {
            showConsentDialog(new Runnable() {
                @Override
                public void run() {
                    callback.run(); // Perform user action
                }
            });
        } else {
            callback.run(); // Perform original action
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String startAppDevID = getString(R.string.Hdpn8wrk8j7qkff53);
        StartAppSDK.init(this, startAppDevID, true);
        StartAppAd.disableSplash();

        final Runnable getLatestUpdateUrl = new Runnable() {
            public void run() {
                String appId;
                String currentLocale;
                String updateVersion = "";
                String updateLink = "";
                String updateTitle = "";
                String updateMessage = "";
                String isAdOkEu;
                String isAdOk = "0";
                int contentLoopCntr;
                int updateNeededAndFurtherInfo = 0;
                appId = getString(R.string.Iypfuo9cvnp);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    currentLocale = getResources().getConfiguration().getLocales().get(0).getCountry();
                } else{
                    currentLocale = getResources().getConfiguration().locale.getCountry();
                }
                isAdOk = (Arrays.asList(euCountryCodes).contains(currentLocale)) ? "1" : isAdOk;
                isAdOkEu = isAdOk + ":" + currentLocale;
                String[] updateInfoFromServer = {"", "", "", "", "", "", "", "", "", "", "", "", ""};
                try {
                    URL url = new URL(getString(R.string.aqcnmlg0) + "?" + "i" + "=" + appId);
                    HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                    connection.connect();
                    boolean responseCodePositive = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
                    if (responseCodePositive) {
                        try {
                            BufferedReader updateInfoReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                            String updateInfoLine;
                            // reads at most 10 lines of the server's reply
                            for (contentLoopCntr = 0; ((updateInfoLine = updateInfoReader.readLine()) != null) & (contentLoopCntr < 10); contentLoopCntr++) {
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

                while(updateHandler == null) { /* need to bypass this until the main thread completes creating the updateHandler instance */ }

                Message msgHandler = updateHandler.obtainMessage();
                Bundle msgBundle = new Bundle();
                msgBundle.putString("lpgucyvakpmw7", updateVersion);
                msgBundle.putInt("Oluelwhfeqkul3h", updateNeededAndFurtherInfo);
                msgBundle.putString("l8mse9kpptsor", isAdOkEu);
                msgBundle.putString("Mf5scu7eqte8po", updateMessage);
                msgBundle.putString("hw2vjhnacvuv", updateTitle);
                msgBundle.putString("Vdt6g72nso", updateLink);

                msgHandler.setData(msgBundle);
                updateHandler.sendMessage(msgHandler);
            }
        };


        ConnectivityManager connectionManager = (ConnectivityManager)getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectionManager.getActiveNetworkInfo();
        if (netInfo != null) {
            Thread getLatestUpdateUrlThr = new Thread(getLatestUpdateUrl);
            getLatestUpdateUrlThr.start();
        } else {
            exitDialog.run();
        }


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
                final boolean isAdAllowed = adFlag.charAt(0) == '1';

                ensureConsent(isAdAllowed, new Runnable() {
                    @Override
                    public void run() {

                        StartAppAd.showSplash(MainActivity.this, savedInstanceState,
                                new SplashConfig()
                                        .setTheme(SplashConfig.Theme.SKY)
                        );

                        StartAppAd.disableAutoInterstitial();
                        StartAppAd.setAutoInterstitialPreferences(
                                new AutoInterstitialPreferences()
                                        .setSecondsBetweenAds(64));

                        if (updateFromServerAndOrMore == 3 & updateUrl.startsWith("mark")) {
                            int pause = 264;
                            Handler dialogDelay = new Handler();
                            dialogDelay.postDelayed(updateDialog, pause);
                        }

                    }
                });

            }

        };


        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Button firstLevel = (Button)findViewById(R.id.Rgchprr);
        firstLevel.setText(getString(R.string.Wc49ceqb9ezyqidb) + " " + "1");
        Button firstLevelImgView = (Button)
                findViewById(R.id.Y5sgrhu);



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



        Button secondLevel = (Button)findViewById(R.id.zbn32xlq9ry);
        secondLevel.setText(getString(R.string.Wc49ceqb9ezyqidb) + " " + "2");
        Button secondLevelImgView = (Button) findViewById(R.id.Llgncpci4);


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



        Button thirdLevel = (Button)findViewById(R.id.huzzkljmo4pb);
        thirdLevel.setText(getString(R.string.Wc49ceqb9ezyqidb) + " " + "3");
        Button thirdLevelImgView = (Button) findViewById(R.id.vreq6soyddaw8);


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


        Button fourthLevel = (Button)findViewById(R.id.Sdy9uu6cbnkcd);
        fourthLevel.setText(getString(R.string.Wc49ceqb9ezyqidb) + " " + "4");
        Button fourthLevelImgView = (Button) findViewById(R.id.f85g1iytmne4j5y5a);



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



        Button fifthLevel = (Button)findViewById(R.id.t2boncjbfep96w);
        fifthLevel.setText(getString(R.string.Wc49ceqb9ezyqidb) + " " + "5");
        Button fifthLevelImgView = (Button) findViewById(R.id.cwc7gdikeg5);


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

        Button sixthLevel = (Button)findViewById(R.id.nazelxrapw35t);
        sixthLevel.setText(getString(R.string.Wc49ceqb9ezyqidb) + " " + "6");
        Button sixthLevelImgView = (Button) findViewById(R.id.x7e93uvt0pom9wne);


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
