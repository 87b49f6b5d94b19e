// Stand-in for StartApp's ad SDK (an ad service, not rebuilt): the splash ad settings it is given.
package com.startapp.android.publish.ads.splash;

public class SplashConfig {

    public enum Theme { SKY }

    private Theme theme;

    public SplashConfig setTheme(Theme theme) {
        this.theme = theme;
        return this;
    }

    public Theme getTheme() {
        return theme;
    }
}
