/*
 * Shows a map picture loaded from the app's assets and runs a two-stage fake progress display.
 * When that finishes, it opens LoadingActivity and passes on the same image id extra. A worker
 * thread drives the progress and posts each UI change through a Handler, so `progress` is shared
 * between threads. Stored preference flags limit the rate dialog to one showing. The options menu
 * opens an ad-consent dialog, whose answer goes to the ad SDK, or opens the privacy or terms URL.
 */
package com.jalvitor.maps_zombie_apocalypse;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidsx.rateme.RateMeDialog;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class MapLevelActivity extends AppCompatActivity {

    /**
     * Name of the preference file that holds the consent-screen flag; it is public so other
     * classes can open the same file.
     */
    public static final String MYPREFS_PRGD_INFO = "prgd_myprefs";
    private static final String SHARED_MYPREFS_PRGD_DELEGSHOWN = "prgd_delegshown";
    private static final String SHARED_MYPREFS_RETMESHOWIN = "retme_deleg_wasshown";
    private Button startButton, nextButton;
    private ProgressBar progressBar;
    /**
     * The image id comes from an intent extra in onCreate. If it is missing, string concatenation
     * inserts "null" into the asset path, the asset fails to open and no image is set.
     */
    String imageVariant = "1", imageId;
    private TextView progressText;
    /**
     * Counts 1 to 100 within each stage. The worker thread increments it, while posted runnables
     * read it and reset it to 0.
     */
    private int progress = 0;
    /**
     * Built while the activity is constructed, so it is bound to that thread's looper. Runnables
     * posted from the worker thread run there and may touch views.
     */
    private Handler handler = new Handler();
    public static final String MYPREFS_RETME = "retme_pref";

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }


    // Stores the ad personalization consent and marks the consent screen as shown
    private void recordConsent(boolean consent) {
        // Passes the choice with the current time in milliseconds to the ad SDK.
        StartAppSDK.setUserConsent(this,
                "pas", System.currentTimeMillis(), consent);
        SharedPreferences shared = getSharedPreferences(MYPREFS_PRGD_INFO,
                MODE_PRIVATE);
        // commit() writes synchronously. Within this class the flag is only written, never read.
        shared.edit().putBoolean(SHARED_MYPREFS_PRGD_DELEGSHOWN,
                true).commit();
    }

    /**
     * The path is relative to the assets root. An IOException from open is logged and null is
     * returned, and decodeStream also yields null for data it cannot decode.
     */
    public static Bitmap loadAssetBitmap(Context context, String fileName) {
        AssetManager manager = context.getResources().getAssets();
        Bitmap bitmap = null;
        try {
            InputStream inputStream = manager.open(fileName);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    // Ad personalization consent dialog
    private void showConsentDialog(Runnable callback) {
        View customView = getLayoutInflater().inflate(R.layout.consent_dialog,
                null);
        // Uses a light full-screen theme without a title bar.
        final Dialog completeDialog = new Dialog(this,
                android.R.style.Theme_Light_NoTitleBar);
        completeDialog.setContentView(customView);
        Button acceptButton = customView.findViewById(R.id.consent_accept_button);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickEvent) {
                // The caller's callback runs before the choice is stored. The menu passes null, so
                // this step is skipped there.
                if (callback != null) {
                    callback.run();
                }
                recordConsent(true);
                completeDialog.dismiss();
            }
        });
        Button declineButton = customView.findViewById(R.id.consent_decline_button);
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickEvent) {
                if (callback != null) {
                    callback.run();
                }
                recordConsent(false);
                completeDialog.dismiss();
            }
        });
        // A cancel, such as a back press, stores a refusal only when a callback was given. With
        // the menu's null callback, cancelling stores nothing.
        completeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (callback != null) {
                    callback.run();
                    recordConsent(false);
                }
            }
        });
        completeDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_level);
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Intent intent = getIntent();
        // LoadingActivity is launched with this same extra key.
        imageId = intent.getStringExtra("qbzzooqkmdyaugtkm");

        nextButton = findViewById(R.id.next_button);
        progressText = findViewById(R.id.progress_text);
        ImageView gameView = findViewById(R.id.map_image);
        startButton = findViewById(R.id.start_button);
        Bitmap bitmap = loadAssetBitmap(this, "main/" +
                "o3ofphxmu3rgrgju" + imageVariant + imageId + ".jpg");
        gameView.setImageBitmap(bitmap);
        gameView.setAdjustViewBounds(true);
        gameView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        progressBar = findViewById(R.id.progress_bar);
        // Next stays hidden until the second stage posts its completion.
        nextButton.setVisibility(View.INVISIBLE);

        StartAppAd.enableAutoInterstitial();

        // Rate-me dialog, shown only once
        SharedPreferences shared = getSharedPreferences(MYPREFS_RETME,
                MODE_PRIVATE);
        // The empty branch means the flag is already set. Setting it right after show() keeps the
        // dialog to one showing for as long as the preferences last.
        if (shared.getBoolean(SHARED_MYPREFS_RETMESHOWIN, false)) {
        } else {
            DialogFragment dialog
                    = new RateMeDialog.Builder(getPackageName(), getString(R.string.app_name))
                    .setDefaultNumberOfStars(5)
                    .setRateButtonTextColor(getResources().getColor(R.color.rate_text_color))
                    .setBodyTextColor(getResources().getColor(R.color.rate_text_color))
                    .showAppIcon(R.mipmap.ic_launcher)
                    .setIconCloseColorFilter(getResources().getColor(R.color.rate_body_background))
                    .setHeaderBackgroundColor(getResources().getColor(R.color.rate_header_background))
                    .setBodyBackgroundColor(getResources().getColor(R.color.rate_body_background))
                    .setRateButtonPressedBackgroundColor(getResources().getColor(R.color.rate_button_background))
                    .setRateButtonBackgroundColor(getResources().getColor(R.color.rate_button_background))
                    .build();
            dialog.show(getFragmentManager(), "custom-dialog");
            SharedPreferences.Editor editor = shared.edit();
            editor.putBoolean(SHARED_MYPREFS_RETMESHOWIN, true).commit();
        }

        // Runs on a worker thread, so the sleeps do not block the UI. The first stage waits 681
        // ms, then takes 100 steps of nextInt(324)+8, which is 8 to 331 ms each, or about 17 s on
        // average. The second waits 733 ms, then takes 100 steps of nextInt(159)+5, which is 5 to
        // 163 ms, or about 8.4 s.
        final Runnable progressDriver = new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(681);
                while (progress < 100) {
                    progress++;
                    SystemClock.sleep(new Random().nextInt(324)
                            + 8);
                    // The posted runnable reads `progress` when it runs, not when it is posted, so
                    // the text can show a later value.
                    handler.post(new Runnable() {
                        public void run() {
                            progressText.setText(progress +
                                    getString(R.string.first_stage_progress_suffix));
                            progressBar.setProgress(progress);
                        }
                    });
                }
                handler.post(new Runnable() {
                    public void run() {
                        progressText.setText(getString(R.string.first_stage_done));
                        // This reset takes effect only when the main thread runs it, during the
                        // 733 ms pause before the second loop.
                        progress = 0;
                    }
                });
                SystemClock.sleep(733);
                while (progress < 100) {
                    progress++;
                    SystemClock.sleep(new Random().nextInt(159)
                            + 5);
                    handler.post(new Runnable() {
                        public void run() {
                            progressText.setText(progress +
                                    getString(R.string.second_stage_progress_suffix));
                            progressBar.setProgress(progress);
                        }
                    });
                }
                handler.post(new Runnable() {
                    public void run() {
                        progress = 0;
                        // Showing Next marks the end of both stages.
                        nextButton.setVisibility(View.VISIBLE);
                        progressText.setText(getString(R.string.second_stage_done));
                    }
                });
            }
        };

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling Start keeps a repeat click from starting another worker thread while
                // one is still running.
                startButton.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.INVISIBLE);

                // Each run gets a new Thread, but the same Runnable and the same `progress` field
                // are reused.
                Thread progressThread = new Thread(progressDriver);
                progressThread.start();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.INVISIBLE);
                startButton.setEnabled(true);
                nextButton.setVisibility(View.INVISIBLE);
                // Resets the screen so that on return to this activity a fresh run can start from
                // 0.
                progress = 0;
                progressText.setText("");

                Intent intent2 = new Intent(MapLevelActivity.this, LoadingActivity.class);
                // Forwards the image id under the key read in onCreate.
                intent2.putExtra("qbzzooqkmdyaugtkm", imageId);
                MapLevelActivity.this.startActivity(intent2);
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // Shows the ad personalization consent dialog
            case R.id.menu_consent:
                // Any exception from building or showing the dialog is swallowed, so the menu
                // stays usable.
                try {
                    showConsentDialog(null);
                } catch (Exception nosucho) {
                }
                break;

            // Opens the privacy policy link
            case R.id.menu_privacy_policy: {
                Uri toLearn = Uri.parse(getString(R.string.privacy_policy_url));
                try {
                    // ACTION_VIEW opens the URL in whatever app handles it. If no app can, the
                    // exception is swallowed.
                    startActivity(new Intent
                            (Intent.ACTION_VIEW, toLearn));
                } catch (Exception ok) {
                }
            }
            break;

            // Opens the terms link
            case R.id.menu_terms: {
                Uri toLearn = Uri.parse(getString(R.string.terms_url));
                try {
                    startActivity(new Intent
                            (Intent.ACTION_VIEW, toLearn));
                } catch (Exception ok) {
                }
            }
            break;

            default:
                break;
        }
        // Reports the item as handled for every id, including unknown ones.
        return true;
    }
}
