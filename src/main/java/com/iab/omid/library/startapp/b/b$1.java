package com.iab.omid.library.startapp.b;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The receiver that {@link b#b()} registers: screen off pauses the monitor, user present
 * (or screen on while the keyguard is not locked) makes it active again.
 */
final class b$1 extends BroadcastReceiver
{
    private final b a;

    b$1(b monitor)
{
    a = monitor;
}

    @Override
    public final void onReceive(Context context, Intent intent)
{
    String action = intent.getAction();
    if ("android.intent.action.SCREEN_OFF".equals(action))
    {
        b.access$2000(a, true);
    }
    else if ("android.intent.action.USER_PRESENT".equals(action))
    {
        b.access$2000(a, false);
    }
    else if ("android.intent.action.SCREEN_ON".equals(action))
    {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (!keyguardManager.inKeyguardRestrictedInputMode())
        {
            b.access$2000(a, false);
        }
    }
}
}
