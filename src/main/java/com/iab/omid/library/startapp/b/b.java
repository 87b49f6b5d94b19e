package com.iab.omid.library.startapp.b;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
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

    @SuppressLint("StaticFieldLeak")
    private static b a_4 = new b();
    private BroadcastReceiver c;
    private Context b_3;
    a f;
    boolean d;
    boolean e;

    private b()
    {
    }

    public static b a()
{
    return a_4;
}

    public final void a(@NonNull Context context)
{
    b_3 = context.getApplicationContext();
}

    public final void a(a f)
{
    this.f = f;
}

    public final void b()
{
    c = new b$1(this);
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("android.intent.action.SCREEN_OFF");
    intentFilter.addAction("android.intent.action.SCREEN_ON");
    intentFilter.addAction("android.intent.action.USER_PRESENT");
    b_3.registerReceiver(c, intentFilter);
    d = true;
    e();
}

    public final void c()
{
    if (b_3 != null && c != null)
    {
        b_3.unregisterReceiver(c);
        c = null;
    }
    d = false;
    e = false;
    f = null;
}

    // Updates the paused state; ad sessions and the listener are only notified while started.
    static void access$2000(b monitor, boolean paused)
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
    boolean shouldActivate = !e;
    for (com.iab.omid.library.startapp.adsession.b adSession : com.iab.omid.library.startapp.b.a.a().b())
    {
        adSession.f().a(shouldActivate);
    }
}
}
