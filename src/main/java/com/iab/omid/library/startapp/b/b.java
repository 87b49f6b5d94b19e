/*
 * Tracks whether the device screen is in use, through a single shared instance. a(Context) stores
 * the application context, b() registers a receiver for screen-off, screen-on and user-present
 * broadcasts, and c() unregisters it and clears all state. Field e holds the paused flag and d
 * whether monitoring is started. The receiver changes e through setPaused, which, only while d is
 * true, pushes the new state to every object returned by a.a().b() via e() and to the listener in
 * f. a(Context) must run before b(), because b() registers through appContext.
 */
package com.iab.omid.library.startapp.b;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;

public final class b
{

    /**
     * Listener to be notified about screen state changes.
     */
    public interface a
    {
        /**
         * Called when device screen is turned on or off.
         *
         * @param isActive represents device ready state.
         */
        public void a(boolean isActive);
    }

    /**
     * The static instance keeps only the application context taken in a(Context), never an
     * activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static b instance = new b();
    private BroadcastReceiver receiver;
    private Context appContext;
    a f;
    /**
     * True between b() and c(); while false, setPaused records the new flag but notifies nobody.
     */
    boolean d;
    /**
     * True while the screen is off or locked; d() returns its inverse, so a fresh monitor reports
     * active.
     */
    boolean e;

    private b()
    {
    }

    public static b a()
{
    return instance;
}

    public final void a(@NonNull Context context)
{
    appContext = context.getApplicationContext();
}

    public final void a(a f)
{
    this.f = f;
}

    public final void b()
{
    receiver = new ScreenStateReceiver(this);
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("android.intent.action.SCREEN_OFF");
    intentFilter.addAction("android.intent.action.SCREEN_ON");
    intentFilter.addAction("android.intent.action.USER_PRESENT");
    // Throws a NullPointerException if a(Context) has not run yet, since appContext is still null.
    appContext.registerReceiver(receiver, intentFilter);
    d = true;
    // Pushes the current state at once instead of waiting for the next broadcast.
    e();
}

    public final void c()
{
    // The guard lets c() run before b(), or run twice, without unregistering anything; the flags
    // below are reset either way.
    if (appContext != null && receiver != null)
    {
        appContext.unregisterReceiver(receiver);
        receiver = null;
    }
    d = false;
    e = false;
    f = null;
}

    // Updates the paused state; ad sessions and the listener are only notified while started.
    static void setPaused(b monitor, boolean paused)
{
    if (monitor.e != paused)
    {
        monitor.e = paused;
        if (monitor.d)
        {
            monitor.e();
            a listener = monitor.f;
            if (listener != null)
            {
                listener.a(monitor.d());
            }
        }
    }
}

    public final boolean d()
{
    return !e;
}

    final void e()
{
    // With e false (screen on), every object receives a(true); with e true, a(false).
    boolean shouldActivate = !e;
    for (com.iab.omid.library.startapp.adsession.b adSession : com.iab.omid.library.startapp.b.a.a().b())
    {
        adSession.f().a(shouldActivate);
    }
}

    /**
     * The receiver that {@link #b()} registers: screen off pauses the monitor, user present
     * (or screen on while the keyguard is not locked) makes it active again.
     */
    private static final class ScreenStateReceiver extends BroadcastReceiver
    {
        private final b monitor;

        ScreenStateReceiver(b monitor)
        {
            this.monitor = monitor;
        }

        @Override
        public final void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if ("android.intent.action.SCREEN_OFF".equals(action))
            {
                setPaused(monitor, true);
            }
            else if ("android.intent.action.USER_PRESENT".equals(action))
            {
                setPaused(monitor, false);
            }
            else if ("android.intent.action.SCREEN_ON".equals(action))
            {
                KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                // Screen on while the keyguard is still locked leaves the monitor paused until
                // USER_PRESENT arrives.
                if (!keyguardManager.inKeyguardRestrictedInputMode())
                {
                    setPaused(monitor, false);
                }
            }
        }
    }
}
