/*
 * Shows one map image from the app's assets in portrait and offers an options menu with two
 * external links and an ad-consent dialog. onCreate builds an asset path from the fixed group "4"
 * and the id passed in the launching intent, decodes it with loadAssetBitmap and fits it into the
 * image view. Both consent buttons route through saveConsent, which passes the choice to the ad
 * SDK and records in shared preferences that the question was answered.
 */
package com.jalvitor.maps_zombie_apocalypse;

import android.app.Dialog;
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
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.IOException;
import java.io.InputStream;

public class ImageActivity extends AppCompatActivity {
    /**
     * SplashActivity declares the same file name and key, so both screens read and write one
     * shared flag.
     */
    public static final String MYPREFS_PRGD_INFO = "prgd_myprefs";
    private static final String SHARED_MYPREFS_PRGD_DELEGSHOWN = "prgd_delegshown";

    /**
     * Fixed group digit placed before the id in the asset path; SplashActivity uses "3" with the
     * same id, so the two screens show different images for one id.
     */
    String imageGroup = "4";
    /**
     * Read from the launching intent in onCreate; it is null when the extra is absent.
     */
    String imageId;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.options_menu, menu);
        return true;
    }

    /**
     * Hands the choice and the current time to the ad SDK, then sets the shown flag in the
     * preferences.
     */
    private void saveConsent(boolean consent) {
        StartAppSDK.setUserConsent(this,"pas"
                , System.currentTimeMillis()
                , consent);
        //remember that the dialog was shown
        SharedPreferences.Editor pedit = this.getSharedPreferences(ImageActivity.MYPREFS_PRGD_INFO, 0).edit();
        pedit.putBoolean(SHARED_MYPREFS_PRGD_DELEGSHOWN, true);
        // commit writes synchronously, so the flag is stored before the caller dismisses the
        // dialog.
        pedit.commit();
    }

    /**
     * Returns null when the asset cannot be opened (the IOException is only logged) or its data
     * cannot be decoded, so callers must accept a null bitmap.
     */
    public static Bitmap loadAssetBitmap(Context c, String id) {
        Bitmap bitmap = null;
        AssetManager am = c.getResources().getAssets();

        try {
            InputStream is = am.open(id);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }
    /**
     * Full-screen dialog from consent_dialog; accept and decline each run the optional callback,
     * record the choice, then close. The menu passes null, so no callback runs from there.
     */
    private void showConsentDialog(final Runnable callback){
        final View itemView = getLayoutInflater().inflate(R.layout.consent_dialog, null);
        final Dialog dialog = new Dialog(ImageActivity.this, android.R.style.Theme_Light_NoTitleBar);
        dialog.setContentView(itemView);

        //Handle the accept button
        Button confirmButton = itemView.findViewById(R.id.consent_accept_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null) callback.run();
                saveConsent(true);
                dialog.dismiss();
            }
        });
        Button denyButton = itemView.findViewById(R.id.consent_decline_button);
        denyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null) callback.run();
                saveConsent(false);
                dialog.dismiss();
            }
        });

        //Another point to handle negative result
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(callback != null) {
                    callback.run();
                    saveConsent(false);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // The ad SDK gets the back press before the default handling finishes the activity.
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        ImageView imageView = findViewById(R.id.map_image);
        Bitmap bitmap;
        // If the extra is missing, string concatenation puts "null" into the path, the asset open
        // fails and the null bitmap leaves the view empty.
        imageId = getIntent().getStringExtra("qbzzooqkmdyaugtkm");
        // Path is prefix, group, id and ".jpg"; for id "12" the part after the prefix is
        // "412.jpg".
        bitmap = loadAssetBitmap(this, "main/o3ofphxmu3rgrgju" + imageGroup + imageId + ".jpg");
        imageView.setImageBitmap(bitmap);
        // Adjusted bounds with FIT_CENTER keep the image's aspect ratio while fitting it inside
        // the view.
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        switch (id)
        {
            // Each link entry opens its URL with ACTION_VIEW; if no app handles it, startActivity
            // throws and the tap is dropped.
            case R.id.menu_more_apps: {
                Uri uri = Uri.parse(getString(R.string.more_apps_url));
                try {
                    Intent ie = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(ie);
                }catch (Exception e)
                {
                    // no app can open the link; ignored
                }
                break;
            }
            case R.id.menu_privacy_policy: {
                Uri uri = Uri.parse(getString(R.string.privacy_policy_url));
                try {
                    Intent ie = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(ie);
                }catch (Exception e)
                {
                    // no app can open the link; ignored
                }
                break;
            }
            case R.id.menu_consent:
                try {
                    showConsentDialog(null);
                }catch (Exception e)
                {
                    // dialog could not be shown; ignored
                }
                break;
        }

        // Returns true for every item, unmatched ids included, so each selection counts as
        // handled.
        return true;
    }
}
