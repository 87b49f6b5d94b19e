// Stand-in for the ad-measurement (OMID) SDK that StartApp's SDK carries: its registry of ad sessions.
package com.iab.omid.library.startapp.b;

import com.iab.omid.library.startapp.adsession.b;

import java.util.ArrayList;
import java.util.Collection;

public class a {

    private static final a instance = new a();

    private final Collection<b> activeSessions = new ArrayList<b>();

    public static a a() {
        return instance;
    }

    // the live collection of active ad sessions
    public Collection<b> b() {
        return activeSessions;
    }
}
