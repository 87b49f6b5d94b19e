/*
 * Shows a cover image for a level and runs a simulated two-stage loading bar before letting the
 * user continue to SplashActivity with the same level id. The level id arrives as an intent extra,
 * forms part of the cover asset path and is forwarded unchanged. Start runs a background thread
 * that counts the shared progress field and posts each view update through the handler; Continue
 * resets the screen and opens the next activity. The options menu offers a consent dialog, whose
 * answers go to StartAppSDK and a shared-preferences flag, plus two browser links.
 */
package com.jalvitor.maps_zombie_apocalypse;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class LoadingActivity extends AppCompatActivity {

    private Button startButton;
    private Button continueButton;
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * Incremented by the loading thread and reset by posted runnables and the Continue button; a
     * posted runnable displays whatever value the field holds when it runs, not the value at
     * posting time.
     */
    private int progress = 0;
    public static final String MYPREFS_PRGD_INFO = "prgd_myprefs";
    /**
     * Key of the flag saveConsent sets to true after any recorded answer.
     */
    private static final String SHARED_MYPREFS_PRGD_DELEGSHOWN = "prgd_delegshown";
    String levelId;
    /**
     * Fixed part of the cover asset name, placed between the prefix and the level id.
     */
    String imageSet = "2";

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.options_menu, menu);
        return true;
    }

    private void saveConsent(boolean isConsent) {
        // Records the answer with the current wall-clock time; both dialog buttons call this, and
        // cancel does too when a callback exists.
        StartAppSDK.setUserConsent (this,
                "pas",
                System.currentTimeMillis(),
                isConsent);
        // commit() writes synchronously on the calling thread, which here is the UI thread.
        getSharedPreferences(MYPREFS_PRGD_INFO, 0).edit().putBoolean(SHARED_MYPREFS_PRGD_DELEGSHOWN, true).commit();
    }

    /**
     * Returns null when the asset cannot be opened, after printing the stack trace; decodeStream
     * also returns null for data it cannot decode.
     */
    public static Bitmap loadAssetBitmap(Context context, String location) {

        AssetManager am = context.getResources().getAssets();
        Bitmap bitmap = null;

        try {
            InputStream stream = am.open(location);
            bitmap = BitmapFactory.decodeStream(stream);
            stream.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    @Override
    public void onBackPressed() {
        // Forwards the back press to StartAppAd before the default handling finishes the activity.
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);



        Intent intent = getIntent();
        // Null when the extra is absent; string concatenation then puts the text null into the
        // asset path, and the same null is forwarded on Continue.
        levelId = intent.getStringExtra("qbzzooqkmdyaugtkm");

        progressText = findViewById(R.id.progress_text);
        progressBar = findViewById(R.id.progress_bar);
        final ImageView cover = findViewById(R.id.map_image);
        continueButton = findViewById(R.id.next_button);
        cover.setImageBitmap(loadAssetBitmap(this, "main/o3ofphxmu3rgrgju" + imageSet + levelId + ".jpg"));
        cover.setAdjustViewBounds(true);
        cover.setScaleType(ImageView.ScaleType.FIT_CENTER);

        continueButton.setVisibility(View.INVISIBLE);

        startButton = findViewById(R.id.start_button);

        // Runs off the UI thread, so it only sleeps and counts here and touches views through
        // handler.post. Stage one takes 631 ms plus 100 sleeps of 8 to 331 ms each, since
        // nextInt(324) yields 0 to 323; stage two takes 714 ms plus 100 sleeps of 5 to 154 ms.
        final Runnable loadingTask = new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(631);
                while (progress < 100) {
                    progress++;
                    SystemClock.sleep(new Random().nextInt(324) + 8);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressText.setText(String.valueOf(progress) + getString(R.string.loading_first_stage_progress_suffix));
                            progressBar.setProgress(progress);
                        }
                    });
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressText.setText(getString(R.string.loading_first_stage_done));
                        progress = 0;
                    }
                });
                // Sleeping after posting the reset lets the UI thread set progress to 0 before the
                // second loop reads it; if progress were still 100, that loop would not run at
                // all.
                SystemClock.sleep(714);
                while (progress < 100) {
                    progress++;
                    SystemClock.sleep(new Random().nextInt(150) + 5);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressText.setText(String.valueOf(progress) + getString(R.string.loading_second_stage_progress_suffix));
                            progressBar.setProgress(progress);
                        }
                    });
                }

                // Resets progress to 0 and reveals Continue only after both loops have finished.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        continueButton.setVisibility(View.VISIBLE);
                        progress = 0;
                        progressText.setText(getString(R.string.loading_second_stage_done));
                    }
                });


            }
        };

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                continueButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                // Disabled so a second tap cannot start another thread on the same progress field;
                // Continue enables it again.
                startButton.setEnabled(false);
                new Thread(loadingTask).start();
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.INVISIBLE);

                progressText.setText("");
                progress = 0;
                startButton.setEnabled(true);


                continueButton.setVisibility(View.INVISIBLE);
                Intent intent = new Intent(LoadingActivity.this, SplashActivity.class);
                intent.putExtra("qbzzooqkmdyaugtkm", levelId);
                startActivity(intent);

            }
        });

    }

    private void showConsentDialog(final Runnable callback) {
        LayoutInflater inflater = getLayoutInflater();
        View inflatedLayout = inflater.inflate(R.layout.consent_dialog, null);
        // Full-screen light theme without a title bar, with the inflated consent layout as
        // content.
        final Dialog dlg = new Dialog(LoadingActivity.this, android.R.style.Theme_Light_NoTitleBar);
        dlg.setContentView(inflatedLayout);

        Button yes = inflatedLayout.findViewById(R.id.consent_accept_button);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before the answer is saved; the menu passes null, so from
                // there only saveConsent and dismiss happen.
                if (callback != null) {
                    callback.run();
                }
                saveConsent(true);
                dlg.dismiss();
            }
        });

        Button no = inflatedLayout.findViewById(R.id.consent_decline_button);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.run();
                }
                saveConsent(false);
                dlg.dismiss();
            }
        });

        // A cancel (such as the back key) saves a decline only when a callback was given; with the
        // menu's null callback nothing is stored and the shown flag stays unset.
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.run();
                    saveConsent(false);
                }
            }
        });

        dlg.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.menu_consent:
                // Exceptions from building or showing the dialog are swallowed, and the item still
                // counts as handled.
                try {
                    showConsentDialog(null);
                } catch (Exception ex) {
        }
        return true;

        case R.id.menu_privacy_policy: {
            Uri uri = Uri.parse(getString(R.string.privacy_policy_url));
            try {
                // If no app can open the link, startActivity throws ActivityNotFoundException,
                // which the empty catch swallows.
                Intent browser = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(browser);
            } catch (Exception ex) {
            }
            return true;
        }

        case R.id.menu_more_apps: {
            Uri uri = Uri.parse(getString(R.string.more_apps_url));
            try {
                Intent browser = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(browser);
            } catch (Exception ex) {
            }
            return true;
        }

        }
        // Unknown item ids are also reported as handled, so the superclass never receives them.
        return true;
    }

    /**
     * Initialized while the activity is constructed on the main thread, so runnables posted from
     * the loading thread run there.
     */
    private Handler handler = new Handler();


}
