/*
 * Opens the app's level screens directly with a level extra and checks each one decodes its map
 * image. Each screen runs its stages from Start until its done text shows, and Next then leads on:
 * map, loading, splash and image screen, each carrying the same level. It also checks that the
 * rate-me dialog shows on the first map visit only, the menu links and consent dialog on every
 * screen, and that back reaches the ad SDK. Dialog and log checks reuse the helpers in
 * MainActivityTest.
 */
package com.jalvitor.maps_zombie_apocalypse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * setup() takes the activity through create, start and resume, so views and menus are ready on
     * return.
     */
    private static <T extends Activity> T open(Class<T> screen, String level) {
        return Robolectric.buildActivity(screen, new Intent().putExtra("qbzzooqkmdyaugtkm", level)).setup().get();
    }

    /**
     * A drawable of another type fails the cast with ClassCastException rather than an assertion.
     */
    private static void assertImageShown(Activity screen) {
        ImageView image = screen.findViewById(R.id.map_image);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    // presses Start and lets the stages run until the done text shows, then presses the button that appeared
    private static Intent runStages(Activity screen, int done) throws InterruptedException {
        // Next is hidden until the stages end, so the intent it starts shows that the stages
        // finished.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.next_button).getVisibility());
        screen.findViewById(R.id.start_button).performClick();
        TextView progress = screen.findViewById(R.id.progress_text);
        // Waits real time as well as idling the looper, for at most about 20 s (2000 rounds of 10
        // ms); the assert that follows reports a timeout as a text mismatch.
        for (int waited = 0; !progress.getText().toString().equals(screen.getString(done)) && waited < 20000; waited += 10) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(screen.getString(done), progress.getText().toString());
        screen.findViewById(R.id.next_button).performClick();
        // Null if Next started nothing.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void assertOpens(Intent opened, Class<? extends Activity> screen, String level) {
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        assertEquals(level, opened.getStringExtra("qbzzooqkmdyaugtkm"));
    }

    @Test
    public void eachScreenShowsItsImageRunsItsStagesAndOpensTheNext() throws Exception {
        // Level "3" is carried through every screen; each hop is checked against it.
        MapLevelActivity map = open(MapLevelActivity.class, "3");
        assertImageShown(map);
        assertOpens(runStages(map, R.string.second_stage_done),
                LoadingActivity.class, "3");
        LoadingActivity loading = open(LoadingActivity.class, "3");
        assertImageShown(loading);
        assertOpens(runStages(loading, R.string.loading_second_stage_done),
                SplashActivity.class, "3");
        SplashActivity splash = open(SplashActivity.class, "3");
        assertImageShown(splash);
        assertOpens(runStages(splash, R.string.splash_stage_done),
                ImageActivity.class, "3");
        assertImageShown(open(ImageActivity.class, "3"));
    }

    @Test
    public void rateMeShowsOnTheFirstMapVisitOnlyAndRateOpensTheStorePage() {
        MapLevelActivity first = open(MapLevelActivity.class, "1");
        // The rate-me dialog is a fragment tagged "custom-dialog", so it is found through the
        // fragment manager and not through ShadowDialog.
        Dialog rateMe = ((DialogFragment) first.getFragmentManager().findFragmentByTag("custom-dialog")).getDialog();
        assertTrue(rateMe.isShowing());
        // button1 is the Rate button, which opens the app's store page and dismisses.
        rateMe.findViewById(android.R.id.button1).performClick();
        Intent store = shadowOf(first).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.jalvitor.maps_zombie_apocalypse", store.getDataString());
        // A later map visit in the same test adds no rate-me fragment.
        assertNull(open(MapLevelActivity.class, "2").getFragmentManager().findFragmentByTag("custom-dialog"));
    }

    private static void assertLink(Activity screen, int item, int url) {
        shadowOf(screen).clickMenuItem(item);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(screen.getString(url), opened.getDataString());
    }

    private static void assertConsent(Activity screen) {
        shadowOf(screen).clickMenuItem(R.id.menu_consent);
        // The log accumulates over the whole test, so only the latest call is checked.
        MainActivityTest.shownDialog().findViewById(R.id.consent_accept_button).performClick();
        assertTrue(MainActivityTest.lastSdkCall().matches("setUserConsent pas \\d+ true"));
        assertNull(MainActivityTest.shownDialog());
    }

    @Test
    public void everyScreenMenuOpensItsLinksAndTheConsentDialog() {
        // Level 1 on a fresh start is a first visit, so the rate-me dialog shows and is dismissed
        // before the menu is used.
        MapLevelActivity map = open(MapLevelActivity.class, "1");
        ((DialogFragment) map.getFragmentManager().findFragmentByTag("custom-dialog")).dismiss();
        // The map screen's menu has terms and privacy; the other screens have privacy and more
        // apps.
        assertLink(map, R.id.menu_terms, R.string.terms_url);
        assertLink(map, R.id.menu_privacy_policy, R.string.privacy_policy_url);
        assertConsent(map);
        for (Class<? extends Activity> screen : new Class[]{LoadingActivity.class, SplashActivity.class, ImageActivity.class}) {
            Activity opened = open(screen, "1");
            assertLink(opened, R.id.menu_privacy_policy, R.string.privacy_policy_url);
            assertLink(opened, R.id.menu_more_apps, R.string.more_apps_url);
            assertConsent(opened);
        }
    }

    @Test
    public void backOnTheLoadingAndImageScreensReachesTheAdSdk() {
        for (Class<? extends Activity> screen : new Class[]{LoadingActivity.class, ImageActivity.class}) {
            Activity opened = open(screen, "1");
            opened.onBackPressed();
            // getLocalClassName gives the name within the app package, e.g. "onBackPressed
            // LoadingActivity", which equals the simple name here.
            assertTrue(MainActivityTest.sdkCalled("onBackPressed " + screen.getSimpleName()));
            assertTrue(opened.isFinishing());
        }
    }
}
