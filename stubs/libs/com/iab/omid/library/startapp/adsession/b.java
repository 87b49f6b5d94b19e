// Stand-in for the ad-measurement (OMID) SDK that StartApp's SDK carries: an ad session.
package com.iab.omid.library.startapp.adsession;

import com.iab.omid.library.startapp.publisher.AdSessionStatePublisher;

public class b {

    private final AdSessionStatePublisher statePublisher = new AdSessionStatePublisher();

    public AdSessionStatePublisher f() {
        return statePublisher;
    }
}
