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
    private int progress = 0;
    public static final String MYPREFS_PRGD_INFO = "prgd_myprefs";
    private static final String SHARED_MYPREFS_PRGD_DELEGSHOWN = "prgd_delegshown";
    String levelId;
    String imageSet = "2";

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ximtrpvnrtv, menu);
        return true;
    }

    private void saveConsent(boolean isConsent) {
        StartAppSDK.setUserConsent (this,
                "pas",
                System.currentTimeMillis(),
                isConsent);
        getSharedPreferences(MYPREFS_PRGD_INFO, 0).edit().putBoolean(SHARED_MYPREFS_PRGD_DELEGSHOWN, true).commit();
    }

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
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kukofigkw7);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);



        Intent intent = getIntent();
        levelId = intent.getStringExtra("qbzzooqkmdyaugtkm");

        progressText = (TextView) findViewById(R.id.Qxjviynfu);
        progressBar = (ProgressBar) findViewById(R.id.Qzzeplb3crvmqbpzg);
        final ImageView cover = (ImageView) findViewById(R.id.H7j0lwrjnx);
        continueButton = (Button) findViewById(R.id.R05gg8oq);
        cover.setImageBitmap(loadAssetBitmap(this, "main/o3ofphxmu3rgrgju" + imageSet + levelId + ".jpg"));
        cover.setAdjustViewBounds(true);
        cover.setScaleType(ImageView.ScaleType.FIT_CENTER);

        continueButton.setVisibility(View.INVISIBLE);

        startButton = (Button) findViewById(R.id.f5hrbmuwvhm63m);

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
                            progressText.setText(String.valueOf(LoadingActivity.this.progress) + LoadingActivity.this.getString(R.string.Ccwxbze));
                            progressBar.setProgress(progress);
                        }
                    });
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressText.setText(LoadingActivity.this.getString(R.string.Xmvdaxnyerdkujdt1));
                        progress = 0;
                    }
                });
                SystemClock.sleep(714);
                while (progress < 100) {
                    progress++;
                    SystemClock.sleep(new Random().nextInt(150) + 5);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressText.setText(String.valueOf(LoadingActivity.this.progress) + LoadingActivity.this.getString(R.string.Fh27jo5));
                            progressBar.setProgress(progress);
                        }
                    });
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        continueButton.setVisibility(View.VISIBLE);
                        progress = 0;
                        progressText.setText(LoadingActivity.this.getString(R.string.Fe6by0ws08i));
                    }
                });


            }
        };

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                continueButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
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
        View inflatedLayout = inflater.inflate(R.layout.dfmn8tvrh68khti, null);
        final Dialog dlg = new Dialog(LoadingActivity.this, android.R.style.Theme_Light_NoTitleBar);
        dlg.setContentView(inflatedLayout);

        Button yes = (Button)inflatedLayout.findViewById(R.id.h19elyk);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.run();
                }
                saveConsent(true);
                dlg.dismiss();
            }
        });

        Button no = (Button)inflatedLayout.findViewById(R.id.jm4fvqz);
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

            case R.id.d75uej17inffdv:
                try {
                    showConsentDialog(null);
                } catch (Exception ex) {
        }
        return true;

        case R.id.Erlfh7dgtmg8nrp: {
            Uri uri = Uri.parse(getString(R.string.daj1b5qn));
            try {
                Intent browser = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(browser);
            } catch (Exception ex) {
            }
            return true;
        }

        case R.id.Tp2oyv54reqbvstv: {
            Uri uri = Uri.parse(getString(R.string.nyytd6jrfotnzc));
            try {
                Intent browser = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(browser);
            } catch (Exception ex) {
            }
            return true;
        }

        }
        return true;
    }

    private Handler handler = new Handler();


}
