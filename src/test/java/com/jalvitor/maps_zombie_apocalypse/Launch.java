package com.jalvitor.maps_zombie_apocalypse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Path;
import java.time.Duration;

import updateserver.UpdateServer;

/**
 * The app's start, run by {@code mvn -q test -Dtest=Launch}: with the update server stand-in on this machine,
 * launches the app as Android's launcher would, lets the start finish and prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        // Started before the launch so that the update check made during start can reach it. It is
        // stopped in finally so that port 8723 is free again even when printing throws.
        HttpServer server = UpdateServer.start(8723, Path.of("stubs/update-server/apps.tsv"));
        try {
            MainActivity activity = launch();
            System.out.println("== screen ==");
            print(activity.getWindow().getDecorView());
            // getShownDialogs keeps every dialog shown so far, including dismissed ones, so only
            // those still showing are printed.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    System.out.println("== dialog ==");
                    print(dialog.getWindow().getDecorView());
                }
            }
        } finally {
            server.stop(0);
        }
    }

    /** Starts the launcher activity and waits until its update check is handled and a dialog it posts is due. */
    static MainActivity launch() throws InterruptedException {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app);
        MainActivity activity = (MainActivity) Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // The real sleep gives work on other threads time to finish, and idle() runs what is
        // queued on the main looper. The loop gives up after about 10 s (1000 rounds of 10 ms)
        // without failing, so adFlag can still be null on return.
        for (int waited = 0; activity.adFlag == null && waited < 10000; waited += 10) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // This moves the main looper's clock 264 ms ahead so a post delayed by up to that long has
        // run before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(264));
        return activity;
    }

    /**
     * Walks the view tree depth-first in child order and prints each visible, non-empty TextView.
     * Buttons are TextViews, so their labels print too.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
