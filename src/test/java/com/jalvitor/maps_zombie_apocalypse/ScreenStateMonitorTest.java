/*
 * Checks how the screen-state monitor started by the StartApp stub's init reacts to screen
 * broadcasts. Each broadcast goes through the application and the main looper is idled, and the
 * test then checks the active state of a session it adds to registry a, and what a listener it
 * registers has heard. The keyguard's restricted input mode stands for a locked screen. After
 * monitor.c() is called, a further broadcast is expected to change nothing.
 */
package com.jalvitor.maps_zombie_apocalypse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Looper;

import com.iab.omid.library.startapp.adsession.b;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenStateMonitorTest {

    /**
     * Receivers run on the main looper, so idling delivers the broadcast before the next assert.
     */
    private static void broadcast(String action) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenChangesReachTheListenerAndActiveSessionsUntilStopped() throws Exception {
        Launch.launch(); // the ad SDK's init starts the monitor
        com.iab.omid.library.startapp.b.b monitor = com.iab.omid.library.startapp.b.b.a();
        final List<Boolean> heard = new ArrayList<Boolean>();
        monitor.a(new com.iab.omid.library.startapp.b.b.a() {
            @Override
            public void a(boolean isActive) {
                heard.add(isActive);
            }
        });
        // The registry is a static singleton shared with other tests, so the session is removed in
        // finally.
        b session = new b();
        com.iab.omid.library.startapp.b.a.a().b().add(session);
        try {
            broadcast(Intent.ACTION_SCREEN_OFF);
            assertFalse(session.f().isActive());
            // Locked keyguard: screen-on alone is expected not to make the device active; only
            // user-present does.
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
            broadcast(Intent.ACTION_SCREEN_ON);
            assertFalse(monitor.d());
            broadcast(Intent.ACTION_USER_PRESENT);
            assertTrue(session.f().isActive());
            broadcast(Intent.ACTION_SCREEN_OFF);
            // Unlocked keyguard: screen-on alone is expected to make it active again.
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setinRestrictedInputMode(false);
            broadcast(Intent.ACTION_SCREEN_ON);
            assertTrue(session.f().isActive());
            // Four changes in order; the locked screen-on added none.
            assertEquals(Arrays.asList(false, true, false, true), heard);

            // After c(), a screen-off is expected to reach neither the session nor the listener.
            monitor.c();
            broadcast(Intent.ACTION_SCREEN_OFF);
            assertTrue(session.f().isActive());
            assertEquals(4, heard.size());
        } finally {
            com.iab.omid.library.startapp.b.a.a().b().remove(session);
        }
    }
}
