/*
 * Tests MainActivity under Robolectric, mostly by starting it through Launch.launch and then
 * checking its buttons, dialogs and started intents. The update server runs on port 8723 only in
 * tests that start it and is stopped after each test. Calls to the ad SDK are checked through the
 * StartApp stub's log lines, which ShadowLog captures under tag "StartApp" and the static helpers
 * read back as strings; ScreensTest reuses these helpers. Consent answers persist in the
 * MYPREFS_PRGD_INFO preferences between launches in one test, so a later launch depends on what an
 * earlier one stored.
 */
package com.jalvitor.maps_zombie_apocalypse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set only by tests that need update records; it stays null otherwise.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        // Most tests start no server, so there may be nothing to stop.
        if (server != null) {
            // A delay of 0 stops at once so the next test can bind port 8723 again.
            server.stop(0);
        }
    }

    /**
     * Messages come back in logged order, so the last element is the latest SDK call.
     */
    static List<String> sdkCalls() {
        return ShadowLog.getLogsForTag("StartApp").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * With nothing logged this is get(-1) and throws, so call it only after an SDK call is
     * expected.
     */
    static String lastSdkCall() {
        return sdkCalls().get(sdkCalls().size() - 1);
    }

    /**
     * Matches by prefix, so "showSplash " with its trailing space accepts any activity and theme,
     * and "init " accepts any dev id.
     */
    static boolean sdkCalled(String call) {
        return sdkCalls().stream().anyMatch(line -> line.startsWith(call));
    }

    /**
     * Sees only the most recently created dialog; it gives null once that one is dismissed, even
     * if an older dialog is still open.
     */
    static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void startShowsSixMapsAndEveryButtonOpensItsLevel() throws Exception {
        MainActivity activity = Launch.launch();
        assertTrue(sdkCalled("init "));
        // Row level-1 holds the text button and the image button of one level; both must open the
        // same level.
        int[][] buttons = {{R.id.first_level_button, R.id.first_level_image_button}, {R.id.second_level_button, R.id.second_level_image_button},
                {R.id.third_level_button, R.id.third_level_image_button}, {R.id.fourth_level_button, R.id.fourth_level_image_button},
                {R.id.fifth_level_button, R.id.fifth_level_image_button}, {R.id.sixth_level_button, R.id.sixth_level_image_button}};
        for (int level = 1; level <= 6; level++) {
            assertEquals("Map " + level, ((Button) activity.findViewById(buttons[level - 1][0])).getText().toString());
            for (int button : buttons[level - 1]) {
                activity.findViewById(button).performClick();
                Intent opened = shadowOf(activity).getNextStartedActivity();
                assertEquals(MapLevelActivity.class.getName(), opened.getComponent().getClassName());
                // The level goes as a string under this key, e.g. "3" for the third row.
                assertEquals(String.valueOf(level), opened.getStringExtra("qbzzooqkmdyaugtkm"));
            }
        }
    }

    @Test
    public void noNetworkShowsNoInternetDialogAndOkFinishes() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network the activity shows its no-internet dialog during setup, so no
        // server or waiting is needed.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) shownDialog();
        assertEquals("No internet", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(activity.getString(R.string.no_internet_message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // OK runs its handler, and idling then runs whatever it posts before finishing is checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateRecordShowsUpdateDialogAfterConsentAndOkOpensLink() throws Exception {
        // Reads the shared records file, whose record for this app carries the update code and
        // link the dialog needs.
        server = UpdateServer.start(8723, Path.of("stubs/update-server/apps.tsv"));
        MainActivity activity = Launch.launch();
        // the record's ad flag 1:DE asks for consent, though the locale is not in the EU
        Dialog consent = shownDialog();
        consent.findViewById(R.id.consent_accept_button).performClick();
        // The expected line is type "pas", a numeric timestamp, then the answer, e.g.
        // "setUserConsent pas 1700 true".
        assertTrue(lastSdkCall().matches("setUserConsent pas \\d+ true"));
        assertTrue(sdkCalled("showSplash MainActivity SKY"));
        // Right after consent no dialog is showing yet; the update dialog only appears once the
        // main looper is advanced another 264 ms.
        assertNull(shownDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(264));
        AlertDialog update = (AlertDialog) shownDialog();
        assertEquals("New maps", ((TextView) update.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("A new version with more maps is out. Update now?", ((TextView) update.findViewById(android.R.id.message)).getText().toString());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("market://details?id=com.jalvitor.maps_zombie_apocalypse", link.getDataString());
    }

    @Test
    public void noUpdateDialogWithoutServerRecordOrMarketLink() throws Exception {
        // One temp file is rewritten each round; the server rereads it on every request, so a
        // server started once serves each new record.
        Path data = Files.createTempFile("apps", ".tsv");
        // server down, then: no record (404), another code, code 3 with a web link
        String[] records = {null, "", "Iypfuo9cvnp\t1\t0:US\t1.1\tT\tM\tmarket://x", "Iypfuo9cvnp\t3\t0:US\t1.1\tT\tM\thttps://x"};
        for (String record : records) {
            if (record != null) {
                Files.writeString(data, record);
                // The first round has no server, so the app's request fails; later rounds start
                // the server only once and reuse it.
                server = server == null ? UpdateServer.start(8723, data) : server;
            }
            // Clears the log so that showSplash must come from this launch and not an earlier one.
            ShadowLog.clear();
            Launch.launch();
            assertTrue(sdkCalled("showSplash "));
            assertNull(shownDialog());
        }
    }

    @Test
    public void consentIsAskedOnceInTheEuAndEachAnswerReachesTheSdk() throws Exception {
        // A German locale puts the device in the EU, so consent is asked without any server
        // record.
        RuntimeEnvironment.setQualifiers("de-rDE");
        Launch.launch();
        shownDialog().findViewById(R.id.consent_decline_button).performClick();
        assertTrue(lastSdkCall().matches("setUserConsent pas \\d+ false"));
        assertTrue(sdkCalled("showSplash "));

        // Same test, same preferences: the stored answer means no dialog and no new consent call
        // on relaunch.
        ShadowLog.clear();
        Launch.launch();
        assertNull(shownDialog());
        assertFalse(sdkCalled("setUserConsent "));
        assertTrue(sdkCalled("showSplash "));

        // Clearing the stored answer makes the next launch ask again.
        RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.MYPREFS_PRGD_INFO, 0).edit().clear().commit();
        ShadowLog.clear();
        Launch.launch();
        // Cancelling counts as a decline: false goes to the SDK, and the delegshown flag is still
        // stored.
        shownDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sdkCalled("showSplash ") && lastSdkCall().matches("setUserConsent pas \\d+ false"));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.MYPREFS_PRGD_INFO, 0).getBoolean("prgd_delegshown", false));
    }

    @Test
    public void menuOpensMoreAppsAndConsentDialog() throws Exception {
        MainActivity activity = Launch.launch();
        // More apps opens the URL held in the more_apps_url string as a view intent.
        shadowOf(activity).clickMenuItem(R.id.menu_more_apps);
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(activity.getString(R.string.more_apps_url), link.getDataString());
        shadowOf(activity).clickMenuItem(R.id.menu_consent);
        shownDialog().findViewById(R.id.consent_accept_button).performClick();
        assertTrue(lastSdkCall().matches("setUserConsent pas \\d+ true"));
    }

    @Test
    public void backReachesTheAdSdk() throws Exception {
        MainActivity activity = Launch.launch();
        // The back press reaches the SDK stub, logged with the activity's local class name, before
        // the activity finishes.
        activity.onBackPressed();
        assertTrue(sdkCalled("onBackPressed MainActivity"));
        assertTrue(activity.isFinishing());
    }
}
