// Stand-in for the ad-measurement (OMID) SDK that StartApp's SDK carries: an ad session's state publisher.
package com.iab.omid.library.startapp.publisher;

public class AdSessionStatePublisher {

    private boolean active;

    // keeps the session's state: true while the device is ready
    public void a(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
